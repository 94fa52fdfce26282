/*
 * Tests local notifications through Robolectric's shadow alarm and notification managers. It
 * covers PushManager's notifications, whose delays are given in seconds, and NotificationUtil's
 * alarms built from NotifyObject entries; each is shown when its alarm fires and opens the given
 * activity when tapped. fire triggers one alarm and idles the main looper so its receiver posts
 * the notification. maxAlarmId reads the stored highest alarm id, or -1 when none is stored.
 */
package org.cocos2dx.javascript.localPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.yoda.and.airplane.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

public class LocalPushTest extends AppTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void fire(ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The trigger times of all pending alarms, sorted so tests can compare them in order.
     */
    private List<Long> alarmTimes() {
        return alarms().getScheduledAlarms().stream().map(a -> a.triggerAtTime).sorted().collect(Collectors.toList());
    }

    private int maxAlarmId() {
        return activity.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE).getInt("KEY_MAX_ALARM_ID", -1);
    }

    /**
     * Builds a NotifyObject with type 7 and fixed texts; times comes from the varargs, so passing
     * no extra arguments gives an empty list.
     */
    private static NotifyObject notifyObject(long firstTime, Long... times) {
        NotifyObject obj = new NotifyObject();
        obj.type = 7;
        obj.title = "Fuel";
        obj.content = "Your plane is ready";
        obj.subText = "Hangar";
        obj.param = "level=3";
        obj.activityClass = AppActivity.class;
        obj.firstTime = firstTime;
        obj.times = Arrays.asList(times);
        return obj;
    }

    @Test
    public void jpushNotificationShowsAtItsTimeAndCancels() {
        long before = System.currentTimeMillis();
        // The delay is in seconds: "60" means an alarm 60000 ms after the call, and "120" one at
        // least 60000 ms after the first.
        PushManager.addNotification("60", "Title", "Body");
        PushManager.addNotification("120", "Later", "Text");
        List<Long> times = alarmTimes();
        // The window runs from just before the call to now, each plus 60000 ms, because the exact
        // moment of scheduling is not known.
        assertTrue(times.get(0) >= before + 60000 && times.get(0) <= System.currentTimeMillis() + 60000);
        assertTrue(times.get(1) >= times.get(0) + 60000);
        // Fires the earlier alarm, found by its trigger time, so the test does not rely on the
        // order of getScheduledAlarms.
        fire(alarms().getScheduledAlarms().stream().filter(a -> a.triggerAtTime == times.get(0)).findFirst().get());
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", shown.extras.getString(Notification.EXTRA_TEXT));
        PushManager.cancelLocalNotification();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void badDelayThrowsBeforeScheduling() {
        // A delay that is not a number throws before any alarm is set.
        assertThrows(NumberFormatException.class, () -> PushManager.addNotification("soon", "Title", "Body"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmShowsTheNotificationAndItsTapOpensTheActivity() throws Exception {
        // Resets the counter so the request codes in this test start at 1.
        setStatic(NotificationUtil.class, "count", 0);
        long now = System.currentTimeMillis();
        // The times now+1000, 0 and now+2000 give two alarms: the 0 entry is skipped, and
        // firstTime 0 is unused because times is not empty.
        NotificationUtil.notifyByAlarm(activity, Collections.singletonMap(1, notifyObject(0, now + 1000, 0L, now + 2000)));
        assertEquals(Arrays.asList(now + 1000, now + 2000), alarmTimes());
        assertEquals(Arrays.asList(1, 2), alarms().getScheduledAlarms().stream()
                .map(a -> shadowOf(a.operation).getRequestCode()).sorted().collect(Collectors.toList()));
        // The highest id handed out, 2, is saved in preferences.
        assertEquals(2, maxAlarmId());
        fire(alarms().getScheduledAlarms().get(0));
        // The notification id is the object's type, 7.
        Notification shown = notifications().getNotification(7);
        assertEquals("Fuel", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your plane is ready", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Hangar", shown.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals(R.mipmap.push_icon, shown.getSmallIcon().getResId());
        assertEquals("my_channel_01", shown.getChannelId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("level=3", tap.getStringExtra("param"));
        NotifyObject other = notifyObject(0);
        other.type = 8;
        other.param = "level=4";
        // A second object of type 8 is shown directly and keeps its own tap param, while type 7's
        // stays "level=3", so the two pending intents don't overwrite each other.
        NotificationUtil.notifyByAlarmByReceiver(activity, other);
        assertEquals("level=4", shadowOf(notifications().getNotification(8).contentIntent).getSavedIntent().getStringExtra("param"));
        assertEquals("level=3", shadowOf(notifications().getNotification(7).contentIntent).getSavedIntent().getStringExtra("param"));
    }

    @Test
    public void firstTimeCountsOnlyWithoutTimes() {
        long now = System.currentTimeMillis();
        // firstTime counts only when times is empty: the first call sets an alarm at now+5000, and
        // the second uses its times entry now+1000 and ignores now+9000.
        NotificationUtil.notifyByAlarm(activity, Collections.singletonMap(1, notifyObject(now + 5000)));
        NotificationUtil.notifyByAlarm(activity, Collections.singletonMap(1, notifyObject(now + 9000, now + 1000)));
        assertEquals(Arrays.asList(now + 1000, now + 5000), alarmTimes());
    }

    @Test
    public void pushInitClearsAlarmsShownNotificationsAndTheMaxId() {
        long now = System.currentTimeMillis();
        NotificationUtil.notifyByAlarm(activity, Collections.singletonMap(1, notifyObject(0, now + 1000, now + 2000)));
        fire(alarms().getScheduledAlarms().get(0));
        assertFalse(notifications().getAllNotifications().isEmpty());
        // init cancels pending alarms, clears shown notifications and removes the stored max id,
        // which then reads as the default -1.
        PushManager.getInstance().init(activity);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertEquals(-1, maxAlarmId());
    }
}
