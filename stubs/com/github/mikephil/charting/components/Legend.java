// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting, served by no registry here):
// keeps its setting; this stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
