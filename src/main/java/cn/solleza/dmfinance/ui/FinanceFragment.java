/*
 * Shows a finance home screen inside a pull-to-refresh scroll view. A refresh sends the user's id,
 * session and token over HTTP, stores the reply as JSON in UserInfoProvider, and rebuilds every
 * section of contentLayout from it. When the view is created, any stored JSON is drawn at once
 * with total assets shown as "--", and a refresh starts after a short delay. EventBus events only
 * mark a reload as pending; the reload runs once the fragment is resumed while visible or is
 * unhidden. The HTTP call and the hidden-state callback go through CjjTraceAspect, using AspectJ
 * join points built from static parts made in the static initializer.
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.AutoScrollViewPager;
import cn.solleza.foundation.customview.CirclePageIndicator;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.adapter.BannerAdapter;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.FavoriteFund;
import cn.solleza.projectfoundation.fund.HomeData2;
import cn.solleza.projectfoundation.fund.HomeCategory;
import cn.solleza.projectfoundation.model.fund.TipItem;
import cn.solleza.projectfoundation.model3.Callback2;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.StringValue;
import cn.solleza.projectfoundation.model3.TaggedCount;
import cn.solleza.projectfoundation.ui.BaseFragment;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.google.gson.Gson;
import com.network.http.client.request.HttpRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * financeData is shared by the network callback, the stored-data path in onCreateView and
 * renderContent; renderContent only reads it and never fetches.
 */
public class FinanceFragment extends BaseFragment {
    /**
     * Set in onCreateView. The refresh callbacks and the delayed runnables all use it, so none of
     * them may run before the view exists.
     */
    PullToRefreshScrollView scrollView;
    /**
     * Set by every EventBus handler. Reset to false only inside the delayed runnables posted by
     * onResume and hiddenChangedImpl, just before they start a refresh.
     */
    boolean refreshPending = false;
    private LinearLayout contentLayout;
    private View broadcastView;
    private TextView broadcastText;
    private ImageView searchButton;

    /**
     * Latest home data, either from the server or parsed from the stored JSON. It stays null until
     * one of them arrives, and renderContent dereferences it without a check.
     */
    private HomeData2 financeData;

    /**
     * Called when the user pulls down. The delayed setRefreshing() calls elsewhere put the view
     * into the same refreshing state.
     */
    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

            loadFinanceData();
        }
    };

    /**
     * Builds the request parameters and hands the GET for the finance home URL to the tracing
     * aspect. The result comes back asynchronously through the callback below, which updates
     * financeData and redraws.
     */
    private void loadFinanceData() {

        // Each credential is sent only when it is non-empty, so a logged-out user sends none of
        // uid, sessionId or token.
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getSessionId())) {
            params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            params.put("token", UserInfoProvider.getInstance().getUserToken());
        }
        // The common parameters go into the same map after the user ones.
        RequestUtils.putCommonParams(getActivity(), params);
        HttpCallback<HomeData2> callback = new HttpCallback<HomeData2>() {
            @Override
            public void onSuccess(HomeData2 homeData) {
                // financeData is overwritten even with null. Rendering is then skipped, so the
                // views built earlier stay on screen.
                financeData = homeData;
                if (homeData != null) {
                    // If serialization throws, the exception is dropped and the screen is still
                    // updated from the in-memory data.
                    try {
                        Gson gson = new Gson();
                        UserInfoProvider.getInstance().setFinanceInfo(gson.toJson(homeData));
                    } catch (Exception e) {
                    }
                }
                // Both callbacks stop the pull indicator first, whatever the response holds.
                scrollView.onRefreshComplete();
                if (financeData != null) {
                    renderContent();
                }
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                scrollView.onRefreshComplete();
                if (error != null) {
                    ToastUtil.showText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT);
                    // After the toast, error code 1006 also opens login with isGoBack=true and the
                    // stored mobile number appended.
                    if(1006L == error.getCode()){
                        ModuleLauncher.getInstance().launch(getActivity(), "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    // Without an HttpError, only the generic error string resource is shown.
                    ToastUtil.showText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
                }
            }
        };
        // The GET is not issued directly. A join point describing HttpClient.httpGet(url, params,
        // callback) is built from httpGetJoinPoint, then passed to CjjTraceAspect.traceNetworkCall
        // together with an invoker that holds the fragment, the same arguments and the join point.
        JoinPoint joinPoint = Factory.makeJP(httpGetJoinPoint, this, null, new Object[]{ApiUrls.financeHomepageUrl, params, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new FinanceFragmentMapInvoker(new Object[]{this, ApiUrls.financeHomepageUrl, params, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Performs the request by passing url, params and callback to HttpClient.httpGet and returning
     * its HttpRequest. The fragment and joinPoint arguments are accepted but not read here.
     */
    static final HttpRequest callHttpGet(FinanceFragment fragment, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }

    /**
     * Rebuilds the screen from financeData in a fixed order: banner, assets card, category cards,
     * favorites header and items, then the safety footer. removeAllViews comes first so that a
     * second call, such as a server render after the stored-data render, replaces the sections
     * instead of appending them. The search button gets its icon and click handler only here.
     */
    private void renderContent() {
        searchButton.setImageResource(R.drawable.ic_search_white);
        searchButton.setOnClickListener(searchClickListener);
        contentLayout.removeAllViews();
        // 顶部 banner和理财推荐
        // 添加头部 banner
        if (financeData.getBanners() != null && !financeData.getBanners().isEmpty()) {
            // Inflated with attachToRoot false so the layout params come from contentLayout. The
            // view is added explicitly on the next lines.
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_finance_banner, contentLayout, false);

            AutoScrollViewPager viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.viewPager);
            CirclePageIndicator pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.pageIndicator);
            contentLayout.addView(headerView);
            BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), financeData.getBanners(), null, "finance");
            viewPager.setAdapter(bannerAdapter);
            // Starts far from position 0, at a multiple of the banner count; with 3 banners the
            // pager opens at item 300.
            viewPager.setCurrentItem(financeData.getBanners().size() * 100);

            // With one banner the indicator is hidden. With two or more it is given the banner
            // count, not the pager's item count.
            if (financeData.getBanners().size() > 1) {
                pageIndicator.setCount(financeData.getBanners().size());
                pageIndicator.setViewPager(viewPager);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }
            viewPager.startAutoScroll();
        }

        // 我的资产
        View assetView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_asset, contentLayout, false);
        TextView amountTextView = (TextView) assetView.findViewById(R.id.total_amount);
        // A logged-out user gets a grey amount, and tapping the card opens login with
        // isGoBack=true instead of the assets page.
        if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
            amountTextView.setTextColor(getResources().getColor(R.color.app_grey));
            assetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.trackAssetClick(getActivity());
                    ModuleLauncher.getInstance().launch(getActivity(), "dmlife://login?isGoBack=true");
                }
            });
        } else {
            amountTextView.setTextColor(getResources().getColor(R.color.app_black));
            assetView.setOnClickListener(assetClickListener);
        }
        // Shows "--" when the data came from the stored JSON, since onCreateView overwrites the
        // total there.
        amountTextView.setText(financeData.getTotalAssets());
        contentLayout.addView(assetView);

        // The broadcast bar sits outside contentLayout, so it is shown or hidden here rather than
        // rebuilt.
        if (StringUtils.isNotEmpty(financeData.getSystemNotice())) {
            broadcastView.setVisibility(View.VISIBLE);
            broadcastText.setText(financeData.getSystemNotice());
            broadcastText.requestFocus();
        } else {
            broadcastView.setVisibility(View.GONE);
        }

        // 理财推荐
        if (financeData.getCategories() != null && !financeData.getCategories().isEmpty()) {
            // One card is inflated per category. The loop variable is final because the click
            // listeners capture it.
            for (final HomeCategory category : financeData.getCategories()) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_finance_home_item, contentLayout, false);
                TextView tagName = (TextView) itemView.findViewById(R.id.finance_item_banner);
                TextView moreTv = (TextView) itemView.findViewById(R.id.finance_item_more);

                tagName.setText(category.getTagName());
                // Type code "001" gets red styling and a title that opens currentProducts. "002"
                // gets only a yellow banner and no title click. Any other code gets blue styling
                // and a title that opens fundTops. Both links pass the category's fund type.
                if ("001".equals(category.getTypeCode())) {
                    tagName.setBackgroundResource(R.drawable.ic_banner_red);
                    moreTv.setTextColor(getResources().getColor(R.color.app_dark_red));
                    moreTv.setBackgroundResource(R.drawable.finance_border_red);
                    itemView.findViewById(R.id.finance_item_title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.trackCurrentMoreClick(getActivity());
                            ModuleLauncher.getInstance().launch(getActivity(), "dmlife://currentProducts?fundttType=" + category.getFundType());
                        }
                    });
                } else if ("002".equals(category.getTypeCode())) {
                    tagName.setBackgroundResource(R.drawable.ic_banner_yellow);
                } else {
                    tagName.setBackgroundResource(R.drawable.ic_banner_blue);
                    moreTv.setTextColor(getResources().getColor(R.color.app_finance_blue));
                    moreTv.setBackgroundResource(R.drawable.border_pure_blue);
                    itemView.findViewById(R.id.finance_item_title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.trackFundTopsClick(getActivity());
                            ModuleLauncher.getInstance().launch(getActivity(), "dmlife://fundTops?fundttType=" + category.getFundType());
                        }
                    });
                }

                TextView productDescTextView = (TextView) itemView.findViewById(R.id.finance_item_desc);
                productDescTextView.setText(category.getDesc());

                TextView itemNameView = (TextView) itemView.findViewById(R.id.finance_item_product_name);
                // Caps the product name at half the screen width; on a 1080 px wide display that
                // is 540 px.
                itemNameView.setMaxWidth(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels / 2);
                itemNameView.setText(category.getProductName());
                ((TextView) itemView.findViewById(R.id.finance_item_product_desc)).setText(category.getProductDesc());


                TextView sylView = (TextView) itemView.findViewById(R.id.syl);
                sylView.setText(category.getYield());
                // The "%" is stripped before parsing: "-1.25%" gives -1.25, so the text turns
                // green. A positive value keeps the layout colour. Text such as "--", or a null
                // yield, throws, and the catch turns the text grey.
                try {
                    if(Double.parseDouble(category.getYield().replace("%", "")) < 0) {
                        sylView.setTextColor(getResources().getColor(R.color.app_green));
                    }
                }catch (Exception ignored){
                    sylView.setTextColor(getResources().getColor(R.color.app_grey));
                }
                ((TextView) itemView.findViewById(R.id.sylDesc)).setText(category.getYieldDesc());

                ((TextView) itemView.findViewById(R.id.unit)).setText(category.getUnit());
                ((TextView) itemView.findViewById(R.id.unitDesc)).setText(category.getUnitDesc());

                ((TextView) itemView.findViewById(R.id.minBuy)).setText(category.getMinBuy());
                ((TextView) itemView.findViewById(R.id.minBuyDesc)).setText(category.getMinBuyDesc());

                // Tapping the card body tracks the click, builds the extras and opens the product
                // detail page.
                itemView.findViewById(R.id.finance_item_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Only "001" and "003" are tracked here; other type codes open the page
                        // without tracking.
                        if("001".equals(category.getTypeCode())) {
                            ActivityHelper.trackCurrentProductClick(getActivity());
                        }else if("003".equals(category.getTypeCode())) {
                            ActivityHelper.trackFundProductClick(getActivity());
                        }
                        // Both branches use the key "recommendDesc". With fundType "1" and a
                        // non-null getRecommendDesc(), the three built tips are replaced by the
                        // category's own list.
                        if("1".equalsIgnoreCase(category.getFundType())) {
                             bundle.putSerializable("recommendDesc", new ArrayList<>(buildRecommendTips()));
                        }
                        if(category.getRecommendDesc() != null) {
                            bundle.putSerializable("recommendDesc", new ArrayList<>(category.getRecommendDesc()));
                        }
                        // isMoney is true only when fundType is exactly "1", and showFinanceTips
                        // is its negation. The values are concatenated into the URI as they are,
                        // with no encoding.
                        ModuleLauncher.getInstance().launchWithExtras(getActivity(), "dmlife://productDetail?accountType=" + category.getAccountType() + "&productCode=" + category.getProductCode()+ "&fundName=" + category.getProductName() + "&isMoney=" + ("1".equals(category.getFundType())) + "&showFinanceTips=" + (!"1".equals(category.getFundType())), bundle);
                    }
                });

                contentLayout.addView(itemView);
            }
        }

        // 我的关注
        View favoriteHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_finance_home_favorite_header, contentLayout, false);
        // Final so the header's listener can check its visibility when clicked.
        final TextView seeMoreTextView = (TextView) favoriteHeaderView.findViewById(R.id.see_more_text);
        // The header navigates only while "see more" is visible. That is set below only when
        // favoritesHasMore is 1; with no favorites the visibility is left as the layout defines
        // it.
        favoriteHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seeMoreTextView.getVisibility() == View.VISIBLE) {
                    ModuleLauncher.getInstance().launch(getActivity(), "dmlife://wm?relativeUrl=%2Fconsultweb%2FfavourAssets?tab=fund");
                }
            }
        });
        contentLayout.addView(favoriteHeaderView);

        // A null or empty favorites list shows a single empty-state view in place of items.
        if (financeData.getFavoritesNew() == null || financeData.getFavoritesNew().isEmpty()) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_favorite_empty, contentLayout, false);
            contentLayout.addView(emptyView);
        } else {
            // Any value other than 1 hides the "see more" text.
            if (financeData.getFavoritesHasMore() == 1) {
                seeMoreTextView.setVisibility(View.VISIBLE);
            } else {
                seeMoreTextView.setVisibility(View.GONE);
            }
            // Each favorite gets its own row. The string resource favorite_date has its "$"
            // replaced by the fund code.
            for (final FavoriteFund favorite : financeData.getFavoritesNew()) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_consult_item_favorite, contentLayout, false);
                ((TextView) itemView.findViewById(R.id.consult_item_favorite_product_name)).setText(favorite.getFundName());
                ((TextView) itemView.findViewById(R.id.consult_favorite_item_date)).setText(getString(R.string.favorite_date).replace("$", favorite.getFundCode()));

                // Two value and label pairs: profit over the recent period and profit since the
                // fund was favorited.
                TextView recentRatioText = (TextView) itemView.findViewById(R.id.consult_item_favorite_profitRatioLastThreeMonths);
                TextView recentRatioLabel = (TextView) itemView.findViewById(R.id.consult_item_favorite_profitRatioLastThreeMonths_tip);
                TextView favoritedRatioText = (TextView) itemView.findViewById(R.id.consult_item_favorite_product_profitRatioSinceFavorited);
                TextView favoritedRatioLabel = (TextView) itemView.findViewById(R.id.consult_item_favorite_desc);
                recentRatioText.setText(favorite.getProfitRatioRecently());

                favoritedRatioText.setText(favorite.getProfitRatioSinceFavorited());

                // Same colouring rule as the category yield: a negative value turns green, and
                // text that fails to parse turns grey.
                try {
                    if(Double.parseDouble(favorite.getProfitRatioRecently().replace("%", "")) < 0) {
                        recentRatioText.setTextColor(getResources().getColor(R.color.app_green));
                    }
                }catch (Exception ignored){
                    recentRatioText.setTextColor(getResources().getColor(R.color.app_grey));
                }

                recentRatioLabel.setText(favorite.getProfitRatioRecentlyLabel());

                // Applied separately, so one ratio can be grey while the other is green or
                // default.
                try {
                    if(Double.parseDouble(favorite.getProfitRatioSinceFavorited().replace("%", "")) < 0) {
                        favoritedRatioText.setTextColor(getResources().getColor(R.color.app_green));
                    }
                }catch (Exception ignored){
                    favoritedRatioText.setTextColor(getResources().getColor(R.color.app_grey));
                }


                favoritedRatioLabel.setText(favorite.getProfitRatioSinceFavoritedLabel());

                // The favorite row opens product detail with the favorite's account type, code and
                // name. Unlike the category cards, it passes no extras.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.trackFavoriteClick(getActivity(), favorite.getFundCode(), favorite.getFundName());
                        ModuleLauncher.getInstance().launch(getActivity(), "dmlife://productDetail?accountType=" + favorite.getAccountType() + "&productCode=" + favorite.getFundCode() + "&fundName=" + favorite.getFundName());
                    }
                });
                contentLayout.addView(itemView);
            }
        }

        // 安全透明
        View safeView = LayoutInflater.from(getActivity()).inflate(R.layout.safe, contentLayout, false);
        // The safety footer always shows the fund market risk reminder, forced visible here.
        TextView safeHintTextView = (TextView) safeView.findViewById(R.id.safeTipText);
        safeHintTextView.setVisibility(View.VISIBLE);
        safeHintTextView.setText(R.string.fund_market_risk_reminder);

        TextView textView = (TextView) safeView.findViewById(R.id.safeText);
        // Underlines the safety link text; the surrounding layout carries the click.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        RelativeLayout securityLayout = (RelativeLayout) safeView.findViewById(R.id.safe_blue_relativve);
        securityLayout.setOnClickListener(securityClickListener);
        contentLayout.addView(safeView);
    }

    /**
     * Returns three title and content pairs from string resources, always in first, second, third
     * order. Used as the default recommendDesc extras for fundType "1".
     */
    private List<TipItem> buildRecommendTips() {
        List<TipItem> tips = new ArrayList<>();
        tips.add(new TipItem(getString(R.string.tip_title_first), getString(R.string.tip_content_first)));
        tips.add(new TipItem(getString(R.string.tip_title_second), getString(R.string.tip_content_second)));
        tips.add(new TipItem(getString(R.string.tip_title_third), getString(R.string.tip_content_third)));
        return tips;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater passed in is not used; a new one is taken from the activity.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_finance, container, false);

        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.scrollView_finance);
        // Refresh is possible only by pulling from the top, and over-scroll is turned off.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(refreshListener);
        scrollView.setPullToRefreshOverScrollEnabled(false);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.finance_content);
        broadcastView = rootView.findViewById(R.id.finance_broadcast);
        broadcastText = (TextView) rootView.findViewById(R.id.finance_broadcast_text);

        // The search button has no click handler until renderContent runs.
        searchButton = (ImageView) rootView.findViewById(R.id.intelligentAlert);
        ActivityHelper.trackFinancePageView(getActivity());
        // When stored JSON exists, it is drawn right away so the screen is not empty while the
        // refresh runs. Total assets is replaced with "--" first.
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getFinanceInfo())) {
            financeData = new Gson().fromJson(UserInfoProvider.getInstance().getFinanceInfo(), HomeData2.class);
            financeData.setTotalAssets("--");
            renderContent();
        }
        // The automatic refresh is delayed 700 ms when recovered is set and 300 ms otherwise. The
        // runnable clears recovered once the refresh starts.
        scrollView.setScrollingWhileRefreshingEnabled(true);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setRefreshing();
                recovered = false;
            }
        }, recovered ? 700 : 300);

        // Registered here and unregistered in onDestroy. The onEvent handlers must stay public for
        // EventBus to find them.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /* 必须是public才能接收到通知 */
    public void onEvent(StringValue v) {
        // Each of the five event types is handled the same way: the payload is ignored, and a
        // reload is only marked, not started.
        refreshPending = true;
    }

    public void onEvent(TaggedCount v) {
        refreshPending = true;
    }

    public void onEvent(Event v) {
        refreshPending = true;
    }

    public void onEvent(Callback2 v) {
        refreshPending = true;
    }

    public void onEvent(NameValue v) {
        refreshPending = true;
    }

    /**
     * Opens fund search. It is attached to the search button by renderContent.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(getActivity(), "dmlife://fundSearch");
        }
    };

    /**
     * Opens the security web page. A uid query parameter is appended only when a user id is
     * present.
     */
    private View.OnClickListener securityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                ModuleLauncher.getInstance().launch(getActivity(), "dmlife://wm?relativeUrl=%2Ffinanceweb%2Fsecurity" + "&uid=" + UserInfoProvider.getInstance().getUserId());
            } else {
                ModuleLauncher.getInstance().launch(getActivity(), "dmlife://wm?relativeUrl=%2Ffinanceweb%2Fsecurity");
            }
        }
    };

    /**
     * Used for logged-in users only; the logged-out assets card gets its own login listener in
     * renderContent.
     */
    private View.OnClickListener assetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityHelper.trackAssetClick(getActivity());
            ModuleLauncher.getInstance().launch(getActivity(), "dmlife://myAssets");
        }
    };



    /**
     * Routed through CjjTraceAspect.traceFragmentVisibility. A join point is built from
     * onHiddenChangedJoinPoint, and an invoker is given the fragment, the boxed flag and that join
     * point.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        JoinPoint joinPoint = Factory.makeJP(onHiddenChangedJoinPoint, this, this, Conversions.booleanObject(hidden));
        CjjTraceAspect.aspectOf().traceFragmentVisibility(new FinanceFragmentArgInvoker(new Object[]{this, Conversions.booleanObject(hidden), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so the fragment is passed explicitly. It calls the superclass handler through
     * super$onHiddenChanged, because a static method cannot use super. A pending reload starts 300
     * ms after the fragment becomes shown.
     */
    static final void hiddenChangedImpl(final FinanceFragment fragment, boolean hidden, JoinPoint joinPoint) {

        fragment.super$onHiddenChanged(hidden);

        if(!hidden && fragment.refreshPending) {
            fragment.scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.refreshPending = false;
                    fragment.scrollView.setRefreshing();
                }
            }, 300);
        }
    }

    /**
     * Exposes super.onHiddenChanged to the static hiddenChangedImpl.
     */
    private void super$onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The isVisible check leaves a hidden fragment's pending reload to the unhide path. Each path
     * clears refreshPending inside its runnable, so the flag stays set until the refresh actually
     * starts.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(isVisible() && refreshPending) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPending = false;
                    scrollView.setRefreshing();
                }
            }, 300);
        }

    }

    /**
     * Both static parts are built once, in the static initializer below, so they exist before any
     * instance method can use them.
     */
    private static JoinPoint.StaticPart httpGetJoinPoint;

    private static JoinPoint.StaticPart onHiddenChangedJoinPoint;

    static {
        // Builds the two static parts: a method-call on HttpClient.httpGet with its parameter and
        // return types, and a method-execution of this class's onHiddenChanged(boolean).
        Factory factory = new Factory("FinanceFragment.java", FinanceFragment.class);
        httpGetJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback",
                "", "com.network.http.client.request.HttpRequest"), 84);
        onHiddenChangedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onHiddenChanged", "cn.solleza.dmfinance.ui.FinanceFragment", "boolean", "hidden", "", "void"), 442);
    }
}
