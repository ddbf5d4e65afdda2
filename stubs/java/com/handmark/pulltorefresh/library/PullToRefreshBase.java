// Stand-in for handmark Android-PullToRefresh's PullToRefreshBase (not served): a container of the refreshable view that reports a pull past its edge, or setRefreshing(), to its OnRefreshListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView loadingView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private float downY;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence refreshingLabel = "正在刷新...";
    private CharSequence releaseLabel = "松开刷新";

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        loadingView = new TextView(context);
        loadingView.setGravity(Gravity.CENTER);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Ignored in this stub, unlike the library, which turns on its over-scroll effect.
     */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return this;
    }

    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        if (!refreshing) {
            refreshing = true;
            showLoading(refreshingLabel);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        removeView(loadingView);
    }

    /**
     * The loading view here is a plain text line added to the layout, unlike the library's header
     * with an image that scrolls into view.
     */
    private void showLoading(CharSequence label) {
        removeView(loadingView);
        super.addView(loadingView, mode == Mode.PULL_FROM_END ? -1 : 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loadingView.setText(label);
    }

    private boolean isPulled(float dy) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return dy > slop && mode == Mode.PULL_FROM_START && !refreshableView.canScrollVertically(-1)
                || dy < -slop && mode == Mode.PULL_FROM_END && !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && isPulled(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        boolean pulled = isPulled(event.getY() - downY);
        if (event.getAction() == MotionEvent.ACTION_MOVE && pulled) {
            showLoading(Math.abs(event.getY() - downY) > getHeight() / 8 ? releaseLabel : pullLabel);
        } else if (event.getAction() == MotionEvent.ACTION_UP && pulled) {
            setRefreshing();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeView(loadingView);
        }
        return true;
    }
}
