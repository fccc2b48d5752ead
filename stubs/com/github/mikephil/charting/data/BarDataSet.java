// Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting, served by no registry here).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** Alpha (0-255) of the dark overlay drawn on the selected bar. */
    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    /** Entries counted with their stacked values; a BarEntry here holds one value, so it is the entry count. */
    public int getEntryCountStacks() {
        return getEntryCount();
    }
}
