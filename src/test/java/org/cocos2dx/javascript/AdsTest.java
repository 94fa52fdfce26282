/*
 * Checks the reward video and interstitial paths through RewardVideoManager and GarmeVikValbeLor.
 * It reads the scripts sent to the JS bridge and the ad events posted to the server. Startup has
 * already loaded a reward video, so js() begins with its loadAdFinish.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.TTAd.RewardVideoManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import valbelor.yoda.games.GarmeVikValbeLor;

public class AdsTest extends AppTestBase {

    /**
     * Each posted form becomes "event/ad_type", e.g. "2/1"; putting them in a set means order and
     * repeats don't matter.
     */
    private Set<String> adEvents() {
        return server.received("/api/ad/event").stream()
                .map((Map<String, String> f) -> f.get("event") + "/" + f.get("ad_type")).collect(Collectors.toSet());
    }

    @Test
    public void rewardedVideoRewardsThenClosesAndReportsToServer() throws Exception {
        RewardVideoManager.playVideoAd();
        // adShowFinish follows the play at once; the close and both server reports come later, so
        // they are awaited.
        assertEquals("[aft.ttAdManager.loadAdFinish(), aft.ttAdManager.adShowFinish()]", js().toString());
        await(() -> js().contains("aft.ttAdManager.adClose()") && adEvents().size() == 2);
        assertEquals(Set.of("2/1", "3/1"), adEvents());
    }

    @Test
    public void noReadyVideoGivesShowError() throws Exception {
        RewardVideoManager.playVideoAd();
        // The first play used the only loaded video, so the second play gets adShowError, the
        // script at index 2.
        RewardVideoManager.playVideoAd();
        assertEquals("aft.ttAdManager.adShowError()", js().get(2));
    }

    @Test
    public void loadAdReplaysLoadFinishOnlyAfterASuccessfulLoad() throws Exception {
        // After startup's successful load, loadAd replays loadAdFinish as a second script; with
        // loadSuccess forced to false, it adds none.
        RewardVideoManager.loadAd(1);
        assertEquals(2, js().size());
        setStatic(RewardVideoManager.class, "loadSuccess", false);
        RewardVideoManager.loadAd(1);
        assertEquals(2, js().size());
    }

    @Test
    public void interstitialLoadsShowsOnceAndReportsCloseAndReward() throws Exception {
        GarmeVikValbeLor ads = GarmeVikValbeLor.getInstance();
        // This show comes before initUPInterstitialAd, with nothing loaded; the ad loaded next is
        // still ready afterwards.
        ads.VALBELORShowInterstitialAd();
        ads.initUPInterstitialAd("inter");
        assertTrue(ShadowLog.getLogsForTag("RewardVideoManager").stream().anyMatch(l -> l.msg.contains("InterstitialAdLoadSuccess")));
        assertTrue(ads.isInterstitialAdReady());
        ads.VALBELORShowInterstitialAd();
        assertFalse(ads.isInterstitialAdReady());
        await(() -> js().contains("aft.ttAdManager.adClose()") && adEvents().size() == 2);
        assertTrue(js().contains("aft.ttAdManager.adShowFinish()"));
        assertEquals(Set.of("2/2", "3/2"), adEvents());
    }

    @Test
    public void activityLifecycleReachesTheAdSdk() {
        controller.pause();
        controller.resume();
        // skip(1) drops the first UPAdsSdk log, which leaves the resume from setup followed by
        // this pause and resume.
        assertEquals("[onApplicationResume, onApplicationPause, onApplicationResume]",
                ShadowLog.getLogsForTag("UPAdsSdk").stream().skip(1).map(l -> l.msg).collect(Collectors.toList()).toString());
    }
}
