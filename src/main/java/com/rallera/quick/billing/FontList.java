/*
 * Simple XML root type that load reads from fonts.xml: two element lists, freeFonts and
 * premiumFonts, each turned into FontEntry objects that BillingManager prefixes and wraps as
 * FontItems.
 */
package com.rallera.quick.billing;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import com.rallera.app.core.store.FontEntry;

@Root
public class FontList {
	@ElementList(name="freeFonts")
	private List<FontEntry> freeFonts;

	@ElementList(name="premiumFonts")
	private List<FontEntry> premiumFonts;

	/**
	 * @return the freeFonts
	 */
	public List<FontEntry> getFreeFonts() {
		return freeFonts;
	}

	/**
	 * @return the premiumFonts
	 */
	public List<FontEntry> getPremiumFonts() {
		return premiumFonts;
	}
}
