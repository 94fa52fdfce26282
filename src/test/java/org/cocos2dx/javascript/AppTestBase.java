/*
 * Each test gets a new SdkServer, with its URL in the garmevik.server property, plus reset
 * singletons and flags and granted permissions. Only then is AppActivity built through create and
 * resume, and the server stops after the test. Subclasses use setStatic to force hidden static
 * state, await to pump the main looper and js() to read bridge scripts.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.facebook.FacebookSdk;

import garmevik.jedigames.platform.GarmeVikPlatform;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.TTAd.RewardVideoManager;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;
import valbelor.yoda.games.GarmeVikValbeLor;

/** Starts the SDK server stand-in, then AppActivity as the program does, with fresh singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SdkServer server;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        server = SdkServer.start(0);
        System.setProperty("garmevik.server", server.url());
        // An executor that drops every task, so the Facebook SDK never runs background work during
        // tests.
        FacebookSdk.setExecutor(command -> { });
        // Static state survives from earlier tests in the same run, so it is cleared before the
        // app starts again.
        setStatic(GarmeVikPlatform.class, "sInstance", null);
        setStatic(GarmeVikPlatform.class, "isInited", false);
        setStatic(GarmeVikValbeLor.class, "sInstance", null);
        setStatic(RewardVideoManager.class, "loadSuccess", false);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        // Built last, once the server property, the resets and the permissions are in place.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A null receiver sets a static field, setAccessible also allows private fields, and a wrong
     * name throws NoSuchFieldException.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until condition holds, while worker threads talk to the server. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked after each idle and the deadline only after that, so a
            // condition met on the last pass still succeeds; after 5000 ms this fails with "timed
            // out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause lets worker threads make progress between looper runs.
            Thread.sleep(10);
        }
    }

    /** Scripts handed to the JS bridge, oldest first. */
    protected static List<String> js() {
        return ShadowLog.getLogsForTag("Cocos2dxJSBridge").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
