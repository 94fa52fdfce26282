/*
 * Debug logging that stays silent until setDebug(true); the flag is process-wide and starts off.
 */
package garmevik.jedigames.platform;

import android.util.Log;

public class GarmeVikPlatformLogger {
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void doLogger(String msg) {
        if (debug) {
            Log.d("GarmeVikPlatform", msg);
        }
    }
}
