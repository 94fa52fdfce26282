/*
 * getInstance ignores its activity and keeps one shared instance, so the listener and readiness
 * are shared app-wide; onVideoAdClicked and onVideoAdDontReward are never called.
 */
package com.up.ads;

import android.app.Activity;

import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

/**
 * Stand-in for the UPAds rewarded video (stubs/): a load after UPAdsSdk.init makes the ad ready;
 * show plays it at once (displayed, reward, closed) and it is then used up.
 */
public class UPRewardVideoAd {
    private static UPRewardVideoAd sInstance;
    private UPRewardVideoAdListener listener;
    private boolean ready;

    public static UPRewardVideoAd getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new UPRewardVideoAd();
        }
        return sInstance;
    }

    public void load(UPRewardVideoLoadCallback callback) {
        ready = UPAdsSdk.inited;
        if (ready) {
            callback.onLoadSuccessed();
        } else {
            callback.onLoadFailed();
        }
    }

    public void setUpVideoAdListener(UPRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String placement) {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onVideoAdDisplayed();
        listener.onVideoAdReward();
        listener.onVideoAdClosed();
    }
}
