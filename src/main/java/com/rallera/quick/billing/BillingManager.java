/*
 * Supplies fonts and starts in-app billing setup. load parses the asset xml/fonts.xml with Simple
 * XML into a FontList and builds free and premium FontItems. It loads each item's typefaces at
 * once, then starts billing setup for the basic bundle. Setup runs as a chain of callbacks:
 * SetupFinishedListener, then InventoryQueryListener, then InventoryLoadListener. Each callback
 * reaches this object's helper, eventBus and setupFinished fields. The static inventory is shared
 * state: the query listeners write it, and saveState and addPurchase read it.
 */
package com.rallera.quick.billing;

import android.app.Activity;

import com.google.c.ah;
import com.google.common.eventbus.EventBus;
import com.rallera.app.billing.BillingHelper;
import com.rallera.app.billing.model.Inventory;
import com.rallera.app.billing.model.Purchase;
import com.rallera.app.core.FontItem;
import com.rallera.app.core.FontManager;
import com.rallera.app.core.store.FontEntry;
import com.rallera.app.core.store.FontPack;
import com.rallera.app.core.store.StoreCatalog;
import com.rallera.graphics.FontSource;
import com.rallera.graphics.GraphicsFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

@ah
public class BillingManager implements FontManager {
	/**
	 * Static and null until a query listener stores a successful result, so saveState and
	 * addPurchase need a finished inventory query first.
	 */
	static Inventory inventory;
	
	/**
	 * The only SKU that load passes to billing setup.
	 */
	public static final String BASIC_BUNDLE = "com.rallera.quick.bundles.basic";
	static String TAG = "BILLING";
	
	/**
	 * Package-private so SetupFinishedListener can set it after a successful setup; once true,
	 * runSetup starts no further setup.
	 */
	boolean setupFinished = false;
	EventBus eventBus;
	GraphicsFactory store;
	BillingHelper helper;

	private Activity activity;
	private FontList fontList;
	private List<FontItem> freeFontItems;
	private List<FontItem> premiumFontItems;
	/**
	 * Holds one task per FontItem already seen, so setFontSelected acts only on an item's first
	 * appearance.
	 */
	private Map<FontItem, FontLoadTask> itemStates;
	
	
	public BillingManager(Activity activity, GraphicsFactory store, BillingHelper helper, EventBus eventBus) {
		this.eventBus = eventBus;
		this.store = store;
		this.helper = helper;
		this.activity = activity;
		itemStates = new HashMap<FontItem, FontLoadTask>();
	}

	@Override
	public void load() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
		NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException,
		XMLStreamException, ConvertException, PersistenceException, NodeException, SAXException, XmlPullParserException {
		Serializer serializer = new Persister();
		InputStream instream = activity.getResources().getAssets().open("xml/fonts.xml");
		
		try {
			fontList = serializer.read(FontList.class, instream);
		} finally {
			// Closed in finally so the asset stream is released even when parsing throws.
			instream.close();
		}
		
		// File names get their folder prefix, so an entry file "A.ttf" in the free list becomes
		// "fonts/free/A.ttf".
		freeFontItems = createFontItems(fontList.getFreeFonts(), "fonts/free/");
		premiumFontItems = createFontItems(fontList.getPremiumFonts(), "fonts/premium/");
                
                List<String> bundleList = new ArrayList<String>();
                bundleList.add(BASIC_BUNDLE);
                // Billing setup starts only after both font lists are built and their typefaces
                // loaded.
                runSetup(bundleList);
	}
	
	private void runSetup(List<String> bundleList) {
            if (!setupFinished) {
                helper.startSetup(new SetupFinishedListener(this, bundleList));
            }
        }
	
	private List<FontItem> createFontItems(List<FontEntry> fontEntries, String prefix) {
		List<FontItem> fontItemList = new ArrayList<FontItem>();
		FontItem result;
		
		for (FontEntry entry: fontEntries) {
			String fileName = prefix + entry.getFileName();
			result = new FontItem(FontSource.ASSET, fileName, entry.getName(), entry.getDisplayName());
			fontItemList.add(result);
			// Queues every item as selected, so its typefaces load during load itself.
			queueFont(result);
		}
		
		return fontItemList;
	}
	
	private void queueFont(FontItem item) {
		setFontSelected(item, true);
	}
	
	@Override
	public List<FontItem> getSelectedFonts() {
		return null;
	}

	@Override
	public List<FontItem> getAvailableFonts() {
		return freeFontItems;
	}

	@Override
	public List<FontPack> getFontPacks() {
		return null;
	}

	@Override
	public StoreCatalog getCatalog() {
		return null;
	}

	@Override
	public void restorePurchases() {
	}

	@Override
	public List<FontItem> getFontsInPack(FontPack fontPack) {
		// The argument is ignored; every pack yields the whole premium list.
		return premiumFontItems;
	}

	@Override
	public void setFontSelected(FontItem item, boolean selected) {
		// Later calls for a known item do nothing, whatever the selected value, so a deselect is
		// never recorded.
		if (!itemStates.containsKey(item)) {
			FontLoadTask task = new FontLoadTask(this);
			itemStates.put(item, task);
			if (selected) {
				// Calls loadTypefaces directly on the calling thread rather than executing the
				// AsyncTask.
				task.loadTypefaces(item);
			}
		}
	}

	@Override
	public void reloadStore() {
	}

	@Override
	public void saveState() {
		for (Purchase purchase : inventory.getAllPurchases()) {
			// Each purchase in the shared inventory is consumed with no callback, then
			// endOperation is called before the next one.
			helper.consume(purchase, null);
			helper.endOperation();
		}
	}
	
	public Inventory addPurchase(Purchase purchase) {
		inventory.addPurchase(purchase);
		return inventory;
	}
}
