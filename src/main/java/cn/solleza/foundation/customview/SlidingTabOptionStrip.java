package cn.solleza.foundation.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SlidingTabOptionStrip extends HorizontalScrollView {

    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    private LinearLayout tabsContainer;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ItemClickCallback itemClickCallback;

    private int selectedIndex;

    private float density;

    private boolean allCaps = true;

    private int indicatorHeight;

    private int dividerColor = 0x1A000000;

    private int underlineColor = 0x1A000000;

    private int tabBackground;

    private int textColor = 0xFF666666;

    private int textSize;

    private float highlightedScaleFactor = 1f;

    private int highlightedTextColor = 0xFFFF7E00;

    private Typeface typeface;

    private int typefaceStyle;

    public SlidingTabOptionStrip(Context context) {
        this(context, null);
    }

    public SlidingTabOptionStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the view width when the tabs are fewer than fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator, underline and dividers are drawn
        // there.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces all tabs. selectedIndex is kept, so it may now point past the end; onDraw then
     * draws nothing.
     */
    public void setOptions(List<String> options) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(options.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks and calls from code both go through selectTab, so the callback fires
                    // in both cases.
                    selectTab(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    public void selectTab(int position) {
        selectedIndex = position;
        updateTabStyles();
        if (itemClickCallback != null) {
            itemClickCallback.onItemClick(position);
        }
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        updateTabStyles();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setTabBackground(int tabBackground) {
        this.tabBackground = tabBackground;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyles();
    }

    public void setHighlightedScaleFactor(float highlightedScaleFactor) {
        this.highlightedScaleFactor = highlightedScaleFactor;
        updateTabStyles();
    }

    public void setHighlightedTextColor(int highlightedTextColor) {
        this.highlightedTextColor = highlightedTextColor;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    /**
     * Reapplies every style to every tab, so each setter can change a single field and call this.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // 0 means no background resource, so each tab keeps its default background.
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            tab.setAllCaps(allCaps);
            tab.setTypeface(typeface, typefaceStyle);
            // textSize is held in pixels, 14sp converted in the constructor, so the unit must be
            // PX.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedIndex ? highlightedTextColor : textColor);
            // Scaling does not change getLeft or getRight, so the indicator keeps the tab's
            // unscaled width.
            float scale = i == selectedIndex ? highlightedScaleFactor : 1f;
            tab.setScaleX(scale);
            tab.setScaleY(scale);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(selectedIndex);
        // With no tab at selectedIndex, for example before options are set, nothing is drawn, not
        // even the underline.
        if (current == null) {
            return;
        }
        int height = getHeight();
        paint.setColor(highlightedTextColor);
        // The indicator under the selected tab uses the highlighted text colour and is
        // indicatorHeight tall.
        canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
        paint.setColor(underlineColor);
        // The underline is one dp tall, since density equals 1dp in pixels, and spans the whole
        // tab row.
        canvas.drawRect(0, height - density, tabsContainer.getWidth(), height, paint);
        paint.setColor(dividerColor);
        // Dividers sit on the right edge of every tab but the last, inset 12dp from top and
        // bottom.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            float x = tabsContainer.getChildAt(i).getRight();
            canvas.drawLine(x, 12 * density, x, height - 12 * density, paint);
        }
    }
}
