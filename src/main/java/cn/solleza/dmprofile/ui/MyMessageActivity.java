/*
 * Shows a paged list of inbox messages for one category and lets the user act on them. Messages
 * are fetched page by page from a user endpoint when a user id exists, otherwise from a device
 * endpoint. Each page is appended to the shared messages list that backs the adapter. The public
 * methods showMessageMenu, showDeleteDialog, showReplyBox and markAsViewed each take a position in
 * that same list, so an index is only meaningful against its current contents. Replies go through
 * an edit frame whose tag carries the ReplyTask being answered. The frame is shown and cleared as
 * the soft keyboard appears and disappears.
 */
package cn.solleza.dmprofile.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.MessageAdapter;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.KeyboardUtil;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.CommentActionDialog;
import cn.solleza.projectfoundation.customview.OneLineDialog;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model3.Flag;
import cn.solleza.projectfoundation.model.MessageItem;
import cn.solleza.projectfoundation.model.MessagePage;
import cn.solleza.projectfoundation.model.ReplyTask;
import cn.solleza.projectfoundation.community.ChannelItem;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.ApiErrorHelper;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.core.EventFlusher;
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

public class MyMessageActivity extends BaseActivity {
    /**
     * Next page number to request. It starts at 1 and advances only after a page with at least one
     * item arrives, so a failed or empty load asks for the same page again.
     */
    private int pageNo = 1;
    private PullToRefreshListView messageListView;
    private MessageAdapter messageAdapter;
    private OneLineDialog actionDialog;
    private CommentActionDialog actionMenu;
    /**
     * Backing list handed to MessageAdapter. Pages are appended here and deletions remove by
     * position; every index used elsewhere in this class refers to it.
     */
    private List<MessageItem> messages = new ArrayList<>();
    private View emptyView;
    private EditText commentEdit;
    private TextView leftWordsText;
    private SpannableStringBuilder leftWordsBuilder;
    private ForegroundColorSpan limitColorSpan;
    private ForegroundColorSpan countColorSpan;
    /**
     * Regex for backtick-wrapped user links. The lazy group stops at the first closing backtick,
     * and the copy action strips every match so only the plain comment text reaches the clipboard.
     */
    private String userLinkPattern = "`dmlife://user\\?uid=(.*?)`";
    private String title;//消息标题，来自服务端配置
    private String category;//消息的类别，来自深链接参数
    /**
     * A detail URL equal to exactly this value is treated as absent, and the item URL is opened
     * instead.
     */
    private String internalUrlPrefix = "dmlife://m";

    @Override
    protected void reload() {
        // Requests the current pageNo again; the results are appended to the list, not substituted
        // for it.
        loadMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //清除未读消息标记并发送事件
        if (UnreadStatusStore.getInstance().hasUnreadMessages()) {
            UnreadStatusStore.getInstance().setHasUnreadMessages(false);
            // The Flag event is posted only when the flag actually changes, so opening the screen
            // with nothing unread sends no event.
            EventBus.getDefault().post(new Flag());
        }
        // The category comes from the launching URI's query string. Without a data URI it stays
        // null, and loadMessages then omits the category parameter.
        if (getIntent().getData() != null) {
            category = getIntent().getData().getQueryParameter("category");
        }
        // Must run before setUpView so the resolved title is available and stored in the intent;
        // if no channel matches, title stays null.
        setTitleFromCategory(category);
        getIntent().putExtra("title", title);
        setUpView(R.layout.activity_mymessage, R.layout.title_common, title);
        initViews();
        // The full-page loader stays until the first response. onSuccess hides it, while a
        // first-page failure replaces it with an error view.
        pageLoader.showLoading();
        loadMessages();

        ActivityHelper.onActivityCreated(this);
    }

    /**
     * 从category设置title
     */
    private void setTitleFromCategory(String category) {
        // Takes the first channel whose category equals the given one. A match with an empty title
        // still ends the search and leaves title unchanged, and an empty category matches nothing.
        for (ChannelItem channelItem : ConfigManager.getInstance().getMsgCenterMsgTypes()) {
            if (StringUtils.isNotEmpty(category) && category.equals(channelItem.getCategory())) {
                if (StringUtils.isNotEmpty(channelItem.getTitle())) {
                    title = channelItem.getTitle();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Analytics events fire after the default back handling and only for the three known
        // categories; any other category records nothing.
        super.onBackPressed();
        if ("assistant".equals(category)) {
            EventFlusher.trackEvent(this, "账务助手_返回");
        } else if ("campaign".equals(category)) {
            EventFlusher.trackEvent(this, "优惠速递_返回");
        } else if ("other".equals(category)) {
            EventFlusher.trackEvent(this, "系统消息_返回");
        }
    }

    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter appears within five characters of the 500 limit. For a length of 497 the
            // text is "3 / 500": countColorSpan colours the first two characters, "3 ", and
            // limitColorSpan the remaining five, "/ 500".
            if (s.length() >= 495) {
                commentEdit.setMaxLines(2);
                leftWordsText.setVisibility(View.VISIBLE);
                // The builder is created once and refilled on later edits, and the same two span
                // objects are applied each time.
                if (null == leftWordsBuilder) {
                    leftWordsBuilder = new SpannableStringBuilder(500 - s.length() + " / 500");
                } else {
                    leftWordsBuilder.clear();
                    leftWordsBuilder.append(500 - s.length() + " / 500");
                }
                leftWordsBuilder.setSpan(countColorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftWordsBuilder.setSpan(limitColorSpan, 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftWordsText.setText(leftWordsBuilder);
            } else {
                // Below the threshold the field may grow to three lines; near the limit it is held
                // to two to make room for the counter.
                commentEdit.setMaxLines(3);
                leftWordsText.setVisibility(View.GONE);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the send action with 1 to 500 characters posts. The ReplyTask comes from the
            // edit field's tag, which showReplyBox sets.
            if (actionId == EditorInfo.IME_ACTION_SEND && v.getText().toString().length() > 0 && v.getText().toString().length() <= 500) {
                postComment(v.getText().toString(), null != commentEdit.getTag() ? (ReplyTask) commentEdit.getTag() : null);
            }
            // The keyboard is hidden and the action consumed for every editor action, including
            // rejected sends. Hiding the keyboard lets the layout listener hide the frame and
            // clear the draft.
            KeyboardUtil.hideKeyboard(MyMessageActivity.this);
            return true;
        }
    };

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            // A change in the frame's bottom edge of more than a third of the screen height counts
            // as the keyboard opening or closing. On a 1920-pixel-tall display the jump must
            // exceed 640 pixels. A zero bottom, as on the first layout, is ignored.
            if (0 != oldBottom && 0 != bottom && (oldBottom - bottom) > ScreenUtils.getDisplayMetrics(MyMessageActivity.this).heightPixels / 3) {
                //软键盘弹出
                findViewById(R.id.editFrame).setVisibility(View.VISIBLE);
            } else if (0 != oldBottom && 0 != bottom && (bottom - oldBottom) > ScreenUtils.getDisplayMetrics(MyMessageActivity.this).heightPixels / 3) {
                // When the keyboard closes, the frame hides and the tag and text are cleared. The
                // next reply therefore starts empty and cannot go to the previous target.
                findViewById(R.id.editFrame).setVisibility(View.GONE);
                commentEdit.setTag(null);
                commentEdit.setText(null);
            }
        }
    };

    /**
     * Sends the reply as a JSON body. The target item and the comment being answered both come
     * from the ReplyTask, and the item type is always "1".
     */
    private void postComment(String text, ReplyTask comment) {
        Map params = new HashMap();
        params.put("comment", text);
        params.put("itemId", comment.getItem().getId());
        params.put("itemMeta", comment.getItem().getMeta());
        params.put("itemType", "1");
        params.put("respondToCommentId", String.valueOf(comment.getComment().getId()));
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        String url = RequestUtils.buildUrl(this, ApiUrls.commentUrl);
        String content = new Gson().toJson(params);
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // With no HttpError the failure shows nothing.
                if (error != null) {
                    ToastUtil.showToast(MyMessageActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(String response) {
                ToastUtil.showText(MyMessageActivity.this, R.string.reply_success, Toast.LENGTH_SHORT);
            }
        };
        HttpClient.httpPost(url, content, callback);
    }

    /**
     * 删除当前消息
     */
    private void deleteMessage(final int index) {
        showProgressDialog(getString(R.string.processing));
        Map hashMap = new HashMap();
        hashMap.put("cjjId", DeviceIdProvider.getDeviceId(this));
        hashMap.put("messageId", String.valueOf(messages.get(index).getMsgId()));
        hashMap.put("uid", UserInfoProvider.getInstance().getUserId());
        hashMap.put("userToken", UserInfoProvider.getInstance().getUserToken());
        // A signed-in user's id replaces "$" in the user endpoint; otherwise the device id fills
        // the app endpoint template.
        String url = StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId()) ?
                ApiUrls.pushAppMessageUrl.replace("$", DeviceIdProvider.getDeviceId(this)) :
                ApiUrls.pushUserMessageUrl.replace("$", UserInfoProvider.getInstance().getUserId());

        HttpCallback<String> httpCallback = new HttpCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // Both outcomes close the confirmation dialog and the progress dialog before
                // showing a result.
                if (null != actionDialog && actionDialog.isShowing())
                    actionDialog.dismiss();
                hideLoadingDialog();
                if (null != error) {
                    ToastUtil.showToast(MyMessageActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(MyMessageActivity.this, R.string.error_message, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (null != actionDialog && actionDialog.isShowing())
                    actionDialog.dismiss();
                hideLoadingDialog();
                // Removes by the index captured when the request started, so the list must keep
                // its order while the request is in flight.
                messages.remove(index);
                messageAdapter.notifyDataSetChanged();
            }
        };
        // The parameters go into the query string through buildUrlWithParams rather than into a
        // request body.
        HttpClient.httpRequest(RequestUtils.buildUrlWithParams(this, hashMap, url), httpCallback);
    }

    private void initViews() {
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        commentEdit.setOnEditorActionListener(editorActionListener);
        commentEdit.addTextChangedListener(commentTextWatcher);
        leftWordsText = (TextView) findViewById(R.id.left_words_text);
        findViewById(R.id.editFrame).addOnLayoutChangeListener(layoutChangeListener);

        messageListView = (PullToRefreshListView) findViewById(R.id.message_listView);
        // Only pulling from the end is enabled, so the gesture loads the next page rather than
        // refreshing; the labels are worded to match.
        messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout proxy = messageListView.getLoadingLayoutProxy();
        proxy.setPullLabel(getString(R.string.pullup_to_load_more));
        proxy.setRefreshingLabel(getString(R.string.getting_more));
        proxy.setReleaseLabel(getString(R.string.release_to_get_more));
        messageListView.setPullToRefreshOverScrollEnabled(false);
        messageListView.setOnRefreshListener(refreshListener);

        messageAdapter = new MessageAdapter(MyMessageActivity.this, messages);
        messageListView.setAdapter(messageAdapter);
        // The list stays invisible until a page with items arrives, leaving the empty view
        // uncovered.
        messageListView.setVisibility(View.INVISIBLE);
        emptyView = findViewById(R.id.no_message_relative);
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            loadMessages();
        }
    };

    /**
     * Fetches page pageNo for the current category in COMPLEX format. The user token is sent only
     * when present, and the shared parameters are added by RequestUtils.
     */
    private void loadMessages() {
        String url;
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            url = ApiUrls.pushUserMessagesUrl.replace("$", UserInfoProvider.getInstance().getUserId());
        } else {
            url = ApiUrls.pushAppMessagesUrl.replace("$", DeviceIdProvider.getDeviceId(this));
        }
        Map params = new HashMap();
        params.put("pageNo", String.valueOf(pageNo));
        if (StringUtils.isNotEmpty(category)) {
            params.put("category", category);
        }
        params.put("msgFormat", "COMPLEX");
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken()))
            params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        RequestUtils.putCommonParams(this, params);
        HttpCallback<MessagePage> callback = new HttpCallback<MessagePage>() {
            @Override
            public void onSuccess(MessagePage messagePage) {
                pageLoader.hideLoading();
                // For a non-empty page, pageNo advances and the items are appended. Paging stays
                // enabled unless the server marks this page as the last (getLastPage() == 1).
                if (messagePage != null && messagePage.getMsgItems() != null && !messagePage.getMsgItems().isEmpty()) {
                    pageNo++;
                    messageListView.setVisibility(View.VISIBLE);
                    messages.addAll(messagePage.getMsgItems());
                    messageAdapter.notifyDataSetChanged();
                    messageListView.onRefreshComplete();
                    if (messagePage.getLastPage() == 1) {
                        messageListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                } else if (messagePage != null && pageNo != 1 && (messagePage.getMsgItems() == null || messagePage.getMsgItems().isEmpty())) {
                    messageListView.onRefreshComplete();
                    messageListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // A first-page failure replaces the page with the loader's error view. Later
                // failures only show a message, keeping loaded items visible.
                if (pageNo == 1) {
                    pageLoader.showError(error);
                } else {
                    ApiErrorHelper.showError(MyMessageActivity.this, error);
                }
                // Ends the pull indicator in both cases so the user can pull again.
                messageListView.onRefreshComplete();
            }
        };
        HttpClient.httpGet(url, params, callback);
    }

    /**
     * Handles every action in the comment menu. The action is picked by comparing the clicked
     * view's text with string resources, so the labels set on the menu and these branches must
     * match.
     */
    private class MenuClickListener implements View.OnClickListener {
        private ReplyTask comment;

        public MenuClickListener(ReplyTask comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            if (((TextView) v).getText().equals(getResources().getString(R.string.reply))) {
                // Replying needs a user id; without one, the login screen opens with
                // isGoBack=true.
                if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
                    ModuleLauncher.getInstance().launch(MyMessageActivity.this, "dmlife://login?isGoBack=true");
                } else {
                    showReplyBox(comment);
                }
            } else if (((TextView) v).getText().equals(getResources().getString(R.string.copy))) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("simple_text", comment.getComment().getContent().replaceAll(userLinkPattern, StringUtils.EMPTY));
                clipboardManager.setPrimaryClip(mClipData);
                ToastUtil.showText(MyMessageActivity.this, R.string.copyed, Toast.LENGTH_SHORT);
            } else if (((TextView) v).getText().equals(getResources().getString(R.string.delete))) {
                // Delete and see-details use the index stored in the menu rather than the
                // ReplyTask held here.
                deleteMessage(actionMenu.getSelectedIndex());
            } else if (((TextView) v).getText().equals(getResources().getString(R.string.accuse))) {
                ModuleLauncher.getInstance().launch(MyMessageActivity.this, "dmlife://accuse?cid=" + comment.getComment().getId());
            } else if (((TextView) v).getText().equals(getResources().getString(R.string.see_details))) {
                // The message content is parsed again as a ReplyTask. Its detail URL is used
                // unless it is empty or equals internalUrlPrefix, in which case the item's own URL
                // opens.
                ReplyTask replyTask = new Gson().fromJson(messages.get(actionMenu.getSelectedIndex()).getContent(), ReplyTask.class);
                if (StringUtils.isNotEmpty(replyTask.getDetailUrl()) && !replyTask.getDetailUrl().equals(internalUrlPrefix)) {
                    ModuleLauncher.getInstance().launch(MyMessageActivity.this, replyTask.getDetailUrl());
                } else {
                    ModuleLauncher.getInstance().launch(MyMessageActivity.this, replyTask.getItem().getUrl());
                }
            }
            // The menu closes after any click, including text that matches no branch.
            if (null != actionMenu && actionMenu.isShowing())
                actionMenu.dismiss();
        }
    }

    /**
     * Opens the action menu only for messages of type comment, compared case-insensitively, whose
     * parsed content allows replies (getCanRespond() == 1); otherwise nothing happens.
     */
    public void showMessageMenu(int index) {
        if ("comment".equalsIgnoreCase(messages.get(index).getType())) {
            Gson gson = new Gson();
            ReplyTask replyTask = gson.fromJson(messages.get(index).getContent(), ReplyTask.class);
            if (replyTask.getCanRespond() == 1) {
                // Any open menu is closed first so only one exists, and the new one records index
                // for later actions.
                if (null != actionMenu && actionMenu.isShowing())
                    actionMenu.dismiss();
                actionMenu = new CommentActionDialog(MyMessageActivity.this);
                TextView replyText = actionMenu.getActionView(0);
                TextView seeDetailText = actionMenu.getActionView(1);
                TextView deleteText = actionMenu.getActionView(2);
                replyText.setText(R.string.reply);
                replyText.setTextColor(getResources().getColor(R.color.app_black));
                seeDetailText.setText(R.string.see_details);
                deleteText.setText(R.string.accuse);
                actionMenu.setSelectedIndex(index);
                MenuClickListener listener = new MenuClickListener(replyTask);
                // One listener serves all three slots and tells them apart by their text.
                actionMenu.setTopActionListener(listener).setCenterActionListener(listener).setBottomActionListener(listener).show();
            }
        }
    }

    /**
     * Prepares a reply by storing the ReplyTask as the edit field's tag, which the send handler
     * reads back.
     */
    public void showReplyBox(ReplyTask comment) {
        findViewById(R.id.editFrame).setVisibility(View.VISIBLE);
        commentEdit.setHint(getString(R.string.response) + comment.getComment().getNickname());
        commentEdit.requestFocus();
        commentEdit.setTag(comment);
        // The keyboard is shown after a 100 ms delay, once focus has been requested.
        commentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(MyMessageActivity.this);
            }
        }, 100);// 延时显示软键盘
    }

    /**
     * Asks for confirmation before deleting. The index is kept in the dialog and read back by
     * deleteClickListener, and any earlier dialog is closed first.
     */
    public void showDeleteDialog(int index) {
        if (null != actionDialog && actionDialog.isShowing())
            actionDialog.dismiss();
        actionDialog = new OneLineDialog(MyMessageActivity.this);
        actionDialog.setMessageRes(R.string.delete);
        actionDialog.setIndex(index);
        actionDialog.setOnClickListener(deleteClickListener);
        actionDialog.show();
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteMessage(actionDialog.getIndex());
        }
    };

    /**
     * Reports the message at index as viewed. The user or device id is formatted into the URL
     * template, and the message id is sent as a JSON body.
     */
    public void markAsViewed(final int index) {
        String url;
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            url = String.format(ApiUrls.pushUserMessageSendUrl,UserInfoProvider.getInstance().getUserId());
        } else {
            url = String.format(ApiUrls.pushAppMessageSendUrl,DeviceIdProvider.getDeviceId(this));
        }
        Map params = new HashMap();
        params.put("messageId", String.valueOf(messages.get(index).getMsgId()));
        url = RequestUtils.buildUrl(this,url);
        Gson gson = new Gson();
        String content = gson.toJson(params);
        HttpClient.httpSend(url, content, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // On success the local item, at the index captured at call time, is marked viewed
                // and read, and the list is redrawn; a failure leaves it unchanged.
                messages.get(index).setViewedStatus("viewed");
                messages.get(index).setRead(true);
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                //如果验证标记已读失败，不去弹出错误提示
            }
        });
    }
}
