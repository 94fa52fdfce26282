/*
 * Schedules and shows local notifications through alarms. notifyByAlarm turns each NotifyObject
 * into one alarm per positive time, or one alarm at firstTime when the times list is empty. Each
 * alarm gets a fresh id from a static counter, and the last id is saved in shared preferences.
 * When an alarm fires, notifyByAlarmByReceiver passes the object to notifyMsg, which builds a
 * notification for the running Android version and posts it under the object's type.
 * clearAllNotifyMsg removes shown notifications and cancels alarm ids 1 through the saved maximum,
 * so the saved id must cover every alarm set.
 */
package org.cocos2dx.javascript.localPush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.yoda.and.airplane.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";
    /**
     * Alarm id counter; the pre-increment makes the first id 1, matching the 1-based cancel loop
     * in clearAllNotifyMsg.
     */
    private static int count = 0;

    /**
     * 开启一个定时器执行通知消息定时通知，随后会调用notifyByAlarmByReceiver
     */
    public static void notifyByAlarm(Context context,
                                     Map<Integer, NotifyObject> list) {
        // Iterates the map's own key set, so the containsKey check always passes; a null value
        // ends the whole loop, leaving later entries unscheduled.
        for (int i : list.keySet()) {
            if (!list.containsKey(i)) {
                break;
            }
            NotifyObject obj = list.get(i);
            if (obj == null) {
                break;
            }
            // Objects with explicit times get one alarm per time; for example times {t1, 0, t2}
            // set two alarms with ids count+1 and count+2, the zero is skipped and firstTime is
            // not used.
            if (obj.times.size() > 0) {
                for (long time : obj.times) {
                    if (time > 0) {
                        try {
                            // 封装数据//
                            Map<String, Serializable> map = new HashMap<String, Serializable>();
                            // The payload holds the type as the notification id plus the
                            // serialized object; an IOException from NotifyObject.to only skips
                            // this one alarm.
                            map.put("KEY_NOTIFY_ID", obj.type);
                            map.put("KEY_NOTIFY",
                                    NotifyObject.to(obj));
                            AlarmTimerUtil.setAlarmTimer( context, ++count, time, "TIMER_ACTION", map);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // With no times, a single alarm is set at firstTime, and only when that value is
                // positive.
                if (obj.firstTime > 0) {
                    try {

                        // 封装数据//
                        Map<String, Serializable> map = new HashMap<String, Serializable>();
                        map.put("KEY_NOTIFY_ID", obj.type);
                        map.put("KEY_NOTIFY", NotifyObject.to(obj));
                        Log.e("firstTime", "firstTime " + obj.firstTime);
                        AlarmTimerUtil.setAlarmTimer(context, ++count,
                                (obj.firstTime) , "TIMER_ACTION", map);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        SharedPreferences sp = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Stores the highest id handed out so far by this process, so clearAllNotifyMsg knows how
        // many ids to cancel.
        edit.putInt("KEY_MAX_ALARM_ID", count);
        edit.commit();
    }

    /**
     * 定时调用指定的Broadcast后，由该Broadcast通知消息
     */
    @SuppressWarnings("deprecation")
    public static void notifyByAlarmByReceiver(Context context, NotifyObject obj) {
        Log.e("notifyByAlarmByReceiver", "notifyByAlarmByReceiver==" + context);
        if (context == null || obj == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The object's type becomes the notification id and the current time the post time, so a
        // second alarm for the same type replaces the shown notification instead of adding
        // another.
        notifyMsg(context, obj,
                obj.type, System.currentTimeMillis(), notificationManager);
    }

    /**
     * 发送通知栏消息
     */
    @SuppressWarnings("deprecation")
    private static void notifyMsg(Context ctx, NotifyObject obj, int alarmId, long when,
                                  NotificationManager notificationManager) {
        Log.e("notifyMsg", "notifyMsg==");
        if (ctx == null || obj == null) {
            return;
        }
        Notification notification = null;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The receiver path passes the current time, so this guard only stops non-positive values
        // from other callers.
        if (when <= 0) {
            return;
        }

        Intent intent = new Intent(ctx, obj.activityClass);
        if (obj.param != null && obj.param.trim().length() > 0) {
            intent.putExtra("param", obj.param);
        }
        String msg = obj.content;
        Log.e("notifyMsg", "notifyMsg==" + msg);
        // The request code is the notification id, so each notification keeps its own param; one
        // that replaces a notification with the same id updates the param.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx,
                alarmId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // Android O and later require a channel; creating the same channel id again on each post
        // leaves an existing channel's user settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "notice", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setDescription("just show notice");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(ctx, "my_channel_01");
            builder.setAutoCancel(true)
                    .setContentIntent(contentIntent).setContentTitle(obj.title).setContentText(obj.content)
                    .setOngoing(false)
                    .setSmallIcon(R.mipmap.push_icon)
                    .setWhen(System.currentTimeMillis());
            if (obj.subText != null && obj.subText.trim().length() > 0) {
                builder.setSubText(obj.subText);
            }
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            builder.setContentTitle(obj.title)
                    .setContentText(msg)
                    .setSmallIcon(R.mipmap.push_icon)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setWhen(System.currentTimeMillis());
            if (obj.subText != null && obj.subText.trim().length() > 0) {
                builder.setSubText(obj.subText);
            }
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Notification.Builder builder = new Notification.Builder(ctx);
            builder.setAutoCancel(true)
                    .setContentIntent(contentIntent).setContentTitle(obj.title).setContentText(obj.content)
                    .setOngoing(false)
                    .setSmallIcon(R.mipmap.push_icon)
                    .setWhen(System.currentTimeMillis());
            if (obj.subText != null && obj.subText.trim().length() > 0) {
                builder.setSubText(obj.subText);
            }
            notification = builder.build();
        }

        if (notification != null) {
            notificationManager.notify(alarmId, notification);
        }
    }

    public static void clearAllNotifyMsg(Context ctx) {
        try {
            NotificationManager manager = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Shown notifications are cancelled first; the saved maximum then bounds the alarm ids
            // to cancel, and the default of 0 when nothing was saved cancels none.
            manager.cancelAll();
            SharedPreferences sp = ctx.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
            int maxId = sp.getInt("KEY_MAX_ALARM_ID", 0);
            for (int i = 1; i <= maxId; i++) {
                AlarmTimerUtil.cancelAlarmTimer(ctx, "TIMER_ACTION", i);
            }
            SharedPreferences.Editor edit = sp.edit();
            edit.remove("KEY_MAX_ALARM_ID");
            edit.commit();
        } catch (Exception e) {
            Log.e(TAG, "取消通知失败", e);
        }
    }
}
