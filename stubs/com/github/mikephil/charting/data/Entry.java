// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting, served by no registry here):
// one point of a data set, with the object it came from.
package com.github.mikephil.charting.data;

public class Entry {
    private float mX;
    private final float mY;
    private final Object mData;

    public Entry(float x, float y, Object data) {
        mX = x;
        mY = y;
        mData = data;
    }

    public float getX() {
        return mX;
    }

    /** BarData.groupBars moves the entries of grouped bars. */
    void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    public Object getData() {
        return mData;
    }
}
