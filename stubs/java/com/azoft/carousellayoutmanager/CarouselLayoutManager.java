// Stand-in for the azoft carousel library's CarouselLayoutManager (not served), under the names its caller
// (SolutionFragment) uses: the items stand in a column around a centre item, the middle of the list's height;
// scrolling moves them through the centre (round and round with circleLayout); the post-layout listener `b`
// shapes each item by its distance from the centre, and each listener `c` hears of a new centre item.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    /** Items laid out on each side of the centre item. */
    private static final int SIDE_ITEMS = 2;

    /** Told of the adapter position of each new centre item. */
    public interface c {
        void a(int position);
    }

    private final int orientation;
    private final boolean circleLayout;
    private b postLayoutListener;
    private final List<c> centerListeners = new ArrayList<>();

    /** How far the list has scrolled, in pixels, from item 0 at the centre. */
    private int scrollOffset;
    private int itemSize;
    private int centerPosition = RecyclerView.NO_POSITION;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        this.orientation = orientation;
        this.circleLayout = circleLayout;
    }

    public void a(b postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void a(c listener) {
        centerListeners.add(listener);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only VERTICAL scrolls here. The library also lays out and scrolls HORIZONTAL carousels.
     */
    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (itemSize == 0) {
            View probe = recycler.getViewForPosition(0);
            addView(probe);
            measureChildWithMargins(probe, 0, 0);
            itemSize = getDecoratedMeasuredHeight(probe);
        }
        scrollOffset = bounded(scrollOffset);
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || itemSize == 0) {
            return 0;
        }
        int next = bounded(scrollOffset + dy);
        int consumed = next - scrollOffset;
        scrollOffset = next;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollOffset = position * itemSize;
        requestLayout();
    }

    /** The scroll, in pixels, that brings the item nearest the centre exactly to it. */
    int offsetToCentre() {
        int size = Math.max(itemSize, 1);
        return Math.round((float) scrollOffset / size) * size - scrollOffset;
    }

    int getItemSize() {
        return itemSize;
    }

    private int bounded(int offset) {
        if (circleLayout) {
            return offset;
        }
        return Math.max(0, Math.min(offset, (getItemCount() - 1) * itemSize));
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int size = Math.max(itemSize, 1);
        int centre = Math.round((float) scrollOffset / size);
        int shift = scrollOffset - centre * size;
        int middle = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        Set<Integer> placed = new HashSet<>();
        for (int distance = 0; distance <= SIDE_ITEMS; distance++) {
            for (int side : distance == 0 ? new int[]{0} : new int[]{-distance, distance}) {
                int index = centre + side;
                if (!circleLayout && (index < 0 || index >= count)) {
                    continue;
                }
                int position = ((index % count) + count) % count;
                if (!placed.add(position)) {
                    continue;
                }
                View view = recycler.getViewForPosition(position);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int width = getDecoratedMeasuredWidth(view);
                int height = getDecoratedMeasuredHeight(view);
                int top = middle + side * size - shift - height / 2;
                int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
                layoutDecorated(view, left, top, left + width, top + height);
                if (postLayoutListener != null) {
                    postLayoutListener.transform(view, side - (float) shift / size);
                }
            }
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }

        int newCentre = ((centre % count) + count) % count;
        if (newCentre != centerPosition) {
            centerPosition = newCentre;
            for (c listener : centerListeners) {
                listener.a(newCentre);
            }
        }
    }
}
