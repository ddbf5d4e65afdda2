package cn.solleza.foundation.customview.gestureLock;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Subclasses paint one lock cell. onDraw always paints the background first and then the current
 * state.
 */
public abstract class GestureLockView extends View {

    public enum LockerType {
        LOCKER_STATE_NORMAL, LOCKER_STATE_SELECTED, LOCKER_STATE_ERROR, LOCKER_STATE_LOCKED
    }

    LockerType lockerType = LockerType.LOCKER_STATE_NORMAL;

    public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Invalidates so the new state is drawn on the next frame without any further call.
     */
    public void setLockerType(LockerType lockerType) {
        this.lockerType = lockerType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first so the state drawing lands on top of it.
        drawLockerBackground(canvas);
        drawLockerState(lockerType, canvas);
    }

    protected abstract void drawLockerBackground(Canvas canvas);

    protected abstract void drawLockerState(LockerType type, Canvas canvas);
}
