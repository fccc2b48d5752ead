/*
 * Maps a temperature to a colour by linear interpolation between two colours, and wraps that
 * colour into a two-stop gradient drawable.
 */
package com.elbelio.HiKumo.devices.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class HitachiTempColorHelper {


    /**
     * Clamps current into [min, max], then blends each RGB channel by its distance from min over
     * the span max - min, with alpha fixed at 255; e.g. min 16, max 30, current 23 gives weights
     * 7/14 and 7/14, an even mix of both colours, while 40 gives rgbValueMax and 10 gives
     * rgbValueMin.
     */
    public static int getColorFromTemp(float current, float min, float max, int rgbValueMin, int rgbValueMax) {

        float ratio;
        float rcurrent;
        float rmax;

        rmax         = max - min;
        rcurrent     = current;

        if (rcurrent > max)
            rcurrent = max;

        rcurrent = rcurrent - min;

        if (rcurrent<0) rcurrent = 0;

        ratio        = rmax - rcurrent;

        int color = Color.argb(255,

                (int) ((Color.red(rgbValueMin) * ratio + Color.red(rgbValueMax) * (rcurrent)) / rmax),
                (int) ((Color.green(rgbValueMin) * ratio + Color.green(rgbValueMax) * (rcurrent)) / rmax),
                (int) ((Color.blue(rgbValueMin) * ratio + Color.blue(rgbValueMax) * (rcurrent)) / rmax));
        return color;
    }


    /**
     * Builds a gradient running from bottom-left to top-right, starting at the temperature colour
     * and ending at endColor.
     */
    public static Drawable getGradientFromTemp(float temperature, float min, float max, int endColor, int rgbValueMin, int rgbValueMax) {
        int[] colors = new int[2];
        int color = getColorFromTemp(temperature, min, max, rgbValueMin, rgbValueMax);
        colors[0] = color;
        colors[1] = endColor;

        GradientDrawable grad = new GradientDrawable();
        grad.setOrientation(GradientDrawable.Orientation.BL_TR);
        grad.setColors(colors);
        return grad;
    }
}
