/*
 * Adds a 17 dp top gap to every RecyclerView item whose adapter position is 3 or more, and leaves
 * the first three items flush.
 */
package cn.solleza.dmpossession.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.solleza.foundation.util.ScreenUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  private Context context;

  public SpacingItemDecoration(Context context) {
    this.context = context;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Items from the fourth one on get a gap above them
    if (parent.getChildAdapterPosition(view) / 3 > 0) {

          // Only the top offset is written; the other sides of outRect keep whatever values they
          // arrived with.
          outRect.top = ScreenUtils.dpToPx(context, 17);

    }
  }
}
