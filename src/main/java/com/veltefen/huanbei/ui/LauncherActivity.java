package com.veltefen.huanbei.ui;

import android.net.Uri;
import android.os.Bundle;

import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.veltefen.huanbei.R;

import org.apache.commons.lang3.StringUtils;

public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boot);

        Uri uri = getIntent().getData();

        if (uri != null) {
            ModuleLauncher.getInstance().launch(this, uri.toString());
        } else {
            // statistics
            if (StringUtils.isNotEmpty(getIntent().getStringExtra("statisticData"))) {
                CommonRequest.postStatistics(this, CommonRequest.msgClickType, getIntent().getStringExtra("statisticData"));
            }

            String url = getIntent().getStringExtra("url");
            try {
                ModuleLauncher.getInstance().launch(this, url);
            } catch (Exception e) {
                ModuleLauncher.getInstance().launch(this, "dmlife://appShell");
            }
        }

        finish();
    }
}
