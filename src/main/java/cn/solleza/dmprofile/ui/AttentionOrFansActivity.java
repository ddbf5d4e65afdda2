/*
 * Shows one paged list of users, either the ones a user follows or that user's followers, chosen
 * by the host of the launching URI, whose uid query parameter names the user. onCreate reads the
 * URI, initView builds the pull-up list and binds the adapter to one of two backing lists, and
 * loadData sends a GET for the page in pageNo. Each pull-up at the list end calls loadData again.
 * The callbacks append the returned users, advance pageNo, enable or disable further pulling, or
 * show an empty-state tip from the config's social tips whose link can be tapped.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.AttentionFansAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.community.AttentionUser;
import cn.solleza.projectfoundation.community.FansUser;
import cn.solleza.projectfoundation.community.FollowPage;
import cn.solleza.projectfoundation.community.FollowerPage;
import cn.solleza.projectfoundation.community.LinkTip;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 关注我的和我关注的页面（可能是同一个页面
 */
public class AttentionOrFansActivity extends BaseActivity {

    private String listType;//follows从我关注的进入，fans从我的粉丝进入
    private String targetUid;//被关注人的id
    /**
     * Next page to request, starting at 1; only a successful non-empty page advances it, so a
     * failed or empty load asks for the same page again.
     */
    private int pageNo = 1;
    //组件提供的listView,具备加载更多功能
    private PullToRefreshListView listView;
    private AttentionFansAdapter adapter;
    /**
     * Only one of these two lists is used, picked by listType; responses are appended to it and
     * the adapter holds the same instance, so notifyDataSetChanged shows the new rows.
     */
    private List<AttentionUser> followList = new ArrayList<AttentionUser>();
    private List<FansUser> fansList = new ArrayList<FansUser>();
    private View emptyView;
    private TextView emptyText;

    /**
     * 空view的click事件
     */
    private View.OnClickListener emptyTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getEmptyHint is evaluated again on each click and returns null unless both targetUid
            // and the logged-in user id are set, so the tap does nothing in that case or when the
            // tip has no link.
            if (getEmptyHint() != null && StringUtils.isNotEmpty(getEmptyHint().getLink())) {
                ModuleLauncher.getInstance().launch(AttentionOrFansActivity.this, getEmptyHint().getLink());
            }
        }
    };

    /**
     * 刷新的事件，加载更多
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pulling is only allowed from the end, so each refresh is a load-more of the page
            // currently held in pageNo.
            loadData();
        }
    };

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = null;
        // Without URI data, listType stays null, no adapter is created and loadData sends no
        // request, leaving only the loading dialog on screen.
        if (getIntent().getData() != null) {
            listType = getIntent().getData().getHost();
            targetUid = getIntent().getData().getQueryParameter("uid");
            title = getIntent().getData().getHost().equalsIgnoreCase("fans") ? getString(R.string.fans) : getString(R.string.attention);
        }
        setUpView(R.layout.activity_attention_fans, R.layout.title_common, title);
        // Any exception from view setup or the first request is only printed, so the activity
        // stays open.
        try {
            initView();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化view
     */
    private void initView() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        listView = (PullToRefreshListView) findViewById(R.id.attention_fans_listView);
        //设置上下拉模式
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //设置上拉加载的文字
        ILoadingLayout footerLoadingProxy = listView.getLoadingLayoutProxy();
        footerLoadingProxy.setPullLabel(getString(R.string.pullup_to_load_more));
        footerLoadingProxy.setRefreshingLabel(getString(R.string.getting_more));
        footerLoadingProxy.setReleaseLabel(getString(R.string.release_to_get_more));
        // A list with no matching type gets a null adapter here.
        listView.setPullToRefreshOverScrollEnabled(false);
        //设置刷新监听
        listView.setOnRefreshListener(refreshListener);

        emptyView = findViewById(R.id.no_attention_fans_relative);
        emptyText = (TextView) findViewById(R.id.no_content_attention_fans_text);
        //设置点击监听
        emptyText.setOnClickListener(emptyTextClickListener);
        emptyView.setVisibility(View.GONE);

        if ("follows".equals(listType))
            adapter = new AttentionFansAdapter(this, followList, null, false);
        else if ("fans".equals(listType))
            adapter = new AttentionFansAdapter(this, null, fansList, true);

        listView.setAdapter(adapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The same string values as in initView pick the request, so the response type always
        // matches the list the adapter holds.
        if ("follows".equals(listType))
            loadAttentionList();
        else if ("fans".equals(listType))
            loadFansList();
    }

    /**
     * 我关注的列表
     */
    private void loadAttentionList() {
        Map<String, String> params = new HashMap<String, String>();
        // A viewed user's id goes in followerUid; otherwise the logged-in id goes in uid.
        params.put("cjjId", DeviceIdProvider.getDeviceId(this));
        if (StringUtils.isNotEmpty(targetUid))
            params.put("followerUid", targetUid);
        else if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId()))
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("pageNo", String.valueOf(pageNo));
        // When a user is logged in, uid is set to their id here whether or not followerUid was
        // sent.
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId()))
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        RequestUtils.putCommonParams(this, params);
        String url = ApiUrls.socialFollowsUrl;
        HttpCallback<FollowPage> callback = new HttpCallback<FollowPage>() {
            @Override
            public void onSuccess(FollowPage response) {
                // The dialog is shown once in initView, so later pages usually find it already
                // dismissed.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // Three outcomes: a non-empty page is appended; an empty page that is not page 1
                // ends paging; anything else, including a null response, is treated as an empty
                // first page.
                if (response != null && response.getFollows() != null && !response.getFollows().isEmpty()) {
                    listView.setVisibility(View.VISIBLE);
                    followList.addAll(response.getFollows());
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    // The server marks the last page with 1; any other value keeps pull-up
                    // enabled. For example, after page 1 with isLastPage 0, pageNo becomes 2 and
                    // the next pull asks for page 2.
                    if (response.isLastPage() == 1)
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    else
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    pageNo++;
                } else if (response != null && response.getPageNo() != 1 && (response.getFollows() == null || response.getFollows().isEmpty())) {
                    // The rows already loaded stay and the empty view is not shown; pulling is
                    // switched off for good.
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    //没有数据显示顶部文字
                    emptyView.setVisibility(View.VISIBLE);
                    // The hint can be null, which leaves the layout's default text in the empty
                    // view.
                    LinkTip hint = getEmptyHint();
                    if (hint != null)
                        emptyText.setText(hint.getTip());
                }

            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                Logger.error("attentionList", "load attentionList fail", e);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // pageNo is still the page that failed, since it only advances on success, so page
                // 1 picks the first-page error path.
                if (pageNo == 1)
                    pageLoader.onFirstPageError(error);
                else
                    pageLoader.onLoadMoreError(error);
                // Ends the pull animation so the user can pull again and retry the same page.
                listView.onRefreshComplete();
            }
        };
        HttpClient.get(url, params, callback);
    }

    /**
     * 我的粉丝列表
     */
    private void loadFansList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cjjId", DeviceIdProvider.getDeviceId(this));
        // Same parameter logic as the follows list, except the viewed user's id goes in followUid.
        if (StringUtils.isNotEmpty(targetUid))
            params.put("followUid", targetUid);
        else if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId()))
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("pageNo", String.valueOf(pageNo));
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId()))
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        RequestUtils.putCommonParams(this, params);
        String url = ApiUrls.socialFollowersUrl;
        HttpCallback<FollowerPage> callback = new HttpCallback<FollowerPage>() {
            @Override
            public void onSuccess(FollowerPage response) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (response != null && response.getFollowers() != null && !response.getFollowers().isEmpty()) {
                    // Hides an empty view left visible by an earlier empty response before showing
                    // rows.
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    fansList.addAll(response.getFollowers());
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    if (response.isLastPage() == 1)
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    else
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    pageNo++;
                } else if (response != null && response.getPageNo() != 1 && (response.getFollowers() == null || response.getFollowers().isEmpty())) {
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    //没有数据显示顶部文字
                    emptyView.setVisibility(View.VISIBLE);
                    LinkTip hint = getEmptyHint();
                    if (hint != null)
                        emptyText.setText(hint.getTip());
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                Logger.error("fanslist", "load fansList fail", e);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (pageNo == 1)
                    pageLoader.onFirstPageError(error);
                else
                    pageLoader.onLoadMoreError(error);
                listView.onRefreshComplete();
            }
        };
        HttpClient.get(url, params, callback);
    }

    /**
     * 获取空点击textview的内容
     */
    private LinkTip getEmptyHint() {
        // Each tip is a JSON string under a fixed key and is parsed into a LinkTip with Gson.
        JSONObject json = ConfigManager.getInstance().getSocialTips();
        LinkTip tip = null;
        try {
            if ("follows".equals(listType)) {
                // The "my" tip is used when the viewed user is the logged-in user, the "his" tip
                // otherwise; with either id empty no tip is chosen.
                if (StringUtils.isNotEmpty(targetUid) && StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                    if (UserInfoProvider.getInstance().getUserId().equals(targetUid))
                        tip = new Gson().fromJson(json.getString("no_item_for_my_follows"), LinkTip.class);
                    else
                        tip = new Gson().fromJson(json.getString("no_item_for_his_follows"), LinkTip.class);
                }
            } else if ("fans".equals(listType)) {
                if (StringUtils.isNotEmpty(targetUid) && StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
                    if (UserInfoProvider.getInstance().getUserId().equals(targetUid))
                        tip = new Gson().fromJson(json.getString("no_item_for_my_followers"), LinkTip.class);
                    else
                        tip = new Gson().fromJson(json.getString("no_item_for_his_followers"), LinkTip.class);
                }
            }
        } catch (Exception e) {

        }
        // Null when no key applies, when the key is missing or the JSON fails to parse, because
        // the catch drops every exception.
        return tip;
    }
}
