/*
 * Mutable holder for one key event: its numeric code, its KeyType and whether it is a repeat;
 * until set, these are zero, null and false.
 */
package com.rallera.ui.input;

public class KeyPress {
    private int keyCode;
    private KeyType keyType;
    private boolean repeat;

    public int getKeyCode() {
        return keyCode;
    }
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
    public boolean isRepeat() {
        return repeat;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }
}
