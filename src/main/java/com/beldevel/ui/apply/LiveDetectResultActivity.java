package com.beldevel.ui.apply;

import android.os.Bundle;

import com.beldevel.R;

public class LiveDetectResultActivity extends ApplyBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewsFromResIds(R.layout.activity_live_detect_result,R.string.live_detect_title,0);
    }
}
