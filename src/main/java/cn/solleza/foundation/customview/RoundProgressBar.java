package cn.solleza.foundation.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF oval = new RectF();

    private int cricleColor = Color.LTGRAY;

    private int cricleProgressColor = Color.GREEN;

    private int textColor = Color.BLACK;

    private float textSize;

    private float roundWidth;

    private int max = 100;

    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size is 14sp and stroke width 4dp, both converted to pixels.
        textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        roundWidth = 4 * getResources().getDisplayMetrics().density;
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
        postInvalidate();
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
        postInvalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        postInvalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        postInvalidate();
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre comes from the width alone, so the view is expected to be square.
        float center = getWidth() / 2f;
        // Insets by half the stroke so the whole ring stays inside the view bounds.
        float radius = center - roundWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawCircle(center, center, radius, paint);
        paint.setColor(cricleProgressColor);
        oval.set(center - radius, center - radius, center + radius, center + radius);
        // Yields 0 when max is not positive, so the arc and the text never divide by zero.
        float ratio = max > 0 ? (float) progress / max : 0;
        // Starts at 12 o'clock, -90 degrees from 3 o'clock, and sweeps clockwise.
        canvas.drawArc(oval, -90, 360 * ratio, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Truncates, not rounds: 37 of 200 gives 0.185 and shows "18%".
        String text = (int) (ratio * 100) + "%";
        // The baseline sits half a text size below the centre, which roughly centres the text
        // vertically.
        canvas.drawText(text, center - paint.measureText(text) / 2, center + textSize / 2, paint);
    }
}
