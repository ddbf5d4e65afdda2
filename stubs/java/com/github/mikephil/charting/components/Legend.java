// Stand-in for MPAndroidChart 2.2 (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.components;

public class Legend {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
