/*
 * Shows a paged list of pushed news messages, fetched from a per-user or per-device endpoint, and
 * lets the user delete an entry or mark it read. loadMessages runs for page 1 from onCreate and
 * for later pages when the user pulls up at the list's end. Each successful page is parsed by
 * toNewsItems into two parallel lists: messages holds the server metadata with ids, and newsItems
 * holds what the adapter displays. Delete and mark-as-viewed both look up the message id by
 * position in messages, then update both lists at that same position, so the two lists must stay
 * index-aligned. initViews must run before any load, because the callbacks use the adapter, list
 * view and empty view it sets up.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.NewsListAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.customview.OneLineDialog;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model3.Flag;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.MessageMeta;
import cn.solleza.projectfoundation.model.MessageMetaPage;
import cn.solleza.projectfoundation.model.NewsItem;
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

public class NewsPushActivity extends BaseActivity {

    /**
     * Server metadata for each shown row, at the same index as its entry in newsItems; its msgId
     * is what delete and mark-as-viewed send.
     */
    private List<MessageMeta> messages = new ArrayList<>();
    private List<NewsItem> newsItems = new ArrayList<>();
    private NewsListAdapter adapter;
    private PullToRefreshListView messageListView;
    private OneLineDialog deleteDialog;
    private View emptyView;
    private LoadingDialog loadingDialog;
    /**
     * Last page requested, 1-based; it starts at 1, is raised before each load-more and is stepped
     * back when a later page fails.
     */
    private int pageNo = 1;
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Raised before the request so the next page is asked for; if that page fails,
            // onFailure resets pageNo to page - 1, e.g. a failed page 3 leaves pageNo at 2, so the
            // next pull asks for page 3 again.
            pageNo += 1;
            loadMessages(pageNo);
        }
    };

    /**
     * Parses each meta's itemMeta JSON into a NewsItem and marks it read only when viewedStatus is
     * exactly "viewed", with null counting as unread. A meta is appended to messages only when its
     * item parses to non-null, so every returned item has its meta added in the same order; that
     * keeps the lists aligned once the caller appends the result to newsItems. Null input returns
     * an empty list.
     */
    private List<NewsItem> toNewsItems(List<MessageMeta> metas) {
        List<NewsItem> list = new ArrayList<>();
        if (metas != null) {
            for (MessageMeta meta : metas) {
                NewsItem item = new Gson().fromJson(meta.getItemMeta(), NewsItem.class);
                if (item != null) {
                    item.setRead(meta.getViewedStatus() == null ? false : meta.getViewedStatus().equals("viewed"));
                    list.add(item);
                    messages.add(meta);
                }
            }
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature is requested before setContentView and its layout is set after
        // it, the order the window requires.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_newspush);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_common);
        initViews();
        // First page load; the loading dialog shown in initViews is dismissed by either callback.
        loadMessages(pageNo);
        // Opening the list clears the unread-news flag and posts a Flag on the default EventBus,
        // but only when the flag was set.
        if (UnreadStatusStore.getInstance().hasUnreadComingNews()) {
            UnreadStatusStore.getInstance().setHasUnreadComingNews(false);
            EventBus.getDefault().post(new Flag());
        }
        ActivityHelper.onActivityCreated(this);
    }

    private void loadMessages(final int page) {
        String url = null;
        // Logged-in users are addressed by user id, everyone else by device id
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            url = String.format(ApiUrls.pushUserNewsUrl, UserInfoProvider.getInstance().getUserId());
        } else {
            url = String.format(ApiUrls.pushAppNewsUrl, DeviceIdProvider.getDeviceId(NewsPushActivity.this));
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(page));
        RequestUtils.putCommonParams(NewsPushActivity.this, params);
        HttpClient.httpGet(url, params, new HttpCallback<MessageMetaPage>() {
            @Override
            public void onSuccess(MessageMetaPage messageMetaPage) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null page or a null item list shows the empty view whatever the page number.
                if (messageMetaPage != null && messageMetaPage.getMsgItems() != null) {
                    newsItems.addAll(toNewsItems(messageMetaPage.getMsgItems()));
                    adapter.notifyDataSetChanged();
                    messageListView.onRefreshComplete();
                    // On page 1 the list is shown first and then hidden again below if the page
                    // had no items; later pages leave visibility as it is.
                    if (page == 1) {
                        emptyView.setVisibility(View.GONE);
                        messageListView.setVisibility(View.VISIBLE);
                    }
                    if (page == 1 && messageMetaPage.getMsgItems().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        messageListView.setVisibility(View.INVISIBLE);
                    }
                    // No more pages to load
                    if (messageMetaPage.getLastPage() == 1) {
                        // With the mode disabled, pull-up no longer fires onRefresh, so no page
                        // past the last is requested.
                        messageListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    messageListView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A failed first page goes to handleInitialError; a failed later page goes to
                // handleError and rolls pageNo back.
                if (page == 1) {
                    pageLoader.handleInitialError(error);
                } else {
                    pageLoader.handleError(error);
                    pageNo = page - 1;
                }
                messageListView.onRefreshComplete();
            }
        });
    }

    /**
     * Replaces any open delete dialog with a new one that carries the row position through
     * setIndex; deleteClickListener reads that index back on click.
     */
    public void showDeleteDialog(int position) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = new OneLineDialog(this);
        deleteDialog.setMessageRes(R.string.delete);
        deleteDialog.setIndex(position);
        deleteDialog.setOnClickListener(deleteClickListener);
        deleteDialog.show();
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            deleteMessage(deleteDialog.getIndex());
        }
    };

    /**
     * Sends a DELETE to the same per-user or per-device URL used for loading, with messageId added
     * to it by buildUrlWithParams. On success the row is removed from messages and newsItems at
     * the same position, keeping them aligned. On failure the dialog closes and the error message
     * is toasted only when an error object is present.
     */
    private void deleteMessage(final int position) {
        String url = null;
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            url = String.format(ApiUrls.pushUserNewsUrl, UserInfoProvider.getInstance().getUserId());
        } else {
            url = String.format(ApiUrls.pushAppNewsUrl, DeviceIdProvider.getDeviceId(NewsPushActivity.this));
        }
        Map<String, String> params = new HashMap<>();
        params.put("messageId", String.valueOf(messages.get(position).getMsgId()));
        String realUrl = RequestUtils.buildUrlWithParams(NewsPushActivity.this, params, url);
        HttpClient.httpDelete(realUrl, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                messages.remove(position);
                newsItems.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                if (error != null) {
                    ToastUtil.showToast(NewsPushActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Posts a JSON object whose messageId is the id as a string to the news URL. On success it
     * sets the stored status to "viewed" and the item's read flag, so the row redraws as read; a
     * failure is ignored and the row stays unread.
     */
    public void markAsViewed(final int position) {
        String url = null;
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            url = String.format(ApiUrls.pushUserNewsUrl, UserInfoProvider.getInstance().getUserId());
        } else {
            url = String.format(ApiUrls.pushAppNewsUrl, DeviceIdProvider.getDeviceId(NewsPushActivity.this));
        }
        Map<String, String> params = new HashMap<>();
        params.put("messageId", String.valueOf(messages.get(position).getMsgId()));
        String realUrl = RequestUtils.buildUrl(NewsPushActivity.this, url);
        HttpClient.httpPostJson(realUrl, new Gson().toJson(params), new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                messages.get(position).setViewedStatus("viewed");
                newsItems.get(position).setRead(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
            }
        });
    }

    /**
     * Shows the loading dialog, sets up the title bar and back button, and binds the adapter to
     * newsItems itself, so later list changes only need notifyDataSetChanged.
     */
    public void initViews() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.info_helper);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        messageListView = (PullToRefreshListView) findViewById(R.id.news_listView);
        emptyView = findViewById(R.id.no_news_relative);
        // The list and the empty view both stay hidden until the first page's response decides
        // which one to show.
        messageListView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);
        // Pulling from the end is the load-more gesture, which is why the labels below speak of
        // getting more rather than refreshing.
        messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout loadingLayoutProxy = messageListView
                .getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel(getString(R.string.pullup_to_load_more));
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.getting_more));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.release_to_get_more));
        messageListView.setPullToRefreshOverScrollEnabled(false);
        adapter = new NewsListAdapter(this, newsItems);
        messageListView.getRefreshableView().setAdapter(adapter);
        messageListView.setOnRefreshListener(onRefreshListener);
    }
}
