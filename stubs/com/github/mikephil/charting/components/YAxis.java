// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting, served by no registry here);
// this stand-in draws only the left axis, against which all data is plotted.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }

    private boolean mDrawZeroLine;

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }
}
