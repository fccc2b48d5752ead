// Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting, served by no registry here):
// the data sets a chart draws, and their value ranges.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S extends DataSet<?>> {
    protected final List<S> mDataSets;

    protected ChartData(List<S> dataSets) {
        mDataSets = new ArrayList<>(dataSets);
    }

    public List<S> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public void clearValues() {
        mDataSets.clear();
    }

    /** The largest y of all entries; 0 without entries. */
    public float getYMax() {
        return bound(false, true);
    }

    public float getYMin() {
        return bound(false, false);
    }

    public float getXMax() {
        return bound(true, true);
    }

    public float getXMin() {
        return bound(true, false);
    }

    private float bound(boolean x, boolean max) {
        float bound = 0f;
        boolean any = false;
        for (S set : mDataSets) {
            for (Entry e : set.getValues()) {
                float v = x ? e.getX() : e.getY();
                if (!any || (max ? v > bound : v < bound)) {
                    bound = v;
                    any = true;
                }
            }
        }
        return bound;
    }
}
