package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the JPush SDK (stubs/), local notifications only: no push server is involved.
 * Each local notification is an alarm at its broadcast time whose receiver,
 * LocalNotificationReceiver, shows it.
 */
public class JPushInterface {
    static final String ACTION = "cn.jpush.android.intent.LOCAL_NOTIFICATION";
    static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    private static final Set<Integer> scheduled = new HashSet<>();

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
        Log.d("JPushInterface", "notification builder " + id + " set");
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        int id = (int) notification.notificationId;
        Intent intent = new Intent(context, LocalNotificationReceiver.class).setAction(ACTION)
                .putExtra("id", id)
                .putExtra("builderId", (int) notification.builderId)
                .putExtra("title", notification.title)
                .putExtra("content", notification.content);
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, notification.broadcastTime,
                PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        scheduled.add(id);
        Log.d("JPushInterface", "local notification " + id + " at " + notification.broadcastTime);
    }

    /**
     * This stub cancels only the ids held in the static scheduled set, which lasts for the
     * process, so notifications added before a restart stay scheduled. JPush's
     * clearLocalNotifications removes all of the app's local notifications.
     */
    public static void clearLocalNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : scheduled) {
            Intent intent = new Intent(context, LocalNotificationReceiver.class).setAction(ACTION);
            alarmManager(context).cancel(PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            manager.cancel(id);
        }
        scheduled.clear();
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
