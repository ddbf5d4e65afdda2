// Stand-in for MPAndroidChart 2.2 (not served by any registry): only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    public int color, circleColor, fillColor, highLightColor;
    public float lineWidth = 1f, circleRadius = 3f;
    public boolean drawCircles = true, drawFilled;
    public Drawable fillDrawable;
    public FillFormatter fillFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int color) { this.circleColor = color; }
    public void setLineWidth(float width) { this.lineWidth = width; }
    public void setCircleRadius(float radius) { this.circleRadius = radius; }
    public void setDrawCircles(boolean draw) { this.drawCircles = draw; }
    /**
     * Circle holes, value text size and value labels are ignored in this stub, unlike
     * MPAndroidChart.
     */
    public void setDrawCircleHole(boolean draw) { }
    public void setValueTextSize(float size) { }
    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }
    public void setDrawValues(boolean draw) { }
    public void setHighLightColor(int color) { this.highLightColor = color; }
    public void setFillFormatter(FillFormatter formatter) { this.fillFormatter = formatter; }
    /**
     * Kept but never drawn here; only fillColor fills.
     */
    public void setFillDrawable(Drawable drawable) { this.fillDrawable = drawable; }
    public void setFillColor(int color) { this.fillColor = color; }
}
