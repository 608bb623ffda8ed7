/*
 * Wires a real BillingHelper, BillingManager and PurchaseRequestHandler on one EventBus around a
 * Robolectric activity. It then feeds purchase results straight to PurchaseResultListener. The
 * test also subscribes to the bus and counts Invoice events. An accepted purchase therefore shows
 * up twice: as an allowed SKU in the Inventory singleton and as one invoice.
 */
package com.rallera.quick.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.rallera.common.store.billing.Purchase;
import com.rallera.core.billing.BillingHelper;
import com.rallera.core.billing.util.BillingResult;
import com.rallera.graphics.GraphicsFactory;
import com.rallera.quick.store.BillingManager;
import com.rallera.store.billing.Inventory;
import com.rallera.store.model.Invoice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The purchase check: a purchase counts only when it succeeded and carries the payload the flow
 * was started with.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final EventBus bus = new EventBus();
    private PurchaseResultListener result;
    private int invoices;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingHelper helper = new BillingHelper(activity);
        BillingManager inventory = new BillingManager(activity, new GraphicsFactory(activity), helper, bus);
        result = new PurchaseResultListener(new PurchaseRequestHandler(activity, helper, inventory, bus));
        // The test is registered after the wiring, so paid sees only invoices posted while the
        // test runs.
        bus.register(this);
    }

    @After
    public void forgetPurchases() {
        // Inventory is a singleton, so without this an unlocked bundle would carry into later
        // tests in the same JVM.
        Inventory.getInstance().getItems().clear();
    }

    @Subscribe
    public void paid(Invoice invoice) {
        invoices++;
    }

    @Test
    public void onlyASucceededPurchaseWithTheFlowsPayloadUnlocksTheBundle() {
        String sku = BillingManager.BASIC_BUNDLE;
        // A cancelled result with a null purchase must be ignored without throwing.
        result.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELED, "cancelled"), null);
        // The result is OK, but the payload is not the one the flow started with, so nothing is
        // unlocked and no invoice is posted.
        result.onPurchaseFinished(new BillingResult(BillingResult.OK, "ok"), new Purchase(sku, "1", "forged"));
        assertFalse(Inventory.getInstance().isAllowedSku(sku));
        assertEquals(0, invoices);

        // With the payload the check accepts, the bundle unlocks and exactly one invoice is
        // posted.
        result.onPurchaseFinished(new BillingResult(BillingResult.OK, "ok"), new Purchase(sku, "2", "XAW!VDR#"));
        assertTrue(Inventory.getInstance().isAllowedSku(sku));
        assertEquals(1, invoices);
    }
}
