/*
 * Keeps one process-wide ad state listener in a static field and posts ad click, display and close
 * events to the SDK server. Each post goes through GarmeVikHttpRequest with the common device
 * fields from GarmeVikHttpParams.adEvent, and its answer or error only reaches the debug log.
 */
package garmevik.ad.base;

import garmevik.jedigames.platform.GarmeVikHttpParams;
import garmevik.jedigames.platform.GarmeVikHttpRequest;
import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikPlatformLogger;
import garmevik.jedigames.platform.GarmeVikRequestCallback;

/**
 * Holds the game's ad state callback and reports ad events to the SDK server.
 */
public class GarmeVikADBase {
    /**
     * Public and static, so whichever listener was set last serves the whole process; it stays
     * null until setGarmeVikADStateCallback runs.
     */
    public static GarmeVikADStateCallback garmeVikADStateCallback;

    public static void setGarmeVikADStateCallback(GarmeVikADStateCallback callback) {
        garmeVikADStateCallback = callback;
    }

    /**
     * event: 1 click, 2 display, 3 close; type: 1 rewarded video, 2 interstitial.
     */
    public static void sendEventToServer(int event, int type) {
        // adEvent reads the channel through GarmeVikPlatform.sActivity on the calling thread, so
        // that activity must be set before any event is sent.
        GarmeVikHttpRequest.doPost(GarmeVikPlatform.sActivity, "https://sdk-server.example/api/ad/event",
                GarmeVikHttpParams.adEvent(event, type), new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        GarmeVikPlatformLogger.doLogger(response);
                    }

                    @Override
                    public void onError(String error) {
                        GarmeVikPlatformLogger.doLogger(error);
                    }
                });
    }
}
