/*
 * Reads the IMEI and MEID through TelephonyManager, picking the call by Android version. A null
 * answer, or a SecurityException when the permission is not granted, becomes an empty string, so
 * callers never get null.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device ids from the TelephonyManager; "" when absent or not allowed.
 */
public class GarmeVikGetImeiUtil {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public static String getImei2(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            // From Android O, getImei takes the place of the older getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMeid(Context context) {
        try {
            // Below Android O no MEID call is made and the result is empty.
            String meid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony(context).getMeid() : null;
            return meid == null ? "" : meid;
        } catch (SecurityException e) {
            return "";
        }
    }
}
