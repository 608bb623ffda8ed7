/*
 * Declares the font store contract: reading the font pack catalog and the installed, custom and
 * per-pack font lists, marking fonts installed, and saving, clearing, refreshing or loading that
 * state. load declares checked exceptions from file I/O, reflection, parsing and several XML
 * parsers, so every caller of load must handle or rethrow them.
 */
package com.rallera.core.util;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import com.rallera.core.util.catalog.FontPack;
import com.rallera.core.util.catalog.StoreCatalog;

public interface FontRepository {
    /**
     * Google Play billing's reserved test product ID for a successful purchase.
     */
    public static final String PURCHASED_TEST_SKU = "android.test.purchased";
    public static final String FONT_PACK_ID = "com.rallera.over.fontpack.more";

    List<FontPack> getFontPacks();

    List<FontEntry> getInstalledFonts();

    void setInstalled(FontEntry font, boolean installed);

    List<FontEntry> getCustomFonts();

    java.util.List<FontEntry> getFontsForPack(FontPack pack);

    void clear();

    void save();

    void refresh();

    StoreCatalog getStore();

    void load() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException, XMLStreamException, ConvertException, PersistenceException, NodeException, SAXException, XmlPullParserException;
}
