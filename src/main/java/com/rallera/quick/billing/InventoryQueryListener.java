/*
 * Second step of the billing chain, created by SetupFinishedListener after setup succeeds. On a
 * successful query it stores the inventory in BillingManager's static field and posts an
 * InventoryEvent. It then queries again with InventoryLoadListener, so failures stop the chain
 * here.
 */
package com.rallera.quick.billing;

import android.util.Log;

import com.rallera.app.billing.OnQueryFinishedListener;
import com.rallera.app.billing.events.InventoryEvent;
import com.rallera.app.billing.model.BillingResult;
import com.rallera.app.billing.model.Inventory;

/**
 * Callback for when query is complete
 */
class InventoryQueryListener implements OnQueryFinishedListener {
    final SetupFinishedListener setupCallback;

    InventoryQueryListener(SetupFinishedListener bundleCallback) {
        this.setupCallback = bundleCallback;
    }


    @Override
    public void onQueryFinished(BillingResult result, Inventory inventory) {
        Log.d(BillingManager.TAG, "Query inventory finished.");

        // Quit if there is no billing helper.
        if (setupCallback.billing.helper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            Log.e(BillingManager.TAG, result.getResponse() + ":" + result.getMessage());
            return;
        }

        Log.d(BillingManager.TAG, "Query inventory was successful.");

        BillingManager.inventory = inventory;
        setupCallback.billing.eventBus.post(new InventoryEvent(inventory));

        // Create load listener
        InventoryLoadListener listener = new InventoryLoadListener(this);
        
        // The second query reuses the setup's SKU list and passes true as the first argument,
        // where the setup listener passed false.
        setupCallback.billing.helper.queryInventory(true, setupCallback.skus, listener);
    }
}
