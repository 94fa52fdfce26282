/*
 * Builds the ordered fields of a form post to the SDK server. Each factory starts from common(),
 * which reads the app id, the channel and the device ids in GarmeVikSDKBean at call time, then
 * chains put for its own fields. encode turns the result into the urlencoded body that
 * GarmeVikHttpRequest sends.
 */
package garmevik.jedigames.platform;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of a post to the SDK server. Each request carries the common fields: app id,
 * channel, uuid, imei and google_adid.
 */
public class GarmeVikHttpParams {
    /**
     * Insertion order is kept, so the body lists the common fields first and each request's own
     * fields after them.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();

    private GarmeVikHttpParams put(String key, Object value) {
        // Every value goes through String.valueOf, so 4.99f is stored as 4.99 and a null value as
        // the text null.
        fields.put(key, String.valueOf(value));
        return this;
    }

    private static GarmeVikHttpParams common() {
        return new GarmeVikHttpParams()
                .put("app_id", GarmeVikPlatform.getInstance().getAppId())
                .put("channel", GarmeVikPlatformHelper.getChannel(GarmeVikPlatform.sActivity))
                .put("uuid", GarmeVikSDKBean.uuid)
                .put("imei", GarmeVikSDKBean.imei)
                .put("google_adid", GarmeVikSDKBean.google_adid);
    }

    public static GarmeVikHttpParams firstUp() {
        return common();
    }

    public static GarmeVikHttpParams guestrRegister() {
        // guest_id comes from GarmeVikUtil's build-derived id, so one device always registers with
        // the same id.
        return common().put("guest_id", GarmeVikUtil.getUniquePsuedoID());
    }

    public static GarmeVikHttpParams login(String account, String password) {
        return common().put("account", account).put("password", password);
    }

    /** With the logged-in user's id and token. */
    public static GarmeVikHttpParams createOrder(HuChipayInfo payInfo) {
        // Reads the platform's current mUserInfo, so a login must have completed before an order
        // is built.
        GarmeVikUserInfo user = GarmeVikPlatform.getInstance().mUserInfo;
        // is_first_charge is sent as 1 or 0. With the test order this gives goods_id=gems_100,
        // amount=4.99, exchange_rate=100 and is_first_charge=1.
        return common().put("goods_id", payInfo.goods_id).put("goods_name", payInfo.goods_name)
                .put("amount", payInfo.amount).put("exchange_rate", payInfo.exchange_rate)
                .put("is_first_charge", payInfo.is_first_charge ? 1 : 0)
                .put("user_id", user.getUserId()).put("token", user.getUserToken());
    }

    public static GarmeVikHttpParams googleCallback(String tradeNo, int purchaseState, String purchaseData, String signature) {
        return common().put("trade_no", tradeNo).put("purchase_state", purchaseState)
                .put("purchase_data", purchaseData).put("signature", signature);
    }

    /** event: 1 click, 2 display, 3 close; adType: 1 rewarded video, 2 interstitial. */
    public static GarmeVikHttpParams adEvent(int event, int adType) {
        return common().put("event", event).put("ad_type", adType);
    }

    /** The device's ad ids as a JSON string, handed to the game with the login. */
    public static String getadInfor() {
        try {
            return new JSONObject().put("google_adid", GarmeVikSDKBean.google_adid)
                    .put("uuid", GarmeVikSDKBean.uuid).put("imei", GarmeVikSDKBean.imei).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    String encode() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // The ampersand goes before every field except the first. Keys and values are
            // URL-encoded as UTF-8, so goods_name "100 gems" is sent as goods_name=100+gems.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return body.toString();
    }
}
