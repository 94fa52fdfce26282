/*
 * The stub calls displayed, reward and closed in that order; clicked and no-reward never.
 */
package com.up.ads.wrapper.video;

/** Stand-in for the UPAds SDK's rewarded video listener (stubs/). */
public interface UPRewardVideoAdListener {
    void onVideoAdDisplayed();

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdReward();

    void onVideoAdDontReward(String reason);
}
