/*
 * Copies the map, so later purchases or consumes leave it unchanged.
 */
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Play billing helper's inventory (stubs/): the unconsumed purchases by sku. */
public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<>(purchases);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
