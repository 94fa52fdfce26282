/*
 * Serializable description of a local notification that travels in an alarm intent as text: to
 * writes it with Java serialization and Base64, and from reverses both steps. No serialVersionUID
 * is declared, so text written before a change to this class's fields may fail to read back.
 */
package org.cocos2dx.javascript.localPush;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A local notification for NotificationUtil: what it shows, when, and the activity a tap opens.
 */
public class NotifyObject implements Serializable {
    /** Also the notification id. */
    public int type;
    public String title;
    public String subText;
    public String content;
    /** Handed to activityClass as the extra "param". */
    public String param;
    /** Wall-clock time in ms; used when times is empty. */
    public long firstTime;
    /**
     * Starts empty instead of null, so readers can test isEmpty and then fall back to firstTime.
     */
    public List<Long> times = new ArrayList<>();
    public Class<?> activityClass;

    /** The object as a string, to travel in an alarm's intent. */
    public static String to(NotifyObject obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    public static NotifyObject from(String serialized) throws IOException, ClassNotFoundException {
        // Base64.DEFAULT output contains line breaks, and decoding with DEFAULT accepts them.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(serialized, Base64.DEFAULT)));
        try {
            return (NotifyObject) in.readObject();
        } finally {
            in.close();
        }
    }
}
