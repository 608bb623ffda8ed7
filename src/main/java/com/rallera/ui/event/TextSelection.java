/*
 * Immutable selection from min to max, with the text it belongs to when known.
 */
package com.rallera.ui.event;

/**
 * A text selection from min to max, with the text it belongs to where known (else null).
 */
public class TextSelection {
    private final String text;
    private final int min;
    private final int max;

    public TextSelection(String text, int min, int max) {
        this.text = text;
        this.min = min;
        this.max = max;
    }

    public TextSelection(int min, int max) {
        this(null, min, max);
    }

    public TextSelection(int cursor) {
        // A bare cursor is an empty selection with min equal to max; for example, TextSelection(4)
        // gives 4 to 4.
        this(null, cursor, cursor);
    }

    public String getText() {
        return text;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
