/*
 * Serves fonts to the editor and starts the in-app billing check. load reads an XML font catalog
 * from the assets, builds ASSET font entries for the free and premium lists, loads each typeface
 * through FontLoaderTask, and then begins billing setup for the basic bundle SKU. Setup runs as a
 * chain of callbacks, SetupListener then InventoryQueryListener then OwnedItemsListener, which
 * read this object's helper, flag and bus. The font getters return their lists only after load has
 * run.
 */
package com.rallera.quick.store;

import android.app.Activity;

import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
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

import com.rallera.core.billing.BillingHelper;
import com.rallera.core.util.FontEntry;
import com.rallera.core.util.FontRepository;
import com.rallera.core.util.catalog.FontInfo;
import com.rallera.core.util.catalog.FontPack;
import com.rallera.core.util.catalog.StoreCatalog;
import com.rallera.graphics.GraphicsFactory;
import com.rallera.graphics.SourceType;
import com.rallera.store.billing.Inventory;
import com.rallera.common.store.billing.Purchase;
import com.google.common.eventbus.EventBus;
import android.support.v4.util.ArrayMap;

@Singleton
public class BillingManager implements FontRepository {
    static String TAG = "BILLING";

    /**
     * Set true by SetupListener after a successful setup; while it is false, each load starts
     * billing setup again.
     */
    boolean setupSucceeded = false;
    EventBus bus;
    GraphicsFactory typefaceProvider;

    BillingHelper iabHelper;
    private Activity activity;
    /**
     * Holds one FontLoaderTask per entry and is keyed on FontEntry equality, so setInstalled
     * handles each entry at most once.
     */
    private Map<FontEntry, FontLoaderTask> loadersByFont;
    private FontCatalog fontCatalog;
    private List<FontEntry> freeFontAssets;
    private List<FontEntry> premiumFontAssets;

    public BillingManager(Activity activity, GraphicsFactory typefaceProvider,
                          final BillingHelper iabHelper, EventBus bus) {
        this.bus = bus;
        this.typefaceProvider = typefaceProvider;
        this.iabHelper = iabHelper;
        this.activity = activity;
        loadersByFont = new ArrayMap<FontEntry, FontLoaderTask>();
    }

    public static final String BASIC_BUNDLE = "com.rallera.quick.bundles.basic";

    /**
     * Builds one ASSET entry per catalog item, with the file name appended to path (for example,
     * fonts/free/ plus A.ttf gives fonts/free/A.ttf), and loads each one immediately through
     * prepareFont.
     */
    private List<FontEntry> createFontItems(List<FontInfo> basicFonts, String path) {
        List<FontEntry> fonts = new ArrayList<FontEntry>();
        for (FontInfo item : basicFonts) {
            String fontPath = path + item.getFont();
            FontEntry entry = new FontEntry(SourceType.ASSET, fontPath,
                    item.getDisplayName(), item.getCredit());
            fonts.add(entry);
            prepareFont(entry);
        }
        return fonts;
    }

    private void prepareFont(FontEntry item) {
        setInstalled(item, true);
    }

    private void queryInventory(final List<String> skus) {
        if (!setupSucceeded) {
            iabHelper.startSetup(new SetupListener(this, skus));
        }
    }

    @Override
    public List<FontEntry> getFontsForPack(FontPack fontPack) {
        return premiumFontAssets;
    }

    @Override
    public void refresh() {
    }

    public void addItem(Purchase item) {
        Inventory.getInstance().addItem(item);
    }

    @Override
    public void clear() {
        // Consumes every purchase held by the shared Inventory singleton, passing no completion
        // listener.
        List<Purchase> items = Inventory.getInstance().getItems();
        for (Purchase item : items) {
            iabHelper.consumeItem(item, null);
            iabHelper.dispose();
        }
    }

    @Override
    public void load() throws IOException,
            ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException,
            ParseException,
            ParserConfigurationException,
            XMLStreamException,
            ConvertException,
            PersistenceException,
            NodeException,
            SAXException,
            XmlPullParserException {
        // Parses the bundled catalog; any parse exception is rethrown as an IOException, and the
        // stream is closed whether parsing succeeds or fails.
        Serializer serializer = new Persister();
        InputStream inputStream = activity.getResources().getAssets().open("xml/fonts.xml");
        try {
            fontCatalog = serializer.read(FontCatalog.class, inputStream);
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            inputStream.close();
        }
        // Free fonts are built before premium ones, and only after both lists exist does the
        // billing query start for the basic bundle.
        freeFontAssets = createFontItems(fontCatalog.getFreeFonts(), "fonts/free/");
        premiumFontAssets = createFontItems(fontCatalog.getPremiumFonts(), "fonts/premium/");
        List<String> skus = new ArrayList<String>();
        skus.add(BASIC_BUNDLE);
        queryInventory(skus);
    }

    @Override
    public void save() {
    }

    @Override
    public void setInstalled(FontEntry item, boolean installed) {
        // An entry already in the map is ignored. When installed is false, the entry is still
        // recorded without loading, so a later call with true for that entry loads nothing.
        if (!loadersByFont.containsKey(item)) {
            FontLoaderTask task = new FontLoaderTask(this);
            loadersByFont.put(item, task);
            if (installed) {
                // Called directly rather than through execute, so the typeface loads on the
                // calling thread.
                task.loadTypefaces(item);
            }
        }
    }

    @Override
    public List<FontEntry> getInstalledFonts() {
        return null;
    }

    @Override
    public List<FontEntry> getCustomFonts() {
        return freeFontAssets;
    }

    @Override
    public List<FontPack> getFontPacks() {
        return null;
    }

    @Override
    public StoreCatalog getStore() {
        return null;
    }
}
