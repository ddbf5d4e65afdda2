/*
 * Shows one fund topic, whose code comes from the "tid" query parameter of the launching URI, as a
 * header plus a list of funds loaded page by page. loadTopicPage sends pageNo and user and session
 * data to the topic URL. The first page builds the header and keeps its share info. Every
 * successful page adds its products to topicFunds and advances pageNo, and lastPage decides
 * whether pulling from the end may load another page through the same method. The share button
 * builds share content from the stored share info. A NameValue event named "1" closes the screen.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.caijiajia.sharelib.ShareContent;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.dmfinance.adapter.TopicDetailAdapter;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.model.ShareInfo;
import cn.solleza.projectfoundation.fund.FundProduct;
import cn.solleza.projectfoundation.fund.TopicDetail;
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

public class FundTopicDetailActivity extends BaseActivity {
    private PullToRefreshListView pullListView;
    private LoadingDialog loadingDialog;
    private String topicCode;
    /**
     * Page to request next; it starts at 1 and rises only after a success, so a failed page is
     * asked for again with the same number.
     */
    private int pageNo = 1;
    /**
     * Same list object the adapter shows; pages are appended to it, never replaced.
     */
    private List<FundProduct> topicFunds = new ArrayList<>();
    private TopicDetailAdapter topicAdapter;
    /**
     * Set only from the first page's response, so it stays null until a first page has loaded.
     */
    private ShareInfo topicInfo;
    /**
     * Kept so a rebuilt header can replace the old one rather than stacking a second copy.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpView(R.layout.activity_fund_topic_detail, R.layout.title_common, "");
        if (getIntent().getData() != null) {
            // topicCode stays null when the intent has no data URI or no tid parameter.
            topicCode = getIntent().getData().getQueryParameter("tid");
        }
        initViews();
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        // The dialog is dismissed on both success and failure of the request.
        loadingDialog.show();
        loadTopicPage();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(NameValue nameValue) {
        if ("1".equals(nameValue.name)) {
            finish();
        }
    }

    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Pulling stays off until a response reports that more pages exist.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullListView.setPullToRefreshOverScrollEnabled(false);
        pullListView.setOnRefreshListener(refreshListener);
        topicAdapter = new TopicDetailAdapter(this, topicFunds);
        pullListView.getRefreshableView().setAdapter(topicAdapter);
    }

    /**
     * 向后台请求专题数据.
     */
    private void loadTopicPage() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("sessionId", UserInfoProvider.getInstance().getSessionId());
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("topicCode", topicCode);
        params.put("token", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(this, params);

        // The "{$}" placeholder in the URL template becomes the topic code, or "" when it is null.
        String url = ApiUrls.topicDetailUrl.replace("{$}", StringUtils.defaultString(topicCode));

        HttpClient.httpGet(url, params, new HttpCallback<TopicDetail>() {
            @Override
            public void onSuccess(TopicDetail result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Only the first page, when pageNo is still 1, sets share info, the header and the
                // title text.
                if (pageNo <= 1) {
                    topicInfo = result.getShare();
                    if (headerView != null) {
                        pullListView.getRefreshableView().removeHeaderView(headerView);
                    }
                    headerView = LayoutInflater.from(FundTopicDetailActivity.this).inflate(R.layout.header_topic_detail, pullListView.getRefreshableView(), false);
                    if (StringUtils.isNotEmpty(result.getTopicPic())) {
                        ((CjjImageView) headerView.findViewById(R.id.contentHeaderImage)).loadUrl(result.getTopicPic());
                    }
                    ((TextView) headerView.findViewById(R.id.topicTitle)).setText(result.getTopicSummary());
                    ((TextView) headerView.findViewById(R.id.topicDesc)).setText(result.getTopicDesc());
                    ((TextView) findViewById(R.id.title_text)).setText(result.getTopicName());
                    headerView.findViewById(R.id.shareFrame).setOnClickListener(shareClickListener);
                    pullListView.getRefreshableView().addHeaderView(headerView);
                }
                // A page with null or empty products adds nothing but still advances pageNo.
                if (result.getProducts() != null && !result.getProducts().isEmpty()) {
                    topicFunds.addAll(result.getProducts());
                }
                topicAdapter.notifyDataSetChanged();
                pageNo++;
                // Ends the load-more spinner when this page was started by a pull.
                pullListView.onRefreshComplete();
                // lastPage 0 turns on pull-from-end with load-more labels; any other value turns
                // pulling off.
                if (result.getLastPage() == 0) {
                    pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    ILoadingLayout loadingLayout = pullListView.getLoadingLayoutProxy();
                    loadingLayout.setPullLabel(getString(R.string.pullup_to_load_more));
                    loadingLayout.setRefreshingLabel(getString(R.string.getting_more));
                    loadingLayout.setReleaseLabel(getString(R.string.release_to_get_more));
                } else {
                    pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                pullListView.onRefreshComplete();
                // Shows the server's error message when one came back, otherwise a generic
                // retry-later text.
                if (error != null) {
                    ToastUtil.showToast(FundTopicDetailActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(FundTopicDetailActivity.this, R.string.message_retry_later, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 上拉加载监听器.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Requests the page after the last one loaded, because pageNo was already advanced on
            // success.
            loadTopicPage();
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any exception while building or sending the share, for example when topicInfo is
            // still null, is caught and the tap then does nothing.
            try {
                ActivityHelper.onTopicShareClick(FundTopicDetailActivity.this);
                ShareContent content = new ShareContent();
                content.imageUrl = topicInfo.getImageUrl();
                content.title = topicInfo.getTitle();
                Map<String, String> extraParams = new HashMap<>();
                // uid is added only when the user id is non-empty.
                if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                    extraParams.put("uid", UserInfoProvider.getInstance().getUserId());
                }
                String cjjId = DeviceIdProvider.getDeviceId(FundTopicDetailActivity.this);
                // cjjId is always sent, as "" when no device id is available.
                extraParams.put("cjjId", StringUtils.isEmpty(cjjId) ? "" : cjjId);
                // The uid and cjjId values are appended as parameters to the topic's share URL.
                content.url = RequestUtils.appendParams(topicInfo.getUrl(), extraParams);
                content.text = topicInfo.getText();
                ShareManager.share(FundTopicDetailActivity.this, true, content);
            } catch (Exception e) {
            }
        }
    };
}
