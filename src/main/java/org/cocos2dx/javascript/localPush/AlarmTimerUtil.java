/*
 * Sets and cancels exact wake-up alarms whose broadcast goes to AlarmReceiver. Both methods build
 * the PendingIntent the same way, from the receiver class, the action and the id. Cancel therefore
 * finds an alarm only when it is given the same action and id, and the extras play no part in the
 * match.
 */
package org.cocos2dx.javascript.localPush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

/**
 * Alarms that broadcast action to AlarmReceiver; id is the request code that tells them apart.
 */
public class AlarmTimerUtil {

    private static PendingIntent pendingIntent(Context context, int id, Intent intent) {
        // FLAG_UPDATE_CURRENT means that setting the same id and action again replaces the earlier
        // alarm's extras and time instead of adding a second alarm.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * time: wall-clock ms. The map's entries become the intent's extras.
     */
    public static void setAlarmTimer(Context context, int id, long time, String action, Map<String, Serializable> map) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
        if (map != null) {
            for (Map.Entry<String, Serializable> entry : map.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent(context, id, intent));
    }

    public static void cancelAlarmTimer(Context context, String action, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, id, intent));
    }
}
