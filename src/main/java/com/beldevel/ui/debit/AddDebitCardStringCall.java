package com.beldevel.ui.debit;

import cn.solleza.foundation.network.HttpCallback;

/**
 * 按参数数组转调 AddDebitCardActivity 的原方法
 */
public class AddDebitCardStringCall extends org.a.b.a.a_2 {
    public AddDebitCardStringCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object a(Object[] objs) {
        return AddDebitCardActivity.httpGetByUrl((AddDebitCardActivity) this.a[0], (String) this.a[1], (String) this.a[2], (HttpCallback) this.a[3], (org.a.a.a_2) this.a[4]);
    }
}
