// Stand-in for the azoft carousel library's centre scroll listener (not served), under the obfuscated name its
// caller (SolutionFragment) uses: when a scroll of the carousel comes to rest, the item nearest the centre is
// scrolled smoothly into it.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

public class c extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof CarouselLayoutManager) {
            int offset = ((CarouselLayoutManager) layoutManager).offsetToCentre();
            if (offset != 0) {
                recyclerView.smoothScrollBy(0, offset);
            }
        }
    }
}
