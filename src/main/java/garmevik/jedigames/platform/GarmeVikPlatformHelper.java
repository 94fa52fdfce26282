/*
 * Small Android helpers: toasts that can be shown from any thread, and the app channel read from
 * the manifest's meta-data.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class GarmeVikPlatformHelper {

    /**
     * Shown on the UI thread; without an activity the message is only logged.
     */
    public static void showToast(final Activity activity, final String msg) {
        if (activity == null) {
            Log.w("GarmeVikPlatform", msg);
            return;
        }
        // Because this posts to the UI thread, worker-thread callbacks such as doPost's can call
        // it directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The channel named by the manifest's GarmeVik_CHANNEL meta-data.
     */
    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf gives the text null for an absent key, and a number stored in the
            // meta-data comes back as its text.
            return String.valueOf(metaData.get("GarmeVik_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
