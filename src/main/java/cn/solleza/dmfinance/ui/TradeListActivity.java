/*
 * Shows the user's trade records as a paged list. The list can be narrowed by account type, fund
 * type, product code and a trade-type radio filter, which are read from the launching URI's query.
 * onCreate reads those parameters, wires the views and starts the first load; changing the filter
 * resets to page 1 and reloads, and pulling from the list's end fetches the next page. loadTrades
 * builds the GET parameters and URL, and its callback replaces or appends rows in the trades list
 * the adapter shows. A request sequence number makes late responses from superseded requests do
 * nothing.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.solleza.dmfinance.adapter.TradeListAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.TradeList;
import cn.solleza.projectfoundation.fund.TradeItem;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TradeListActivity extends BaseActivity {

    private RadioGroup tradeTypeGroup;
    private PullToRefreshListView listView;
    private View emptyView;

    private TradeListAdapter adapter;
    /**
     * Same list instance handed to the adapter, so the callback mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private List<TradeItem> trades = new ArrayList<>();
    private String fundType;
    private String accountType;
    private String productCode;
    private String bizType;
    /**
     * Next page to request: starts at 1, is reset to 1 on a filter change, and is incremented
     * after every successful response.
     */
    private int pageNo = 1;
    /**
     * Incremented by each loadTrades call; a callback acts only if its captured value still equals
     * this field.
     */
    private int requestSeq;
    private LoadingDialog loadingDialog;

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new
            RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    loadingDialog = new LoadingDialog(TradeListActivity.this, R.string
                            .loading, true);
                    loadingDialog.show();
                    // Page 1 makes the success handler clear the old rows instead of appending to
                    // them.
                    pageNo = 1;
                    loadTrades();
                }
            };

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Uses the pageNo already advanced by the previous success, so pulling from the end
            // requests the following page.
            loadTrades();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long
                id) {
            // Position 0 is treated as a non-data row, so position n maps to trades index n-1; for
            // example, tapping position 3 opens trades.get(2). Positions past the list size are
            // ignored.
            if (position > 0 && trades.size() >= position) {
                ActivityHelper.onTradeClick(TradeListActivity.this, trades.get(position - 1).getFundCode()
                        , trades.get(position - 1).getFundName());
                ModuleLauncher.getInstance().launch(TradeListActivity.this,
                        "dmlife://tradeDetail?accountType=" + trades.get(position - 1).getAccountType() +
                                "&txId=" + trades.get(position - 1).getTxId() + "&fundCode=" + trades.get
                                (position - 1).getFundCode() + "&productType=" + trades.get(position -
                                1).getProductType());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViewWithResId(R.layout.activity_trade_list, R.layout.title_common, R.string
                .trade_record);
        // Without a data URI all four filters stay null, and loadTrades leaves them out.
        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundType = getIntent().getData().getQueryParameter("fundttType");
            productCode = getIntent().getData().getQueryParameter("productCode");
            bizType = getIntent().getData().getQueryParameter("bizType");
        }
        ActivityHelper.onTradeListPage(this);
        initViews();
        // Dismissed by whichever callback carries the current sequence number.
        loadingDialog = new LoadingDialog(this, R.string
                .loading, true);
        loadingDialog.show();
        loadTrades();
    }

    /**
     * Rejects null, empty and the literal text "null" in any letter case; for example, "NULL"
     * gives false.
     */
    private boolean isValidParam(String param) {
        return StringUtils.isNotEmpty(param) && !"null".equalsIgnoreCase(param);
    }

    private void initViews() {
        emptyView = findViewById(R.id.emptyTradeList);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        tradeTypeGroup = (RadioGroup) findViewById(R.id.tradeGroup);
        // Preselected before the listener is attached, so this check does not fire
        // onCheckedChanged; the loadTrades call in onCreate stays the only initial request.
        checkTradeType();
        tradeTypeGroup.setOnCheckedChangeListener(checkedChangeListener);
        // Pulling stays off until a response reports that another page exists.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setPullToRefreshOverScrollEnabled(false);
        adapter = new TradeListAdapter(this, trades);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(refreshListener);
    }

    /**
     * Maps bizType "1" to purchase, "2" to redeem, "3" to bonus and "4" to others; any other value
     * leaves the group as the layout set it.
     */
    private void checkTradeType() {
        if (StringUtils.isNotEmpty(bizType)) {
            if ("1".equalsIgnoreCase(bizType)) {
                tradeTypeGroup.check(R.id.tradePurchase);
            } else if ("2".equalsIgnoreCase(bizType)) {
                tradeTypeGroup.check(R.id.tradeRedeem);
            } else if ("3".equalsIgnoreCase(bizType)) {
                tradeTypeGroup.check(R.id.tradeBonus);
            } else if ("4".equalsIgnoreCase(bizType)) {
                tradeTypeGroup.check(R.id.tradeOthers);
            }
        }
    }


    private void loadTrades() {
        Map<String, String> params = new HashMap<>();
        if (isValidParam(accountType)) {
            params.put("accountType", accountType);
        }
        if (isValidParam(productCode)) {
            params.put("productCode", productCode);
        }
        if (isValidParam(fundType)) {
            params.put("fundttType", fundType);
        }
        // A button must be checked, because its id is looked up directly. A non-empty tag on that
        // button becomes transactionType, and a button without a tag sends no type filter.
        Object transType = findViewById(tradeTypeGroup.getCheckedRadioButtonId()).getTag();
        if (transType != null && StringUtils.isNotEmpty(transType.toString())) {
            params.put("transactionType", transType.toString());
        }
        params.put("pageNo", String.valueOf(pageNo));
        // Session id, user id and token are sent on every request, then
        // RequestUtils.putCommonParams receives the same map.
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(this, params);
        String uid = UserInfoProvider.getInstance().getUserId();
        String url;
        if (StringUtils.isEmpty(productCode)) {
            // TRADE_LIST_URL fills {$} with the uid. The product URL fills {$1}, {$2} and {$3};
            // for example, uid "42" and productCode "P1" give 42, 42DEFAULT and P1.
            url = ApiUrls.TRADE_LIST_URL.replace("{$}", uid);
        } else {
            url = ApiUrls.PRODUCT_TRADE_LIST_URL.replace("{$1}", uid).replace("{$2}", uid + "DEFAULT")
                    .replace("{$3}",
                            productCode);
        }
        // Captured by the callback so a reply can be matched to the latest call.
        final int seq = ++requestSeq;
        HttpCallback<TradeList> callback = new HttpCallback<TradeList>() {
            @Override
            public void onSuccess(TradeList tradeList) {
                // A stale reply returns before touching the dialog or list; the newer request's
                // callback handles both.
                if (seq != requestSeq) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Page 1 replaces the contents; later pages are appended.
                if (pageNo == 1) {
                    trades.clear();
                }
                // Advances even when the page came back empty.
                pageNo++;
                if (tradeList != null && tradeList.getTrades() != null && !tradeList
                        .getTrades().isEmpty()) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    trades.addAll(tradeList.getTrades());
                    adapter.notifyDataSetChanged();
                    // An isHasNext value of 1 enables pull-from-end with load-more labels; any
                    // other value completes the refresh and disables pulling.
                    if (tradeList.isHasNext() == 1) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        ILoadingLayout proxy =
                                listView.getLoadingLayoutProxy();
                        proxy.setPullLabel
                                (getString(R.string.pullup_to_load_more));
                        proxy.setRefreshingLabel(getString(R.string
                                .getting_more));
                        proxy.setReleaseLabel(getString(R.string
                                .release_to_get_more));
                    } else {
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    // A missing or empty page hides the list and shows the empty view, whichever
                    // page was requested.
                    listView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Ends the refreshing indicator on every successful path, including the empty one.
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
                // pageNo is left unchanged on failure, so the next pull requests the same page
                // again.
                listView.onRefreshComplete();
                if (error != null) {
                    ToastUtil.showToast(TradeListActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                    // Error code 1006 also opens the login screen with isGoBack=true and the
                    // user's mobile number, after the error message is shown.
                    if (error.getCode() == 1006L) {
                        ModuleLauncher.getInstance().launch(TradeListActivity.this,
                                "dmlife://login?isGoBack=true&mobile=" +
                                        UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    // With no HttpError there is no server message, so a generic retry-later text
                    // is shown instead.
                    ToastUtil.showText(TradeListActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };
        // Sends the GET asynchronously; all later view updates happen in the callback above.
        HttpClient.httpGet(url, params, callback);
    }
}
