/*
 * Immutable record of one purchase: the sku, the order id and the developer payload, each set once
 * in the constructor and read through getters.
 */
package com.rallera.common.store.billing;

/**
 * One purchase of a sku.
 */
public class Purchase {
    private final String sku;
    private final String orderId;
    private final String developerPayload;

    public Purchase(String sku, String orderId, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        // Only the sku and the order id go into the text, so the developer payload never appears
        // in a log line built from it.
        return "Purchase(" + sku + ", " + orderId + ")";
    }
}
