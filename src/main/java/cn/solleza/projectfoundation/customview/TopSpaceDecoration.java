/*
 * Item decoration that spaces list items apart by offsetting their tops, using a pixel value fixed
 * at construction.
 */
package cn.solleza.projectfoundation.customview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds a top gap to every item except the first.
 */
public class TopSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public TopSpaceDecoration(int space){
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed, so
        // such views also get the gap.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = space;
        }
    }
}
