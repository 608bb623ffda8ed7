package com.rallera.quick.billing;

import android.util.Log;

import com.rallera.app.billing.OnSetupFinishedListener;
import com.rallera.app.billing.model.BillingResult;

import java.util.List;

/**
 * Callback for when setup is finished
 */
class SetupFinishedListener implements OnSetupFinishedListener {
    /**
     * First step of the chain: setup, then a query with false, then a query with true.
     */
    final BillingManager billing;
    final List skus;

    SetupFinishedListener(BillingManager billing, List skus) {
        this.billing = billing;
        this.skus = skus;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d(BillingManager.TAG, "Setup finished.");

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.e(BillingManager.TAG, result.getResponse() + ":" + result.getMessage());
            return;
        }

        // Quit if there is no billing helper.
        if (billing.helper == null) return;

        // Setup succeeded; query the inventory.
        Log.d(BillingManager.TAG, "Setup successful. Querying inventory.");
        // Set only on success, so a later runSetup does not repeat setup.
        billing.setupFinished = true;        
        // InventoryQueryListener repeats this query with true for the same SKUs.
        billing.helper.queryInventory(false, skus, new InventoryQueryListener(this));
    }
}
