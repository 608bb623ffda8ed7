/*
 * Last step of the billing chain, after the second inventory query. On success it posts a new
 * Product on the manager's bus, and on failure it logs the code and message. It does nothing if
 * the manager's helper is null.
 */
package com.rallera.quick.store;

import android.util.Log;

import com.rallera.core.billing.OnQueryInventoryFinishedListener;
import com.rallera.core.billing.util.BillingResult;
import com.rallera.store.model.Product;

class OwnedItemsListener implements OnQueryInventoryFinishedListener {
    final InventoryQueryListener parent;

    OwnedItemsListener(InventoryQueryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result) {
        Log.d(BillingManager.TAG, "Query inventory finished.");

        if (parent.setupListener.manager.iabHelper != null) {
            if (result.isFailure()) {
                Log.e(BillingManager.TAG, result.getCode() + ":" + result.getMessage());
            } else {
                Log.d(BillingManager.TAG, "Query inventory was successful.");
                Product product = new Product();
                parent.setupListener.manager.bus.post(product);
            }
        }
    }
}
