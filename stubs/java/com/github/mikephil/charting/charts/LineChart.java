// Stand-in for MPAndroidChart 2.2 (not served by any registry): only the members the app calls.
// Keeps the data and draws each data set as a line (filled below when asked, circles when asked) between
// the left axis' bounds, and the marker over the highlighted entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View implements LineDataProvider {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView markerView;
    private Highlight highlight;
    private String description;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The description, axes, grid and legend are kept but never drawn in this stub, unlike
     * MPAndroidChart, which draws them.
     */
    public void setDescription(String description) { this.description = description; }
    /**
     * Touch, drag, scaling, pinch zoom and tap highlighting are ignored in this stub, unlike
     * MPAndroidChart, which handles these gestures.
     */
    public void setTouchEnabled(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setHighlightPerTapEnabled(boolean enabled) { }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public void setMarkerView(MarkerView markerView) { this.markerView = markerView; }
    public MarkerView getMarkerView() { return markerView; }
    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void highlightValue(Highlight highlight) {
        this.highlight = highlight;
        invalidate();
    }

    public float getYMax() {
        return data == null ? 0f : data.getYMax();
    }

    public float getYMin() {
        return data == null ? 0f : data.getYMin();
    }

    public float getYChartMin() {
        return Float.isNaN(axisLeft.axisMinimum) ? getYMin() : axisLeft.axisMinimum;
    }

    public float getYChartMax() {
        return Float.isNaN(axisLeft.axisMaximum) ? getYMax() : axisLeft.axisMaximum;
    }

    private float x(int index) {
        int count = Math.max(data.getXVals().size() - 1, 1);
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * index / (float) count;
    }

    private float y(float value) {
        float range = getYChartMax() - getYChartMin();
        float ratio = range == 0 ? 0.5f : (value - getYChartMin()) / range;
        return getHeight() - getPaddingBottom() - (getHeight() - getPaddingTop() - getPaddingBottom()) * ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart shows a no-data text.
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            LineDataSet lineSet = (LineDataSet) set;
            if (lineSet.getEntries().isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (Entry e : lineSet.getEntries()) {
                if (line.isEmpty()) {
                    line.moveTo(x(e.getXIndex()), y(e.getVal()));
                } else {
                    line.lineTo(x(e.getXIndex()), y(e.getVal()));
                }
            }
            if (lineSet.drawFilled && lineSet.fillFormatter != null) {
                float base = y(lineSet.fillFormatter.getFillLinePosition(set, this));
                Path fill = new Path(line);
                fill.lineTo(x(lineSet.getEntries().get(lineSet.getEntries().size() - 1).getXIndex()), base);
                fill.lineTo(x(lineSet.getEntries().get(0).getXIndex()), base);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(lineSet.fillColor);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineSet.lineWidth);
            paint.setColor(lineSet.color);
            canvas.drawPath(line, paint);
            if (lineSet.drawCircles) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(lineSet.circleColor);
                for (Entry e : lineSet.getEntries()) {
                    canvas.drawCircle(x(e.getXIndex()), y(e.getVal()), lineSet.circleRadius, paint);
                }
            }
        }
        Entry entry = highlightedEntry();
        if (markerView != null && entry != null) {
            markerView.refreshContent(entry, highlight);
            markerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            float px = x(entry.getXIndex());
            float py = y(entry.getVal());
            canvas.save();
            canvas.translate(px + markerView.getXOffset(px), py + markerView.getYOffset(py));
            markerView.draw(canvas);
            canvas.restore();
        }
    }

    private Entry highlightedEntry() {
        if (highlight == null || data == null || highlight.getDataSetIndex() >= data.getDataSets().size()) {
            return null;
        }
        for (Entry e : ((LineDataSet) data.getDataSets().get(highlight.getDataSetIndex())).getEntries()) {
            if (e.getXIndex() == highlight.getXIndex()) {
                return e;
            }
        }
        return null;
    }
}
