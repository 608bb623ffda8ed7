/*
 * Last step of the billing chain, started by InventoryQueryListener's second inventory query. On
 * success it replaces the shared BillingManager.inventory and posts an InventoryDetailsEvent on
 * the manager's bus. It reaches the manager through queryCallback.setupCallback.billing.
 */
package com.rallera.quick.billing;

import android.util.Log;

import com.rallera.app.billing.OnQueryFinishedListener;
import com.rallera.app.billing.events.InventoryDetailsEvent;
import com.rallera.app.billing.model.BillingResult;
import com.rallera.app.billing.model.Inventory;

/**
 * Callback for when query is complete
 */
class InventoryLoadListener implements OnQueryFinishedListener {
    final InventoryQueryListener queryCallback;

    InventoryLoadListener(InventoryQueryListener queryCallback) {
        this.queryCallback = queryCallback;
    }


    @Override
    public void onQueryFinished(BillingResult result, Inventory inventory) {
        Log.d(BillingManager.TAG, "Query inventory finished.");

        // Quit if there is no billing helper.
        if (queryCallback.setupCallback.billing.helper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            Log.e(BillingManager.TAG, result.getResponse() + ":" + result.getMessage());
            return;
        }

        Log.d(BillingManager.TAG, "Query inventory was successful.");

        // Overwrites the inventory stored by the first query with this second result.
        BillingManager.inventory = inventory;
        // Subscribers get a detail event, distinct from the InventoryEvent posted after the first
        // query.
        queryCallback.setupCallback.billing.eventBus.post(new InventoryDetailsEvent(inventory));
    }
}
