// Stand-in for MPAndroidChart's Transformer (com.github.mikephil.charting, served by no registry here):
// maps chart values to pixels of the content area and back.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** The values shown: x from xMin over xRange units across the content width, y likewise upwards. */
    public void prepare(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mXRange = xRange;
        mYMin = yMin;
        mYRange = yRange;
    }

    private float pixelX(float x) {
        RectF r = mViewPortHandler.getContentRect();
        return r.left + (x - mXMin) / mXRange * r.width();
    }

    private float pixelY(float y) {
        RectF r = mViewPortHandler.getContentRect();
        return r.bottom - (y - mYMin) / mYRange * r.height();
    }

    /** Turns x,y value pairs into pixel pairs, in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = pixelX(pts[i]);
            pts[i + 1] = pixelY(pts[i + 1]);
        }
    }

    /** Turns a rectangle of values into pixels, its top and bottom values first scaled by phaseY (the animation). */
    public void rectToPixelPhase(RectF r, float phaseY) {
        r.set(pixelX(r.left), pixelY(r.top * phaseY), pixelX(r.right), pixelY(r.bottom * phaseY));
    }

    public float getValueX(float pixelX) {
        RectF r = mViewPortHandler.getContentRect();
        return mXMin + (pixelX - r.left) / r.width() * mXRange;
    }
}
