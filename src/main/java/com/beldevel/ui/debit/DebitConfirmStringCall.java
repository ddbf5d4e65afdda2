package com.beldevel.ui.debit;

import cn.solleza.foundation.network.HttpCallback;

/**
 * 按参数数组转调 DebitConfirmActivity 的原方法
 */
public class DebitConfirmStringCall extends org.a.b.a.a_2 {
    public DebitConfirmStringCall(Object[] objs) {
        super(objs);
    }

    @Override
    public Object a(Object[] objs) {
        return DebitConfirmActivity.httpGetByUrl((DebitConfirmActivity) this.a[0], (String) this.a[1], (String) this.a[2], (HttpCallback) this.a[3], (org.a.a.a_2) this.a[4]);
    }
}
