package com.veltefen.huanbei.ui;

import android.os.Bundle;

public class MainActivityCall extends org.a.b.a.a_2 {

    public MainActivityCall(Object[] state) {
        super(state);
    }

    @Override
    public Object a(Object[] state) {
        Object[] args = this.a;
        MainActivity.onCreateBody((MainActivity) args[0], (Bundle)args[1], (org.a.a.a_2)args[2]);
        return null;
    }
}
