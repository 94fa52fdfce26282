/*
 * inited is the only state the ad stubs read; customerId is only logged.
 */
package com.up.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the UPAds ad SDK (stubs/): no ad network is reached. After init every load fills a
 * plain ad; lifecycle calls are logged under the tag "UPAdsSdk".
 */
public class UPAdsSdk {
    public enum UPAdsGlobalZone { UPAdsGlobalZoneForeign }

    static boolean inited = false;
    private static String customerId;

    public static void setCustomerId(String id) {
        customerId = id;
    }

    public static void init(Activity activity, UPAdsGlobalZone zone) {
        inited = true;
        Log.d("UPAdsSdk", "init " + zone + " customer " + customerId);
    }

    public static void onApplicationResume() {
        Log.d("UPAdsSdk", "onApplicationResume");
    }

    public static void onApplicationPause() {
        Log.d("UPAdsSdk", "onApplicationPause");
    }
}
