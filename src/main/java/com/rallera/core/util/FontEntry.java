/*
 * Holds one font's metadata: source, display name, file path, credit and tagline, plus the loaded
 * Typeface once one is set. The constructors that take a source type chain downward, each adding
 * one field, and all end in the two-argument form, which marks the entry as not a system font.
 * Only the path-and-typeface constructor marks an entry as a system font, and it leaves source and
 * name null.
 */
package com.rallera.core.util;

import android.graphics.Typeface;

import com.rallera.graphics.SourceType;

public class FontEntry {
    private String path;
    private Typeface typeface;
    private String credit;
    private SourceType source;
    private String name;
    private String tagline;
    private boolean system;

    /**
     * Chains through the four- and three-argument constructors, so source, name, path and credit
     * are all set before the tagline.
     */
    public FontEntry(SourceType sourceType, String name, String path, String credit, String tagline) {
        this(sourceType, name, path, credit);
        this.tagline = tagline;
    }

    public FontEntry(SourceType sourceType, String name, String path, String credit) {
        this(sourceType, name, path);
        this.credit = credit;
    }

    public FontEntry(SourceType sourceType, String name, String path) {
        this(sourceType, name);
        this.path = path;
    }

    /**
     * Used when the typeface is already loaded; credit and tagline stay null.
     */
    public FontEntry(String path, Typeface typeface) {
        this.path = path;
        this.typeface = typeface;
        this.setSystem(true);
    }

    public FontEntry(SourceType source, String name) {
        this.setSourceAndName(source, name);
        this.setSystem(false);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setSource(SourceType source) {
        this.source = source;
    }

    public void setSourceAndName(SourceType source, String name) {
        setSource(source);
        setName(name);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public String getPath() {
        return path;
    }
    public void setName(String name) {
        this.name = name;
    }

    public SourceType getSource() {
        return source;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getName() {
        return name;
    }

    public boolean isSystem() {
        return system;
    }

    public String getCredit() {
        return credit;
    }

    public String getTagline() {
        return tagline;
    }
}
