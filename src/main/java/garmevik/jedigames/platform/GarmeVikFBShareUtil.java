/*
 * Wraps the Facebook ShareDialog. The constructor makes sure the Facebook SDK is initialized,
 * builds the dialog for the activity and registers the caller's callback with the given
 * CallbackManager. showShare opens the dialog, and the host activity must pass its
 * onActivityResult here so the manager can deliver the share result.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Facebook share through the SDK's ShareDialog; its results reach the callback through the
 * CallbackManager.
 */
public class GarmeVikFBShareUtil {
    private final CallbackManager callbackManager;
    private final ShareDialog shareDialog;

    @SuppressWarnings({"deprecation", "unchecked"})
    public GarmeVikFBShareUtil(Activity activity, CallbackManager callbackManager, FacebookCallback callback) {
        this.callbackManager = callbackManager;
        // The dialog needs an initialized SDK, so this initializes it with the application context
        // only when nothing has done so yet.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, callback);
    }

    /**
     * Shares the link contentUrl, or the image at uri when there is no link.
     */
    public void showShare(Uri uri, String contentUrl) {
        // A non-empty link wins; when contentUrl is null or empty, uri is shared as a photo by
        // image URL.
        if (contentUrl != null && !contentUrl.isEmpty()) {
            shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(contentUrl)).build());
        } else {
            SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
            shareDialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
