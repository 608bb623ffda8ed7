/*
 * Handles the end of a purchase flow started by PurchaseRequestHandler. Failed results, and
 * purchases whose payload fails verifyPurchase, are logged and reported as a "Purchase error"
 * tracking event, then dropped. Good purchases are added to the owner's inventory and announced on
 * the bus with a tracking event and a new Invoice. For any SKU other than the static test one, it
 * also sends analytics transaction and item hits and posts a tracking event carrying the SKU and
 * order id.
 */
package com.rallera.quick.events;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallera.ui.event.TrackingEvent;
import com.rallera.common.store.PurchaseFinishedListener;
import com.rallera.store.billing.Inventory;
import com.rallera.common.store.billing.Purchase;
import com.rallera.core.billing.util.BillingResult;
import com.rallera.store.model.Invoice;
import com.rallera.quick.application.QuickActivity;
import com.rallera.quick.application.TrackerId;

import java.util.Map;
import android.support.v4.util.ArrayMap;

class PurchaseResultListener implements PurchaseFinishedListener {

    final PurchaseRequestHandler owner;

    PurchaseResultListener(PurchaseRequestHandler owner){
        this.owner = owner;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d("Billing", "Purchase finished: " + result + ", purchase: "
                + purchase);
        // Checked first, so nothing is reported or stored when there is no billing helper.
        if ( owner.billingHelper == null) {
            // No billing helper; nothing to do
            return;
        }

        if (result.isFailure()) {
            owner.bus.post(new TrackingEvent("STORE", "Purchase error", result.getMessage(), 0l));
            Log.e("BILLING", "Error purchasing: " + result);
            return;
        } else if (!owner.verifyPurchase(purchase)) {
            owner.bus.post(new TrackingEvent("STORE", "Purchase error", result.getMessage(), 0l));
            Log.e("BILLING", "Error purchasing. Authenticity verification failed.");
            return;
        }

        Log.d("Billing", "Purchase successful.");

        // The item is added to the inventory before the Invoice is posted below.
        owner.inventory.addItem(purchase);

        owner.bus.post(new TrackingEvent("STORE", "Purchased content", "Premium", 0l));
        Invoice invoice = new Invoice();
        owner.bus.post(invoice);

        Log.d("Billing", "Consumption successful. Provisioning.");
        // A null SKU or the static test SKU skips the analytics hits and the metadata event, but
        // the Invoice above has already been posted.
        if(purchase.getSku() != null && !"android.test.purchased".equals(purchase.getSku())){
            TrackingEvent metadata = new TrackingEvent("STORE", "Purchased content", purchase.getSku(), 0l);
            try {
                QuickActivity quickActivity = (QuickActivity)owner.activity;

                Tracker tracker = quickActivity.getTracker(TrackerId.APP_TRACKER);
                tracker.setAppName("QuickAndroid");

                // Revenue and price are the inventory entry's priceMicros divided by 1000000, so
                // 2000000 micros gives 2. Any exception here, including one from a missing
                // inventory entry, is only logged.
                tracker.send(new HitBuilders.TransactionBuilder()
                        .setTransactionId(purchase.getOrderId())
                        .setAffiliation("Play Store")
                        .setRevenue(Inventory.getInstance().getPurchase(purchase.getSku()).getPriceMicros() / 1000000)
                        .setTax(0.0)
                        .setShipping(0.0)
                        .setCurrencyCode(Inventory.getInstance().getPurchase(purchase.getSku()).getCurrencyCode())
                        .build());

                tracker.send(new HitBuilders.ItemBuilder()
                        .setTransactionId(purchase.getOrderId())
                        .setName(Inventory.getInstance().getPurchase(purchase.getSku()).getTitle())
                        .setSku(purchase.getSku())
                        .setCategory("In-App Purchase")
                        .setPrice(Inventory.getInstance().getPurchase(purchase.getSku()).getPriceMicros() / 1000000)
                        .setQuantity(1)
                        .setCurrencyCode(Inventory.getInstance().getPurchase(purchase.getSku()).getCurrencyCode())
                        .build());

            } catch (Exception e) {
                Log.e("Error logging to Google Analytics", e.getMessage(), e);
            }

            // The extras are attached after the analytics block, so the metadata event is posted
            // even when the analytics calls failed.
            Map<String, String> extras = new ArrayMap<>();
            extras.put("sku", purchase.getSku());
            extras.put("orderId", purchase.getOrderId());
            metadata.setExtras(extras);

            owner.bus.post(metadata);
        }
    }
}
