package cn.solleza.projectfoundation.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    protected boolean visible;
    protected boolean recovered = false;
    protected OnResultListener listener;

    protected void onShow() {
    }


    protected void onDelayedShow() {
    }

    protected void onHide() {
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    protected void scheduleShow() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onDelayedShow();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
             recovered = getArguments().getBoolean("isRecovered");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            scheduleShow();
        } else
        {
            this.listener = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        if (visible)
        {
            onShow();

        } else
        {
            onHide();
        }
    }
}
