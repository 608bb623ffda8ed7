/*
 * First step of the billing chain, started by BillingManager.queryInventory. On success it sets
 * setupSucceeded, so later loads skip setup, and it queries the SKUs with false as the first
 * argument, handing the result to InventoryQueryListener.
 */
package com.rallera.quick.store;

import android.util.Log;

import com.rallera.core.billing.OnSetupFinishedListener;
import com.rallera.core.billing.util.BillingResult;

import java.util.List;

class SetupListener implements OnSetupFinishedListener {
    final BillingManager manager;
    final List skus;

    SetupListener(BillingManager billingManager, List skus) {
        this.manager = billingManager;
        this.skus = skus;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d(BillingManager.TAG, "Setup finished.");

        if (!result.isSuccess()) {
            Log.e(BillingManager.TAG, result.getCode() + ":" + result.getMessage());
        } else if (manager.iabHelper != null) {
            Log.d(BillingManager.TAG, "Setup successful. Querying inventory.");
            manager.setupSucceeded = true;
            manager.iabHelper.queryInventoryAsync(false, skus,
                    new InventoryQueryListener(this));
        }
    }
}
