/*
 * Shows a paged feed of topics from the feed endpoint in a list that loads more when pulled up
 * from the end. onCreate builds the views and then requests page 1. Each later page is requested
 * by a pull, and every response with topics is appended to feedItems, which the HomeAdapter
 * renders. pageNo is the shared cursor: it advances only when a page returns topics, so a failed
 * request retries the same page. Opening the screen also clears the unread friend-updates flag and
 * announces that with a Flag event.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.HomeAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.community.LinkTip;
import cn.solleza.projectfoundation.community.TopicItem;
import cn.solleza.projectfoundation.community.TopicPage;
import cn.solleza.projectfoundation.model3.Flag;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class FriendUpdatesActivity extends BaseActivity {

    private PullToRefreshListView          updatesListView;
    /**
     * Page to request next, starting at 1; onError uses pageNo == 1 to tell a failed first load
     * from a failed load-more.
     */
    private int                            pageNo           = 1;
    /**
     * Backing list shared with feedAdapter; pages are appended and never replaced, so the list
     * order follows the order of requests.
     */
    private List<TopicItem>                feedItems        = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setUpViewWithResId(R.layout.activity_friend_updates, R.layout.title_common, R.string
                    .friend_updates);
            // Any exception from view setup or the first request is printed and swallowed, so the
            // unread-flag step below still runs.
            try {
                initViews();
                loadFeeds();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The flag is cleared and the event posted only when the flag was set, so reopening
            // the screen does not post again.
            if (UnreadStatusStore.getInstance().hasUnreadFriendUpdates()) {
                UnreadStatusStore.getInstance().setHasUnreadFriendUpdates(false);
                EventBus.getDefault().post(new Flag());
            }

    }

    private LoadingDialog loadingDialog;
    private View                           noUpdatesView;

    private void initViews() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        // The dialog stays up until the first response or error dismisses it.
        loadingDialog.show();
        updatesListView = (PullToRefreshListView) findViewById(R.id.updates_listView);
        updatesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLabels = updatesListView.getLoadingLayoutProxy();
        endLabels.setPullLabel(getString(R.string.pullup_to_load_more));
        endLabels.setRefreshingLabel(getString(R.string.getting_more));
        endLabels.setReleaseLabel(getString(R.string.release_to_get_more));
        updatesListView.setPullToRefreshOverScrollEnabled(false);
        updatesListView.setOnRefreshListener(onRefreshListener);

        noUpdatesView = findViewById(R.id.no_updates_relative);
        noContentText = (TextView) findViewById(R.id.no_content_updates_text);
        // The list stays hidden until a page with topics arrives, and the empty view stays hidden
        // until a response falls into the empty branch.
        updatesListView.setVisibility(View.INVISIBLE);
        noUpdatesView.setVisibility(View.GONE);

        updatesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        updatesListView.setPullToRefreshOverScrollEnabled(false);
        // An empty user id becomes null before it is handed to the adapter.
        uid = StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId()) ? UserInfoProvider.getInstance().getUserId() : null;
        feedAdapter = new HomeAdapter(this,feedItems,false,uid);
        updatesListView.getRefreshableView().setAdapter(feedAdapter);
        updatesListView.setOnRefreshListener(onRefreshListener);
    }

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener= new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            loadFeeds();
        }
    };
    private HomeAdapter                    feedAdapter;

    private TextView                       noContentText;

    private String                         uid;

    /**
     * Sends the current pageNo and the device id, adds uid and userToken only when they are
     * non-empty, then adds the common request parameters.
     */
    private void loadFeeds() {
        Map<String,String> params= new HashMap<>();
        params.put("cjjId",DeviceIdProvider.getCjjId(this));
        params.put("pageNo",String.valueOf(pageNo));
        if(StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())){
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        if(StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())){
            params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        }
        RequestUtils.putCommonParams(this, params);
        HttpClient.httpGet(ApiUrls.feedTopicsUrl, params, new HttpCallback<TopicPage>() {
            @Override
            public void onResponse(TopicPage data) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A page with topics shows the list, appends, ends the pull, and keeps load-more
                // on unless isLastPage is 1. Example: pageNo 2 returns 10 topics with isLastPage
                // 0, so the list grows by 10, the mode stays PULL_FROM_END and pageNo becomes 3.
                if (data != null && data.getTopics() != null && !data.getTopics().isEmpty()) {
                    updatesListView.setVisibility(View.VISIBLE);
                    feedItems.addAll(data.getTopics());
                    feedAdapter.notifyDataSetChanged();
                    updatesListView.onRefreshComplete();
                    if (data.isLastPage() == 1) {
                        updatesListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        updatesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    pageNo++;
                } else if (data != null && data.getPageNo() != 1 && (data.getTopics() == null || data.getTopics().isEmpty())) {
                    updatesListView.onRefreshComplete();
                    updatesListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    noUpdatesView.setVisibility(View.VISIBLE);
                    LinkTip emptyTip = getEmptyFeedMessage();
                    if (emptyTip != null) {
                        noContentText.setText(emptyTip.getTip());
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                Logger.error("homedetial","get my homedetial fail", e);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A failed call does not advance pageNo, so 1 here means nothing has loaded yet.
                if (pageNo == 1) {
                    pageLoader.showErrorPage(error);
                }else{
                    pageLoader.showLoadMoreError(error);
                }
                updatesListView.onRefreshComplete();
            }
        });

    }

    /**
     * Reads the no_item_for_my_feeds entry of the social tips JSON and parses it into a LinkTip. A
     * missing config, a missing key or bad JSON all end in the catch and return null.
     */
    private LinkTip getEmptyFeedMessage() {
        LinkTip noItemTip = null;
        JSONObject jsonObject = ConfigManager.getInstance().getSocialTips();
        Gson gson = new Gson();
        try {
            String tipString = jsonObject.getString("no_item_for_my_feeds");
            noItemTip = gson.fromJson(tipString, LinkTip.class);
        } catch (Exception e) {
            //do nothing
        }
        return noItemTip;
    }

    /**
     * Marks the item at position as liked and adds one to its praise count in place, then redraws
     * the list; position must be a valid index into feedItems.
     */
    public void updateFeedAt(int position){
        feedItems.get(position).setIsMyLike(1);
        feedItems.get(position).setPraiseNum(feedItems.get(position).getPraiseNum() + 1);
        feedAdapter.notifyDataSetChanged();
    }
}
