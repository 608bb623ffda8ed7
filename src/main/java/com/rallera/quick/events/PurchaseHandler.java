/*
 * Starts an in-app purchase when a ProductPurchaseEvent is posted and checks finished purchases
 * against a fixed developer payload. Its package-private fields are shared with
 * PurchaseFinishedHandler, and a new one is created for each request.
 */
package com.rallera.quick.events;

import android.app.Activity;

import com.google.c.j;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.rallera.core.billing.BillingHelper;
import com.rallera.core.billing.events.ProductPurchaseEvent;
import com.rallera.core.billing.model.Purchase;
import com.rallera.core.events.AnalyticsEvent;
import com.rallera.app.core.FontManager;
import com.rallera.common.Observer;
import com.rallera.quick.billing.BillingManager;

public class PurchaseHandler implements Observer
  {
  public static final int REQUEST_CODE = 5005;
  /**
   * Sent with every purchase flow and compared in verifyPurchase; a purchase with a different
   * payload is treated as not authentic.
   */
  private final String payload         = "XAW!VDR#";
  EventBus               eventBus;
  Activity               activity;
  BillingHelper          billingHelper;
  final BillingManager store;

  @j
  public PurchaseHandler (Activity activity, BillingHelper billingHelper, FontManager store, EventBus eventBus)
    {
    this.activity = activity;
    this.billingHelper = billingHelper;
    // The FontManager passed in must be a BillingManager, or construction fails with a
    // ClassCastException.
    this.store = (BillingManager) store;
    this.eventBus = eventBus;
    }

  @Subscribe
  public void onPurchaseRequested (ProductPurchaseEvent event)
    {
    String sku = event.getSku();
    eventBus.post(new AnalyticsEvent("STORE", "Purchased content", "Premium", 0L));
    billingHelper.launchPurchaseFlow(activity, sku, REQUEST_CODE, new PurchaseFinishedHandler(this), payload);
    }

  boolean verifyPurchase (Purchase purchase)
    {
    // A null purchase or a null payload gives false, because equals is called on the constant.
    return purchase != null && payload.equals(purchase.getDeveloperPayload());
    }
  }
