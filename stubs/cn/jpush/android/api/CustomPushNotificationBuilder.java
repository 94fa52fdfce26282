package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for the JPush SDK's custom-layout notification style (stubs/); the layout is not
 * drawn here. */
public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
    public int layoutIconDrawable;
    public String developerArg0;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
        super(context);
    }
}
