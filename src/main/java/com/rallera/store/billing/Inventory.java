/*
 * Process-wide store of owned purchases and of the store details for each sku. It is reached only
 * through getInstance.
 */
package com.rallera.store.billing;

import com.rallera.common.store.billing.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases owned and the store's details of each sku, as the billing helper reports them.
 */
public class Inventory {
    /**
     * A single instance shared by the whole process, which ConfigModule.isUnlocked also reads.
     */
    private static final Inventory INSTANCE = new Inventory();

    private final List<Purchase> items = new ArrayList<>();
    private final Map<String, PurchaseDetails> details = new HashMap<>();

    public static Inventory getInstance() {
        return INSTANCE;
    }

    public boolean isAllowedSku(String sku) {
        // This is a linear scan of the owned purchases, so a sku bought twice still just returns
        // true.
        for (Purchase item : items) {
            if (item.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    public PurchaseDetails getPurchase(String sku) {
        // Returns null for a sku whose details were never added.
        return details.get(sku);
    }

    public void addDetails(String sku, PurchaseDetails purchaseDetails) {
        // Adding details again for the same sku replaces the earlier entry.
        details.put(sku, purchaseDetails);
    }

    public void addItem(Purchase item) {
        // Purchases are appended without any check, so duplicates are kept.
        items.add(item);
    }

    public List<Purchase> getItems() {
        // This returns the live list, so changes made through it change the inventory itself.
        return items;
    }
}
