/*
 * Setters only store values; nothing here schedules or checks them.
 */
package cn.jpush.android.data;

/** Stand-in for the JPush SDK's local notification (stubs/): what to show, and when. */
public class JPushLocalNotification {
    public long builderId, notificationId, broadcastTime;
    public String content, title, extras;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
