/*
 * Holds the trade number from a create-order answer's data; optString yields an empty string when
 * it is absent.
 */
package garmevik.jedigames.platform;

import org.json.JSONObject;

/**
 * The order the server created, from create_order's data.
 */
public class GarmeVikOrderInfo {
    private final String trade_no;

    public GarmeVikOrderInfo(JSONObject data) {
        trade_no = data.optString("trade_no");
    }

    public String getTrade_no() {
        return trade_no;
    }
}
