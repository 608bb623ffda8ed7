/*
 * Contract for objects that take a single float scale factor.
 */
package com.rallera.text.editor;

public interface Scalable {
    void setScale(float scale);
}
