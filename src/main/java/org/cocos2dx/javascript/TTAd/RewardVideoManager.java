/*
 * Bridges a rewarded-video ad SDK to the game's JavaScript layer. init stores the activity,
 * initialises the GarmeVikValbeLor instance, registers one state callback that turns each SDK flag
 * string into a call on aft.ttAdManager, and then starts the reward video ad setup. loadAd and
 * playVideoAd are called later and read the same static activity and load flag. Every JS call is
 * posted with runOnGLThread so it runs on the engine's GL thread rather than on the thread that
 * delivered the SDK callback. init must run before loadAd or playVideoAd, since both dereference
 * mainActive.
 */
package org.cocos2dx.javascript.TTAd;

import android.content.Context;
import android.util.Log;

import garmevik.ad.base.GarmeVikADBase;
import garmevik.ad.base.GarmeVikADStateCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import valbelor.yoda.games.GarmeVikValbeLor;

public class RewardVideoManager {

    /**
     * Created lazily by getInstance; all other state is static, so it is shared whichever instance
     * is used.
     */
    private static RewardVideoManager mInstace;
    private static Context mainActiveContext;
    private static String TAG = "RewardVideoManager";
    private static AppActivity mainActive;
    private static boolean mHasShowDownloadActive = false;
    /**
     * Set to true on the first RewardVideoADLoadSuccess and never cleared in this class, so from
     * then on every loadAd call answers loadAdFinish at once.
     */
    private static boolean loadSuccess = false;
    private static int errorCode = 0;

    public static RewardVideoManager getInstance() {
        if(mInstace == null) {
            mInstace = new RewardVideoManager();
        }
        return mInstace;
    }

    public void init(Context context, AppActivity appActivity) {
        mainActiveContext = context;
        mainActive= appActivity;
        GarmeVikValbeLor.getInstance().init(mainActive);
        GarmeVikADBase.setGarmeVikADStateCallback(new GarmeVikADStateCallback() {
            @Override
            public void mIsReady(String flag, String msg){
                Log.d(TAG,"setADListener  flag: "+flag+"    msg: "+msg);
                // Flags not matched below are only logged and produce no JS call.
                switch (flag){
                    case "VideoAdDisplayed":
                        Log.d(TAG, "==VIDEO_DISPLAY==");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adStartShow()");
                            }
                        });
                        break;
                    case "VideoAdClosed":
                        Log.d(TAG, "==VIDEO_CLOSE==");
                        // report the close slightly delayed
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                mainActive.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adClose()");
                                    }
                                });
                            }
                        };
                        // Each close gets its own Timer, so adClose reaches JS about 300 ms after
                        // the SDK reports the close; the task ends the Timer's thread.
                        timer.schedule(task, 300);
                        break;
                    case "VideoAdClicked":
                        Log.d(TAG, "==VIDEO_CLICK==");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adBarClick()");
                            }
                        });
                        break;
                    case "RewardVideoADLoadSuccess":
                        Log.d(TAG, "==LOAD_SUCCESS==");
                        // Recorded before the JS notification so that a later loadAd can answer
                        // without waiting for another SDK event.
                        loadSuccess = true;
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.loadAdFinish()");
                            }
                        });
                        break;
                    // A granted reward maps to adShowFinish, while VideoAdDontReward below maps to
                    // adShowError, the same call playVideoAd makes when no ad is ready.
                    case "VideoAdReward":
                        Log.d(TAG, "==VIDEO_REWARD==");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adShowFinish()");
                            }
                        });
                        break;
                    case "VideoAdDontReward":
                        Log.d(TAG, "==VIDEO_DONT_REWARD==");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adShowError()");
                            }
                        });
                        break;
                    case "LoadFailed":
                        Log.d(TAG, "==LOAD_FAILED==");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.loadAdError()");
                            }
                        });
                        break;
                }
            }
        });
        // Called last, after the callback is set, so state events raised during ad setup find a
        // listener.
        GarmeVikValbeLor.getInstance().initUPRewardVideoAd();
    }

    public static Context getContext() {
        return mainActiveContext;
    }

    /**
     * Only answers when a load has already succeeded; otherwise nothing is sent now and JS waits
     * for the callback to deliver loadAdFinish or loadAdError.
     */
    public static void loadAd(int type) {
        Log.d(TAG, "loadAd");
        if(loadSuccess)
        {
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.loadAdFinish()");
                }
            });
        }

    }

    /**
     * Asks the SDK wrapper whether the reward video is ready; if so the ad is shown on the GL
     * thread with the "jiangli" target and its outcome arrives later through the callback flags;
     * if not, adShowError is sent right away.
     */
    public static void playVideoAd() {
        Log.d(TAG, "playVideoAd");
        if(GarmeVikValbeLor.getInstance().isUPRewardVideoAdReady())
        {
            Log.d(TAG,"ad idReady");
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GarmeVikValbeLor.getInstance().VALBELORShowRewardViewTarget("jiangli");
                }
            });
        }
        else{
            mainActive.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adShowError()");
                }
            });
        }
    }

}
