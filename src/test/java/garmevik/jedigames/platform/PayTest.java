/*
 * Robolectric tests that drive GarmeVikPlatform.doPay end to end against the recording server and
 * activity from AppTestBase, with IabHelper controlling purchases. Each test starts from a
 * finished guest login and collects pay results as code-and-message text. It then checks what the
 * server received, what is stored under trade, and the pay dialog. Results arrive on worker
 * threads, so the tests use a thread-safe list and await.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.yoda.and.airplane.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppTestBase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {
    /**
     * Filled from request worker threads and read by await on the test thread.
     */
    private final List<String> pays = new CopyOnWriteArrayList<>();

    @Before
    public void logIn() throws Exception {
        List<String> logins = new CopyOnWriteArrayList<>();
        // createOrder reads the user id and token, so every test needs this login first.
        GarmeVikPlatform.getInstance().doGuestLogin((code, userId, token, nickName, headUrl, time, sign, adInfo) -> logins.add(userId));
        await(() -> logins.size() == 1);
    }

    private void pay() {
        HuChipayInfo info = new HuChipayInfo();
        info.goods_id = "gems_100";
        info.goods_name = "100 gems";
        info.amount = 4.99f;
        info.exchange_rate = 100;
        info.is_first_charge = true;
        GarmeVikPlatform.getInstance().doPay(info, (code, msg) -> pays.add(code + " " + msg));
    }

    private List<String> confirmedTrades() {
        // Trade numbers in the order the server received their confirmations.
        return server.received("/api/pay/callback_google").stream().map(f -> f.get("trade_no")).collect(Collectors.toList());
    }

    private String tradeNo() {
        return GarmeVikPlatform.getInstance().mOrderInfo.getTrade_no();
    }

    private String storedTrades() {
        return (String) GarmeVikSharedPreferencesUtils.getParam(activity, "trade", "");
    }

    private static JSONObject trade(String tradeNo) throws Exception {
        return new JSONObject().put("tradeNo", tradeNo).put("code", 0).put("purchaseData", "{}").put("dataSignature", "sig");
    }

    @Test
    public void paidGooglePurchaseIsConsumedAndConfirmed() throws Exception {
        IabHelper.allowNextPurchase();
        pay();
        await(() -> pays.size() == 1);
        assertEquals("[0 充值成功]", pays.toString());
        Map<String, String> order = server.received("/api/pay/create_order").get(0);
        // The order is expected to carry the fixed goods fields, the logged-in user's id 10001 and
        // that user's stored token.
        assertEquals("gems_100 100 gems 4.99 100 1 10001 " + GarmeVikPlatform.getInstance().mUserInfo.getUserToken(),
                String.join(" ", order.get("goods_id"), order.get("goods_name"), order.get("amount"),
                        order.get("exchange_rate"), order.get("is_first_charge"), order.get("user_id"), order.get("token")));
        Map<String, String> confirm = server.received("/api/pay/callback_google").get(0);
        assertEquals(tradeNo(), confirm.get("trade_no"));
        assertEquals("0", confirm.get("purchase_state"));
        // The confirmation passes on the purchase data, whose productId is the ordered goods_id.
        assertEquals("gems_100", new JSONObject(confirm.get("purchase_data")).getString("productId"));
        assertFalse(confirm.get("signature").isEmpty());
        SharedPreferences saved = activity.getSharedPreferences("orederInfo", Context.MODE_PRIVATE);
        assertEquals(tradeNo() + " gems_100", saved.getString("orderNo", "") + " " + saved.getString("sku", ""));
    }

    @Test
    public void failedConfirmationIsStoredAndResentAtTheNextLogin() throws Exception {
        IabHelper.allowNextPurchase();
        pay();
        // Waits, for at most five seconds, until the main looper has queued work, then changes
        // garmevik.server so that the later confirmation post fails.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        System.setProperty("garmevik.server", "http://127.0.0.1:1");
        await(() -> pays.size() == 1);
        assertEquals("[1 充值失败]", pays.toString());
        // The unconfirmed trade is expected under trade. A later login, with the server restored,
        // is expected to resend it, report code 0 and leave the list empty.
        assertEquals(tradeNo(), new JSONArray(storedTrades()).getJSONObject(0).getString("tradeNo"));
        System.setProperty("garmevik.server", server.url());
        GarmeVikPlatform.getInstance().doGuestLogin((code, userId, token, nickName, headUrl, time, sign, adInfo) -> { });
        await(() -> pays.size() == 2);
        assertEquals("0 充值成功", pays.get(1));
        assertEquals(Arrays.asList(tradeNo()), confirmedTrades());
        assertEquals("[]", storedTrades());
    }

    @Test
    public void confirmedPurchaseKeepsAStoredTradeTheServerRefused() throws Exception {
        // A stored trade the server does not know is expected to stay stored after its resend is
        // refused, while the new purchase still succeeds.
        GarmeVikSharedPreferencesUtils.setParam(activity, "trade", new JSONArray().put(trade("T-UNKNOWN")).toString());
        IabHelper.allowNextPurchase();
        pay();
        await(() -> pays.size() == 2);
        assertTrue(pays.contains("0 充值成功") && pays.contains("1 充值失败"));
        assertEquals(new JSONArray().put(trade("T-UNKNOWN")).toString(), storedTrades());
    }

    @Test
    public void overlappingResendsEachDeleteOnlyWhatTheServerTook() throws Exception {
        pay();
        await(() -> pays.size() == 1);
        GarmeVikSharedPreferencesUtils.setParam(activity, "trade", new JSONArray().put(trade("T-UNKNOWN")).put(trade(tradeNo())).toString());
        synchronized (server) { // the server answers no one until both resends have read the stored trades
            pay();
            pay();
        }
        // Expects seven results, one success, and only T-UNKNOWN left, so neither resend removes a
        // record the server refused.
        await(() -> pays.size() == 7);
        assertEquals(1, pays.stream().filter("0 充值成功"::equals).count());
        assertEquals(new JSONArray().put(trade("T-UNKNOWN")).toString(), storedTrades());
    }

    @Test
    public void unpaidThenStoredTradesResentFromTheLastUntilRefused() throws Exception {
        // Without allowNextPurchase the purchase is expected to end with code 1 and no
        // confirmation.
        pay();
        await(() -> pays.size() == 1);
        assertEquals("[1 充值失败]", pays.toString());
        assertTrue(confirmedTrades().isEmpty());
        String issued = tradeNo();
        GarmeVikSharedPreferencesUtils.setParam(activity, "trade",
                new JSONArray().put(trade("T-UNKNOWN")).put(trade(issued)).toString());
        pay();
        await(() -> pays.size() == 4 && confirmedTrades().size() == 2);
        // Stored trades are expected to be resent from the last record back to the first; the one
        // the server refuses stays stored.
        assertEquals(Arrays.asList(issued, "T-UNKNOWN"), confirmedTrades());
        assertEquals(1, pays.stream().filter("0 充值成功"::equals).count());
        assertEquals(new JSONArray().put(trade("T-UNKNOWN")).toString(), storedTrades());
    }

    @Test
    public void leftoverPurchasesAreConsumedAndReportedFirst() throws Exception {
        // A leftover sku in orederInfo plus the unconsumed purchase T-OLD model a purchase that
        // never finished.
        activity.getSharedPreferences("orederInfo", Context.MODE_PRIVATE).edit().putString("sku", "gems_old").commit();
        IabHelper.leaveUnconsumedPurchase("gems_old", "T-OLD");
        pay();
        await(() -> pays.size() == 1 && !storedTrades().isEmpty());
        // The sku is expected to be cleared and T-OLD confirmed once, then kept under trade.
        assertEquals("", activity.getSharedPreferences("orederInfo", Context.MODE_PRIVATE).getString("sku", null));
        assertEquals(Arrays.asList("T-OLD"), confirmedTrades());
        assertEquals("T-OLD", new JSONArray(storedTrades()).getJSONObject(0).getString("tradeNo"));
        IabHelper.leaveUnconsumedPurchase("gems_100", "T-CURRENT");
        pay();
        await(() -> pays.size() == 3 && confirmedTrades().contains("T-CURRENT"));
        // The second pay resends T-OLD once more along with T-CURRENT, and all three results are
        // code 1.
        assertEquals(Arrays.asList("T-OLD", "T-OLD"), confirmedTrades().stream().filter("T-OLD"::equals).collect(Collectors.toList()));
        assertEquals("[1 充值失败, 1 充值失败, 1 充值失败]", pays.toString());
    }

    @Test
    public void choosePayDialogOffersTheAllowedWays() throws Exception {
        server.setPayWays("google", "payssion", "channel");
        pay();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("100 gems 4.99", ((TextView) dialog.findViewById(R.id.garmevik_goods)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.garmevik_amount)).getText());
        int[] ways = {R.id.garmevik_pay_google, R.id.garmevik_pay_card, R.id.garmevik_pay_payssion, R.id.garmevik_pay_nl, R.id.garmevik_pay_channel};
        // Only google, payssion and channel are on, so those read VISIBLE (0) and card and nl read
        // GONE (8), as payWay decides.
        assertEquals("[0, 8, 0, 8, 0]", Arrays.toString(Arrays.stream(ways).map(id -> dialog.findViewById(id).getVisibility()).toArray()));
        dialog.findViewById(R.id.garmevik_pay_payssion).performClick();
        assertFalse(dialog.isShowing());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(GarmeVikWebView.class.getName(), web.getComponent().getClassName());
        // Choosing payssion closes the dialog and opens GarmeVikWebView on the server's payssion
        // page for the current trade.
        assertEquals(server.url() + "/pay/payssion?trade_no=" + tradeNo(), web.getStringExtra("url"));

        pay();
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.garmevik_pay_channel).performClick();
        // Choosing channel is expected to end the pay with code 1 and an error code in the
        // message.
        assertEquals("[1 not paid,errorCode=2]", pays.toString());

        pay();
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        GarmeVikPlatform.getInstance().removeDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedCreateOrderShowsAToastAndNoResult() throws Exception {
        System.setProperty("garmevik.server", "http://127.0.0.1:1");
        pay();
        // A create-order post that cannot connect is expected to show a toast starting with the
        // create-order failure text and give the game no pay result.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("创建订单失败 ："));
        assertTrue(pays.isEmpty());
    }
}
