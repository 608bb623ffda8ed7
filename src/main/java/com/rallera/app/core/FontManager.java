/*
 * Declares the font catalogue service: loading and saving its state, marking fonts selected,
 * listing the fonts in a pack, the selected fonts, the available fonts and the font packs,
 * exposing the store catalogue, restoring purchases and reloading the store. load declares a long
 * list of reflection, parsing and XML exceptions, so callers must catch or propagate each of them.
 */
package com.rallera.app.core;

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

import com.rallera.app.core.store.FontPack;
import com.rallera.app.core.store.StoreCatalog;

public interface FontManager {
	
	public final static String FONT_PACK_SKU = "com.rallera.over.fontpack.more";
	/**
	 * Google Play billing's reserved test product id.
	 */
	public final static String PURCHASED_TEST_SKU = "android.test.purchased";

	void load()  throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, 
			NoSuchMethodException, InvocationTargetException, ParseException, 
			ParserConfigurationException, XMLStreamException,
			ConvertException, PersistenceException, NodeException,
			SAXException, XmlPullParserException;
	
	void saveState();
	
	void setFontSelected(FontItem fontItem, boolean b);
	
	List<FontItem> getFontsInPack(FontPack pack);

	List<FontItem> getSelectedFonts();

	List<FontItem> getAvailableFonts();
	
	List<FontPack> getFontPacks();
	
	StoreCatalog getCatalog();
	
	void restorePurchases();
	
	void reloadStore();
	
}
