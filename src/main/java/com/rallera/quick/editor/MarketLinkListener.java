/*
 * Tap handler for the download button: each tap posts a FilePath event carrying a fixed
 * store-details URI on the scene's event bus.
 */
package com.rallera.quick.editor;

import com.rallera.quick.events.FilePath;
import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class MarketLinkListener implements PairListener {
    final SalesScene sales;

    MarketLinkListener(SalesScene sales) {
        this.sales = sales;
    }

    @Override
    public void onTap(ObjectPair target) {
        sales.getBus().post(new FilePath("market://details?id=com.example.photoapp"));
    }
}
