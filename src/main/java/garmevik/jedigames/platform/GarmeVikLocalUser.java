/*
 * Keeps the last account to log in under the preference key account, and reports whether a
 * non-empty one is stored.
 */
package garmevik.jedigames.platform;

import android.content.Context;

/**
 * The account that last logged in on this device.
 */
public class GarmeVikLocalUser {

    static void saveLocalUser(Context context, String account) {
        GarmeVikSharedPreferencesUtils.setParam(context, "account", account);
    }

    public static boolean readLocalUser(Context context) {
        return !((String) GarmeVikSharedPreferencesUtils.getParam(context, "account", "")).isEmpty();
    }
}
