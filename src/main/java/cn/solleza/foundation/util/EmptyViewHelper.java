package cn.solleza.foundation.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.solleza.foundation.customview.adapter.EmptyAwareAdapter;

/**
 * The list's adapter must already be set and must be an EmptyAwareAdapter; otherwise the call
 * throws.
 */
public class EmptyViewHelper {

    // 给列表的EmptyAwareAdapter加上底部视图
    public static void attachEmptyView(RecyclerView recyclerView, View footerView) {
        ((EmptyAwareAdapter) recyclerView.getAdapter()).setFooterView(footerView);
    }
}
