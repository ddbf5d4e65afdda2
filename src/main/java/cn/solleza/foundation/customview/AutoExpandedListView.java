package cn.solleza.foundation.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoExpandedListView extends ListView {

    public AutoExpandedListView(Context context) {
        super(context);
    }

    public AutoExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so the size must fit in the lower 30.
        // AT_MOST with that huge bound lets the list take the height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
