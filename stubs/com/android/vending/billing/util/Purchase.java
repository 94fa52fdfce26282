/*
 * Builds its JSON once, with a fresh random token and the current time; the purchase state is
 * always 0.
 */
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** Stand-in for the Play billing helper's purchase record (stubs/). */
public class Purchase {
    private final String sku, developerPayload, originalJson;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        JSONObject json = new JSONObject();
        try {
            json.put("productId", sku).put("purchaseState", 0).put("developerPayload", developerPayload)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        originalJson = json.toString();
    }

    public String getSku() {
        return sku;
    }

    /** 0: purchased. */
    public int getPurchaseState() {
        return 0;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** No Play key signs anything here: a digest of the purchase data stands in. */
    public String getSignature() {
        return Integer.toHexString(originalJson.hashCode());
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
