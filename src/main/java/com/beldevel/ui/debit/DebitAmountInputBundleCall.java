package com.beldevel.ui.debit;

import android.os.Bundle;

/**
 * 按参数数组转调 DebitAmountInputActivity 的原方法
 */
public class DebitAmountInputBundleCall extends org.a.b.a.a_2 {
    public DebitAmountInputBundleCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object a(Object[] objs) {
        DebitAmountInputActivity.onCreateAdvised((DebitAmountInputActivity) this.a[0], (Bundle) this.a[1], (org.a.a.a_2) this.a[2]);
        return null;
    }
}
