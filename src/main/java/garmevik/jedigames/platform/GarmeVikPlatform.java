/*
 * Connects a host Android game to sign-in, payment, sharing and device-identity services through
 * one shared instance. init must run first, because it stores the host activity and builds the
 * Google Play billing helper and the Facebook share helper that later calls use. doLogin or
 * doGuestLogin passes the signed-in user to the game through the login callback. doPay asks the
 * server to create an order, then shows a payment-choice dialog or goes straight to Google Play.
 * The Google path runs chooseGoogle, an inventory query, consumption of any leftover purchase or a
 * new purchase flow, consumption, and a server notice, and ends in doCpPayCallback. Receipts the
 * server did not accept are kept as a JSON array under the "trade" preference and are resent after
 * each login and at each doPay.
 */
package garmevik.jedigames.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import overseas.channel.overseasCallback;
import overseas.channel.overseas_2;

/**
 * One instance from getInstance serves the whole process; several flags and URLs are static, so
 * they are shared even apart from that instance.
 */
public class GarmeVikPlatform {

    /**
     * Set by doLogin and doGuestLogin; doCpLoginCallback and callback2CP skip the game callback
     * while it is null.
     */
    private GarmeVikCallback mLoginCallback;

    /**
     * Set on each doPay; every payment outcome in this class reaches the game through
     * doCpPayCallback, which reads this field.
     */
    private GarmeVikPayCallback mPayCallback;

    /**
     * Replaced on each fbShare call; the Facebook callback built once in init reports to whichever
     * callback was set most recently.
     */
    private GarmeVikShareCallback shareCallback;

    /**
     * Built from the login response by loginCallback and set to null by doLogout; both login
     * callbacks read their values from it.
     */
    GarmeVikUserInfo mUserInfo;

    /**
     * Replaced on every successful create-order response; its trade number becomes the purchase
     * payload and the key of lost-trade records.
     */
    GarmeVikOrderInfo mOrderInfo;

    //是否已初始化
    static boolean isInited = false;
    //宿主 Activity
    public static Activity sActivity;
    //是否登录
    static boolean isLogined = false;
    //是否首次登录
    static boolean isFirstLogin = true;
    //是否有账号
    boolean mHaveAccount;

    /**
     * init sets both to "0"; before init the getters return null.
     */
    private String mAppId;
    private String mAppKey;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GarmeVikPlatform sInstance;


    public static GarmeVikPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new GarmeVikPlatform();
        }
        return sInstance;
    }

    /**
     * Taken from the latest create-order response whose can_switch is 1; the choose*Pay methods
     * open them in a web view.
     */
    private static String NLpayurl, platformcoinUrl, switchPayUrl;

    public static int canuseGoogle, canUsePlatformCoin, canUsePassion, canuseNL;
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10011;
    // The helper object
    private IabHelper mHelper;
    /**
     * State of the last consumed purchase, copied into lost-trade records.
     */
    static int purchaseState;
    /**
     * Filled by mCommonConsumeFinishedListener before it checks the result, so recordLoseTrade
     * stores the fields of the purchase consumed most recently.
     */
    static String signature, originalJson;
    /**
     * Becomes true only when an IabHelper setup succeeds; googlePay does nothing while it is
     * false, and chooseGoogle runs setup again.
     */
    private boolean iap_is_ok = false;
    /**
     * prodect_id holds the goods_id from doPay and is the product that googlePay launches.
     */
    private String payment_type, prodect_id;

    /**
     * Static, so removeDialog can close the dialog that doPay opened from its network callback.
     */
    private static GarmeVikDialogChoosePay payDialog;

    /**
     * Holds the goods_id of the payment now in progress; the inventory listener compares it with
     * the SKU saved by the last normal consume.
     */
    private static String currentSku;

    // Callback for when the inventory query is finished
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // readSku returns the SKU that saveOrderInfo stored after the last normal consume. If that
        // SKU is still owned, it is consumed first. Otherwise an owned copy of the requested SKU
        // is consumed, when it differs from the saved one. Only when neither applies does a new
        // purchase start. Example: saved "gem_100" still owned, so it is consumed through
        // mConsumeFinishedListener, and that listener then calls googlePay.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            Log.d("xcc", "result =" + result.isFailure());
            // On a failed query the flow returns here; no purchase starts and doCpPayCallback is
            // not called.
            if (result.isFailure()) {

                return;
            }


            // Consume any unconsumed purchase left over before starting a new one
            String sku = readSku();
            Purchase gasPurchase = inventory.getPurchase(sku);
            Purchase currentSkuPurchase = inventory.getPurchase(currentSku);
            Log.d("xcc", "gasPurchase =" + gasPurchase);
            if (gasPurchase != null) {
                try {
                    Log.d("xcc", "查询到上次sku未消费的商品 =" + readSku());
                    Map map = new HashMap<>();
                    map.put("sku", sku);
                    reportPayBehavior(readSku() + "未消耗", map);

                    // mConsumeFinishedListener posts this receipt under its own developer payload
                    // and then starts the new purchase.
                    mHelper.consumeAsync(inventory.getPurchase(readSku()), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            } else if (currentSkuPurchase != null && !sku.equals(currentSku)) {
                try {
                    Map map = new HashMap<>();
                    map.put("sku", sku);
                    reportPayBehavior(sku + "未消耗", map);
                    Log.d("xcc", "查询到相同sku存在未消费的商品 =" + currentSkuPurchase);
                    mHelper.consumeAsync(currentSkuPurchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            } else {
                // No leftover purchase is blocking, so the purchase for prodect_id starts at once.
                googlePay();
            }

        }
    };

    //正常充值完成回调
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failed purchase reports code 1 to the game. A successful one is consumed through
        // mCommonConsumeFinishedListener, which carries on to the server notification.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Map map = new HashMap<>();
            map.put("msg", result.getMessage());
            map.put("response", result.getResponse());
            map.put("result", result.isSuccess());
            reportPayBehavior("1.支付结果", map);

            Log.d("XCC", "购买result =" + result);
            Log.d("XCC", "购买result =" + result.getMessage());
            Log.d("XCC", "购买result =" + result.getResponse());

            // Checked after the report so the result is still logged when the helper is gone.
            if (mHelper == null) return;
            if (result.isFailure()) {
                // Code 1 is the failure code this class sends to the game; 0 means success.
                getInstance().doCpPayCallback(1, "充值失败");
                return;
            } else {
                try {
                    // Consuming right after purchase lets the same product be bought again; the
                    // receipt is sent to the server from mCommonConsumeFinishedListener.
                    mHelper.consumeAsync(purchase, mCommonConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }

            }

        }

    };

    //正常消费回调
    IabHelper.OnConsumeFinishedListener mCommonConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("XCC", "正常充值的消费");

            if (mHelper == null) return;
            // Copied into the static fields before the success check, so recordLoseTrade can store
            // them if the server notice fails.
            purchaseState = purchase.getPurchaseState();
            originalJson = purchase.getOriginalJson();
            signature = purchase.getSignature();

            Map map = new HashMap<>();
            map.put("msg", result.getMessage());
            map.put("response", result.getResponse());
            map.put("originalJson", originalJson);
            map.put("purchaseState", purchaseState);
            map.put("signature", signature);

            reportPayBehavior("2.正常消耗结果", map);

            if (result.isSuccess()) {

                // Saves the SKU, so the next inventory query looks for this product first in case
                // it was not consumed.
                saveOrderInfo(mOrderInfo.getTrade_no(), purchase.getSku());


                //上报给服务器
                GarmeVikHttpParams httpParams = GarmeVikHttpParams.googleCallback(mOrderInfo.getTrade_no(), purchase.getPurchaseState(), purchase.getOriginalJson(), purchase.getSignature());

                GarmeVikHttpRequest.doPost(sActivity,
                        "https://sdk-server.example/api/pay/callback_google", httpParams, new GarmeVikRequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Map map = new HashMap<>();
                                map.put("tradeNo", mOrderInfo.getTrade_no());
                                reportPayBehavior("3.通知后台成功", map);
                                Log.d("XCC", "充值成功");
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("code");
                                    // Only code 0 counts as accepted. That path passes the trade
                                    // number to delTradeNo and reports success. Any other code
                                    // goes to recordLoseTrade, which stores the receipt for a
                                    // resend and reports failure.
                                    if (code == 0) {
                                        GarmeVikSharedPreferencesUtils.delTradeNo(sActivity, mOrderInfo.getTrade_no());
                                        getInstance().doCpPayCallback(0, "充值成功");
                                    } else {
                                        recordLoseTrade();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }

                            @Override
                            public void onError(String error) {
                                Map map = new HashMap<>();
                                map.put("error", error);
                                reportPayBehavior("4.上报失败", map);
                                Log.d("XCC", "充值失败");
                                // A network error is handled like a rejected receipt: the receipt
                                // is stored and the game is told the payment failed.
                                recordLoseTrade();
                            }
                        }
                );
            }
        }
    };

    //有库存消费数据
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // Handles leftover purchases found by the inventory query; the game gets no pay
            // callback from this path.
            if (mHelper == null) return;

            Map map = new HashMap<>();
            map.put("purchase", purchase.getSku());

            map.put("result", result.isSuccess());
            reportPayBehavior(purchase.getSku() + "补消耗结果", map);

            Log.d("XCC", "有库存的消费回调 =" + result.getMessage());

            if (result.isSuccess()) {

                // Blanks the saved order number and SKU, so readSku returns an empty string and
                // the saved SKU is no longer checked first.
                saveOrderInfo("", "");
                //上报给服务器
                GarmeVikHttpParams httpParams = GarmeVikHttpParams.googleCallback(purchase.getDeveloperPayload(), purchase.getPurchaseState(), purchase.getOriginalJson(), purchase.getSignature());

                GarmeVikHttpRequest.doPost(sActivity,
                        "https://sdk-server.example/api/pay/callback_google", httpParams, new GarmeVikRequestCallback() {
                            @Override
                            public void onSuccess(String response) throws JSONException {
                                // A non-zero code goes through the same storage path as a network
                                // error.
                                if (new JSONObject(response).getInt("code") != 0) {
                                    onError(response);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                Log.d("XCC", "充值失败");
                                // Stored like recordLoseTrade's records, under the trade number
                                // that bought it, so that searchLoseTrade resends it.
                                try {
                                    String tradeInf = (String) GarmeVikSharedPreferencesUtils.getParam(sActivity, "trade", "");
                                    // A missing or empty preference starts a new array; otherwise
                                    // the record is appended to the stored ones.
                                    JSONArray trades = tradeInf == null || tradeInf.equals("") ? new JSONArray() : new JSONArray(tradeInf);
                                    trades.put(new JSONObject().put("tradeNo", purchase.getDeveloperPayload())
                                            .put("code", purchase.getPurchaseState()).put("purchaseData", purchase.getOriginalJson())
                                            .put("dataSignature", purchase.getSignature()));
                                    GarmeVikSharedPreferencesUtils.setParam(sActivity, "trade", trades.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );

                // Called as soon as the post is sent, without waiting for its reply, so the new
                // purchase can start while the old receipt is still in transit.
                googlePay();
            }
        }
    };

    /**
     * Runs once per process: isInited is static, so a later call with a different activity changes
     * nothing. Permissions are requested only when the caller asks, the device runs Android 6.0 or
     * later, and the app targets an SDK above 22, where runtime permissions apply.
     */
    public void init(Activity activity, boolean needPermissions, List<String> permissions) {
        if (!isInited) {
            isLogined = false;
            sActivity = activity;

            if (needPermissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mPermissions = permissions;
                getPermissions();
            }

            // Reads whether a local user record exists.
            mHaveAccount = GarmeVikLocalUser.readLocalUser(sActivity);

            mAppId = "0";
            mAppKey = "0";

            // The overseas_2 channel is set up here; doExit and chooseChannelPay rely on it.
            overseas_2.getInstance().init(sActivity);

            ApplicationInfo appInfo = null;
            try {
                appInfo = sActivity.getPackageManager()
                        .getApplicationInfo(sActivity.getPackageName(),
                                PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The PUBLIC_KEY meta-data is handed to IabHelper, which uses this key to check
            // purchase signatures.
            String base64EncodedPublicKey = String.valueOf(appInfo.metaData.get("PUBLIC_KEY"));
            mHelper = new IabHelper(sActivity, base64EncodedPublicKey);
            mHelper.enableDebugLogging(true);

            // Setup is asynchronous; until it succeeds iap_is_ok stays false, and chooseGoogle
            // tries setup again before paying.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d("XCC", "Setup finished.");
                    Log.d("XCC", "result.isSuccess =" + result.isSuccess());
                    Log.d("XCC", "result.isFailure =" + result.isFailure());

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.

                        return;
                    }

                    iap_is_ok = true;
                    // Hooray, IAB is fully set up!
                }
            });

            // Facebook delivers share results through this manager, which is why onActivityResult
            // forwards every result to fbShareUtil.
            callbackManager = CallbackManager.Factory.create();
            fbShareUtil = new GarmeVikFBShareUtil(sActivity, callbackManager, new FacebookCallback() {
                @Override
                public void onSuccess(Object o) {
                    // Share results use 0 for success; a cancel or error both give 1.
                    shareCallback.callback(0);
                }

                @Override
                public void onCancel() {
                    shareCallback.callback(1);
                }

                @Override
                public void onError(FacebookException e) {
                    shareCallback.callback(1);
                }
            });
            // Set before the first-launch report and the advertising ID thread, which don't affect
            // whether init counts as done.
            isInited = true;

            //first_up
            firstUpPost();
            // getAdvertisingIdInfo blocks and may not run on the main thread, so it runs on a new
            // thread; google_adid keeps its earlier value until it finishes, and any of the three
            // errors leaves it unchanged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sActivity);
                        GarmeVikSDKBean.google_adid = adInfo.getId();
                        Log.d("XCC", "adId = " + GarmeVikSDKBean.google_adid);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * doLogin and firstUpPost both assign sharedPreferences to the same "GarmeVik_SDK_ACTIVATION"
     * file.
     */
    private String isActivation;
    private SharedPreferences sharedPreferences;

    /**
     * Filled by init when permissions are wanted, and reused when onActivityResult asks for
     * permissions again.
     */
    private List<String> mPermissions = new ArrayList<>();
    private GarmeVikFBShareUtil fbShareUtil;
    private CallbackManager callbackManager;


    /**
     * The callback is stored before the share opens, so the Facebook listener built in init
     * reports to this caller.
     */
    public void fbShare(Uri uri, String contentUrl, GarmeVikShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        fbShareUtil.showShare(uri, contentUrl);
    }

    public void onDestroy() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Static, so it can be called before getInstance or init.
     */
    public static void setDebug(boolean debug) {
        GarmeVikPlatformLogger.setDebug(debug);
    }

    public void showAd(String id) {


    }

    public void doCollectData(GarmeVikGameData data) {


    }

    /**
     * The first call ever shows GarmeVikActivityPre; later calls show GarmeVikActivityLogin. The flag is
     * written before the screen opens, so the first screen appears only once even if the user
     * leaves it.
     */
    public void doLogin(GarmeVikCallback callback) {
        // "nullData" is the default that marks a key missing from this preferences file.
        sharedPreferences =
                sActivity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", Context.MODE_PRIVATE);
        GarmeVikSDKBean.isFirstOpen = sharedPreferences.getString("first_open", "nullData");
        mLoginCallback = callback;
        Intent intent;
        if (GarmeVikSDKBean.isFirstOpen.equals("nullData")) {
            intent = new Intent(sActivity, GarmeVikActivityPre.class);
            // commit writes synchronously before the activity starts, so the flag is saved even if
            // the app dies on that screen.
            sharedPreferences.edit().putString("first_open", "1").commit();
        } else {
            intent = new Intent(sActivity, GarmeVikActivityLogin.class);

        }
        sActivity.startActivity(intent);
    }

    /**
     * A success bundle passes its own "code" and "msg" to the game; a failure always gives code 1.
     */
    public void doExit(GarmeVikExitCallback exitCallback) {
        overseas_2.getInstance().doExit(sActivity, new overseasCallback() {
            @Override
            public void onSuccess(Bundle data) {
                exitCallback.onExit(data.getInt("code"), data.getString("msg"));
            }

            @Override
            public void onFail(Bundle data) {
                exitCallback.onExit(1, "退出失败");
            }
        });
    }


    public void doPay(HuChipayInfo mpayInfo, GarmeVikPayCallback callback) {
        // A null sActivity means init never ran.
        if (sActivity == null) {
            GarmeVikPlatformHelper.showToast(sActivity, "Init fail");
            return;
        }
        // isLogined is set only by doCpLoginCallback and cleared by doLogout and init.
        if (!isLogined) {
            GarmeVikPlatformHelper.showToast(sActivity, "please login first");
            return;
        }

        payAmount = mpayInfo.amount;
        if (mpayInfo.is_first_charge) {
            payName = "首充";
        } else {
            payName = "充值";
        }
        // Kept for chooseChannelPay, which may run later from the payment dialog.
        channelAmount = mpayInfo.amount;
        channelExchangeRate = mpayInfo.exchange_rate;
        channelGoodsName = mpayInfo.goods_name;
        mPayCallback = callback;

        // Both hold goods_id: currentSku for the inventory check, and prodect_id for the purchase
        // flow.
        currentSku = mpayInfo.goods_id;
        prodect_id = mpayInfo.goods_id;

        // Earlier rejected receipts are resent alongside the new order, and each gives its own pay
        // callback.
        searchLoseTrade();


        GarmeVikHttpParams httpParams = GarmeVikHttpParams.createOrder(mpayInfo);
        GarmeVikHttpRequest.doPost(sActivity,
                GarmeVikPlatformConst.URL_CREATE_ORDER, httpParams, new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        GarmeVikPlatformLogger.doLogger(response);
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        GarmeVikPlatformLogger.doLogger("创建订单响应的code ：" + code);
                        if (code == 0) {

                            // "data" is read as a string and parsed again, so the server sends it
                            // as JSON text.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            mOrderInfo = new GarmeVikOrderInfo(data);

                            // Example: a reply with code 0 and data {"can_switch":0,...} goes
                            // straight to chooseGoogle; a non-zero code does nothing further and
                            // sends no pay callback.
                            int switchNum = data.getInt("can_switch");
                            if (switchNum == 1) {

                                switchPayUrl = data.getString("switch_pay_url");
                                canUsePlatformCoin = data.getInt("canuse_platform_coin");
                                canuseGoogle = data.getInt("canuse_google");
                                canUsePassion = data.getInt("canuse_payssion");
                                canuseNL = data.getInt("canuse_nl_checkout");
                                platformcoinUrl = data.getString("platform_coin_url");
                                NLpayurl = data.getString("nl_checkout_url");
                                GarmeVikSDKBean.charge_type_gate = data.getInt("charge_type_gate");

                                // Android views must be built on the UI thread, and this HTTP
                                // callback is not assumed to run there.
                                sActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        payDialog = new GarmeVikDialogChoosePay(sActivity,
                                                null, mpayInfo.amount,
                                                mpayInfo.goods_name);
                                        payDialog.showDialog();
                                    }
                                });

                            } else {
                                chooseGoogle();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        GarmeVikPlatformHelper.showToast(sActivity, "创建订单失败 ：" + error);
                    }
                }
        );

    }

    /**
     * Everything runs on the UI thread. When billing is ready the inventory is queried. Otherwise
     * setup runs again and, on success, chooseGoogle calls itself. A second setup failure ends the
     * flow with no pay callback.
     */
    public void chooseGoogle() {
        payment_type = "google";
        Log.d("XCC", "doPay_iap_is_ok =" + iap_is_ok);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iap_is_ok) {
                    try {
                        Log.d("XCC", "queryInventoryAsync");
                        // The listener, not this call, decides whether to consume leftovers or
                        // launch the purchase.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            Log.d("XCC", "Setup finished.");
                            Log.d("XCC", "result.isSuccess =" + result.isSuccess());
                            Log.d("XCC", "result.isFailure =" + result.isFailure());

                            if (!result.isSuccess()) {
                                // Oh noes, there was a problem.
                                return;
                            }

                            iap_is_ok = true;
                            chooseGoogle();
                            // Hooray, IAB is fully set up!
                        }
                    });
                }
            }
        });

    }

    /**
     * The web pay choices open GarmeVikWebView with a URL from the latest create-order response.
     */
    public void chooseInnerPay() {
        // switchPayUrl stays null until a create-order response with can_switch 1 arrives.
        payment_type = "innerPay";
        Intent intent = new Intent(sActivity, GarmeVikWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", switchPayUrl);
        intent.putExtras(bundle);
        sActivity.startActivity(intent);
    }


    public void chooseNLPay() {
        payment_type = "NLPay";
        Intent intent = new Intent(sActivity, GarmeVikWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", NLpayurl);
        intent.putExtras(bundle);
        sActivity.startActivity(intent);
    }

    public void chooseCardPay() {
        payment_type = "cardPay";
        Intent intent = new Intent(sActivity, GarmeVikWebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", platformcoinUrl);
        intent.putExtras(bundle);
        sActivity.startActivity(intent);
    }

    /**
     * The trade number comes from mOrderInfo, so a create-order request must have succeeded first.
     * The overseas_2 result is passed on as code 0, or as code 1 with the channel message and
     * error code.
     */
    public void chooseChannelPay() {
        payment_type = "channelPay";
        Bundle bundle = new Bundle();
        bundle.putInt("exchange_rate", channelExchangeRate);
        bundle.putString("orderId", mOrderInfo.getTrade_no());
        bundle.putString("goods_name", channelGoodsName);
        bundle.putFloat("amount", channelAmount);
        overseas_2.getInstance().doPay(sActivity, bundle, new overseasCallback() {
            @Override
            public void onSuccess(Bundle data) {
                doCpPayCallback(0, "充值成功");
            }

            @Override
            public void onFail(Bundle data) {
                doCpPayCallback(1, data.getString("msg") + ",errorCode=" + data.getInt("code"));
            }

        });

    }

    //支付业务
    private String payName;
    private float payAmount;
    private float channelAmount;
    private int channelExchangeRate;
    private String channelGoodsName;

    // 回调给 CP 的支付结果
    void doCpPayCallback(final int code, final String msg) {
        if (mPayCallback != null) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPayCallback.callback(code, msg);
                }
            });
        }
    }

    /**
     * With isLogined false, doPay refuses until the next login; the login callback and any stored
     * receipts are kept.
     */
    public void doLogout() {
        isLogined = false;
        mUserInfo = null;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getChannel() {
        return GarmeVikPlatformHelper.getChannel(sActivity);
    }

    // 登录，需要先回调给 CP
    void doCpLoginCallback() {
        isFirstLogin = false;
        isLogined = true;
        if (mLoginCallback != null) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoginCallback.callback(0, mUserInfo.getUserId(), mUserInfo.getUserToken(), mUserInfo.getUserNickName(),
                            mUserInfo.getHeadurl(), mUserInfo.getTime(), mUserInfo.getSign(), GarmeVikHttpParams.getadInfor());
                }
            });
        }
        searchLoseTrade();
    }

    // 回调给CP
    void callback2CP() {
        if (mLoginCallback != null) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoginCallback.callback(0, mUserInfo.getUserId(), mUserInfo.getUserToken(), mUserInfo.getUserNickName(),
                            mUserInfo.getHeadurl(), mUserInfo.getTime(), mUserInfo.getSign(), GarmeVikHttpParams.getadInfor());
                }
            });
        }

    }

    //正式登录
    void loginCallback(JSONObject jsonObject) {
        // Only stores the user; the game is not told until doCpLoginCallback or callback2CP runs.
        mHaveAccount = true;
        mUserInfo = new GarmeVikUserInfo(jsonObject);
    }


    /**
     * The host activity must forward its results here. RC_REQUEST results finish a Play purchase
     * through IabHelper, request code 1000 asks for permissions again, and fbShareUtil receives
     * every result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RC_REQUEST) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 1000 && sActivity.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            getPermissions();
        }

        fbShareUtil.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The is_activation value moves from absent to "0" to "1". While it is "0", each init posts
     * first_up, and only a reply with code 0 stores "1", so the report repeats on later launches
     * until the server accepts it.
     */
    private void firstUpPost() {
        sharedPreferences =
                sActivity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", Context.MODE_PRIVATE);
        isActivation = sharedPreferences.getString("is_activation", "nullData");
        if (isActivation == "nullData") {
            sharedPreferences.edit().putString("is_activation", "0").commit();
            isActivation = sharedPreferences.getString("is_activation", "nullData");
        }

        if (isActivation.equals("0")) {
            GarmeVikHttpParams params = GarmeVikHttpParams.firstUp();
            GarmeVikHttpRequest.doPost(sActivity,
                    "https://sdk-server.example/api/user/first_up", params, new GarmeVikRequestCallback() {
                        @Override
                        public void onSuccess(String response) throws JSONException {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {

                                sharedPreferences.edit().putString("is_activation", "1").commit();
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    }
            );
        }
    }

    /**
     * Needs a built helper and a finished setup, or it returns quietly. The trade number is the
     * developer payload, and the result comes back through onActivityResult with RC_REQUEST.
     */
    private void googlePay() {
        Log.d("XCC", "mHelper =" + mHelper);
        if (mHelper == null) return;
        if (iap_is_ok) {
            try {
                Log.d("XCC", "inner_pay");
                Map<String, Object> map = new HashMap<>();
                map.put("prodect_id", prodect_id);
                reportPayBehavior("0.发起谷歌支付", map);
                mHelper.launchPurchaseFlow(sActivity, prodect_id, RC_REQUEST,
                        mPurchaseFinishedListener, mOrderInfo.getTrade_no());
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportPayBehavior(String step, Map<String, Object> map) {
    }

    /**
     * Appends a record of the current order made from the fields last copied by
     * mCommonConsumeFinishedListener, then reports failure to the game. Example: stored [A]
     * becomes [A, {"tradeNo":current,...}]; with nothing stored, the result is
     * [{"tradeNo":current,...}].
     */
    private void recordLoseTrade() {
        String tradeInf = (String) GarmeVikSharedPreferencesUtils.getParam(sActivity, "trade", "");
        try {
            if (tradeInf != null && tradeInf != "") {
                JSONArray loseTradeJsonArray = new JSONArray(tradeInf);
                JSONObject loseTradeJson = new JSONObject();
                loseTradeJson.put("tradeNo", mOrderInfo.getTrade_no());
                loseTradeJson.put("code", purchaseState);
                loseTradeJson.put("purchaseData", originalJson);
                loseTradeJson.put("dataSignature", signature);
                loseTradeJsonArray.put(loseTradeJson);
                GarmeVikSharedPreferencesUtils.setParam(sActivity, "trade", loseTradeJsonArray.toString());
            } else {
                JSONArray loseTradeJsonArray = new JSONArray();
                JSONObject loseTradeJson = new JSONObject();
                loseTradeJson.put("tradeNo", mOrderInfo.getTrade_no());
                loseTradeJson.put("code", purchaseState);
                loseTradeJson.put("purchaseData", originalJson);
                loseTradeJson.put("dataSignature", signature);
                loseTradeJsonArray.put(loseTradeJson);
                GarmeVikSharedPreferencesUtils.setParam(sActivity, "trade", loseTradeJsonArray.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        getInstance().doCpPayCallback(1, "充值失败");
    }

    /**
     * Starts the resend at the last index; with nothing stored, no request is made.
     */
    private void searchLoseTrade() {
        String tradeInf = (String) GarmeVikSharedPreferencesUtils.getParam(sActivity, "trade", "");
        Log.d("XCC", "tradeInf=" + tradeInf);
        if (tradeInf != null && tradeInf != "") {
            try {
                JSONArray loseTradeJsonArray = new JSONArray(tradeInf);
                int loseNum = loseTradeJsonArray.length() - 1;
                callbackToServer(loseNum, loseTradeJsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 逐条补发本地记录的失败订单，从最后一条开始
    private void callbackToServer(int num, JSONArray jsonArray) {

        if (num >= 0) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(num);
                final String tradeNum = jsonObject.getString("tradeNo");
                int code = jsonObject.getInt("code");
                String purchaseData = jsonObject.getString("purchaseData");
                String dataSignature = jsonObject.getString("dataSignature");
                Log.d("XCC", "补单");
                GarmeVikHttpParams params = GarmeVikHttpParams.googleCallback(tradeNum, code, purchaseData, dataSignature);
                GarmeVikHttpRequest.doPost(sActivity,
                        "https://sdk-server.example/api/pay/callback_google", params, new GarmeVikRequestCallback() {
                            @Override
                            public void onSuccess(String response) throws JSONException {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    // An accepted record is removed through delTradeNo; a rejected
                                    // one stays for the next run.
                                    GarmeVikSharedPreferencesUtils.delTradeNo(sActivity, tradeNum);
                                    getInstance().doCpPayCallback(0, "充值成功");
                                } else {
                                    getInstance().doCpPayCallback(1, "充值失败");
                                }
                                // Each run keeps to its own records and index, so runs started by
                                // doPay and by doCpLoginCallback do not disturb each other.
                                callbackToServer(num - 1, jsonArray);
                            }

                            @Override
                            public void onError(String error) {
                                Log.d("XCC", "充值失败");
                                getInstance().doCpPayCallback(1, "充值失败");
                                callbackToServer(num - 1, jsonArray);
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes to the "orederInfo" file that readSku reads; commit finishes before the purchase flow
     * goes on.
     */
    private void saveOrderInfo(String orderNo, String data) {
        SharedPreferences preferences = sActivity.getSharedPreferences("orederInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("orderNo", orderNo);
        editor.putString("sku", data);
        editor.commit();
    }


    /**
     * Returns an empty string when no SKU is saved or after saveOrderInfo("", "").
     */
    private String readSku() {
        SharedPreferences preferences = sActivity.getSharedPreferences("orederInfo", Context.MODE_PRIVATE);
        String skuGet = preferences.getString("sku", "");
        Log.d("XCC", "sku =" + skuGet);
        return skuGet;
    }

    /**
     * Safe to call before any dialog exists; it then does nothing.
     */
    public void removeDialog() {
        if (payDialog != null)
            payDialog.removeDiaog();
    }

    /**
     * When permissions are granted, a pseudo ID is stored as uuid. imei falls back from getImei2
     * to getMeid when a step leaves it null or empty. Denials are only logged, and
     * SYSTEM_ALERT_WINDOW is the only denial logged when the user can still be asked again.
     */
    private void getPermissions() {

        XXPermissions.with(sActivity)
                .permission(mPermissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        GarmeVikSDKBean.uuid = GarmeVikUtil.getUniquePsuedoID();
                        if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
                            GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei2(sActivity);
                        }
                        if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
                            GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getMeid(sActivity);
                        }

                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        if (never) {
                            for (int i = 0; i < denied.size(); i++) {
                                Log.d("XCC", "denied =" + denied.get(i));

                            }

                        } else {
                            for (int i = 0; i < denied.size(); i++) {
                                if (denied.get(i).equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                                    Log.d("XCC", "denied =" + denied.get(i));
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Refuses with a toast in the current language when no pseudo ID is available. Otherwise it
     * registers a guest, and a code 0 reply logs the user in through loginCallback then
     * doCpLoginCallback. Other codes show the server message, and network errors are only logged,
     * so the game gets no login callback on those paths.
     */
    public void doGuestLogin(GarmeVikCallback callback) {

        String guest_id = GarmeVikUtil.getUniquePsuedoID();
        if (guest_id == null || guest_id.isEmpty()) {
            // "zh-ft" selects the Traditional Chinese message and "zh-cn" the Simplified one; any
            // other language shows English.
            if (GarmeVikSDKBean.language.equals("zh-ft")) {
                GarmeVikPlatformHelper.showToast(sActivity, "無法讀取手機信息權限，無法一鍵登錄，請打開此權限后重試!");
            } else if (GarmeVikSDKBean.language.equals("zh-cn")) {
                GarmeVikPlatformHelper.showToast(sActivity, "无读取手机信息权限，无法一键登录，请打开此权限后重试!");
            } else {
                GarmeVikPlatformHelper.showToast(sActivity, "No access to cell phone information is allowed,plz give the permission!");
            }
            return;
        }
        mLoginCallback = callback;

        GarmeVikHttpParams params = GarmeVikHttpParams.guestrRegister();
        GarmeVikHttpRequest.doPost(sActivity, "https://sdk-server.example/api/user/register_guest", params, new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    GarmeVikPlatformLogger.doLogger(response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    GarmeVikPlatformLogger.doLogger("游客登录获取到的cod =" + code);
                    if (code == 0) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        getInstance().loginCallback(data);
                        getInstance().doCpLoginCallback();
                    } else {
                        String msg = jsonObject.getString("msg");
                        GarmeVikPlatformHelper.showToast(sActivity, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                GarmeVikPlatformLogger.doLogger(error);
            }

        });

    }


}
