package cn.solleza.foundation.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page, with the selected dot in fillColor and scaled by scaleFactor.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int count;

    private int current;

    private float radius;

    private float scaleFactor = 1f;

    private int fillColor = Color.WHITE;

    private int strokeColor = 0x80FFFFFF;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 3dp, or 6px at density 2.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
        // Syncs the selected dot at once instead of waiting for the next page change.
        onPageSelected(viewPager.getCurrentItem());
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dot centres are 3 radii apart. Example: radius 6px, 5 dots, scale 1 gives a diameter of
        // 12 and a width of 3*6*4 + 12 = 84px plus padding.
        int diameter = (int) Math.ceil(2 * radius * scaleFactor);
        int width = (int) (3 * radius * Math.max(count - 1, 0)) + diameter + getPaddingLeft() + getPaddingRight();
        int height = diameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float spacing = 3 * radius;
        // Centres the row on the full view width, so padding does not shift the dots.
        float startX = (getWidth() - spacing * (count - 1)) / 2f;
        float centerY = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? fillColor : strokeColor);
            canvas.drawCircle(startX + i * spacing, centerY, i == current ? radius * scaleFactor : radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pages beyond count wrap onto the dots, so position 7 with 5 dots selects dot 2. Zero
        // dots keeps 0 and avoids a division by zero.
        current = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
