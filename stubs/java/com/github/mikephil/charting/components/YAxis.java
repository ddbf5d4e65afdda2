// Stand-in for MPAndroidChart 2.2 (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    public float axisMaximum = Float.NaN, axisMinimum = Float.NaN;
    public int labelCount = 6;
    public YAxisValueFormatter valueFormatter;

    public void setAxisMaxValue(float max) { this.axisMaximum = max; }
    public void setAxisMinValue(float min) { this.axisMinimum = min; }
    /**
     * Ignored here; MPAndroidChart adds space below the minimum.
     */
    public void setSpaceBottom(float percent) { }
    public void setLabelCount(int count, boolean force) { this.labelCount = count; }
    public void setValueFormatter(YAxisValueFormatter formatter) { this.valueFormatter = formatter; }
}
