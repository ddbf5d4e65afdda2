/*
 * Shows a chat-style feed of pushed messages with a strip of announcement items above it and an
 * optional action button at the bottom. On view creation, messages saved for the current user are
 * shown first. Then one of three sources is played into the same list: the default welcome entry,
 * the configured welcome dialogs, or a server fetch. The fetch response fills the announcement
 * strip and appends new messages. The shared list `messages` backs the adapter, `cachedMode` keeps
 * the bottom action hidden while only stored messages are on screen, and `refreshPending` makes
 * the welcome playback end in a fetch. Bus events, resuming and being unhidden each trigger a
 * reload or a fetch.
 */
package cn.solleza.dmpossession.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.dmpossession.R;
import cn.solleza.dmpossession.adapter.MessageAdapter2;
import cn.solleza.foundation.animator.RecyclerItemAnimator;
import cn.solleza.foundation.customview.adapter.EmptyAwareAdapter;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.EmptyViewHelper;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.AppPreferences;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.TopSpaceDecoration;
import cn.solleza.projectfoundation.model.ActionLink;
import cn.solleza.projectfoundation.model.message.DialogResponse;
import cn.solleza.projectfoundation.model.message.InboxData;
import cn.solleza.projectfoundation.model.message.PushMessage;
import cn.solleza.projectfoundation.model3.Callback2;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.store.MessageStore;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.ui.BaseFragment;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import pl.droidsonroids.gif.GifImageView;

public class MessageFragment extends BaseFragment {

    /**
     * Assigned only in onDelayedShow; initViews declares a local of the same name and does not set
     * this field.
     */
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LinearLayout notificationLayout;


    private ImageView shadowImage;
    private ImageView questionButton;
    private ImageView titleBack;
    private GifImageView robotAvatar;
    private EmptyAwareAdapter footerAdapter = null;


    private GifImageView loadingImage;
    /**
     * Replaced by each successful fetch response before that response is rendered.
     */
    private InboxData notificationData = new InboxData();

    private MessageAdapter2 messageAdapter;

    /**
     * Handed to MessageAdapter2 at construction. renderNotifications, showCachedMessages and
     * reloadOnUserChange append to it directly, and scroll targets use its size.
     */
    private List<PushMessage> messages = new ArrayList<>();
    /**
     * What the store held for the current user when the views were built; a non-empty result puts
     * the fragment in cachedMode.
     */
    private List<PushMessage> cachedMessages = new ArrayList<>();

    private View rootView;

    private MessageStore messageStore;

    private String moduleId;
    private String moduleName;
    /**
     * Captured when the fragment is constructed and compared in reloadOnUserChange to detect that
     * another user has signed in.
     */
    private String userId = UserInfoProvider.getInstance().getUserId();


    /**
     * Found in the footer only when the host is not a PrivateMessageActivity, so it stays null
     * under that host.
     */
    private View bottomButtonLayout;
    private TextView bottomButtonText;
    private TextView bottomActionButton;

    private View footerView = null;
    /**
     * While true, showBottomAction only hides the button. Every load and fetch path clears it.
     */
    private boolean cachedMode = false;
    /**
     * Set only by loadWelcomeMessages, so that the last step of appendMessages calls fetchMessages
     * instead of showing the bottom action.
     */
    private boolean refreshPending = false;

    /**
     * Rebuilds the announcement strip from the response, then appends its messages; when it has
     * none, it re-evaluates the bottom action from the last message already shown.
     */
    private void renderNotifications(InboxData notification) {
        // Cleared before the null check, so a null response still empties the strip.
        notificationLayout.removeAllViews();


        if (notification == null) return;

        if (notification.getAnnouncements() != null
                && !notification.getAnnouncements().isEmpty()) {
            for (final ActionLink link : notification.getAnnouncements()) {
                final View item = LayoutInflater.from(getActivity())
                        .inflate(R.layout.layout_item_notification, notificationLayout, false);

                // With two or more announcements each item gets weight 1, so the items share the
                // row equally: two items take half each.
                if (notification.getAnnouncements().size() > 1) {
                    item.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ((LinearLayout.LayoutParams) item.getLayoutParams()).weight = 1f;
                }

                final TextView textView = (TextView) item.findViewById(R.id.text);
                final ImageView forwardIcon = (ImageView) item.findViewById(R.id.forward);

                // An empty text leaves whatever text the item layout defines.
                if (StringUtils.isNotEmpty(link.getText())) {
                    textView.setText(link.getText());
                }

                // Only announcements with a URL show the forward arrow and respond to taps.
                if (StringUtils.isNotEmpty(link.getUrl())) {
                    forwardIcon.setVisibility(View.VISIBLE);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("content", link.getText());
                            // Under a PrivateMessageActivity the event name carries the module
                            // name, or the fallback string when there is none; any other host logs
                            // a fixed name.
                            if (getActivity() instanceof PrivateMessageActivity) {
                                EventFlusher.trackFragmentEvent(MessageFragment.this, "小拿帮助_{$}_通知栏".replace("{$}", TextUtils.isEmpty(moduleName) ?
                                        getString(R.string.tab_log_possession) : moduleName), map);
                            } else {
                                EventFlusher.trackFragmentEvent(MessageFragment.this, "小拿对话_通知栏", map);
                            }


                            ModuleLauncher.getInstance().launch(getActivity(), link.getUrl());
                        }
                    });
                } else {
                    forwardIcon.setVisibility(View.GONE);
                }

                // Posted so it runs after the item is laid out, because getLayout() returns null
                // before layout.
                item.post(new Runnable() {
                    @Override
                    public void run() {
                        final TextView textView = (TextView) item.findViewById(R.id.text);
                        if (textView != null) {
                            // 通过Layout来获取文字的显示行数
                            Layout layout = textView.getLayout();
                            if (layout != null) {
                                // Index of the last line: two lines give 1, and a text with no
                                // lines gives -1, which the next check skips.
                                int lines = layout.getLineCount()
                                        - 1;
                                if (lines >= 0) {
                                    // 如果有ellipsize
                                    if (layout.getEllipsisCount(lines) > 0) {

                                        // All padding is dropped only when the last visible line
                                        // is truncated.
                                        textView.setPadding(0, 0, 0, 0);
                                    }
                                }
                            }
                        }
                    }
                });
                notificationLayout.addView(item);
            }
        }

        if (notification.getMsgs() != null && !notification.getMsgs().isEmpty()) {
            // Only the general inbox, without a moduleId, is persisted, keyed by the current user
            // id.
            if (StringUtils.isEmpty(moduleId))
                messageStore.saveItems(notification.getMsgs(), UserInfoProvider.getInstance().getUserId());
            messages.addAll(notification.getMsgs());
            // refreshMessageList also picks the bottom action from the newest appended message.
            refreshMessageList(messages);
        } else {
            // Nothing new arrived, but the bottom action is still re-evaluated from the last
            // message on screen.
            int index  = messages.size();
            if (index >= 1){
                showBottomAction(messages.get(index-1).getAction());
            }
        }
    }




    /**
     * The button is hidden when any of these hold: cachedMode is on, the link is null, its text is
     * empty, or the host is a PrivateMessageActivity. Otherwise the button gets the link text and
     * a click handler.
     */
    private void showBottomAction(final ActionLink link) {

        if (cachedMode || link == null || !StringUtils.isNotEmpty(link.getText())
                || getActivity() instanceof PrivateMessageActivity) {
            initJoinPoints();
            return;
        }


        bottomActionButton.setText(link.getText());
        bottomActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("redirectUrl", link.getUrl());
                // The logged button name is read from the footer's text view, not from
                // bottomActionButton.
                map.put("buttonName", bottomButtonText.getText().toString());
                if (getActivity() instanceof PrivateMessageActivity) {
                    if (StringUtils.isEmpty(moduleName))
                        EventFlusher.trackFragmentEvent(MessageFragment.this, "小拿帮助_{$}_点击底部按钮".replace("{$}", getString(R.string.tab_log_possession)), map);
                    else
                        EventFlusher.trackFragmentEvent(MessageFragment.this, "小拿帮助_{$}_点击底部按钮".replace("{$}", moduleName), map);
                } else {
                    EventFlusher.trackFragmentEvent(MessageFragment.this, "小拿对话_点击底部按钮", map);
                }
                // The click is still logged when the link has no URL; only the launch is skipped.
                if (StringUtils.isNotEmpty(link.getUrl())) {
                    ModuleLauncher.getInstance().launch(getActivity(), link.getUrl());
                }

            }
        });

    }

    /**
     * The parameter shadows the field, but both scroll calls use the field's size. The bottom
     * action is taken from the last element of the list passed in.
     */
    private void refreshMessageList(List<PushMessage> messages) {
        messageAdapter.notifyDataSetChanged();
        // Scrolls to the position equal to the message count, one past the last message index.
        recyclerView.scrollToPosition(MessageFragment.this.messages.size());
        // Repeats the scroll 500 ms later, after item animations and layout have settled, then
        // backs off 10 dp.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the 500 ms delay, and getActivity()
                // is needed for the dp conversion.
                if (getActivity() == null || isDetached()) return;
                recyclerView.scrollToPosition(MessageFragment.this.messages.size());
                recyclerView.scrollBy(0, ScreenUtils.dpToPx(getActivity(), -10));
            }
        }, 500);

        int index = messages.size();
        if (index >= 1){
            showBottomAction(messages.get(index-1).getAction());
        }
    }

    /**
     * Expects a non-empty list; both callers check this, because the final step reads the last
     * element.
     */
    private void appendMessages(final List<PushMessage> messages) {
        // Hides the bottom button for the whole playback.
        initJoinPoints();
        // 消息逐条延时显示
        for (int i = 0; i < messages.size(); i++) {
            final int count = i;
            // Message i appears at i*600+100 ms. For three messages the times are 100, 700 and
            // 1300 ms, and the final step at 3*600+200 = 2000 ms runs after the last one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.addMessage(messages.get(count));
                    // Scrolls using the field, so the target follows whatever the adapter has
                    // grown to by this moment.
                    recyclerView.scrollToPosition(MessageFragment.this.messages.size());
                }
            }, i * 600 + 100);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshPending) {
                    fetchMessages();
                    // Cleared after fetchMessages is called, so only one playback is chained into
                    // a fetch.
                    refreshPending = false;
                } else {
                    ActionLink link = messages.get(messages.size() - 1).getAction();
                    showBottomAction(link);
                }

            }
        }, messages.size() * 600 + 200);
    }

    /**
     * The order matters. Views and listeners are wired first, then the adapter and footer. Stored
     * messages are shown next, and only then is the loading path chosen, because that choice
     * depends on cachedMessages.
     */
    private void initViews() {

        titleBack = (ImageView) rootView.findViewById(R.id.title_back);
        titleBack.setVisibility(View.GONE);
        notificationLayout = (LinearLayout) rootView.findViewById(R.id.notification_linear);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        robotAvatar = (GifImageView) rootView.findViewById(R.id.robot_avatar);
        loadingImage = (GifImageView) rootView.findViewById(R.id.load_image);
        questionButton = (ImageView) rootView.findViewById(R.id.question);
        bottomActionButton = (TextView) rootView.findViewById(R.id.bottom_action_btn);

        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof PrivateMessageActivity) {
                    EventFlusher.trackFragmentEvent(MessageFragment.this, "小拿帮助_{$}_帮助中心".replace("{$}",
                                    TextUtils.isEmpty(moduleName) ?
                                            getString(R.string.tab_log_possession) : moduleName)
                    );
                } else {
                    EventFlusher.trackFragmentEvent(MessageFragment.this, "小拿对话_帮助中心".replace("{$}",
                            TextUtils.isEmpty(moduleName) ? getString(R.string.tab_log_possession) : moduleName)
                    );
                }

                ModuleLauncher.getInstance().launch(getActivity(), ConfigManager.getInstance().getUrlHelpCenter());
            }
        });
        robotAvatar.setImageResource(R.drawable.ic_robot_avatar);

        shadowImage = (ImageView) rootView.findViewById(R.id.image_shadow);
        // Shadows the field; onDelayedShow reads the manager back from the RecyclerView instead.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new RecyclerItemAnimator());
        messageAdapter = new MessageAdapter2(getActivity(), messages);
        messageAdapter.setListener(new MessageAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Map<String, String> map = new HashMap<String, String>();
                // The position indexes the messages list directly, so adapter positions must match
                // message indices.
                map.put("templateId", messages.get(position).getTemplateId());
                if (getActivity() instanceof PrivateMessageActivity) {
                    if (StringUtils.isEmpty(moduleName))
                        EventFlusher.trackFragmentEvent(MessageFragment.this, "小拿帮助_{$}_点击对话".replace("{$}", getString(R.string.tab_log_possession)), map);
                    else
                        EventFlusher.trackFragmentEvent(MessageFragment.this, "小拿帮助_{$}_点击对话".replace("{$}", moduleName), map);
                } else {
                    EventFlusher.trackFragmentEvent(MessageFragment.this, "小拿对话_点击对话", map);
                }
                if (!messages.isEmpty() && StringUtils.isNotEmpty(messages.get(position).getUrl())) {
                    ModuleLauncher.getInstance().launch(getActivity(), messages.get(position).getUrl());
                }
            }
        });

        // The wrapper, not messageAdapter, is what the RecyclerView sees.
        footerAdapter = new EmptyAwareAdapter(messageAdapter);
        recyclerView.setAdapter(footerAdapter);
        recyclerView.addItemDecoration(new TopSpaceDecoration(ScreenUtils.dpToPx(getActivity(), 12.4f)));
        cachedMessages = messageStore.queryItems(UserInfoProvider.getInstance().getUserId());
        // The footer without a bottom button is used under a PrivateMessageActivity, which is why
        // bottomButtonLayout and bottomButtonText stay null there.
        if (!(getActivity() instanceof PrivateMessageActivity)) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer, recyclerView, false);
            bottomButtonLayout = footerView.findViewById(R.id.button_relative);
            bottomButtonText = (TextView) footerView.findViewById(R.id.button_text);
        } else {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_no_bottom, recyclerView, false);
        }
        EmptyViewHelper.attachEmptyView(recyclerView, footerView);
        // Turns cachedMode on when the store had messages, so the bottom action stays hidden until
        // a load path clears it.
        showCachedMessages();
        // The default welcome entry is played only on a first run: no stored messages and the
        // default not yet marked viewed.
        if ((cachedMessages != null && !cachedMessages.isEmpty()) || AppPreferences.getInstance().isMessageDefaultViewed()) {
            loadMessages();
        } else {
            loadServerMessages();
        }

        MessageFragment.ScrollListener scrollListener = new ScrollListener();
        recyclerView.addOnScrollListener(scrollListener);
        scheduleShow();
        // Every scroll change re-runs onDelayedShow so the listener receives an up-to-date
        // position.
        recyclerView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onDelayedShow();
            }
        });
    }

    /**
     * The configured welcome dialogs are played once; after they are marked viewed, every call
     * goes straight to a fetch.
     */
    private void loadMessages() {
        if (!AppPreferences.getInstance().isMessageConfViewed()) {
            loadWelcomeMessages();
        } else {
            fetchMessages();
        }
    }

    /**
     * When the default welcome config is empty nothing is shown and no fetch follows.
     */
    private void loadServerMessages() {
        cachedMode = false;
        List<PushMessage> conf = ConfigManager.getInstance().getUiConfWelcomeDefault();
        if (conf != null && !conf.isEmpty()) {
            // Saved without a user id and marked viewed before playback, so a re-created view will
            // not replay it.
            messageStore.saveItems(conf, "");
            AppPreferences.getInstance().setMessageDefaultViewed(true);
            appendMessages(conf);
            // With the single default entry set in onCreateView, this call and the final step of
            // appendMessages are both due 800 ms after this point.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMessages();
                }
            }, 800);

        }
    }

    private void loadWelcomeMessages() {
        cachedMode = false;
        final DialogResponse conf = ConfigManager.getInstance().getUiConfWelcome();

        if (conf != null && conf.getDialogs() != null && !conf.getDialogs().isEmpty()) {
            messageStore.saveItems(conf.getDialogs(),"");
            AppPreferences.getInstance().setMessageConfViewed(true);
            // Set before appendMessages so that its final step sees it and fetches.
            refreshPending = true;
            appendMessages(conf.getDialogs());
        } else {
            // No welcome dialogs, so the fetch happens at once with nothing queued to chain into.
            fetchMessages();
            refreshPending = false;
        }
    }

    private void showCachedMessages() {
        if (cachedMessages != null && !cachedMessages.isEmpty()) {
            // Only a non-empty store enables cachedMode; otherwise the flag keeps its current
            // value.
            cachedMode = true;
            messages.addAll(cachedMessages);
            refreshMessageList(messages);
        }
    }

    /**
     * Requests messages newer than the newest stored one. The server response is rendered by
     * renderNotifications, and a failure only re-evaluates the bottom action.
     */
    private void fetchMessages() {
        List<PushMessage> latestItems = messageStore.queryLatestItems(UserInfoProvider.getInstance().getUserId());

        cachedMode = false;
        Map<String, String> map = new HashMap<>();

        if (latestItems != null && !latestItems.isEmpty()) {
            // Uses the mid of the first item returned by queryLatestItems; with nothing stored the
            // request starts from "0".
            map.put("sinceId", String.valueOf(latestItems.get(0).getMid()));
        } else {
            map.put("sinceId", "0");
        }

        RequestUtils.putCommonParams(getActivity(), map);

        String url;
        if (StringUtils.isNotEmpty(moduleId)) {
            url = ApiUrls.faqsModuleUrl.replace("{$}", moduleId);
            // The loading image is shown only for module requests, but both callbacks hide it.
            loadingImage.setVisibility(View.VISIBLE);
        } else {
            // Without a user id, the string form of new UUID(0, 0) fills the placeholder.
            url = StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())
                    ? ApiUrls.msgsUrl.replace("{$}", UserInfoProvider.getInstance().getUserId()):ApiUrls.msgsUrl.replace("{$}",
                    new UUID(0, 0).toString());


        }
        HttpClient.request(url, map, new HttpCallback<InboxData>() {
            @Override
            public void onSuccess(InboxData inboxData) {
                // Hidden before the guard, so it is cleared even when the response is dropped.
                loadingImage.setVisibility(View.GONE);
                // Responses that arrive after the activity is gone or destroyed are ignored.
                if (inboxData == null || getActivity() == null
                        || ((BaseActivity) getActivity()).isDestroyed()) {
                    return;
                }
                notificationData = inboxData;
                renderNotifications(notificationData);
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                loadingImage.setVisibility(View.GONE);
                int index = messages.size();
                if (index >= 1){
                    showBottomAction(messages.get(index-1).getAction());
                }
            }
        });
    }

    /**
     * Does nothing unless the user id differs from the one last seen. On a change, it rebuilds the
     * list at once, without playback delays: first any unviewed default welcome, then any unviewed
     * welcome dialogs, then the new user's stored messages.
     */
    private void reloadOnUserChange() {
        if (!UserInfoProvider.getInstance().getUserId().equals(userId)) {
            userId = UserInfoProvider.getInstance().getUserId();
            messages.clear();
            cachedMessages.clear();
            // Notified right after clearing so the previous user's rows vanish even when nothing
            // is added back.
            messageAdapter.notifyDataSetChanged();
            initJoinPoints();

            if (!AppPreferences.getInstance().isMessageDefaultViewed()) {
                List<PushMessage> conf = ConfigManager.getInstance().getUiConfWelcomeDefault();
                if (conf != null && !conf.isEmpty()) {
                    messageStore.saveItems(conf, "");
                    messages.addAll(conf);
                    AppPreferences.getInstance().setMessageDefaultViewed(true);
                }
            }

            if (!AppPreferences.getInstance().isMessageConfViewed()) {
                DialogResponse conf = ConfigManager.getInstance().getUiConfWelcome();
                if (conf != null && conf.getDialogs() != null && !conf.getDialogs().isEmpty()) {
                    messageStore.saveItems(conf.getDialogs(), "");
                    messages.addAll(conf.getDialogs());
                    AppPreferences.getInstance().setMessageConfViewed(true);
                }
            }


            List<PushMessage> cachedItems = messageStore.queryItems(UserInfoProvider.getInstance().getUserId());

            if (cachedItems != null && !cachedItems.isEmpty()) {
                messages.addAll(cachedItems);
            }

            // With nothing rebuilt, the list stays empty and no scroll or bottom action happens.
            if (messages != null && !messages.isEmpty()) {
                refreshMessageList(messages);
            }
        }
    }

    /**
     * Reports a vertical position to the listener. When the last attached child is the adapter's
     * last item, it reports that child's screen y plus 97 dp. Otherwise it reports 5000. Example:
     * with 10 items and the last child at position 9, it reports y + 97 dp.
     */
    @Override
    protected void onDelayedShow() {
        if (listener != null && recyclerView.getChildCount() > 0) {
            int[] location = new int[2];
            // Stored in the field on each call, since initViews only set a local.
            layoutManager = recyclerView.getLayoutManager();
            int lastFullVisiblePosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            last.getLocationOnScreen(location);
            if (recyclerView.getLayoutManager().getPosition(last)
                    == recyclerView.getLayoutManager().getItemCount() - 1) {
                listener.onResult(location[1] + ScreenUtils.dpToPx(getContext(), 97));
            } else if (lastFullVisiblePosition < (recyclerView.getLayoutManager().getItemCount() - 1)) {
                listener.onResult(5000);
            }
        }
    }


    /**
     * Under a PrivateMessageActivity the footer has no button and bottomButtonLayout is null, so
     * nothing is hidden there.
     */
    public void initJoinPoints() {
        if (!(getActivity() instanceof PrivateMessageActivity)) {
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Bundle and the given inflater are not used; the layout is inflated from the
        // fragment's context.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_message, container, false);
        // Sets the single default welcome entry on every view creation, before initViews can read
        // it.
        ConfigManager.getInstance().setUiConfWelcomeDefault("[{\"content\": \"Hi，我是您的信贷助手！\",\"templateId\": \"clientDefault\"}]");
        // Created before initViews, which queries the store.
        messageStore = new MessageStore(getActivity());

        // Paired with unregister in onDestroy; both onEvent methods route to reloadOnUserChange.
        EventBus.getDefault().register(this);

        // Without intent data, moduleId and moduleName stay null and the fragment shows the
        // general inbox.
        if (getActivity().getIntent().getData() != null) {
            moduleId = getActivity().getIntent().getData().getQueryParameter("moduleId");
            moduleName = getActivity().getIntent().getData().getQueryParameter("moduleName");
        }

        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both bus event types lead to the same reload, which returns at once if the user id is
     * unchanged.
     */
    @SuppressWarnings("unused")
    public void onEvent(Event event) {
        reloadOnUserChange();
    }

    @SuppressWarnings("unused")
    public void onEvent(Callback2 event) {
        reloadOnUserChange();
    }

    /**
     * Shows the top shadow whenever the list has moved away from its top, and hides it only when
     * an upward scroll brings the first item fully back.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int firstVisibleItemIndex = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();
            // Child 0 is the first attached view; its top is compared with the padding to detect
            // the very top.
            int itemTop = recyclerView.getChildAt(0).getTop();
            int paddingTop = recyclerView.getPaddingTop();


            if (dy > 0) {
				/*
                 * 向下滑动
				 */
                showShadow();
            } else if (dy < 0) {
				/*
				 * 向上滑动
				 */
                if (firstVisibleItemIndex == 0 && itemTop >= paddingTop) {
                    // Hidden only when position 0 is visible and its top has reached the list's
                    // top padding.
                    hideShadow();
                }
            } else {
                // A zero dy, for example a scroll caused by layout, still shows the shadow.
                showShadow();
            }


        }

        public void hideShadow() {

            shadowImage.setVisibility(View.GONE);
        }

        public void showShadow() {
            shadowImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On becoming visible again, user assets are refreshed silently; messages are fetched only for
     * the general inbox.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if (!hidden) {
            CommonRequest.refreshUserAssetsSilently(getContext());
            if (StringUtils.isEmpty(moduleId))
                fetchMessages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible() skips the fetch while the fragment is hidden; onHiddenChanged covers the
        // moment it is shown.
        if (isVisible() && StringUtils.isEmpty(moduleId)) {
            CommonRequest.refreshUserAssetsSilently(getContext());
            fetchMessages();
        }
    }


}
