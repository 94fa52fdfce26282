/*
 * Both methods get the ad unit id the ad was built with.
 */
package com.up.ads.wrapper.interstitial;

/** Stand-in for the UPAds SDK's interstitial load callback (stubs/). */
public interface UPInterstitialLoadCallback {
    void onLoadSuccessed(String adUnitId);

    void onLoadFailed(String adUnitId);
}
