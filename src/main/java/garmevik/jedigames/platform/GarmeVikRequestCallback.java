/*
 * doPost catches a JSONException from onSuccess and only logs it, without calling onError.
 */
package garmevik.jedigames.platform;

import org.json.JSONException;

/**
 * Answer of a GarmeVikHttpRequest post, called on its worker thread.
 */
public interface GarmeVikRequestCallback {
    void onSuccess(String response) throws JSONException;

    void onError(String error);
}
