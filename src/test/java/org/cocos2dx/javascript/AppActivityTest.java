/*
 * Checks that startup alone loads the reward video, hands PushManager the activity, sets app id
 * "0" and posts first_up once.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import garmevik.jedigames.platform.GarmeVikPlatform;

import org.cocos2dx.javascript.localPush.PushManager;
import org.junit.Test;

/** The start: the README's start command runs this test with the log on stdout. */
public class AppActivityTest extends AppTestBase {

    @Test
    public void startSetsEveryPartGoing() throws Exception {
        assertEquals("[aft.ttAdManager.loadAdFinish()]", js().toString());
        assertSame(activity, PushManager.getContext());
        assertEquals("0", GarmeVikPlatform.getInstance().getAppId());
        // first_up is posted from a worker thread, so it is awaited.
        await(() -> server.received("/api/user/first_up").size() == 1);
    }
}
