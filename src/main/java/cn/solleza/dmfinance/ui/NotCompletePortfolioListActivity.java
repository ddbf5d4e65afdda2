/*
 * Lists incomplete portfolios in a pull-to-refresh list and opens the detail screen for a tapped
 * entry. onCreate seeds portfolioItems and pageNo from a serialized PortfolioPage extra, then
 * initListView enables pull-up paging only when that page reports a next page. Each pull-up calls
 * loadNextPage, which requests the following page, appends its portfolios to the list the adapter
 * holds and disables paging once the server reports no further page. It listens on EventBus from
 * onCreate to onDestroy and finishes on a Payload event or a NameValue named "1".
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.solleza.dmfinance.adapter.TradeHistoryAdapter;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.PortfolioPage;
import cn.solleza.projectfoundation.fund.PortfolioSummary;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.model3.Payload;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NotCompletePortfolioListActivity extends BaseActivity {

    /**
     * First page from the intent; it is also forwarded whole to the detail screen on every item
     * click.
     */
    private PortfolioPage notCompletePortfolio;
    private TradeHistoryAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Backing list shared by reference with the adapter, so appending to it and calling
     * notifyDataSetChanged is how new pages appear.
     */
    private List<PortfolioSummary> portfolioItems;
    /**
     * Last page number loaded; it starts at 1 and is replaced by the extra's page number when one
     * is supplied.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViewWithResId(R.layout.activity_not_complete_portfolio_list, R.layout.title_common, R.string.not_complete_portfolio_list);
        // Created before the extra is read so the adapter always gets a non-null list, even when
        // no extras were passed.
        portfolioItems = new ArrayList<>();
        if (getIntent().getExtras() != null) {
            notCompletePortfolio = (PortfolioPage) getIntent().getSerializableExtra("notCompletePortfolios");
            if (notCompletePortfolio != null && notCompletePortfolio.getPortfolios() != null && notCompletePortfolio.getPortfolios() != null) {
                portfolioItems.addAll(notCompletePortfolio.getPortfolios());
                pageNo = notCompletePortfolio.getPageNo();
            }
        }
        initListView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Without an extra, or when its page has no next page, pulling is disabled and the list
        // shows only what was passed in.
        if (notCompletePortfolio != null && notCompletePortfolio.isHasNext()) {
            listView.setMode(Mode.PULL_FROM_END);
            listView.setOnRefreshListener(refreshListener);
            ILoadingLayout pullUpLayoutProxy = listView.getLoadingLayoutProxy();
            pullUpLayoutProxy.setPullLabel(getString(R.string.pullup_to_load_more));
            pullUpLayoutProxy.setRefreshingLabel(getString(R.string.getting_more));
            pullUpLayoutProxy.setReleaseLabel(getString(R.string.release_to_get_more));
        } else {
            listView.setMode(Mode.DISABLED);
        }
        listView.setOnItemClickListener(itemClickListener);
        listView.setPullToRefreshOverScrollEnabled(false);
        adapter = new TradeHistoryAdapter(this, portfolioItems);
        listView.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions are treated as one-based with position 0 skipped; e.g. position 3 opens
            // portfolioItems.get(2), and any position beyond the list size is ignored.
            if (portfolioItems == null || position < 1 || portfolioItems.size() < position) {
                return;
            }
            // The detail URI carries the tapped portfolio's id and name while the extra is the
            // whole first page; because the id is in the URI, the detail screen refetches that
            // portfolio's trades instead of reusing the extra's.
            Bundle extras = new Bundle();
            extras.putSerializable("notCompletePortfolios", notCompletePortfolio);
            StringBuilder builder = new StringBuilder();
            builder.append("dmlife://notCompletePortfoliosDetail");
            builder.append("?portfolioId=");
            builder.append(portfolioItems.get(position - 1).getPortfolioId());
            builder.append("&");
            builder.append("portfolioName=");
            builder.append(portfolioItems.get(position - 1).getPortfolioName());
            ModuleLauncher.getInstance().launchWithExtras(NotCompletePortfolioListActivity.this, builder.toString(), extras);
        }
    };

    private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            loadNextPage();
        }
    };

    protected void loadNextPage() {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            params.put("token", UserInfoProvider.getInstance().getUserToken());
        }
        // pageNo is advanced before the request, e.g. from 1 to 2, and rolled back in onFailure so
        // the next pull asks for the same page again.
        params.put("pageNo", String.valueOf(++pageNo));
        RequestUtils.putCommonParams(this, params);
        String incompletePortfoliosUrl = ApiUrls.notCompletedPortfoliosUrl;
        HttpClient.httpGetJson(incompletePortfoliosUrl, params, new HttpCallback<PortfolioPage>() {

            @Override
            public void onSuccess(PortfolioPage response) {
                if (response != null) {
                    // A final page turns pulling off, but its portfolios are still appended below.
                    if (!response.isHasNext()) {
                        listView.setMode(Mode.DISABLED);
                    }
                    if (response != null && response.getPortfolios() != null) {
                        portfolioItems.addAll(response.getPortfolios());
                        adapter.notifyDataSetChanged();
                    }
                }
                // onRefreshComplete runs on every successful callback, even for a null response,
                // so the pull indicator is always reset.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                pageNo--;
                listView.onRefreshComplete();
                if (error != null) {
                    ToastUtil.showToast(NotCompletePortfolioListActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(NotCompletePortfolioListActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Any posted Payload closes the list.
     */
    public void onEvent(Payload event) {
        this.finish();
    }

    /**
     * Only a NameValue whose name equals "1", ignoring case, closes the list.
     */
    public void onEvent(NameValue nameValue) {
        if ("1".equalsIgnoreCase(nameValue.name)) {
            this.finish();
        }
    }

}
