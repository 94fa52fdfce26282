/*
 * The stub only ever calls onDisplayed and onClosed.
 */
package com.up.ads.wrapper.interstitial;

/** Stand-in for the UPAds SDK's interstitial listener (stubs/). */
public interface UPInterstitialAdListener {
    void onDisplayed();

    void onClicked();

    void onClosed();
}
