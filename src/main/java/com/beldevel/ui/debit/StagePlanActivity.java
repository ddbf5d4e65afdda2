/*
 * Lists repayment stage plans for the principal, stage count and optional coupon given in the
 * intent URI's query. onCreateAdvised stores these values, sets up the list, shows the page loader
 * and calls reload, which builds the request parameters and the callback. reload does not call
 * HttpClient.httpGet itself: it builds a JoinPoint for that call and gives
 * CjjTraceAspect.traceNetworkCall a StagePlanMapCall closure holding the activity, URL,
 * parameters, callback and JoinPoint. httpGetAdvised performs the GET itself, and results refill
 * the stages list that the adapter shows.
 */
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
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.beldevel.ui.debit.adapter.StagePlanListAdapter;
import com.network.http.client.request.HttpRequest;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class StagePlanActivity extends BaseActivity {

    private ListView stageListView;
    private StagePlanListAdapter stageAdapter;
    /**
     * Shared with stageAdapter; the callback refills it in place and then notifies the adapter.
     */
    private List<StagePlan> stages = new ArrayList<>();

    /**
     * These three values are null when the intent has no URI or the query lacks them.
     */
    private String couponId;
    private String principal;
    private String stage;

    private static JoinPoint.StaticPart onCreateStaticPart;
    /**
     * Static description of the HttpClient.httpGet call join point, reused by every reload.
     */
    private static JoinPoint.StaticPart httpGetStaticPart;

    static {
        Factory factory = new Factory("StagePlanActivity.java", StagePlanActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.debit.StagePlanActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 41);
        httpGetStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 103);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new StagePlanBundleCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static final void onCreateAdvised(final StagePlanActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentLayout(R.layout.activity_stage_plan, R.layout.title_common, R.string.stage_plan);
        if (activity.getIntent().getData() != null) {
            activity.couponId = activity.getIntent().getData().getQueryParameter("couponId");
            activity.principal = activity.getIntent().getData().getQueryParameter("principal");
            activity.stage = activity.getIntent().getData().getQueryParameter("stage");
        }
        activity.initViews();

        activity.pageLoader.showLoading();
        // reload also serves as the first load; its callback either hides the page loader shown
        // here or turns it into an error.
        activity.reload();

    }

    private void initViews() {
        stageListView = (ListView) findViewById(R.id.stageList);

        View footerView = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(this, 10));
        footerView.setLayoutParams(params);
        // A blank 10dp view is added as a list header, giving space above the first plan; it is
        // added before setAdapter.
        stageListView.addHeaderView(footerView);

        stageAdapter = new StagePlanListAdapter(StagePlanActivity.this, stages);
        stageListView.setAdapter(stageAdapter);
    }

    @Override
    protected void reload() {
        Map<String, String> params = new HashMap<>();
        // couponId is sent only when non-empty; principal and stage are put even when null.
        if (StringUtils.isNotEmpty(couponId)) {
            params.put("couponId", couponId);
        }
        params.put("principal", principal);
        params.put("stage", stage);

        // Session and user ids are read from UserInfoProvider on each reload, not cached.
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());

        // RequestUtils adds the shared request parameters to this same map.
        RequestUtils.putCommonParams(this, params);

        HttpCallback<StagePlanList> callback = new HttpCallback<StagePlanList>() {
            @Override
            public void onSuccess(StagePlanList result) {
                pageLoader.hide();
                // A null or empty plan list keeps the plans already shown; the loader is hidden in
                // every case.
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
        };
        String httpUrl = ApiUrls.lendPlanUrl;
        // The JoinPoint records the call with no target and the URL, parameters and callback as
        // arguments, matching the static httpGet signature above.
        JoinPoint joinPoint = Factory.makeJP(httpGetStaticPart, this, null, new Object[]{httpUrl, params, callback});
        // The closure's state order is activity, URL, params, callback, JoinPoint; reload does not
        // keep whatever traceNetworkCall returns.
        CjjTraceAspect.aspectOf().traceNetworkCall(new StagePlanMapCall(new Object[]{this, httpUrl, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));

    }

    /**
     * Performs the GET by passing the URL, parameters and callback to HttpClient.httpGet and
     * returns the HttpRequest it gives back.
     */
    static final HttpRequest httpGetAdvised(StagePlanActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }
}
