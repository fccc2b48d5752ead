// Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting, served by no registry here):
// one bar, with a single (unstacked) value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        this(x, y, null);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
