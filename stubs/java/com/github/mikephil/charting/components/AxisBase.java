// Stand-in for MPAndroidChart 2.2 (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.components;

public class AxisBase {
    public boolean enabled = true, drawGridLines = true, drawLabels = true;
    public int axisLineColor, gridColor, textColor;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setDrawGridLines(boolean draw) { this.drawGridLines = draw; }
    public void setDrawLabels(boolean draw) { this.drawLabels = draw; }
    public void setAxisLineColor(int color) { this.axisLineColor = color; }
    public void setGridColor(int color) { this.gridColor = color; }
    public void setTextColor(int color) { this.textColor = color; }
    /**
     * Ignored in this stub; MPAndroidChart offsets the labels.
     */
    public void setYOffset(float offset) { }
    public void removeAllLimitLines() { }
    public void setDrawLimitLinesBehindData(boolean behind) { }
}
