/*
 * Failure comes only from a load before UPAdsSdk.init.
 */
package com.up.ads.wrapper.video;

/** Stand-in for the UPAds SDK's rewarded video load callback (stubs/). */
public interface UPRewardVideoLoadCallback {
    void onLoadSuccessed();

    void onLoadFailed();
}
