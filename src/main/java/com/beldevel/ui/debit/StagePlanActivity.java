package com.beldevel.ui.debit;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.repayment.StagePlan;
import cn.solleza.projectfoundation.repayment.StagePlanList;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.beldevel.R;
import com.beldevel.ui.debit.adapter.StagePlanListAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class StagePlanActivity extends BaseActivity {

    private ListView stageListView;
    private StagePlanListAdapter stageAdapter;
    private List<StagePlan> stages = new ArrayList<>();

    private String couponId;
    private String principal;
    private String stage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_stage_plan, R.layout.title_common, R.string.stage_plan);
        if (getIntent().getData() != null) {
            couponId = getIntent().getData().getQueryParameter("couponId");
            principal = getIntent().getData().getQueryParameter("principal");
            stage = getIntent().getData().getQueryParameter("stage");
        }
        initViews();

        pageLoader.showLoading();
        reload();

    }

    private void initViews() {
        stageListView = (ListView) findViewById(R.id.stageList);

        View footerView = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(this, 10));
        footerView.setLayoutParams(params);
        stageListView.addHeaderView(footerView);

        stageAdapter = new StagePlanListAdapter(StagePlanActivity.this, stages);
        stageListView.setAdapter(stageAdapter);
    }

    @Override
    protected void reload() {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isNotEmpty(couponId)) {
            params.put("couponId", couponId);
        }
        params.put("principal", principal);
        params.put("stage", stage);

        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());

        RequestUtils.putCommonParams(this, params);

        HttpClient.httpGet(ApiUrls.lendPlanUrl, params, new HttpCallback<StagePlanList>() {
            @Override
            public void onSuccess(StagePlanList result) {
                pageLoader.hide();
                if (result != null && result.getStagePlans() != null && !result.getStagePlans().isEmpty()) {
                    stages.clear();
                    stages.addAll(result.getStagePlans());
                    stageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Request call, Exception e, HttpError error) {
                pageLoader.showError(error);
            }
        });

    }
}
