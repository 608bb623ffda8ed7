/*
 * Tap handler for the scene's X icon: every tap, whatever pair is tapped, calls onDismiss on the
 * scene's SceneListener.
 */
package com.rallera.quick.editor;

import com.rallera.touch.model.ObjectPair;
import com.rallera.touch.model.PairListener;

class DismissListener implements PairListener {
    final SalesScene sales;

    DismissListener(SalesScene sales) {
        this.sales = sales;
    }

    @Override
    public void onTap(ObjectPair pair) {
        sales.listener.onDismiss();
    }
}
