/*
 * Callback that receives the outcome of a purchase and the purchase it produced.
 */
package com.rallera.common.store;

import com.rallera.common.store.billing.Purchase;
import com.rallera.core.billing.util.BillingResult;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
