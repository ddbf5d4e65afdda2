package cn.solleza.foundation.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

// 展开(type 0)/收起(type 1): bottomMargin 在 -高度 与 0 之间过渡;
// 调用方用 setPadding(0, -高度, 0, 0) 隐藏的视图则过渡 paddingTop.
// toggleVisibility: 展开前设为VISIBLE, 收起后设为GONE
public class SlideAnimation extends Animation {

    /**
     * Remembers views that were once hidden with a negative paddingTop. After expanding to 0 they
     * still animate by padding. Weak keys do not keep views alive.
     */
    private static final Set<View> paddingViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private final View view;
    private final int type;
    private final boolean toggleVisibility;
    private final boolean byPadding;
    private final int from;
    private final int to;

    public SlideAnimation(View view, int type) {
        this(view, type, false);
    }

    public SlideAnimation(View view, int type, boolean toggleVisibility) {
        this.view = view;
        this.type = type;
        this.toggleVisibility = toggleVisibility;
        if (view.getPaddingTop() < 0) {
            paddingViews.add(view);
        }
        byPadding = paddingViews.contains(view);
        from = byPadding ? view.getPaddingTop() : ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        // Expanding ends at 0 and collapsing ends at -height. The height is 0 if the view has not
        // been laid out yet.
        to = type == 0 ? 0 : -view.getHeight();
        // Made visible before the first frame so the expanding view can be laid out.
        if (type == 0 && toggleVisibility) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: from -120 to 0 at time 0.5 gives -60. The cast truncates toward zero.
        int value = from + (int) ((to - from) * interpolatedTime);
        if (byPadding) {
            view.setPadding(view.getPaddingLeft(), value, view.getPaddingRight(), view.getPaddingBottom());
        } else {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = value;
            view.requestLayout();
        }
        // Hidden only on the last frame of a collapse.
        if (interpolatedTime >= 1f && type == 1 && toggleVisibility) {
            view.setVisibility(View.GONE);
        }
    }
}
