/*
 * Immutable store details for one sku: its title, the price as display text, the price as a number
 * and the currency code.
 */
package com.rallera.store.billing;

/**
 * The store's details of one sku.
 */
public class PurchaseDetails {
    private final String title;
    private final String price;
    /**
     * The numeric form of the price, kept next to the display text in price and read together with
     * currencyCode.
     */
    private final long priceMicros;
    private final String currencyCode;

    public PurchaseDetails(String title, String price, long priceMicros, String currencyCode) {
        this.title = title;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
