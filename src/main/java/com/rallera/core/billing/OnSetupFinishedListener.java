/*
 * Callback that is told the result of billing setup.
 */
package com.rallera.core.billing;

import com.rallera.core.billing.util.BillingResult;

public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
