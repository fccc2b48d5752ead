// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting, served by no registry here):
// the bar sets of a chart, their bar width (in x units) and their grouping.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        this(Arrays.asList(dataSets));
    }

    public BarData(List<BarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    /** One group holds a bar of each set: every bar with barSpace around it, and groupSpace around the group. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return getDataSetCount() * (mBarWidth + barSpace) + groupSpace;
    }

    /**
     * Puts the i-th entry of every set side by side in group i, which starts at fromX + i * group width:
     * each entry's x becomes the centre of its bar.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (BarDataSet set : mDataSets) {
            groups = Math.max(groups, set.getEntryCount());
        }
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f + barSpace / 2f + mBarWidth / 2f;
            for (BarDataSet set : mDataSets) {
                if (i < set.getEntryCount()) {
                    set.getValues().get(i).setX(x);
                }
                x += mBarWidth + barSpace;
            }
        }
    }
}
