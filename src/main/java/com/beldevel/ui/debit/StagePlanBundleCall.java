package com.beldevel.ui.debit;

import android.os.Bundle;

/**
 * 按参数数组转调 StagePlanActivity 的原方法
 */
public class StagePlanBundleCall extends org.a.b.a.a_2 {
    public StagePlanBundleCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object a(Object[] objs) {
        StagePlanActivity.onCreateAdvised((StagePlanActivity) this.a[0], (Bundle) this.a[1], (org.a.a.a_2) this.a[2]);
        return null;
    }
}
