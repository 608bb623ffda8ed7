/*
 * Receives the outcome of a purchase flow started by PurchaseHandler and reads that owner's
 * package-private bus, billing helper, store and activity. A purchase must pass three checks
 * before the bought fonts are looked up and a PurchaseSuccessEvent is posted: a billing helper is
 * present, the result is not a failure, and the developer payload matches. Purchases with a real
 * SKU are then reported to Google Analytics as a transaction and an item. They are also posted
 * once more as an analytics event that carries the SKU and order id.
 */
package com.rallera.quick.events;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallera.core.billing.PurchaseFinishedListener;
import com.rallera.core.billing.events.PurchaseSuccessEvent;
import com.rallera.core.billing.model.BillingResult;
import com.rallera.core.billing.model.Inventory;
import com.rallera.core.billing.model.Purchase;
import com.rallera.core.events.AnalyticsEvent;
import com.rallera.quick.application.QuickActivity;
import com.rallera.quick.application.TrackerId;

import java.util.HashMap;
import java.util.Map;

class PurchaseFinishedHandler implements PurchaseFinishedListener
  {
  final PurchaseHandler owner;

  PurchaseFinishedHandler (PurchaseHandler owner)
    {
    this.owner = owner;
    }

  @Override
  public void onPurchaseFinished (BillingResult result, Purchase purchase)
    {
    Log.d("Billing", "Purchase finished: " + result + ", purchase: " + purchase);

    // nothing to do without a billing helper
    if (owner.billingHelper == null)
      {
      return;
      }

    // Failures stop here and post a "Purchase error" analytics event with the billing message.
    if (result.isFailure())
      {
      owner.eventBus.post(new AnalyticsEvent("STORE", "Purchase error", result.getMessage(), 0L));
      Log.e("BILLING", "Error purchasing: " + result);
      return;
      }

    // The result was a success at this point, so the message posted is the one from the successful
    // result.
    if (!owner.verifyPurchase(purchase))
      {
      owner.eventBus.post(new AnalyticsEvent("STORE", "Purchase error", result.getMessage(), 0L));
      Log.e("BILLING", "Error purchasing. Authenticity verification failed.");
      return;
      }

    Log.d("Billing", "Purchase successful.");

    Inventory inventory = owner.store.getFontsInPack(purchase);

    // Posted for every verified purchase with the fixed label "Premium", before the SKU check
    // below.
    owner.eventBus.post(new AnalyticsEvent("STORE", "Purchased content", "Premium", 0L));

    PurchaseSuccessEvent successEvent = new PurchaseSuccessEvent(inventory);
    owner.eventBus.post(successEvent);

    Log.d("Billing", "Consumption successful. Provisioning.");

    // A missing SKU or the reserved Play billing test SKU skips the tracker hits and the
    // SKU-labelled analytics event.
    if (purchase.getSku() != null && !"android.test.purchased".equals(purchase.getSku()))
      {
      AnalyticsEvent event = new AnalyticsEvent("STORE", "Purchased content", purchase.getSku(), 0L);

      // Exceptions from the tracker calls are caught and logged, so the analytics event below is
      // posted even if reporting fails.
      try
        {
        // Get Google Analytics tracker.
        Tracker t = ((QuickActivity) owner.activity).getTracker(TrackerId.APP_TRACKER);
        t.setAppName("QuickAndroid");
        // Micros are divided as longs before reaching setRevenue, so the fraction is dropped:
        // 1990000 micros gives 1, not 1.99.
        t.send(new HitBuilders.TransactionBuilder().setTransactionId(purchase.getOrderId())
                                                   .setAffiliation("Play Store")
                                                   .setRevenue(inventory.getSkuDetails(purchase.getSku()).getPriceAmountMicros() / 1000000L)
                                                   .setTax(0)
                                                   .setShipping(0)
                                                   .setCurrencyCode(inventory.getSkuDetails(purchase.getSku()).getCurrencyCode()).build());

        t.send(new HitBuilders.ItemBuilder().setTransactionId(purchase.getOrderId())
                                            .setName(inventory.getSkuDetails(purchase.getSku()).getTitle())
                                            .setSku(purchase.getSku())
                                            .setCategory("In-App Purchase")
                                            .setPrice(inventory.getSkuDetails(purchase.getSku()).getPriceAmountMicros() / 1000000L)
                                            .setQuantity(1L)
                                            .setCurrencyCode(inventory.getSkuDetails(purchase.getSku()).getCurrencyCode()).build());
        }
      catch (Exception e)
        {
        Log.e("Error logging to Google Analytics", e.getMessage(), e);
        }

      Map<String, String> params = new HashMap<String, String>();
      params.put("sku", purchase.getSku());
      params.put("orderId", purchase.getOrderId());
      event.setParameters(params);

      owner.eventBus.post(event);
      }
    }
  }
