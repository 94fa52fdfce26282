/*
 * Drives the GarmeVik platform singleton on a Robolectric AppActivity: activation at init, guest
 * and account login through its screens, pay after logout, exit, Facebook share results, and
 * channel and debug settings. Every test starts from AppTestBase's fresh app and server.
 * loginCallback turns each login result into one string in logins, and await runs the main looper
 * until replies from worker threads arrive there. server.received shows which forms reached each
 * endpoint path.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.yoda.and.airplane.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.javascript.AppTestBase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PlatformTest extends AppTestBase {
    /**
     * A copy-on-write list, so an append from whichever thread runs the callback never clashes
     * with await reading it on the test thread.
     */
    private final List<String> logins = new CopyOnWriteArrayList<>();
    /**
     * Keeps only code, userId, nickName and adInfo, so a guest result reads "0 10001 Guest10001 "
     * plus the ad info; token, headUrl, time and sign are never compared.
     */
    private final GarmeVikCallback loginCallback = (code, userId, token, nickName, headUrl, time, sign, adInfo) ->
            logins.add(code + " " + userId + " " + nickName + " " + adInfo);

    /**
     * Fills both fields and taps login; any server reply comes later, so callers await the result
     * or the toast.
     */
    private static void login(Activity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.garmevik_account)).setText(account);
        ((EditText) screen.findViewById(R.id.garmevik_password)).setText(password);
        screen.findViewById(R.id.garmevik_login).performClick();
    }

    /**
     * Takes the next activity that AppActivity started and checks that it is the expected class.
     * It then builds that screen from the same intent so its extras arrive; each call consumes one
     * started intent.
     */
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void initFillsDeviceIdsAndPostsFirstUpUntilActivated() throws Exception {
        // The init run at startup activates the device in the background; this waits until the
        // activation flag in its preferences reads "1".
        await(() -> "1".equals(activity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", Context.MODE_PRIVATE)
                .getString("is_activation", "")));
        assertEquals(GarmeVikUtil.getUniquePsuedoID(), GarmeVikSDKBean.uuid);
        assertEquals(GarmeVikUtil.getUniquePsuedoID(), server.received("/api/user/first_up").get(0).get("uuid"));
        // Gives the shadow phone an IMEI and clears both the stored IMEI and isInited, so a second
        // init really runs and, with READ_PHONE_STATE granted, reads that IMEI.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        GarmeVikSDKBean.imei = "";
        GarmeVikPlatform.isInited = false;
        GarmeVikPlatform.getInstance().init(activity, true, Collections.singletonList(Manifest.permission.READ_PHONE_STATE));
        assertEquals("356938035643809", GarmeVikSDKBean.imei);
        // A login after activation must not post first_up again; the count stays at the one post
        // sent at startup.
        GarmeVikPlatform.getInstance().doGuestLogin(loginCallback);
        await(() -> logins.size() == 1);
        assertEquals(1, server.received("/api/user/first_up").size());
    }

    @Test
    public void guestLoginGivesThisDeviceTheSameUser() throws Exception {
        GarmeVikPlatform.getInstance().doGuestLogin(loginCallback);
        // Two guest logins from one device must give identical results, and the guest_id sent must
        // be the device's pseudo ID.
        GarmeVikPlatform.getInstance().doGuestLogin(loginCallback);
        await(() -> logins.size() == 2);
        assertEquals("0 10001 Guest10001 " + GarmeVikHttpParams.getadInfor(), logins.get(0));
        assertEquals(logins.get(0), logins.get(1));
        assertEquals(GarmeVikUtil.getUniquePsuedoID(), server.received("/api/user/register_guest").get(0).get("guest_id"));
    }

    @Test
    public void doLoginOpensTheFirstOpenScreenOnceThenTheAccountLogin() throws Exception {
        GarmeVikPlatform.getInstance().doLogin(loginCallback);
        GarmeVikActivityPre first = open(GarmeVikActivityPre.class);
        // The first doLogin shows GarmeVikActivityPre; its guest button logs in and finishes that
        // screen.
        first.findViewById(R.id.garmevik_guest).performClick();
        await(() -> logins.size() == 1 && first.isFinishing());
        GarmeVikActivityPre pre = Robolectric.buildActivity(GarmeVikActivityPre.class).setup().get();
        pre.findViewById(R.id.garmevik_to_login).performClick();
        assertEquals(GarmeVikActivityLogin.class.getName(), shadowOf(pre).getNextStartedActivity().getComponent().getClassName());

        // The second doLogin skips the first-open screen and starts GarmeVikActivityLogin
        // directly.
        GarmeVikPlatform.getInstance().doLogin(loginCallback);
        GarmeVikActivityLogin screen = open(GarmeVikActivityLogin.class);
        login(screen, "pilot", "secret");
        await(() -> logins.size() == 2 && screen.isFinishing());
        // Account login gives the next user, 10002, with the account name as nickname, and it
        // leaves a local user record.
        assertEquals("0 10002 pilot " + GarmeVikHttpParams.getadInfor(), logins.get(1));
        assertTrue(GarmeVikLocalUser.readLocalUser(activity));
    }

    @Test
    public void loginScreenRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        // doLogin registers loginCallback; the screen is then built without its intent, and its
        // login still reaches the callback.
        GarmeVikPlatform.getInstance().doLogin(loginCallback);
        GarmeVikActivityLogin screen = Robolectric.buildActivity(GarmeVikActivityLogin.class).setup().get();
        // The screen itself refuses an empty password before any request is sent, which is why
        // only two login requests reach the server.
        login(screen, "pilot", "");
        assertEquals("Please enter account and password", ShadowToast.getTextOfLatestToast());
        login(screen, "pilot", "secret");
        await(() -> logins.size() == 1);
        screen = Robolectric.buildActivity(GarmeVikActivityLogin.class).setup().get();
        // The server refuses the wrong password: its message is toasted, the screen stays open and
        // no new result arrives.
        login(screen, "pilot", "wrong");
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(1, logins.size());
        assertEquals(2, server.received("/api/user/login").size());
    }

    @Test
    public void payAfterLogoutIsRefused() throws Exception {
        GarmeVikPlatform.getInstance().doGuestLogin(loginCallback);
        await(() -> logins.size() == 1);
        GarmeVikPlatform.getInstance().doLogout();
        List<String> pays = new CopyOnWriteArrayList<>();
        // With no user after doLogout, doPay only toasts; the pay callback never runs and no order
        // is created.
        GarmeVikPlatform.getInstance().doPay(new HuChipayInfo(), (code, msg) -> pays.add(msg));
        await(() -> "please login first".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pays.isEmpty());
        assertTrue(server.received("/api/pay/create_order").isEmpty());
    }

    @Test
    public void exitEndsWithCodeZero() {
        List<String> exits = new CopyOnWriteArrayList<>();
        // doExit answers on the calling thread, so the result is checked at once, without await.
        GarmeVikPlatform.getInstance().doExit((code, msg) -> exits.add(code + " " + msg));
        assertEquals("[0 exit]", exits.toString());
    }

    @Test
    public void shareResultsReachTheCallback() {
        List<Integer> shares = new CopyOnWriteArrayList<>();
        // Runs once with success (a null error and RESULT_OK) and once with a cancel exception
        // (RESULT_CANCELED); the callback must get 0 and then 1.
        for (FacebookException error : new FacebookException[]{null, new FacebookOperationCanceledException()}) {
            GarmeVikPlatform.getInstance().fbShare(null, "https://example.com/airplane", shares::add);
            ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("com.facebook.FacebookActivity", dialog.intent.getComponent().getClassName());
            // The result intent is built from the dialog's own intent and request code, so the
            // platform's onActivityResult can match it to this share.
            GarmeVikPlatform.getInstance().onActivityResult(dialog.requestCode,
                    error == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    NativeProtocol.createProtocolResultIntent(dialog.intent, new Bundle(), error));
        }
        assertEquals("[0, 1]", shares.toString());
    }

    @Test
    public void channelIdsAndDebugLogging() {
        GarmeVikPlatform platform = GarmeVikPlatform.getInstance();
        assertEquals("googleplay", platform.getChannel());
        assertEquals("0", platform.getAppId());
        assertEquals("0", platform.getAppKey());
        // doLogger writes under the GarmeVikPlatform tag only while debug is on, so of the two
        // calls only "on" is logged.
        GarmeVikPlatform.setDebug(true);
        GarmeVikPlatformLogger.doLogger("on");
        GarmeVikPlatform.setDebug(false);
        GarmeVikPlatformLogger.doLogger("off");
        assertEquals(1, ShadowLog.getLogsForTag("GarmeVikPlatform").size());
    }
}
