/*
 * Joins seven Build fields with / and turns the result into a name-based (MD5, version 3) UUID.
 * Devices with the same board, brand, device, hardware, maker, model and product therefore get the
 * same id.
 */
package garmevik.jedigames.platform;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GarmeVikUtil {

    /**
     * A device id that needs no permission: the same on each call and after a reinstall, made
     * from the device's build fields.
     */
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + "/" + Build.BRAND + "/" + Build.DEVICE + "/" + Build.HARDWARE + "/"
                + Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
