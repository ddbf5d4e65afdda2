/*
 * Shows one fund's profit history for the signed-in user as a list. onCreate reads the fund
 * parameters from the launching URI and builds the screen. If a fund code is present, it prepares
 * the list and sends one GET request. On success, the returned history is added to profitList,
 * which the adapter shares, and the adapter is told to refresh. A loading dialog covers the
 * request, and each callback dismisses it; a failure shows a toast and may route to login.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.widget.Toast;

import cn.solleza.dmfinance.adapter.ProfitHistoryAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.AssetOverview;
import cn.solleza.projectfoundation.fund.ProfitHistoryItem;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ProfitHistoryActivity extends BaseActivity {
    private String fundName;
    private String fundCode;
    private String accountType;
    private String fundType;
    private String portfolioId;

    private LoadingDialog loadingDialog;
    private PullToRefreshListView listView;
    private ProfitHistoryAdapter adapter;
    private List<ProfitHistoryItem> profitList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parameters come only from a data URI; without one every field stays null, so the
        // fundCode check below skips loading.
        if (getIntent().getData() != null) {
            fundName = getIntent().getData().getQueryParameter("fundName");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundType = getIntent().getData().getQueryParameter("fundttType");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
        }

        // This has to run before initListView, since findViewById can only find the list once the
        // layout is set.
        setUpViewWithResId(R.layout.activity_profit_history, R.layout.title_common, R.string.daily_profit_title);
        // With no fund code the list is never set up and no request is sent, so the screen shows
        // only its layout.
        if (StringUtils.isNotEmpty(fundCode)) {
            initListView();
            loadProfitHistory();
        }
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.profitHistoryListView);
        // Pull-to-refresh is turned off, so the list is filled only by the single load in
        // onCreate.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setPullToRefreshOverScrollEnabled(false);
        // The adapter holds this same profitList instance, so adding items to it and notifying the
        // adapter updates the view.
        adapter = new ProfitHistoryAdapter(this, profitList);
        listView.setAdapter(adapter);
    }

    private void loadProfitHistory() {
        // The dialog is kept in a field so both callbacks can dismiss it.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        Map<String, String> pmaps = new HashMap<>();
        pmaps.put("accountType", accountType);
        pmaps.put("fundCode", fundCode);
        pmaps.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        pmaps.put("uid", UserInfoProvider.getInstance().getUserId());
        pmaps.put("token", UserInfoProvider.getInstance().getUserToken());
        // portfolioId is sent only when it is non-empty, while accountType is put into the map
        // even when it is null.
        if (StringUtils.isNotEmpty(portfolioId)) {
            pmaps.put("portfolioId", portfolioId);
        }
        RequestUtils.putCommonParams(this, pmaps);
        String url = ApiUrls.v2AssetsProductUrl;
        HttpCallback callback = new HttpCallback<AssetOverview>() {

            @Override
            public void onSuccess(AssetOverview assets) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null or empty history leaves the list as it was; otherwise the items are added
                // after any existing entries.
                if (assets != null && assets.getProfitHistory() != null && !assets.getProfitHistory().isEmpty()) {
                    profitList.addAll(assets.getProfitHistory());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A server error shows its own message; a failure with no HttpError falls back to
                // a generic retry message.
                if (error != null) {
                    ToastUtil.showToast(ProfitHistoryActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT);
                    // Error 1006 sends the user to log in again
                    if (error.getErrorCode() == 1006L) {
                        // The user's mobile number is appended as the last query value of the
                        // login route.
                        ModuleLauncher.getInstance().route(ProfitHistoryActivity.this, "dmlife://login?isGoBack=true&mobile=" +
                                UserInfoProvider.getInstance().getMobile());
                    }
                } else {
                    ToastUtil.showToast(ProfitHistoryActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        };
        // Results reach the screen only through the callback above.
        HttpClient.httpGet(url, pmaps, callback);
    }

}
