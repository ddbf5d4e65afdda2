package cn.solleza.foundation.customview.gestureLock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.solleza.projectfoundation.customview.GestureLockerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    // 300 px square, gap 30: blocks of 80 px, centres at 40, 150, 260
    private static final float[] CENTRES = {40, 150, 260};

    /**
     * Not final: onGestureEntered replaces it, and the adapter returns the current array.
     */
    private int[] correct = {0, 3, 6, 7, 8};
    private final List<String> events = new ArrayList<>();
    private GestureLock lock;

    @Before
    public void setUp() {
        lock = new GestureLock(RuntimeEnvironment.getApplication());
        lock.setAdapter(new GestureLock.GestureLockAdapter() {
            // Depth 3 gives a 3×3 grid; blocks are numbered row by row, 0 to 8.
            @Override public int getDepth() { return 3; }
            @Override public int[] getCorrectGestures() { return correct; }
            // The unmatched count reaching 2 fires onUnmatchedExceedBoundary on that same try.
            @Override public int getUnmatchedBoundary() { return 2; }
            @Override public int getBlockGapSize() { return 30; }
            @Override public GestureLockView createLockView(Context context, int index) { return new GestureLockerView(context); }
        });
        lock.setOnGestureEventListener(new GestureLock.OnGestureEventListener() {
            @Override public void onGestureMatched() { events.add("matched"); }
            @Override public void onGestureUnmatched(int count) { events.add("unmatched " + count); }
            @Override public void onUnmatchedExceedBoundary() { events.add("exceeded"); }
            @Override public void onBlockSelected(int position) { }
            @Override public void onGestureEntered(int[] gestures) { correct = gestures; events.add("entered"); }
        });
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
    }

    /**
     * Block i sits at column i % 3 and row i / 3, so block 5 is touched at (260, 150).
     */
    private void draw(int... blocks) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < blocks.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, CENTRES[blocks[i] % 3], CENTRES[blocks[i] / 3], 0));
        }
        // The UP at (0, 0) lies inside block 0 yet adds nothing: the entered path stays 4, 5, 8.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void rightPathMatchesAndWrongPathIsCounted() {
        draw(0, 1, 2);
        draw(0, 3, 6, 7, 8);
        assertEquals("[unmatched 1, matched]", events.toString());
    }

    @Test
    public void withoutACorrectGestureThePathIsEnteredAndWrongTriesReachTheBoundary() {
        correct = new int[0];
        draw(4, 5, 8);
        // The entered path is padded to depth² = 9 entries with −1 in unused slots.
        assertArrayEquals(new int[] {4, 5, 8, -1, -1, -1, -1, -1, -1}, correct);
        lock.reset();
        // A prefix of the correct path does not match.
        draw(4, 5);
        // The same blocks in reverse order do not match: order counts.
        draw(8, 5, 4);
        // After the boundary is exceeded, the correct path still matches.
        draw(4, 5, 8);
        assertEquals("[entered, unmatched 1, unmatched 2, exceeded, matched]", events.toString());
    }
}
