/*
 * Immutable result of a billing call, holding a numeric code and a message; success means the code
 * is exactly OK.
 */
package com.rallera.core.billing.util;

/**
 * The outcome of a billing call: code 0 is success.
 */
public class BillingResult {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private final int code;
    private final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public boolean isFailure() {
        // Any code other than zero counts as a failure, including USER_CANCELED, so a cancelled
        // purchase takes the failure path.
        return !isSuccess();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (" + code + ")";
    }
}
