/*
 * Second step of the billing chain, run after setup succeeds. When a first query succeeds, it
 * posts a new Order on the manager's bus and starts a second query with true as the first
 * argument, whose result goes to OwnedItemsListener. A failure is logged with its code, and
 * nothing happens if the manager's helper is null.
 */
package com.rallera.quick.store;

import android.util.Log;

import com.rallera.core.billing.OnQueryInventoryFinishedListener;
import com.rallera.core.billing.util.BillingResult;
import com.rallera.store.model.Order;

class InventoryQueryListener implements OnQueryInventoryFinishedListener {
    final SetupListener setupListener;

    InventoryQueryListener(SetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result) {
        Log.d(BillingManager.TAG, "Query inventory finished.");

        if (setupListener.manager.iabHelper != null) {
            if (result.isFailure()) {
                Log.e(BillingManager.TAG, result.getCode() + ":" + result.getMessage());
            } else {
                Log.d(BillingManager.TAG, "Query inventory was successful.");

                Order order = new Order();
                setupListener.manager.bus.post(order);

                setupListener.manager
                        .iabHelper.queryInventoryAsync(true, setupListener.skus,
                                new OwnedItemsListener(this));
            }
        }
    }
}
