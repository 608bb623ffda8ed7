/*
 * Starts an in-app purchase when a Token event arrives, passing the token's value and a fixed
 * developer payload to the billing helper. The result comes back to a PurchaseResultListener. That
 * listener reads this handler's package-private fields and calls verifyPurchase to check that the
 * returned payload matches the one sent.
 */
package com.rallera.quick.events;

import android.app.Activity;

import javax.inject.Inject;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.rallera.core.util.FontRepository;
import com.rallera.ui.event.TrackingEvent;
import com.rallera.core.billing.BillingHelper;
import com.rallera.common.store.billing.Purchase;
import com.rallera.store.model.Token;
import com.rallera.quick.store.BillingManager;

public class PurchaseRequestHandler {

    EventBus bus;
    Activity activity;
    BillingHelper billingHelper;

    final BillingManager inventory;

    /**
     * Request code the purchase flow is launched under.
     */
    public static final int PURCHASE_REQUEST_CODE = 5005;

    private final String developerPayload = "XAW!VDR#";

    @Inject
    public PurchaseRequestHandler(
            Activity activity,
            BillingHelper billingHelper,
            FontRepository inventory,
            EventBus bus){

        this.activity = activity;
        this.billingHelper = billingHelper;
        // The injected FontRepository must actually be a BillingManager, or this cast throws
        // ClassCastException.
        this.inventory = (BillingManager)inventory;
        this.bus = bus;
    }

    // Accepts a purchase only if it carries the payload sent with the purchase flow
    boolean verifyPurchase(Purchase purchase){
        if (purchase == null) {
            return false;
        }

        return developerPayload.equals(purchase.getDeveloperPayload());
    }

    @Subscribe
    public void purchaseItem(Token token) {
        String data = token.getValue();
        // This tracking event is posted before the flow starts, whatever the flow's outcome.
        bus.post(new TrackingEvent("STORE", "Purchased content", "Premium", 0l));
        billingHelper.launchPurchaseFlow(activity, data, PURCHASE_REQUEST_CODE, new PurchaseResultListener(this), developerPayload);
    }
}
