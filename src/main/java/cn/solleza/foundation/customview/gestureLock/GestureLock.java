package cn.solleza.foundation.customview.gestureLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * A depth-by-depth grid of lock views. The touched blocks form a path that is checked against the
 * adapter's correct gestures.
 */
public class GestureLock extends ViewGroup {

    public static final int MODE_NORMAL = 0;

    public static final int MODE_LOCKED = 2;

    public static abstract class Adapter {
        public abstract int getDepth();

        public abstract int[] getCorrectGestures();

        public abstract int getUnmatchedBoundary();

        public abstract int getBlockGapSize();

        public GestureLockView getGestureLockViewInstance(Context context, int position) { return createLockView(context, position); }

        public GestureLockView createLockView(Context context, int position) { return null; }

        /**
         * By default the error track falls back to the track colour, the track colour to the
         * selected colour, and that to the default colour.
         */
        public int getTrackColor() { return getSelectedColor(); }

        public int getErrorTrackColor() { return getTrackColor(); }

        public int getSelectedColor() { return getDefaultColor(); }

        public int getDefaultColor() { return 0xFF0099CC; }
    }

    public static abstract class GestureLockAdapter extends Adapter {
    }

    public static abstract class OnGestureEventListener {
        public abstract void onGestureMatched();

        public abstract void onGestureUnmatched(int unmatchedCount);

        public abstract void onUnmatchedExceedBoundary();

        public abstract void onBlockSelected(int position);

        /**
         * Called when no correct gesture is set, for example while recording one; by default it
         * forwards to onGestureEntered.
         */
        public void onGestureFinished(int[] gestures) { onGestureEntered(gestures); }

        public void onGestureEntered(int[] gestures) { }
    }

    private Adapter adapter;

    private OnGestureEventListener listener;

    private GestureLockView[] lockViews;

    private int[] gestures;

    private int cursor;

    private int unmatchedCount;

    private int mode = MODE_NORMAL;

    private boolean touchable = true;

    private boolean touching;

    private boolean error;

    private float touchX;

    private float touchY;

    private int blockSize;

    private int blockGap;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path path = new Path();

    public GestureLock(Context context) {
        this(context, null);
    }

    public GestureLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        int depth = adapter.getDepth();
        // Depth 3 gives 9 blocks, and at most 9 path entries since a block is selected only once.
        lockViews = new GestureLockView[depth * depth];
        gestures = new int[depth * depth];
        for (int i = 0; i < lockViews.length; i++) {
            lockViews[i] = adapter.getGestureLockViewInstance(getContext(), i);
            addView(lockViews[i]);
        }
        reset();
    }

    public void setOnGestureEventListener(OnGestureEventListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Before an adapter is set there are no views to update; the mode is applied on the next
        // clear.
        if (lockViews != null) {
            clear();
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void clear() {
        // Unused path slots must be -1, because isMatched compares the whole array.
        Arrays.fill(gestures, -1);
        cursor = 0;
        error = false;
        touching = false;
        for (GestureLockView view : lockViews) {
            // In MODE_LOCKED, clearing shows every block as locked rather than normal.
            view.setLockerType(mode == MODE_LOCKED ? GestureLockView.LockerType.LOCKER_STATE_LOCKED : GestureLockView.LockerType.LOCKER_STATE_NORMAL);
        }
        invalidate();
    }

    public void clearPath() { clear(); }

    public void reset() {
        clear();
        // Only reset zeroes the failure count; clear keeps it between attempts.
        unmatchedCount = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int size = width;
        // The grid is square: its side is the smaller of width and height, or just the width when
        // height is unspecified.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        }
        if (adapter != null) {
            int depth = adapter.getDepth();
            blockGap = adapter.getBlockGapSize();
            // Example: side 900, gap 30, depth 3 gives (900 - 60) / 3 = 280px per block.
            blockSize = (size - blockGap * (depth - 1)) / depth;
            int childSpec = MeasureSpec.makeMeasureSpec(blockSize, MeasureSpec.EXACTLY);
            for (GestureLockView view : lockViews) {
                view.measure(childSpec, childSpec);
            }
        }
        setMeasuredDimension(width, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int depth = adapter.getDepth();
        // The grid is centred horizontally and aligned to the top.
        int offsetX = (r - l - blockSize * depth - blockGap * (depth - 1)) / 2;
        for (int i = 0; i < lockViews.length; i++) {
            int left = offsetX + (i % depth) * (blockSize + blockGap);
            int top = (i / depth) * (blockSize + blockGap);
            lockViews[i].layout(left, top, left + blockSize, top + blockSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable || adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Falls through on purpose so the first touch point can select a block too.
                clear();
            case MotionEvent.ACTION_MOVE:
                touching = true;
                touchX = event.getX();
                touchY = event.getY();
                selectBlockAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                finishGesture();
                break;
        }
        invalidate();
        // Returns true to keep receiving MOVE and UP events for this gesture.
        return true;
    }

    private void selectBlockAt(float x, float y) {
        for (int i = 0; i < lockViews.length; i++) {
            View view = lockViews[i];
            // Bounds are half-open, so a point on an edge shared by two blocks selects only one.
            if (x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom()
                    && lockViews[i].lockerType != GestureLockView.LockerType.LOCKER_STATE_SELECTED) {
                gestures[cursor++] = i;
                lockViews[i].setLockerType(GestureLockView.LockerType.LOCKER_STATE_SELECTED);
                listener.onBlockSelected(i);
            }
        }
    }

    private void finishGesture() {
        if (cursor == 0) {
            return;
        }
        int[] correct = adapter.getCorrectGestures();
        // With no non-negative entry in the correct gestures, the path is handed on as a copy
        // padded with -1, not checked.
        if (!hasGesture(correct)) {
            listener.onGestureFinished(Arrays.copyOf(gestures, gestures.length));
        } else if (isMatched(correct)) {
            listener.onGestureMatched();
        } else {
            error = true;
            for (int i = 0; i < cursor; i++) {
                lockViews[gestures[i]].setLockerType(GestureLockView.LockerType.LOCKER_STATE_ERROR);
            }
            unmatchedCount++;
            listener.onGestureUnmatched(unmatchedCount);
            // Uses >=, so the boundary event fires again on every failure after it is reached.
            if (unmatchedCount >= adapter.getUnmatchedBoundary()) {
                listener.onUnmatchedExceedBoundary();
            }
        }
    }

    private boolean hasGesture(int[] correct) {
        for (int block : correct) {
            if (block >= 0) {
                return true;
            }
        }
        return false;
    }

    // correct gestures may be shorter than the path array: missing entries count as -1
    private boolean isMatched(int[] correct) {
        for (int i = 0; i < gestures.length; i++) {
            if (gestures[i] != (i < correct.length ? correct[i] : -1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the path lies over the blocks.
        super.dispatchDraw(canvas);
        if (cursor == 0) {
            return;
        }
        paint.setColor(error ? adapter.getErrorTrackColor() : adapter.getTrackColor());
        path.reset();
        for (int i = 0; i < cursor; i++) {
            View view = lockViews[gestures[i]];
            float x = (view.getLeft() + view.getRight()) / 2f;
            float y = (view.getTop() + view.getBottom()) / 2f;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // While the finger is down, a last segment runs from the last block to the touch point.
        if (touching) {
            path.lineTo(touchX, touchY);
        }
        canvas.drawPath(path, paint);
    }
}
