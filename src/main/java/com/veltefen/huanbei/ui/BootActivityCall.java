package com.veltefen.huanbei.ui;

import android.os.Bundle;

public class BootActivityCall extends org.a.b.a.a_2 {

    public BootActivityCall(Object[] state) {
        super(state);
    }

    @Override
    public Object a(Object[] state) {
        Object[] args = this.a;
        BootActivity.onCreateImpl((BootActivity) args[0], (Bundle)args[1], (org.a.a.a_2)args[2]);
        return null;
    }
}
