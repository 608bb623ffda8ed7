/*
 * Bus request to buy one sku, with the sku carried as its value.
 */
package com.rallera.store.model;

/**
 * Asks for the purchase of one sku.
 */
public class Token {
    private final String value;

    public Token(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
