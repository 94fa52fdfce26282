/*
 * Schedules local notifications through JPush and sets its notification style. init clears
 * alarm-based notifications left by NotificationUtil and registers a basic builder.
 * addNotification later queues local notifications using the context saved by init, so init must
 * come first.
 */
package org.cocos2dx.javascript.localPush;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.yoda.and.airplane.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushManager {
    private static PushManager mInstace;
    private static Context mainActive;
    /**
     * Next local notification id; it starts at 1 and grows by one per addNotification, so each
     * notification added in this process gets a distinct id.
     */
    private static int count = 1;
    private static Map<Integer, NotifyObject> notifyObjects;
    public static PushManager getInstance() {
        if(mInstace == null) {
            mInstace = new PushManager();
        }
        return mInstace;
    }

    public void init(Context context) {
        mainActive = context;
        NotificationUtil.clearAllNotifyMsg(mainActive);
        setStyleBasic();
    }

    public static Context getContext() {
        return mainActive;
    }

    public static void addNotification(String delayTimeSecond, String content, String text) {
        Log.d("addNotification", "addNotification");
        long time = System.currentTimeMillis();
        JPushLocalNotification jPushLocalNotification = new JPushLocalNotification();
        jPushLocalNotification.setBuilderId(0);
        // The content argument becomes the title and text becomes the body.
        jPushLocalNotification.setContent(text);
        jPushLocalNotification.setTitle(content);
        jPushLocalNotification.setNotificationId(count);
        // The delay string is parsed as whole seconds, so "60" fires about 60000 ms after now; a
        // non-numeric value throws NumberFormatException before anything is queued and before
        // count advances.
        jPushLocalNotification.setBroadcastTime(time+Long.parseLong(delayTimeSecond)*1000);
        Map<String,String> map = new HashMap<>();
        map.put("name","jpush");
        map.put("test","111");
        jPushLocalNotification.setExtras(new JSONObject(map).toString());
        JPushInterface.addLocalNotification(PushManager.getContext(), jPushLocalNotification);
        count++;

    }


    public static void cancelLocalNotification()
    {
        JPushInterface.clearLocalNotifications(PushManager.getContext());
    }


    private void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(PushManager.getContext());
        builder.statusBarDrawable = R.mipmap.push_icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_SOUND;
        // Registered under builder id 1 with auto-cancel and the default sound.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    private void setStyleCustom() {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(PushManager.getContext(),
                R.layout.customer_notitfication_layout,
                R.id.icon, R.id.title, R.id.text);
        builder.statusBarDrawable = R.mipmap.push_icon;
        builder.layoutIconDrawable = R.mipmap.push_icon;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(2, builder);
    }
}
