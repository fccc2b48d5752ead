// Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting, served by no registry here):
// a point; as a label anchor, the fraction of the label's width and height that sits at the given position.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
