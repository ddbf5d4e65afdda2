package com.beldevel.ui.debit;

import android.os.Bundle;

/**
 * 按参数数组转调 LoanResultActivity 的原方法
 */
public class LoanResultBundleCall extends org.a.b.a.a_2 {
    public LoanResultBundleCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object a(Object[] objs) {
        LoanResultActivity.onCreateAdvised((LoanResultActivity) this.a[0], (Bundle) this.a[1], (org.a.a.a_2) this.a[2]);
        return null;
    }
}
