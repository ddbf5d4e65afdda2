/*
 * Loads a list of products with banners through a GET request and shows them in a pull-to-refresh
 * list, with the banners as a list header. initActivity reads fundttType and sets up the views
 * around an empty product list that the adapter shares. It then starts the first load, registers
 * on EventBus, and on the first visit opens a tips overlay, which AppPreferences remembers so it
 * is shown only once. Each successful load refills that shared list in place, advances pageNo, and
 * rebuilds the banner header. A TaggedCount event only sets needsRefresh, and the next onResume
 * resets pageNo to 1 and reloads.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmfinance.adapter.CurrentProductAdapter;
import cn.solleza.foundation.customview.AutoScrollViewPager;
import cn.solleza.foundation.customview.CirclePageIndicator;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.adapter.BannerAdapter;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.AppPreferences;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.StringValue;
import cn.solleza.projectfoundation.model3.TaggedCount;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.ProductListPage;
import cn.solleza.projectfoundation.model.fund.TipItem;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.network.http.client.request.HttpRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 活期产品页面
 */

public class CurrentProductsActivity extends BaseActivity {
    private String fundttType;

    private PullToRefreshListView listView;
    private CurrentProductAdapter adapter;
    /**
     * Sent with every request and increased after each successful load. Products are replaced, not
     * appended, so the screen always shows only the latest page fetched.
     */
    private int pageNo = 1;
    /**
     * The adapter holds this same object. Loads change its products list in place, which is why
     * notifyDataSetChanged is enough to show the new data.
     */
    private ProductListPage productList = new ProductListPage();
    /**
     * The current banner header is kept so it can be removed before a new one is added.
     */
    private View bannerView;
    /**
     * Set by a TaggedCount event and consumed in onResume, so the reload waits until the screen is
     * visible again.
     */
    private boolean needsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        // Setup runs in initActivity. onCreate only builds the join point and hands an invoker to
        // CjjTraceAspect.traceActivity.
        CjjTraceAspect.aspectOf().traceActivity(new CurrentProductsActivityBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void initActivity(CurrentProductsActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);

        // requestWindowFeature has to precede setContentView; the title layout is attached
        // afterwards with setFeatureInt.
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(R.layout.activity_current_products);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);

        if (activity.getIntent().getData() != null) {
            activity.fundttType = activity.getIntent().getData().getQueryParameter("fundttType");
        }

        ActivityHelper.initCurrentProducts(activity);

        activity.setupViews();

        activity.loadProducts();

        // 注册接收到事件的方法
        EventBus.getDefault().register(activity);

        // Preference key "1" records whether the tips were shown. It is set right after launching
        // the overlay, so later creations skip it.
        if (!AppPreferences.getInstance().isFinanceTipsShowed("1")) {
            Bundle extras = new Bundle();
            // The tips are copied into an ArrayList because putSerializable needs a Serializable
            // value and the List interface is not one.
            ArrayList<TipItem> tips = new ArrayList<TipItem>(activity.buildTipItems());
            extras.putSerializable("recommendDesc", tips);
            ModuleLauncher.getInstance().launchWithExtras(activity, "dmlife://financeTipMask?isMoney=true", extras);
            // Using slide_stay for both the enter and exit animation keeps this screen still while
            // the overlay opens.
            activity.overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);

            AppPreferences.getInstance().setFinanceTipsShowed("1", true);
        }
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns three tips, each built from a title and content string resource, in a fixed
     * first-second-third order.
     */
    private List<TipItem> buildTipItems() {
        List<TipItem> items = new ArrayList<>();

        items.add(new TipItem(getString(R.string.tip_title_first), getString(R.string.tip_content_first)));
        items.add(new TipItem(getString(R.string.tip_title_second), getString(R.string.tip_content_second)));
        items.add(new TipItem(getString(R.string.tip_title_third), getString(R.string.tip_content_third)));

        return items;
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.current_products);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);

        listView = (PullToRefreshListView) findViewById(R.id.currentProductsListView);
        listView.setPullToRefreshOverScrollEnabled(false);
        // The products list is given an empty list before the adapter is built, so the adapter
        // starts with a non-null list that later loads fill.
        productList.setProducts(new ArrayList());
        adapter = new CurrentProductAdapter(this, productList, fundttType);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            loadProducts();
        }
    };

    private LoadingDialog loadingDialog;

    private void loadProducts() {
        // Each call creates a new dialog and overwrites the field, so the callbacks dismiss the
        // one shown most recently.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        // RequestUtils adds its common parameters to the same map before it is sent as GET
        // parameters.
        RequestUtils.putCommonParams(this, params);

        String url = ApiUrls.currentProductsUrl;
        HttpCallback<ProductListPage> callback = new HttpCallback<ProductListPage>() {
            @Override
            public void onSuccess(ProductListPage data) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // For example, the first success moves pageNo from 1 to 2 and shows the page-1
                // items. A later onResume reload sets it back to 1 first, so page 1 is fetched
                // again.
                pageNo++;
                productList.setBanners(data.getBanners());
                productList.setLastPage(data.getLastPage());
                productList.setNotifyDesc(data.getNotifyDesc());
                productList.setNotifyFlag(data.getNotifyFlag());
                // The shared list is cleared and refilled rather than replaced, which keeps the
                // adapter's reference valid.
                productList.getProducts().clear();
                productList.getProducts().addAll(data.getProducts());

                if (productList.getBanners() != null && !productList.getBanners().isEmpty()) {
                    // Without removing the old header, every reload would stack another banner row
                    // above the list.
                    if (bannerView != null) {
                        listView.getRefreshableView().removeHeaderView(bannerView);
                    }

                    bannerView = LayoutInflater.from(CurrentProductsActivity.this).inflate(R.layout.layout_finance_banner, listView.getRefreshableView(), false);
                    final AutoScrollViewPager bannerPager = (AutoScrollViewPager) bannerView.findViewById(R.id.viewPager);
                    CirclePageIndicator indicator = (CirclePageIndicator) bannerView.findViewById(R.id.pageIndicator);
                    listView.getRefreshableView().addHeaderView(bannerView);
                    bannerPager.setAdapter(new BannerAdapter(CurrentProductsActivity.this, productList.getBanners(), null, "currentList"));
                    // The pager starts at the banner count times 100; for example, 3 banners give
                    // item 300.
                    bannerPager.setCurrentItem(productList.getBanners().size() * 100);

                    // The page indicator is set up only for more than one banner; a single banner
                    // hides it.
                    if (productList.getBanners().size() > 1) {
                        indicator.setCount(productList.getBanners().size());
                        indicator.setViewPager(bannerPager);
                    } else {
                        indicator.setVisibility(View.GONE);
                    }

                    bannerPager.startAutoScroll();
                }

                adapter.notifyDataSetChanged();
                // This ends any refresh state the list is showing, so it runs after the data
                // update.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The error handling matches the payment screen: the server message is shown, code
                // 1006 opens login, and a missing HttpError shows the generic error text.
                if (error != null) {
                    ToastUtil.showToast(CurrentProductsActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    if (error.getCode() == 1006) {
                        ModuleLauncher.getInstance().launch(CurrentProductsActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showText(CurrentProductsActivity.this, R.string.error_message, Toast.LENGTH_SHORT);
                }
            }
        };
        // The GET is not called directly. A method-call join point for HttpClient.httpGet is built
        // with the URL, parameters and callback, and an invoker carrying them goes to
        // traceNetworkCall.
        JoinPoint joinPoint = Factory.makeJP(httpGetJoinPoint, this, null, new Object[]{url, params, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new CurrentProductsActivityMapInvoker(new Object[]{this, url, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Static helper that sends the request through HttpClient.httpGet; the activity and joinPoint
     * parameters are not read.
     */
    static final HttpRequest httpGet(CurrentProductsActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This undoes the registration made in initActivity, so no events reach the activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    // 收到值为"1"的事件时关闭页面
    public void onEvent(StringValue event) {
        if (event.text.equals("1")) {
            finish();
        }
    }

    // 标记页面恢复时重新加载
    public void onEvent(TaggedCount event) {
        needsRefresh = true;
    }

    // 收到值为"1"的事件时关闭页面
    public void onEvent(NameValue event) {
        if (event.name.equals("1")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // pageNo is reset before loading because each success advanced it. The flag is cleared
        // afterwards, so one event causes only one reload.
        if (needsRefresh) {
            pageNo = 1;
            loadProducts();
            needsRefresh = false;
        }
    }

    /**
     * Static join point descriptions for onCreate and the httpGet call, built once in the static
     * block below.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart httpGetJoinPoint;

    static {
        Factory factory = new Factory("CurrentProductsActivity.java", CurrentProductsActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmfinance.ui.CurrentProductsActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 60);
        httpGetJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback",
                "", "com.network.http.client.request.HttpRequest"), 130);
    }
}
