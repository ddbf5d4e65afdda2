package cn.solleza.foundation.customview.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that snaps one page at a time. It reports page changes only after scrolling has
 * settled.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private PagerSnapHelper snapHelper = new PagerSnapHelper();

    private List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();

    /**
     * Starts at 0, so settling on the first page at start fires no callback.
     */
    private int currentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state is checked. While dragging or flinging, snapView stays null and
        // nothing fires.
        View snapView = state == SCROLL_STATE_IDLE ? snapHelper.findSnapView(getLayoutManager()) : null;
        if (snapView == null || getChildAdapterPosition(snapView) == currentPosition) {
            return;
        }
        int oldPosition = currentPosition;
        currentPosition = getChildAdapterPosition(snapView);
        // Listeners run in registration order. A listener added twice is called twice.
        for (OnPageChangedListener listener : pageChangedListeners) {
            listener.onPageChanged(oldPosition, currentPosition);
        }
    }
}
