/*
 * Purchases live in one static map shared by every IabHelper and by the test hooks, so a purchase
 * or leftover outlives new helpers until consumeAsync removes it; every listener is called
 * synchronously on the caller's thread.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play billing helper (stubs/): no billing service is reached. Setup succeeds and
 * every call answers at once. It answers UNPAID: a purchase flow fails and the inventory is empty,
 * unless a test's own call to allowNextPurchase or leaveUnconsumedPurchase says otherwise.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** Bought and not yet consumed, by sku. */
    private static final Map<String, Purchase> owned = new HashMap<>();
    private static boolean nextPurchasePaid = false;
    private boolean debug;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow goes through. */
    public static void allowNextPurchase() {
        nextPurchasePaid = true;
    }

    /** For tests only: an earlier purchase of sku that was never consumed. */
    public static void leaveUnconsumedPurchase(String sku, String developerPayload) {
        owned.put(sku, new Purchase(sku, developerPayload));
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(owned));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) throws IabAsyncInProgressException {
        if (debug) {
            Log.d("IabHelper", "purchase " + sku + " paid=" + nextPurchasePaid);
        }
        if (!nextPurchasePaid) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null);
            return;
        }
        nextPurchasePaid = false;
        Purchase purchase = new Purchase(sku, developerPayload);
        owned.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        boolean consumed = owned.remove(purchase.getSku()) != null;
        listener.onConsumeFinished(purchase, consumed
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
    }

    /** Purchase flows answer at once here, so no activity result is ever pending. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Play's sample IabHelper returns true when the request code is that of its own pending
        // purchase flow; this stub always returns false, so an activity that forwards
        // onActivityResult always sees it unhandled.
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
