package com.rallera.core.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rallera.common.store.PurchaseFinishedListener;
import com.rallera.common.store.billing.Purchase;
import com.rallera.core.billing.util.BillingResult;
import com.rallera.store.billing.Inventory;
import com.rallera.store.billing.PurchaseDetails;

import java.util.List;

/**
 * Stand-in for the in-app billing helper and the store service behind it. Setup succeeds, the
 * store lists one price for every sku asked about, the inventory holds no purchase, and every
 * purchase flow ends unpaid. Answers come on the main thread, as the service's do.
 */
public class BillingHelper {
    static final String TAG = "BillingStandIn";
    static final String PRICE = "$1.99";
    static final long PRICE_MICROS = 1990000L;
    static final String CURRENCY = "USD";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingHelper(Context context) {
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "setup finished");
                listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List skus,
                                    final OnQueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (querySkuDetails) {
                    for (Object sku : skus) {
                        Inventory.getInstance().addDetails((String) sku,
                                new PurchaseDetails((String) sku, PRICE, PRICE_MICROS, CURRENCY));
                    }
                }
                Log.i(TAG, "inventory queried: " + skus + ", owned: " + Inventory.getInstance().getItems());
                listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final PurchaseFinishedListener listener, String payload) {
        Log.i(TAG, "purchase flow for " + sku + " (request " + requestCode + "): not paid");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELED,
                        "Purchase of " + sku + " not paid."), null);
            }
        });
    }

    public void consumeItem(Purchase item, PurchaseFinishedListener listener) {
        Log.i(TAG, "consume " + item);
    }

    public void dispose() {
        Log.i(TAG, "disposed");
    }
}
