// Stand-in for MPAndroidChart's DataSet (com.github.mikephil.charting, served by no registry here):
// the entries of one series, its label and its colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class DataSet<E extends Entry> {
    protected List<E> mValues;
    private final String mLabel;
    private int mColor = Color.DKGRAY;

    protected DataSet(List<E> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public List<E> getValues() {
        return mValues;
    }

    public void setValues(List<E> values) {
        mValues = values;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public void clear() {
        mValues.clear();
    }

    /** The entry whose x is nearest to x, or null when the set is empty. */
    public E getEntryClosestTo(float x) {
        E closest = null;
        for (E e : mValues) {
            if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                closest = e;
            }
        }
        return closest;
    }
}
