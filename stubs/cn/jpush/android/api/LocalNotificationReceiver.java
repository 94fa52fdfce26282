/*
 * Each broadcast creates the jpush_local channel, then posts the intent's title and content under
 * its id extra, styled by the builder stored in JPushInterface.builders.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the JPush SDK's delivery of a local notification (stubs/): shows it with the style
 * registered under its builder id, or the app's icon when none is.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("jpush_local", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        BasicPushNotificationBuilder builder = JPushInterface.builders.get(intent.getIntExtra("builderId", 0));
        Notification notification = new Notification.Builder(context, "jpush_local")
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setSmallIcon(builder != null ? builder.statusBarDrawable : context.getApplicationInfo().icon)
                .build();
        if (builder != null) {
            notification.flags |= builder.notificationFlags;
            notification.defaults |= builder.notificationDefaults;
        }
        manager.notify(intent.getIntExtra("id", 0), notification);
    }
}
