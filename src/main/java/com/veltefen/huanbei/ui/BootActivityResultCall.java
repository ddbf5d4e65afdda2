package com.veltefen.huanbei.ui;

import java.util.Map;

import cn.solleza.foundation.http.HttpCallback;

public class BootActivityResultCall extends org.a.b.a.a_2 {

    public BootActivityResultCall(Object[] state) {
        super(state);
    }

    @Override
    public Object a(Object[] state) {
        Object [] args = this.a;
        return BootActivity.httpGet((BootActivity) args[0], (String)args[1], (Map) args[2], (HttpCallback) args[3], (org.a.a.a_2)args[4]);
    }
}
