/*
 * Contract for objects whose text alignment can be set and read back.
 */
package com.rallera.text.editor;

public interface Alignable {
    void setAlignment(Alignment alignment);
    Alignment getAlignment();
}
