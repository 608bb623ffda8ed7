/*
 * Callback that receives a FontItem as the result of an operation.
 */
package com.rallera.ui.listener;

import com.rallera.app.core.FontItem;

public interface ResultListener  {
    void onResult(FontItem fontItem);
}
