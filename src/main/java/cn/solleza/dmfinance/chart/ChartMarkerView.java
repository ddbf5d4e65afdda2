/*
 * Supplies the floating marker shown when a point on an MPAndroidChart chart is highlighted.
 * refreshContent fills a single TextView from the highlighted entry, and the chart then asks
 * getXOffset and getYOffset where to draw it relative to the point, so the box stays on screen
 * near the edges.
 */
package cn.solleza.dmfinance.chart;

import android.content.Context;
import android.widget.TextView;

import cn.solleza.foundation.util.NumberFormatUtil;
import cn.solleza.foundation.util.ScreenUtils;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.solleza.dmfinance.R;

public class ChartMarkerView extends MarkerView {

    private TextView contentText;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentText = (TextView) findViewById(R.id.markerContent);
    }

    /**
     * Picks the horizontal anchor from the point's x position: beyond 250dp the marker sits wholly
     * to the left of the point, beyond 70dp it is centred on it, and nearer the left edge the
     * offset is 0 so it extends to the right.
     */
    @Override
    public int getXOffset(float xpos) {
        int xOffset = 0;
        if (xpos > ScreenUtils.dpToPx(getContext(),250)) {
            xOffset = -getWidth();
        } else if (xpos > ScreenUtils.dpToPx(getContext(),70)) {
            xOffset = -getWidth() / 2;
        }
        return xOffset;
    }

    /**
     * More than 100dp from the top, the marker is drawn above the point with a 7dp gap; closer to
     * the top it is drawn 7dp below it instead.
     */
    @Override
    public int getYOffset(float ypos) {
        return ypos > ScreenUtils.dpToPx(getContext(),100) ? -ScreenUtils.dpToPx(getContext(),7) - getHeight() : ScreenUtils.dpToPx(getContext(), 7);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // Candle entries show their high price and keep whatever text colour and background the
        // last line entry set.
        if (entry instanceof CandleEntry) {

            CandleEntry candleEntry = (CandleEntry) entry;
            contentText.setText(NumberFormatUtil.formatGrouped(candleEntry.getHigh(),2) + getResources().getString(R.string.yuan_unit));
        } else {
        	
        	//linechart浮动高亮显示背景
        	if(entry.getVal() < 0){
        		// Negative values get green text and a green border; zero and positive values get
        		// red.
        		contentText.setTextColor(getResources().getColor(R.color.app_green));
        		contentText.setBackgroundResource(R.drawable.finance_hold_border_green);
        	}else{
        		contentText.setTextColor(getResources().getColor(R.color.app_dark_red));
        		contentText.setBackgroundResource(R.drawable.finance_hold_border_red);
        	}
        	
            // The value is grouped and rounded to two decimals, then the unit string is appended.
            contentText.setText(NumberFormatUtil.formatGrouped(entry.getVal(),2) + getResources().getString(R.string.yuan_unit));
        }
    }

}
