/*
 * Draws one gesture-lock node as a bitmap chosen by its state, on top of the GestureLockView base
 * class. onSizeChanged works out the center, the icon size, a circle bound and an arrow triangle
 * from the view size. drawLockerState then places the bitmap for the current state relative to
 * that center. setHighlightedIcon decides whether the selected state gets its own bitmap or the
 * normal one.
 */
package cn.solleza.projectfoundation.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.solleza.foundation.customview.gestureLock.GestureLockView;
import cn.solleza.projectfoundation.R;

public class GestureLockerView extends GestureLockView {



    /**
     * One shared paint, set up again by each state branch before it draws.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int centerX;

    private int centerY;

    private int iconSize;

    private int arrowOffset;

    /**
     * Stroke width as a fraction of iconSize: an iconSize of 80 gives 4 px.
     */
    private float strokeWidthScale = 0.05f;

    /**
     * Offset from the center to the bitmap's top-left corner, as a fraction of iconSize: an
     * iconSize of 80 puts it 72.8 px up and left of the center.
     */
    private float iconBW = 0.91f;

    /**
     * Radius of rect as a fraction of iconSize.
     */
    private float iconRatio = 0.80f;

    /**
     * Half the arrow's width and height, as a fraction of iconSize.
     */
    private float arrowWHRatio = 0.30f;

    /**
     * How far the arrow is moved above the center, as a fraction of iconSize.
     */
    private float arrowOffsetRatio = 0.65f;

    /**
     * When true, the selected and error states draw their own bitmaps; setHighlightedIcon sets it.
     */
    private boolean useDefaultIcon = true;
    private int width;
    private int height;
    private Path path = new Path();
    private RectF rect = new RectF();

    public GestureLockerView(Context context) {
        this(context, null);
    }

    public GestureLockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left empty, so nothing is drawn beneath the node.
     */
    @Override
    protected void drawLockerBackground(Canvas canvas) {
    }

    /**
     * Every case decodes its bitmap from resources on each draw and draws it unscaled, with its
     * top-left corner at centerX and centerY minus iconSize * iconBW.
     */
    @Override
    protected void drawLockerState(LockerType type, Canvas canvas) {
        switch (type) {
            case LOCKER_STATE_NORMAL:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(this.iconSize * this.strokeWidthScale);
                paint.setColor(Color.WHITE);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_normal);
                canvas.drawBitmap(bitmap, centerX - this.iconSize * this.iconBW, centerY - this.iconSize * this.iconBW, paint);

                break;
            case LOCKER_STATE_SELECTED:
                // When useDefaultIcon is false, the selected node keeps the normal bitmap.
                if (useDefaultIcon) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(0xff0099cc);
                    paint.setStrokeWidth(this.iconSize * this.strokeWidthScale);
                    Bitmap selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_selected);
                    canvas.drawBitmap(selectedBitmap, centerX - this.iconSize * this.iconBW, centerY - this.iconSize * this.iconBW, paint);
                } else {
                    canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_normal), centerX - this.iconSize * this.iconBW, centerY - this.iconSize * this.iconBW, paint);
                }
                break;
            case LOCKER_STATE_ERROR:
                if (useDefaultIcon) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(0xffff0000);
                    paint.setStrokeWidth(this.iconSize * this.strokeWidthScale);
                    Bitmap bitmapError = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_error);
                    canvas.drawBitmap(bitmapError, centerX - this.iconSize * this.iconBW, centerY - this.iconSize * this.iconBW, paint);
                    break;
                } else {
                    canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_normal), centerX - this.iconSize * this.iconBW, centerY - this.iconSize * this.iconBW, paint);
                }
            case LOCKER_STATE_LOCKED:
                Bitmap lockedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gesture_locked);
                canvas.drawBitmap(lockedBitmap, centerX - this.iconSize * this.iconBW, centerY - this.iconSize * this.iconBW, paint);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        this.centerX = width / 2;
        this.centerY = height / 2;
        // iconSize is the smaller of the two half-dimensions, so the icon fits both across and
        // down.
        this.iconSize = this.centerX > this.centerY ? this.centerY : centerX;
        float radius = iconSize * iconRatio;
        rect.left = centerX - radius;
        rect.right = centerX + radius;
        rect.top = centerY - radius;
        rect.bottom = radius + centerY;
        this.arrowOffset = (int) (iconSize * arrowOffsetRatio);
        int arrowHalfWH = (int) (iconSize * arrowWHRatio);
        // reset clears the previous triangle, so a resize does not add a second one.
        path.reset();
        path.moveTo(centerX - arrowHalfWH, centerY + arrowHalfWH - arrowOffset);
        path.lineTo(centerX, centerY - arrowOffset);
        path.lineTo(centerX + arrowHalfWH, centerY + arrowHalfWH - arrowOffset);
        path.close();

    }

    /**
     * Only sets useDefaultIcon: true picks the state-specific bitmaps, and false keeps the normal
     * bitmap for the selected state.
     */
    public void setHighlightedIcon(boolean highlighted) {
        useDefaultIcon = highlighted;
    }

}
