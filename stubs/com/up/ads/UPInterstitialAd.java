/*
 * onClicked is never called; show fires onDisplayed and onClosed back to back on the caller's
 * thread.
 */
package com.up.ads;

import android.app.Activity;

import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

/**
 * Stand-in for the UPAds interstitial (stubs/): a load after UPAdsSdk.init makes the ad ready;
 * show displays and closes it at once and it is then used up.
 */
public class UPInterstitialAd {
    private final String adUnitId;
    private UPInterstitialAdListener listener;
    private boolean ready;

    public UPInterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void load(UPInterstitialLoadCallback callback) {
        ready = UPAdsSdk.inited;
        if (ready) {
            callback.onLoadSuccessed(adUnitId);
        } else {
            callback.onLoadFailed(adUnitId);
        }
    }

    public void setUpInterstitialAdListener(UPInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onDisplayed();
        listener.onClosed();
    }
}
