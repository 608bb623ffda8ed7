package com.rallera.ui.event;

/**
 * A text selection from min to max, with the text it belongs to where known (else null).
 */
public class Bounds {
    private final String label;
    private final int min;
    private final int max;

    public Bounds(String label, int min, int max) {
        this.label = label;
        this.min = min;
        this.max = max;
    }

    public Bounds(int min, int max) {
        this(null, min, max);
    }

    public Bounds(int cursor) {
        this(null, cursor, cursor);
    }

    public String getLabel() {
        return label;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
