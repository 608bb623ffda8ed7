/*
 * Loads typefaces for font entries and marks them as system fonts. BillingManager calls
 * loadTypefaces directly for each entry it prepares, and doInBackground routes through the same
 * method.
 */
package com.rallera.quick.store;

import android.graphics.Typeface;
import android.os.AsyncTask;

import com.rallera.core.util.FontEntry;
import com.rallera.graphics.SourceType;

class FontLoaderTask extends AsyncTask<FontEntry, Void, Long> {
    final BillingManager manager;

    FontLoaderTask(BillingManager manager) {
        this.manager = manager;
    }

    /**
     * Only ASSET entries are loaded, and each one's path is read before the load and set back
     * after it. The returned count includes entries that were skipped.
     */
    protected Long loadTypefaces(FontEntry... fonts) {
        for (FontEntry fontEntry : fonts) {
            if (fontEntry.getSource() == SourceType.ASSET) {
                String currentPath = fontEntry.getPath();
                Typeface tf = manager.typefaceProvider.loadTypeface(SourceType.ASSET, fontEntry.getName());
                fontEntry.setPath(currentPath);
                fontEntry.setTypeface(tf);
                fontEntry.setSystem(true);
            }
        }
        return (long) fonts.length;
    }

    @Override
    protected Long doInBackground(FontEntry... params) {
        return loadTypefaces(params);
    }
}
