package com.beldevel.ui.debit;

import android.os.Bundle;

/**
 * 按参数数组转调 DebitDetailActivity 的原方法
 */
public class DebitDetailBundleCall extends org.a.b.a.a_2 {
    public DebitDetailBundleCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object a(Object[] objs) {
        DebitDetailActivity.onCreateAdvised((DebitDetailActivity) this.a[0], (Bundle) this.a[1], (org.a.a.a_2) this.a[2]);
        return null;
    }
}
