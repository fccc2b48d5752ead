// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting, served by no registry here):
// keeps its setting; this stand-in draws no description text.
package com.github.mikephil.charting.components;

public class Description {
    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
