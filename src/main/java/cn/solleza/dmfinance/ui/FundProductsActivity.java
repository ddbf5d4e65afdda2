/*
 * Shows a list of fund products with one tab per configured fund type and a drop-down of yield
 * periods, loading pages from the fund products endpoint. onCreate reads optional fundType and
 * sylPeriod query parameters from the launching intent. resolveSelection turns them, or the
 * configured defaults, into a selected fund type and period, and initViews wires the tab strip,
 * list and filter only when a fund type was found. Tab clicks, period choices and pull-up
 * refreshes reset or advance pageNo and call loadProducts, whose callback appends results,
 * rebuilds the banner and turns off paging on the last page. A shared requestSeq counter lets only
 * the newest response change the screen, and EventBus events update a product's level or close the
 * activity.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmfinance.adapter.FundProductAdapter;
import cn.solleza.foundation.customview.AutoScrollViewPager;
import cn.solleza.foundation.customview.CirclePageIndicator;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.SlidingTabOptionStrip;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.adapter.BannerAdapter;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.FinanceFundType;
import cn.solleza.projectfoundation.fund.FinancePeriod;
import cn.solleza.projectfoundation.fund.FundProduct;
import cn.solleza.projectfoundation.fund.ProductPage;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.TaggedCount;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered on EventBus from onCreate until onDestroy, so the two onEvent methods receive posted
 * events in that span.
 */
public class FundProductsActivity extends BaseActivity {
    private SlidingTabOptionStrip fundTabStrip;
    private PullToRefreshListView listView;
    private TextView filterOptionText;
    private LoadingDialog loadingDialog;
    private FundProductAdapter fundAdapter;
    private FrameLayout bannerFrame;
    private LinearLayout filterOptionsContainer;
    private List<String> tabNames = null;
    /**
     * Both lists are read from ConfigManager when the activity is constructed; either may be null
     * or empty, which resolveSelection checks before use.
     */
    private List<FinanceFundType> fundTypes = ConfigManager.getInstance().getFinanceFundTypes();
    private List<FinancePeriod> periods = ConfigManager.getInstance().getFinancePeriods();
    /**
     * 1-based page to request next; reset to 1 when the fund type or period changes and
     * incremented after each non-null successful response, so a pull continues from the following
     * page.
     */
    private int pageNo = 1;
    /**
     * Incremented for every request; each callback keeps its own copy and drops its result if a
     * newer request was sent since. Example: switching tabs twice sends seq 1 and 2, and a late
     * answer for seq 1 is ignored.
     */
    private int requestSeq;
    /**
     * Backing list shared with fundAdapter, so it is cleared and appended in place rather than
     * replaced.
     */
    private List<FundProduct> fundItems = new ArrayList<>();
    private FinancePeriod selectedPeriod;
    private String fundTypeParam;
    private String sylPeriodParam;
    /**
     * Position of selectedFund within fundTypes, used to select the matching tab once the views
     * exist.
     */
    private int selectedIndex = 0;
    private FinanceFundType selectedFund;

    /**
     * Switching fund type closes the period drop-down, restarts at page 1 and turns pull-up paging
     * back on, since a last page may have disabled it.
     */
    private SlidingTabOptionStrip.ItemClickCallback tabClickListener = new SlidingTabOptionStrip.ItemClickCallback() {
        @Override
        public void onItemClick(int position) {
            ActivityHelper.onFundTypeSelected(FundProductsActivity.this, fundTypes.get(position).getName());
            filterOptionsContainer.setVisibility(View.GONE);
            filterOptionsContainer.removeAllViews();
            pageNo = 1;
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            selectedFund = fundTypes.get(position);
            // fund type "2" shows the seven-day yield and has no period filter
            if ("2".equalsIgnoreCase(selectedFund.getType())) {
                findViewById(R.id.expand).setVisibility(View.GONE);
                filterOptionText.setText(R.string.seven_days_syl);
            } else {
                findViewById(R.id.expand).setVisibility(View.VISIBLE);
                if (selectedPeriod != null) {
                    filterOptionText.setText(selectedPeriod.getName());
                }
            }
            // A new dialog is created and shown only when none is already on screen.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(FundProductsActivity.this, R.string.loading, true);
                loadingDialog.show();
            }
            loadProducts();
        }
    };

    /**
     * Pull-up loads the next page; pageNo already points there because the previous success
     * advanced it.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            loadProducts();
        }
    };

    /**
     * Toggles the period drop-down: an empty container is filled with one option per period and
     * shown, a filled one is cleared and hidden.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing to pick when no period was resolved or the current fund type is "2", which
            // hides the period filter.
            if (selectedPeriod == null
                    || "2".equalsIgnoreCase(selectedFund.getType())) {
                return;
            }
            if (filterOptionsContainer.getChildCount() == 0) {
                filterOptionsContainer.removeAllViews();
                filterOptionsContainer.setVisibility(View.VISIBLE);
                for (FinancePeriod period : periods) {
                    View v1 = LayoutInflater.from(FundProductsActivity.this).inflate(R.layout.layout_syl_filter_option,
                            filterOptionsContainer, false);
                    ((TextView) v1.findViewById(R.id.cashTitle)).setText(period.getName());
                    // Marks the option whose code matches the current period, compared
                    // case-insensitively.
                    if (period.getCode().equalsIgnoreCase(selectedPeriod.getCode())) {
                        v1.findViewById(R.id.checkImageCash).setVisibility(View.VISIBLE);
                    }
                    // The tag carries the period so the shared click handler knows which option
                    // was tapped.
                    v1.setTag(period);
                    v1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the period being left, since selectedPeriod is only replaced
                            // on the next line.
                            ActivityHelper.onPeriodSelected(FundProductsActivity.this, selectedPeriod.getName());
                            selectedPeriod = (FinancePeriod) v.getTag();
                            filterOptionsContainer.removeAllViews();
                            filterOptionsContainer.setVisibility(View.GONE);
                            filterOptionText.setText(selectedPeriod.getName());
                            pageNo = 1;
                            loadingDialog = new LoadingDialog(FundProductsActivity.this, R.string.loading, true);
                            loadingDialog.show();
                            // Paging is turned back on because the list restarts at page 1 with
                            // the new period.
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            loadProducts();
                        }
                    });
                    filterOptionsContainer.addView(v1);
                }
            } else {
                filterOptionsContainer.removeAllViews();
                filterOptionsContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Clicks handled by the container's own listener collapse the drop-down and discard its option
     * views.
     */
    private View.OnClickListener hideFilterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            filterOptionsContainer.setVisibility(View.GONE);
            filterOptionsContainer.removeAllViews();
        }
    };

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityHelper.onSearchClicked(FundProductsActivity.this);
            // Opens the search screen through the module launcher's dmlife scheme.
            ModuleLauncher.getInstance().launch(FundProductsActivity.this, "dmlife://fundSearch");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackEnabled = false;
        // Query parameters are read only when the activity was opened with a data URI; otherwise
        // both stay null and the configured defaults apply.
        if (getIntent().getData() != null) {
            fundTypeParam = this.getIntent().getData().getQueryParameter("fundType");
            sylPeriodParam = this.getIntent().getData().getQueryParameter("sylPeriod");
        }
        setUpViewWithResId(R.layout.activity_fund_products, R.layout.title_finance_action, R.string.fund_products);
        ((ImageView) findViewById(R.id.actionImage)).setImageResource(R.drawable.ic_black_search);
        findViewById(R.id.actionImage).setOnClickListener(searchClickListener);
        // Must run before initViews, which needs tabNames and selectedPeriod to build the tabs and
        // the filter label.
        resolveSelection();
        ActivityHelper.onFundProductsOpened(this);
        // With no resolved fund type the views are never wired, and since loadProducts is called
        // only from the tab callback, a period option and pull-to-refresh, nothing is loaded.
        if (selectedFund != null) {
            initViews();
            fundTabStrip.selectTab(selectedIndex);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Gives the strip a flat look: no indicator, transparent underline and background, and
     * highlighting by text colour only with a scale factor of 1. Options are set only when
     * resolveSelection built tabNames.
     */
    private void styleTabStrip(SlidingTabOptionStrip tabStrip) {
        tabStrip.setAllCaps(false);
        tabStrip.setIndicatorHeight(0);
        tabStrip.setDividerColor(getResources().getColor(R.color.app_tip));
        tabStrip.setUnderlineColor(getResources().getColor(android.R.color.transparent));
        tabStrip.setTabBackground(android.R.color.transparent);
        tabStrip.setTextColor(getResources().getColor(R.color.app_black));
        tabStrip.setTextSize(ScreenUtils.dpToPx(this, 15));
        tabStrip.setHighlightedScaleFactor(1f);
        tabStrip.setHighlightedTextColor(getResources().getColor(R.color.app_dark_red));
        tabStrip.setTypeface(null, 0);
        tabStrip.setItemClickCallback(tabClickListener);
        if (tabNames != null) {
            tabStrip.setOptions(tabNames);
        }
    }

    /**
     * Finds and configures the list, tab strip and filter views; called only after
     * resolveSelection found a fund type.
     */
    private void initViews() {
        bannerFrame = (FrameLayout) findViewById(R.id.autoScrollViewFrame);
        filterOptionsContainer = (LinearLayout) findViewById(R.id.filterOptionsContainer);
        fundTabStrip = (SlidingTabOptionStrip) findViewById(R.id.fund_options);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(refreshListener);
        fundAdapter = new FundProductAdapter(FundProductsActivity.this, fundItems);
        listView.setPullToRefreshOverScrollEnabled(false);
        // Labels speak of loading more because the list only pulls from the end.
        ILoadingLayout loadingLayoutProxy = listView.getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel(getString(R.string.pullup_to_load_more));
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.getting_more));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.release_to_get_more));
        listView.setAdapter(fundAdapter);
        styleTabStrip(fundTabStrip);
        filterOptionText = (TextView) findViewById(R.id.filterOption);
        // Without a resolved period the filter label and arrow get no click handler, so the
        // drop-down cannot open.
        if (selectedPeriod != null) {
            findViewById(R.id.expand).setOnClickListener(filterClickListener);
            filterOptionText.setText(selectedPeriod.getName());
            filterOptionText.setOnClickListener(filterClickListener);
        }
        filterOptionsContainer.setOnClickListener(hideFilterListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks the fund type and period. A non-empty fundType parameter selects by type code,
     * otherwise defaultFlag 1 selects; the loop visits every entry, so the last match wins.
     * Example: defaults at positions 1 and 3 select position 3.
     */
    private void resolveSelection() {
        if (fundTypes != null && !fundTypes.isEmpty()) {
            tabNames = new ArrayList<>();
            for (int i = 0; i < fundTypes.size(); i++) {
                tabNames.add(fundTypes.get(i).getName());
                if (StringUtils.isNotEmpty(fundTypeParam)) {
                    if (fundTypeParam.equalsIgnoreCase(fundTypes.get(i).getType())) {
                        selectedIndex = i;
                        selectedFund = fundTypes.get(i);
                    }
                } else if (fundTypes.get(i).getDefaultFlag() == 1) {
                    selectedIndex = i;
                    selectedFund = fundTypes.get(i);
                }
            }
        }
        if (periods != null && !periods.isEmpty()) {
            for (int i = 0; i < periods.size(); i++) {
                // Periods stop at the first match. A sylPeriod parameter is honoured unless
                // fundType is "2"; when honoured, defaults are not consulted, so an unknown code
                // leaves selectedPeriod null.
                if (StringUtils.isNotEmpty(sylPeriodParam) && !"2".equalsIgnoreCase(fundTypeParam)) {
                    if (sylPeriodParam.equalsIgnoreCase(periods.get(i).getCode())) {
                        selectedPeriod = periods.get(i);
                        return;
                    }
                } else if (periods.get(i).getDefaultFlag() == 1) {
                    selectedPeriod = periods.get(i);
                    return;
                }
            }
        }
    }

    private void loadProducts() {
        // Without both selections no request is sent, and a showing dialog is dismissed so it does
        // not stay on screen.
        if (selectedFund == null
                || selectedPeriod == null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("fundType", selectedFund.getType());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("period", selectedPeriod.getCode());
        // Session and user credentials go with every request alongside the filter values.
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(FundProductsActivity.this, params);
        String url = ApiUrls.fundProductsUrl;
        // Claims a new sequence number before sending, making any earlier request stale.
        final int seq = ++requestSeq;
        HttpCallback<ProductPage> listener = new HttpCallback<ProductPage>() {
            @Override
            public void onSuccess(ProductPage productPage) {
                // A stale response is dropped without touching the dialog, the list or pageNo.
                if (seq != requestSeq) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null page only stops the refresh indicator; pageNo stays, so the next pull
                // asks for the same page.
                if (productPage == null) {
                    listView.onRefreshComplete();
                    return;
                }
                // The banner is rebuilt from every successful response, later pages included, and
                // left empty when the page carries none.
                bannerFrame.removeAllViews();
                if (productPage.getBanners() != null && !productPage.getBanners().isEmpty()) {
                    View v = LayoutInflater.from(FundProductsActivity.this).inflate(R.layout.layout_finance_banner, bannerFrame, false);
                    AutoScrollViewPager viewPager = (AutoScrollViewPager) v.findViewById(R.id.viewPager);
                    CirclePageIndicator indicator = (CirclePageIndicator) v.findViewById(R.id.pageIndicator);
                    bannerFrame.addView(v);
                    viewPager.setAdapter(new BannerAdapter(FundProductsActivity.this, productPage.getBanners(), null, "fundList"));
                    // Starts at a multiple of the banner count, far from index 0; for example
                    // three banners start at item 300.
                    viewPager.setCurrentItem(productPage.getBanners().size() * 100);
                    // A single banner gets no page indicator.
                    if (productPage.getBanners().size() > 1) {
                        indicator.setCount(productPage.getBanners().size());
                        indicator.setViewPager(viewPager);
                    } else {
                        indicator.setVisibility(View.GONE);
                    }
                    viewPager.startAutoScroll();
                }
                // Page 1 replaces the list, so results of the previous fund type or period are not
                // kept.
                if (pageNo == 1) {
                    fundItems.clear();
                    fundAdapter.notifyDataSetChanged();
                }
                if (productPage.getProducts() != null && !productPage.getProducts().isEmpty()) {
                    fundItems.addAll(productPage.getProducts());
                    // Products of type "2" are shown with the adapter's hide status on.
                    fundAdapter.setHideStatus("2".equalsIgnoreCase(selectedFund.getType()));
                    fundAdapter.notifyDataSetChanged();
                    // A lastPage of 1 switches paging off; an empty products list skips this
                    // check, so paging stays on.
                    if (productPage.getLastPage() == 1) {
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
                // Advances even when the page held no products.
                pageNo++;
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (seq != requestSeq) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                listView.onRefreshComplete();
                // A returned error shows its own message; without one a generic retry message is
                // shown.
                if (error != null) {
                    ToastUtil.showToast(FundProductsActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    // 1006: the user has to log in again
                    if (error.getCode() == 1006L) {
                        ModuleLauncher.getInstance().launch(FundProductsActivity.this, "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showToast(FundProductsActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };
        HttpClient.httpGet(url, params, listener);
    }

    /**
     * Sets the level on the first loaded product whose id equals the event label and redraws; an
     * empty label or unknown id changes nothing.
     */
    public void onEvent(TaggedCount event) {
        if (StringUtils.isNotEmpty(event.label)) {
            for (FundProduct fund : fundItems) {
                if (event.label.equals(fund.getProductId())) {
                    fund.setLevel(event.level);
                    fundAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * A NameValue event named "1" closes this screen; other names are ignored.
     */
    public void onEvent(NameValue event) {
        if ("1".equalsIgnoreCase(event.name)) {
            finish();
        }
    }
}
