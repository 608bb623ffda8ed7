package com.rallera.quick.events;

import android.app.Activity;

import b.a.a_2;
import com.e.a.b_2;
import com.e.a.l;
import com.rallera.core.util.FontRepository;
import com.rallera.ui.event.Metadata;
import com.rallera.common.store.BillingHelper;
import com.rallera.common.store.billing.Purchase;
import com.rallera.store.model.Token;
import com.rallera.quick.store.BillingManager;

public class PurchaseRequestHandler {

    b_2 bus;
    Activity activity;
    BillingHelper billingHelper;

    final BillingManager inventory;

    public static final int PURCHASE_REQUEST_CODE = 5005;

    private final String developerPayload = "XAW!VDR#";

    @a_2
    public PurchaseRequestHandler(
            Activity activity,
            BillingHelper billingHelper,
            FontRepository inventory,
            b_2 bus){

        this.activity = activity;
        this.billingHelper = billingHelper;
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

    @l
    public void purchaseItem(Token token) {
        String data = token.getValue();
        bus.c(new Metadata("STORE", "Purchased content", "Premium", 0l));
        billingHelper.launchPurchaseFlow(activity, data, PURCHASE_REQUEST_CODE, new PurchaseResultListener(this), developerPayload);
    }
}
