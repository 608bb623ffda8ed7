/*
 * Callback that is told the result of an inventory query.
 */
package com.rallera.core.billing;

import com.rallera.core.billing.util.BillingResult;

public interface OnQueryInventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result);
}
