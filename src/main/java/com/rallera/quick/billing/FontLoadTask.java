/*
 * Loads typefaces for FontItems through the owning BillingManager's GraphicsFactory.
 * BillingManager calls loadTypefaces directly, while doInBackground routes the AsyncTask
 * parameters to the same method.
 */
package com.rallera.quick.billing;

import android.graphics.Typeface;
import android.os.AsyncTask;

import com.rallera.app.core.FontItem;
import com.rallera.graphics.FontSource;

class FontLoadTask extends AsyncTask {
	final BillingManager manager;
	
	FontLoadTask(BillingManager manager) {
		this.manager = manager;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return loadTypefaces((FontItem[]) params);
	}
	
	protected Long loadTypefaces(FontItem... items) {
		String fileName;
		Typeface typeface;
		
		for(FontItem item: items)	{
			// Only ASSET items are loaded; others are skipped but still counted in the returned
			// total.
			if (item.getFontSource() == FontSource.ASSET) {
				fileName = item.getFileName();
				typeface = manager.store.loadTypeface(FontSource.ASSET, fileName);
				item.setFileName(fileName);
				item.setTypeface(typeface);
				// On success the item holds its typeface and is marked active.
				item.setActive(true);
			}
		}
		
		// Returns the number of items passed in, not the number loaded; two items of which one is
		// an asset still give 2.
		return (long) items.length;
	}
}
