package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.AutoScrollViewPager;
import cn.solleza.foundation.customview.CirclePageIndicator;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.adapter.BannerAdapter;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.fund.FundProduct;
import cn.solleza.projectfoundation.fund.TrackedInvocation;
import cn.solleza.projectfoundation.fund.HomeData;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;
import com.network.http.client.request.HttpRequest;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;

// 基金专题
public class FundTopicsActivity extends BaseActivity {
    /**
     * Set in initViews; the delayed Runnable and the HTTP callbacks use it to start and stop the
     * refresh indicator.
     */
    PullToRefreshScrollView refreshView;
    /**
     * Container that renderContent empties and refills on each successful load; each section is
     * inflated against it with attachToRoot false and then added, so it gets this container's
     * layout params.
     */
    private LinearLayout contentView;

    /**
     * Taken from the fundttType query parameter of the launching Intent's data URI; stays null
     * when the Intent carries no data.
     */
    private String fundType;

    /**
     * Takes the activity, bundle and join point that onCreate packs into its closure arguments;
     * being static, it reaches the superclass onCreate through super$onCreate.
     */
    static final void onCreateBody(final FundTopicsActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        // Must come before initViews, which looks up scrollView and contentView by id in the views
        // set up here.
        activity.setUpViewWithResId(R.layout.activity_fund_tops, R.layout.title_common, R.string.fund_products);

        // Without this check, getQueryParameter would be called on a null URI when the screen is
        // opened without data.
        if (activity.getIntent().getData() != null) {
            activity.fundType = activity.getIntent().getData().getQueryParameter("fundttType");
        }

        activity.initViews();

        // After 300 ms, setRefreshing shows the refresh header and calls refreshListener, which
        // issues the first loadData; refreshView must already be assigned by initViews.
        activity.refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.refreshView.setRefreshing();
            }
        }, 300);

        // Registering subscribes this activity to onEvent; onDestroy undoes it.
        EventBus.getDefault().register(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this, EventBus keeps a reference to the destroyed activity and keeps delivering
        // NameValue events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件值为 "1" 时关闭页面
     */
    public void onEvent(NameValue ev) {
        // Comparing from the constant gives false instead of throwing when ev.name is null; any
        // other name, such as "2", is ignored.
        if ("1".equalsIgnoreCase(ev.name)) {
            finish();
        }
    }

    private void renderContent(HomeData homeData) {
        // Clearing first keeps repeated refreshes from stacking duplicate sections.
        contentView.removeAllViews();
        // A null or empty banner list skips the whole banner block.
        if (homeData.getBanners() != null && !homeData.getBanners().isEmpty()) {
            View bannerParent = LayoutInflater.from(this).inflate(R.layout.layout_finance_banner, contentView, false);
            AutoScrollViewPager bannerView = (AutoScrollViewPager) bannerParent.findViewById(R.id.viewPager);
            CirclePageIndicator bannerCircle = (CirclePageIndicator) bannerParent.findViewById(R.id.pageIndicator);
            contentView.addView(bannerParent);
            BannerAdapter bannerAdapter = new BannerAdapter(FundTopicsActivity.this, homeData.getBanners(), null, "fundList");
            bannerView.setAdapter(bannerAdapter);
            // Opens far from position 0, at banner count times 100; with 3 banners the pager
            // starts on item 300.
            bannerView.setCurrentItem(homeData.getBanners().size() * 100);
            // A single banner hides the indicator instead of showing one dot.
            if (homeData.getBanners().size() > 1) {
                bannerCircle.setCount(homeData.getBanners().size());
                bannerCircle.setViewPager(bannerView);
            } else {
                bannerCircle.setVisibility(View.GONE);
            }
            bannerView.startAutoScroll();
        }

        View rankHeader = LayoutInflater.from(this).inflate(R.layout.layout_fund_rank, contentView, false);
        rankHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.trackFundRankClick(FundTopicsActivity.this);
                ModuleLauncher.getInstance().launch(FundTopicsActivity.this, "dmlife://fundProducts");
            }
        });
        contentView.addView(rankHeader);

        // Hot topic header and rows appear only when the topic list is non-null and non-empty; the
        // header title comes from getHotTopicDesc.
        if (homeData.getHotTopic() != null && !homeData.getHotTopic().isEmpty()) {    // 热门专题
            View rankSection = LayoutInflater.from(this).inflate(R.layout.layout_fund_rank_group, contentView, false);
            ((ImageView) rankSection.findViewById(R.id.fund_rank_group_img)).setImageResource(R.drawable.ic_hot_topic);
            ((TextView) rankSection.findViewById(R.id.fund_rank_group_title)).setText(homeData.getHotTopicDesc());
            contentView.addView(rankSection);

            for (final TrackedInvocation topic : homeData.getHotTopic()) {
                View topicParent = LayoutInflater.from(this).inflate(R.layout.layout_fund_topic_item, contentView, false);
                ((TextView) topicParent.findViewById(R.id.topicName)).setText(topic.getTopicName());
                ((TextView) topicParent.findViewById(R.id.topicDesc)).setText(topic.getTopicDesc());

                ((TextView) topicParent.findViewById(R.id.productName)).setText(topic.getProductName());
                ((TextView) topicParent.findViewById(R.id.productDesc)).setText(topic.getProductCode());
                // Yield text is shown as returned; its color is then chosen by parsing the text
                // with the percent sign removed.
                TextView productZyl = (TextView) topicParent.findViewById(R.id.productSyl);
                productZyl.setText(topic.getProductYield());
                try {
                    // Example: "-1.25%" parses to -1.25 and turns green; "3.10%" parses to 3.1 and
                    // keeps the layout color; non-numeric text such as "--", or a null yield,
                    // throws and turns grey.
                    double zyl = Double.parseDouble(topic.getProductYield().replace("%", ""));
                    if (zyl < 0) {
                        productZyl.setTextColor(getResources().getColor(R.color.app_green));
                    }
                } catch (Exception e) {
                    productZyl.setTextColor(getResources().getColor(R.color.app_grey));
                }

                ((TextView) topicParent.findViewById(R.id.productSylDesc)).setText(topic.getProductYieldDesc());

                topicParent.findViewById(R.id.productFrame).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.trackTopicProductClick(FundTopicsActivity.this,topic.getProductCode(),topic.getProductName());
                        // Only the product name goes through RequestUtils.encode; account type and
                        // product code are concatenated into the route as they are.
                        ModuleLauncher.getInstance().launch(FundTopicsActivity.this, "dmlife://productDetail?accountType=" + topic.getAccountType() + "&productCode=" + topic.getProductCode() + "&fundName=" + RequestUtils.encode(topic.getProductName()));
                    }
                });

                topicParent.findViewById(R.id.topicFrame).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the topic part of the row, rather than its product part, opens
                        // the topic page by its id.
                        ModuleLauncher.getInstance().launch(FundTopicsActivity.this, "dmlife://fundTop?tid=" + topic.getTopicId());
                    }
                });

                contentView.addView(topicParent);
            }

        }

        // Same pattern as the topic section, but with FundProduct getters and the whole row
        // clickable.
        if (homeData.getProducts() != null && !homeData.getProducts().isEmpty()) {    // 热门产品
            View rankSection = LayoutInflater.from(this).inflate(R.layout.layout_fund_rank_group, contentView, false);
            ((ImageView) rankSection.findViewById(R.id.fund_rank_group_img)).setImageResource(R.drawable.ic_top_fund);
            ((TextView) rankSection.findViewById(R.id.fund_rank_group_title)).setText(homeData.getProductsDesc());
            contentView.addView(rankSection);

            for (final FundProduct product : homeData.getProducts()) {
                View productParent = LayoutInflater.from(FundTopicsActivity.this).inflate(R.layout.layout_finance_item_favorite_item, contentView, false);
                ((TextView) productParent.findViewById(R.id.finance_item_favorite_product_name)).setText(product.getProductName());
                ((TextView) productParent.findViewById(R.id.finance_item_favorite_product_desc)).setText(product.getProductCode());
                TextView productZyl = (TextView) productParent.findViewById(R.id.finance_item_favorite_product_syl);
                productZyl.setText(product.getYield());
                try {
                    // Same color rule as the topic yield: negative turns green, unparsable or null
                    // turns grey, zero and positive keep the layout color.
                    double zyl = Double.parseDouble(product.getYield().replace("%", ""));
                    if (zyl < 0) {
                        productZyl.setTextColor(getResources().getColor(R.color.app_green));
                    }
                } catch (Exception e) {
                    productZyl.setTextColor(getResources().getColor(R.color.app_grey));
                }
                ((TextView) productParent.findViewById(R.id.finance_item_favorite_syl_desc)).setText(product.getYieldDesc());
                productParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.trackTopProductClick(FundTopicsActivity.this,product.getProductCode(),product.getProductName());
                        ModuleLauncher.getInstance().launch(FundTopicsActivity.this, "dmlife://productDetail?accountType=" + product.getAccountType() + "&productCode=" + product.getProductCode() + "&fundName=" + RequestUtils.encode(product.getProductName()));
                    }
                });
                contentView.addView(productParent);
            }

        }

        // The risk reminder is added last on every render.
        View riskReminder = LayoutInflater.from(this).inflate(R.layout.layout_fund_risk_reminder, contentView, false);
        contentView.addView(riskReminder);
    }


    private void initViews() {
        refreshView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Refresh is triggered only by pulling down from the top, and over-scroll on the pull is
        // turned off.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setPullToRefreshOverScrollEnabled(false);

        refreshView.setOnRefreshListener(refreshListener);

        contentView = (LinearLayout) findViewById(R.id.contentView);
    }


    /**
     * Initialized with the instance, before onCreate, so initViews can attach it; each pull or
     * setRefreshing call starts a new loadData.
     */
    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
            loadData();
        }
    };


    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // Only the common parameters are sent; the map holds nothing specific to this screen.
        RequestUtils.putCommonParams(FundTopicsActivity.this, params);

        String url = ApiUrls.topicRecommendUrl;
        HttpCallback<HomeData> callback = new HttpCallback<HomeData>() {
            @Override
            public void onSuccess(HomeData result) {
                // Both callbacks stop the refresh indicator first, so after success or failure the
                // view can be pulled again.
                refreshView.onRefreshComplete();
                renderContent(result);
            }
            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                refreshView.onRefreshComplete();
                // A server-side error shows its own message; a failure without an HttpError falls
                // back to the generic retry text.
                if (error != null) {
                    ToastUtil.showToast(FundTopicsActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(FundTopicsActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };

        // 网络请求经由统计切面执行
        JoinPoint joinPoint = Factory.makeJP(httpGetJoinPoint, this, null, new Object[]{url, params, callback});
        // The join point records the httpGet call with url, params and callback; the closure gets
        // the same values plus the activity, and traceNetworkCall's result is cast to HttpRequest.
        CjjTraceAspect aspect = CjjTraceAspect.getInstance();
        HttpRequest httpRequest = (HttpRequest) aspect.traceNetworkCall(new FundTopicsActivityHttpGetInvoker(new Object[]{this, url, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Built once by initJoinPoints in the static initializer, so both are set before onCreate or
     * loadData use them to make per-call join points.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart httpGetJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FundTopicsActivity.java", FundTopicsActivity.class);
        // Describes execution of onCreate(Bundle) in this class.
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.FundTopicsActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 49);
        // Describes a call to HttpClient.httpGet(String, Map, HttpCallback) returning HttpRequest.
        httpGetJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 84);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A new join point for each call, with this as both the executing object and the target
        // and the bundle as its argument.
        JoinPoint thisJoinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect aspect = CjjTraceAspect.getInstance();
        Object[] closureArgs = {this, savedInstanceState, thisJoinPoint};
        aspect.traceActivity(new FundTopicsActivityBundleInvoker(closureArgs).linkClosureAndJoinPoint(69648));
    }

    /**
     * Ignores the activity and join point and forwards url, params and callback to
     * HttpClient.httpGet, returning its request.
     */
    static final HttpRequest httpGet(FundTopicsActivity activity, String url, Map params, HttpCallback callback, JoinPoint linkClosureAndJoinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    /**
     * The static onCreateBody cannot call super.onCreate itself; this instance method gives it
     * access to BaseActivity.onCreate.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
