/*
 * Acts only on the TIMER_ACTION broadcast. It rebuilds the NotifyObject from the KEY_NOTIFY extra
 * and lets NotificationUtil show it. Any failure, such as a missing or damaged extra, is logged
 * and that alarm shows nothing.
 */
package org.cocos2dx.javascript.localPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the alarms AlarmTimerUtil sets and shows their notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"TIMER_ACTION".equals(intent.getAction())) {
            return;
        }
        try {
            NotifyObject obj = NotifyObject.from(intent.getStringExtra("KEY_NOTIFY"));
            NotificationUtil.notifyByAlarmByReceiver(context, obj);
        } catch (Exception e) {
            Log.e("AlarmReceiver", "bad notification", e);
        }
    }
}
