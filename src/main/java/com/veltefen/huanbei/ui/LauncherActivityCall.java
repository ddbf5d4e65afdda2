package com.veltefen.huanbei.ui;

import android.os.Bundle;

public class LauncherActivityCall extends org.a.b.a.a_2 {

    public LauncherActivityCall(Object[] state) {
        super(state);
    }

    @Override
    public Object a(Object[] state) {
        Object[] args = this.a;
        LauncherActivity.handleLaunchIntent((LauncherActivity) args[0], (Bundle)args[1], (org.a.a.a_2)args[2]);
        return null;
    }
}
