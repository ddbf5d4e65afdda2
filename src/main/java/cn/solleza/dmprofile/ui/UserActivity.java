/*
 * Shows a user's social homepage: a header with profile, follow counts and a follow button sits
 * above a paged list of that user's topics. onCreate reads an optional uid from the launch link
 * and resolves whose page this is. It then builds the views and requests page one. Each successful
 * page is appended to the list shared with HomeAdapter and advances pageNo, and pulling up at the
 * list end requests the next page. The loaded UserProfile's follow status decides whether a header
 * tap follows or unfollows, and the follow responses write the new status back into it. Count
 * events from EventBus remove entries between register in onCreate and unregister in onDestroy.
 */
package cn.solleza.dmprofile.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.HomeAdapter;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.image.LoadCallback;
import cn.solleza.foundation.image.TargetOptions;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.BlurHelper;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model3.Count;
import cn.solleza.projectfoundation.model3.Flag;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;
import cn.solleza.projectfoundation.community.LinkTip;
import cn.solleza.projectfoundation.community.TopicItem;
import cn.solleza.projectfoundation.community.TopicPage;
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

public class UserActivity extends BaseActivity {
    /**
     * Next page to request; starts at 1 and rises by one after each response carrying items or a
     * profile, and a value of 1 marks the first load in onFailure.
     */
    private int pageNo = 1;
    /**
     * Backing list handed to HomeAdapter; pages are appended here and removals happen here, each
     * followed by notifyDataSetChanged.
     */
    private List<TopicItem> items = new ArrayList<>();
    private ListView listView;
    private PullToRefreshListView refreshListView;
    private HomeAdapter homeAdapter;

    private TextView meTitle;
    private TextView meDescription;
    /**
     * Hidden copy of the avatar whose drawing cache is blurred into headerColumnView as the header
     * background.
     */
    private CjjImageView columnTempView;
    private CjjImageView headerColumnView;
    private RelativeLayout myAttentionLayout;
    private RelativeLayout myFansLayout;
    //关注他人的关注和取消关注视图
    private LinearLayout attentionOperate;
    private ImageView operateIcon;
    private TextView attentionText;

    private RelativeLayout noContentLayout;
    private TextView noContentText;
    private TextView noHomeContentText;
    /**
     * Marker shown when the profile reports a new follower; hidden locally when the fans row is
     * tapped.
     */
    private View redCircle;
    private CjjImageView avatarView;
    private TextView attentionNum;
    private TextView fansNum;
    private View noHomeView;
    /**
     * Starts as an empty profile so follow-button taps before the first response read its default
     * status; replaced by the server profile on a status-1 response.
     */
    private UserProfile userProfile = new UserProfile();
    private LoadingDialog loadingDialog;
    //链接中传入的主页用户uid
    private String targetUid = null;
    /**
     * Owner of the page: targetUid when present, else the logged-in user id, else null; set by
     * resolveUid before initViews passes it to HomeAdapter and used in the fans and follows links.
     */
    private String uid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no launch data the page is shown for the logged-in user; a link without a uid
        // parameter also leaves targetUid null.
        if(getIntent().getData() != null)
            targetUid = getIntent().getData().getQueryParameter("uid");
        setUpView(R.layout.activity_myhome, R.layout.title_common, "");

        // resolveUid must run before initViews because the adapter is built with uid; any
        // exception from these three steps is caught here and the activity stays open.
        try {
            resolveUid();
            initViews();
            loadHomepage();
        }catch (Exception e){

        }
        // Only on the viewer's own page, with no target uid, is the unread-updates flag cleared,
        // and a Flag event is posted just once when it was set.
        if(StringUtils.isEmpty(targetUid)) {
            if (UnreadStatusStore.getInstance().hasUnreadHomeUpdates()) {
                UnreadStatusStore.getInstance().setHasUnreadHomeUpdates(false);
                EventBus.getDefault().post(new Flag());
            }
        }
        // Registered after setup so onEvent(Count) can arrive; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        // Stays on screen until the first response or failure dismisses it in loadHomepage's
        // callback.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        refreshListView = (PullToRefreshListView) findViewById(R.id.home_listView);
        // Only pulling up from the end triggers refreshListener, which loads the next page; there
        // is no pull-down refresh.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLabels = refreshListView.getLoadingLayoutProxy();
        endLabels.setPullLabel(getString(R.string.pullup_to_load_more));
        endLabels.setRefreshingLabel(getString(R.string.getting_more));
        endLabels.setReleaseLabel(getString(R.string.release_to_get_more));

        listView = refreshListView.getRefreshableView();
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        refreshListView.setOnRefreshListener(refreshListener);

        noHomeView = findViewById(R.id.no_home_relative);
        noContentText = (TextView) findViewById(R.id.home_no_content_text);
        noContentText.setOnClickListener(noContentClickListener);

        noHomeContentText = (TextView) findViewById(R.id.no_home_content_text);
        noHomeContentText.setOnClickListener(noContentClickListener);

        noContentLayout = (RelativeLayout) findViewById(R.id.home_no_content_relative);
        // Inflated with listView for its layout params but not attached, then added through
        // addHeaderView; it holds the profile, counts and follow controls.
        View headerView = LayoutInflater.from(this).inflate(R.layout.title_myhome, listView, false);
        meTitle = (TextView) headerView.findViewById(R.id.home_meTitle);
        meDescription = (TextView) headerView.findViewById(R.id.home_meDescription);
        avatarView = (CjjImageView) headerView.findViewById(R.id.home_avatar);
        attentionOperate = (LinearLayout) headerView.findViewById(R.id.attention_operate);
        attentionOperate.setOnClickListener(attentionClickListener);
        operateIcon = (ImageView) headerView.findViewById(R.id.operate);
        attentionText = (TextView)headerView.findViewById(R.id.attentionHe);
        headerColumnView = (CjjImageView) headerView.findViewById(R.id.header_column);
        columnTempView = (CjjImageView) headerView.findViewById(R.id.header_column_temp);
        myAttentionLayout = (RelativeLayout) headerView.findViewById(R.id.myAttention);
        myFansLayout = (RelativeLayout) headerView.findViewById(R.id.myFans);
        attentionNum = (TextView) headerView.findViewById(R.id.home_attention_num);
        fansNum = (TextView) headerView.findViewById(R.id.fansNum);
        redCircle = headerView.findViewById(R.id.redCircle_title);

        myAttentionLayout.setOnClickListener(followsClickListener);
        myFansLayout.setOnClickListener(fansClickListener);

        listView.addHeaderView(headerView);
        homeAdapter = new HomeAdapter(this, items, true, uid);

        listView.setAdapter(homeAdapter);
        // The list stays hidden until a response with items or a profile makes it visible.
        refreshListView.setVisibility(View.INVISIBLE);

    }

    /**
     * Requests page pageNo of the homepage and renders the result; called once from onCreate and
     * again on each pull-up.
     */
    private void loadHomepage() {
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdProvider.getCjjId(this));
        // homepageUid picks whose page to load: the link's uid, else the viewer's own id, and with
        // neither it is left out. Example: targetUid "42" and logged-in id "7" send homepageUid=42
        // and uid=7.
        if(StringUtils.isNotEmpty(targetUid)){
            params.put("homepageUid", targetUid);
        }else if(StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())){
            params.put("homepageUid", UserInfoProvider.getInstance().getUserId());
        }
        params.put("pageNo", String.valueOf(pageNo));
        if(StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        if(StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        }
        RequestUtils.putCommonParams(this,params);

        String url = ApiUrls.socialHomepageUrl;
        HttpCallback<TopicPage> callback = new HttpCallback<TopicPage>() {
            @Override
            public void onSuccess(TopicPage body) {
                // Dismissed on every response, including empty ones.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // This branch runs when the body has items or a profile. Otherwise a non-null body
                // with a status other than 1 stops paging, and a null body, or a status-1 body
                // with neither, shows the no-homepage view.
                if (body != null && ((body.getItems() != null && !body.getItems().isEmpty()) || body.getUserProfile() != null)) {
                    refreshListView.setVisibility(View.VISIBLE);
                    // A profile with no items shows the no-content tip instead of appending
                    // anything.
                    if (body.getItems() != null && !body.getItems().isEmpty()) {
                        items.addAll(body.getItems());
                        homeAdapter.notifyDataSetChanged();
                        refreshListView.onRefreshComplete();
                    } else {
                        noContentLayout.setVisibility(View.VISIBLE);
                        noContentText.setText(getNoItemTip().getTip());
                    }

                    // isLast of 1 means no further pages, so pull-up is disabled; any other value
                    // keeps pull-up loading on.
                    if (body.getIsLast() == 1) {
                        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }

                    // Profile fields are applied only when status is 1; with any other status the
                    // items are still shown.
                    if (1 == body.getStatus() && body.getUserProfile() != null) {
                        userProfile = body.getUserProfile();
                        // The follow button is hidden when the viewer owns the page and shown with
                        // the current follow status otherwise; if either id is empty its
                        // visibility is left as it was.
                        if(!StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId()) && !StringUtils.isEmpty(userProfile.getUid())) {
                            if (UserInfoProvider.getInstance().getUserId().equals(userProfile.getUid())) {
                                attentionOperate.setVisibility(View.GONE);

                            } else {
                                attentionOperate.setVisibility(View.VISIBLE);
                                updateAttentionState(userProfile.getFollowStatus());

                            }
                        }
                            String nickname = userProfile.getNickname();
                            String description;
                            if (!StringUtils.isNotEmpty(nickname)) {
                                meTitle.setText(getString(R.string.default_nick_name));
                            } else {
                                // Every '$' in the title_home string is replaced by the nickname;
                                // the window title is set only when a nickname exists.
                                String title = getString(R.string.title_home);
                                title = title.replace("$", nickname);
                                setTitle(title);
                                meTitle.setText(nickname);
                            }
                            meDescription.setVisibility(View.VISIBLE);
                            // An empty or null signature falls back to the default_signature
                            // string.
                            description = userProfile.getSignature();
                            if (!StringUtils.isNotEmpty(description)) {
                                meDescription.setText(getString(R.string.default_signature));
                            } else {
                                meDescription.setText(description);
                            }

                            if (StringUtils.isNotEmpty(userProfile.getAvatar())) {
                                TargetOptions imageLoadListener = new TargetOptions();
                                imageLoadListener.callback = new LoadCallback() {
                                    @Override
                                    public void onBitmapFailed(Drawable d) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable d) {

                                    }

                                    @Override
                                    public void onBitmapLoaded(Bitmap avatar) {
                                        avatarView.setImageBitmap(avatar);
                                        columnTempView.setImageBitmap(avatar);
                                        // The cache is built from the temp view so getDrawingCache
                                        // hands the rendered avatar to BlurHelper for the header
                                        // background.
                                        columnTempView.buildDrawingCache();
                                        BlurHelper.blurInto(columnTempView.getDrawingCache(), headerColumnView);
                                    }
                                };
                                avatarView.loadWithListener(userProfile.getAvatar(), imageLoadListener);

                            }
                            attentionNum.setText(String.valueOf(userProfile.getFollowNum()));
                            fansNum.setText(String.valueOf(userProfile.getFollowerNum()));
                            // hasNewFollower of 1 shows the red marker; any other value hides it.
                            if (1 == userProfile.getHasNewFollower()) {
                                redCircle.setVisibility(View.VISIBLE);
                            } else {
                                redCircle.setVisibility(View.GONE);
                            }
                    }
                    // pageNo advances only in this branch, so a failed or empty response retries
                    // the same page on the next pull-up.
                    pageNo += 1;
                    refreshListView.onRefreshComplete();
                } else if (((body != null) && (body.getStatus() != 1) && (body.getItems() == null || body.getItems().isEmpty()))) {
                    refreshListView.onRefreshComplete();
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    // A null body, or status 1 with no items and no profile, shows the whole
                    // no-homepage view with the configured tip.
                    noHomeView.setVisibility(View.VISIBLE);
                    noHomeContentText.setText(getNoItemTip().getTip());

                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                Logger.error("homedetial", "load my homedetial fail", e);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // pageNo 1 means nothing has loaded yet, so the full error page replaces the
                // content; later pages only show a message and keep the loaded items.
                if(pageNo == 1){
                    pageLoader.showErrorPage(error);
                }else {
                    pageLoader.showErrorMessage(error);
                }
                refreshListView.onRefreshComplete();
            }
        };
        HttpClient.httpGet(url, params, callback);
    }

    /**
     * Maps follow status codes to the button icon and label; codes 1 and 2 share an icon but
     * differ in text, and any value outside 0 to 3 leaves the views unchanged.
     */
    private void updateAttentionState(int attentionStatus){

        //0:未关注
        // 1：我关注他
        // 2:别人关注我
        // 3:相互关注
        if(attentionStatus == 0){
            operateIcon.setImageResource(R.drawable.ic_add_attention);
            attentionText.setText(R.string.attention_he);
        }else if(1 == attentionStatus){
            operateIcon.setImageResource(R.drawable.ic_has_attention);
            attentionText.setText(R.string.has_attention);
        }else if(2 == attentionStatus){
            operateIcon.setImageResource(R.drawable.ic_has_attention);
            attentionText.setText(R.string.attentioned);
        }
        else if(3 == attentionStatus){
            operateIcon.setImageResource(R.drawable.ic_mutual_attention);
            attentionText.setText(R.string.mutual_attention);
        }
    }

    /**
     * Posts a JSON body of followUid (the link's uid), uid and userToken, each only when
     * non-empty, to the follow URL built by RequestUtils.
     */
    private void followUser(){
        Map<String, String> map = new HashMap<String, String>();
        if(StringUtils.isNotEmpty(targetUid)) {
            map.put("followUid", targetUid);
        }
        if(StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            map.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        if(StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            map.put("userToken", UserInfoProvider.getInstance().getUserToken());
        }
        String url = RequestUtils.buildUrl(this, ApiUrls.socialFollowUrl);
        String content = new Gson().toJson(map);
        HttpCallback<Map<String,String>> followHttpCallback = new HttpCallback<Map<String,String>>() {
            @Override
            public void onSuccess(Map<String, String> followStatus) {
                if(followStatus != null) {
                    // The returned followStatus is stored in userProfile so the next tap picks
                    // follow or unfollow from it; a missing or non-numeric value throws
                    // NumberFormatException and keeps the old status.
                    String status = followStatus.get("followStatus");
                    try {
                        userProfile.setFollowStatus(Integer.parseInt(status));
                    }catch (NumberFormatException e){

                    }
                    // The toast and button update happen only for a non-empty status; a
                    // non-numeric one still shows the toast, but the second parse fails and the
                    // button keeps its look.
                    if(StringUtils.isNotEmpty(status)) {
                        ToastUtil.showToast(UserActivity.this, getApplicationContext().getResources().getString(R.string.attention_success), Toast.LENGTH_SHORT);
                        try {
                            updateAttentionState(Integer.parseInt(status));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // Shows the server's error message when an HttpError is given, else the generic
                // error_message string.
                if(null != error) {
                    ToastUtil.showToast(UserActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT);
                }else {
                    ToastUtil.showText(UserActivity.this, R.string.error_message, Toast.LENGTH_SHORT);
                }

            }
        };
        HttpClient.httpPost(url, content, followHttpCallback);
    }

    /**
     * Sends the same fields as followUser to the unfollow URL through httpPostContent, and applies
     * the returned followStatus the same way.
     */
    private void unfollowUser(){
        Map<String, String> map = new HashMap<String, String>();
        if(StringUtils.isNotEmpty(targetUid)) {
            map.put("followUid", targetUid);
        }
        if(StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            map.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        if(StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            map.put("userToken", UserInfoProvider.getInstance().getUserToken());
        }
        String url = RequestUtils.buildUrl(this, ApiUrls.socialUnfollowUrl);
        String content = new Gson().toJson(map);
        HttpClient.httpPostContent(url, content, new HttpCallback<Map<String,String>>() {
            @Override
            public void onSuccess(Map<String, String> unfollowStatus) {
                if(unfollowStatus != null) {
                    String status = unfollowStatus.get("followStatus");
                    try {
                        userProfile.setFollowStatus(Integer.parseInt(status));
                    }catch (NumberFormatException e){

                    }

                    if (StringUtils.isNotEmpty(status)) {
                        ToastUtil.showToast(UserActivity.this, getApplicationContext().getResources().getString(R.string.un_attention_success), Toast.LENGTH_SHORT);
                        try {
                            updateAttentionState(Integer.parseInt(status));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if(null != error) {
                    ToastUtil.showToast(UserActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT);
                }else {
                    ToastUtil.showText(UserActivity.this, R.string.error_message, Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * Leaves uid null when there is neither a target uid nor a logged-in user.
     */
    private void resolveUid(){
        if(StringUtils.isNotEmpty(targetUid)) {
            uid = targetUid;
        }else if(StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())){
            uid = UserInfoProvider.getInstance().getUserId();
        }

    }

    /**
     * Reads the empty-page tip from the social tips config. The my-homepage key is used only when
     * a target uid is given and equals the logged-in id, and the his-homepage key in every other
     * case, including no target uid.
     */
    private LinkTip getNoItemTip(){
        JSONObject jsonObject = ConfigManager.getInstance().getSocialTips();
        LinkTip linkTip;
        try {
            if(StringUtils.isNotEmpty(targetUid) && StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())){
                if(UserInfoProvider.getInstance().getUserId().equals(targetUid)) {
                    String description = jsonObject.getString("no_item_for_my_homepage");
                    linkTip = new Gson().fromJson(description, LinkTip.class);
                }else {
                    String description = jsonObject.getString("no_item_for_his_homepage");
                    linkTip = new Gson().fromJson(description, LinkTip.class);
                }
            }else {
                String description = jsonObject.getString("no_item_for_his_homepage");
                linkTip = new Gson().fromJson(description, LinkTip.class);
            }
        }catch (Exception e){
            // Any failure, such as no config, a missing key or unparsable JSON, yields a blank
            // LinkTip instead of throwing.
            linkTip = new LinkTip();
        }

        return linkTip;
    }


    /**
     * Marks the item at position as liked and adds one to its praise count; position indexes items
     * directly, so an out-of-range value throws IndexOutOfBoundsException.
     */
    public void updateFeedAt(int position){
        items.get(position).setIsMyLike(1);
        items.get(position).setPraiseNum(items.get(position).getPraiseNum() + 1);
        homeAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus handler found by its method name; it removes optPosition.count from items, and when
     * the list becomes empty it shows the no-content tip.
     */
    public void onEvent(Count optPosition){
        items.remove(optPosition.count);
        homeAdapter.notifyDataSetChanged();
        if(items.size() == 0) {
            noContentLayout.setVisibility(View.VISIBLE);
            noContentText.setText(getNoItemTip().getTip());
        }

    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Uses the current pageNo, so each pull-up fetches the page after the last successful
            // one.
            loadHomepage();
        }
    };

    private View.OnClickListener fansClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the fans list for the page owner's uid and hides the new-follower marker
            // locally.
            ModuleLauncher.getInstance().launch(UserActivity.this, "dmlife://fans?&uid="+uid);
            redCircle.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener followsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(UserActivity.this, "dmlife://follows?&uid="+uid);
        }
    };

    private View.OnClickListener attentionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //0:未关注
            // 1：我关注他
            // 2:别人关注我
            // 3:相互关注
            if(userProfile.getFollowStatus() == 0){
                followUser();
            }else if(1 == userProfile.getFollowStatus()){
                unfollowUser();
            }else if(2 == userProfile.getFollowStatus()){
                followUser();
            }else if(3 == userProfile.getFollowStatus()){
                unfollowUser();
            }
        }
    };


    private View.OnClickListener noContentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by both empty-state texts; it opens the tip's link only when one is
            // configured, and reads the config again on each getNoItemTip call.
            if(StringUtils.isNotEmpty(getNoItemTip().getLink())) {
                ModuleLauncher.getInstance().launch(UserActivity.this, getNoItemTip().getLink());
            }

        }
    };

}
