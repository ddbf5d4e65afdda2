package com.beldevel.ui.debit;

import cn.solleza.foundation.network.HttpCallback;

import java.util.Map;

/**
 * 按参数数组转调 AddDebitCardActivity 的原方法
 */
public class AddDebitCardMapCall extends org.a.b.a.a_2 {
    public AddDebitCardMapCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object a(Object[] objs) {
        return AddDebitCardActivity.httpGetWithParams((AddDebitCardActivity) this.a[0], (String) this.a[1], (Map) this.a[2], (HttpCallback) this.a[3], (org.a.a.a_2) this.a[4]);
    }
}
