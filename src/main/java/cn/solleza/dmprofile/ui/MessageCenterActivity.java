package cn.solleza.dmprofile.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model3.Flag;
import cn.solleza.projectfoundation.model.MessageItem;
import cn.solleza.projectfoundation.community.ChannelItem;
import cn.solleza.projectfoundation.community.MsgList;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.network.http.client.request.HttpRequest;

public class MessageCenterActivity extends BaseActivity {

    private View emptyView;
    private LinearLayout listContainer;

    private List<MessageItem> messages = new ArrayList<>();
    private List<ChannelItem> modules = new ArrayList<>();

    private boolean useAbsoluteTime = true;

    private boolean needsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new MessageCenterOnCreateCall(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onCreateBody(final MessageCenterActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentLayout(R.layout.activity_message_center, R.layout.title_common, R.string.message_center);
        if (UnreadStatusStore.getInstance().hasUnreadMessageCenter()) {
            UnreadStatusStore.getInstance().setHasUnreadMessageCenter(false);
            EventBus.getDefault().post(new Flag());
        }
        activity.initViews();
        activity.pageLoader.show();
        activity.loadMessages();

    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        listContainer = (LinearLayout) findViewById(R.id.message_center_listView);
        emptyView = findViewById(R.id.no_message_center_relative);
        emptyView.setVisibility(View.GONE);

        modules = ConfigManager.getInstance().getMsgCenterMsgTypes();
    }

    private void renderModules() {
        listContainer.removeAllViews();

        for (final ChannelItem module : modules) {
            View root = LayoutInflater.from(this).inflate(R.layout.listitem_message_module, listContainer, false);

            CjjImageView image = (CjjImageView) root.findViewById(R.id.message_module_image);
            View redCircleDot = root.findViewById(R.id.message_module_redCircleDot);
            TextView name = (TextView) root.findViewById(R.id.message_module_name);
            TextView tip = (TextView) root.findViewById(R.id.message_module_tip);
            TextView time = (TextView) root.findViewById(R.id.message_module_time);
            View line = root.findViewById(R.id.line);

            //值为1时，在当前对象之前插入粗分隔线，并隐藏当前对象的line
            if (module.getLine() == 1) {
                line.setVisibility(View.INVISIBLE);
                View thickLine = LayoutInflater.from(this).inflate(R.layout.thick_line_separated, listContainer, false);
                listContainer.addView(thickLine);
            } else if (module.getLine() == 0) {
                line.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNotEmpty(module.getIcon())) {
                image.setResId(R.drawable.ic_message_center_default).loadUrl(module.getIcon());
            } else {
                image.setImageResource(R.drawable.ic_message_center_default);
            }

            if (StringUtils.isNotEmpty(module.getTitle())) {
                name.setText(module.getTitle());
            }

            if (messages != null && !messages.isEmpty()) {

                for (MessageItem item : messages) {
                    if (module.getCategory().equals(item.getCategory())) {
                        if (StringUtils.isNotEmpty(item.getMsgTitle())) {
                            tip.setText(item.getMsgTitle());
                        }

                        if ("viewed".equals(item.getViewedStatus()) || module.isSelected()) {
                            redCircleDot.setVisibility(View.GONE);
                        } else {
                            redCircleDot.setVisibility(View.VISIBLE);
                        }

                        if (item.getSendedAt() != 0) {
                            time.setText(formatMessageTime(item.getSendedAt()));
                        }

                        break;
                    }
                }
            }

            //添加点击事件
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("assistant".equals(module.getCategory())) { //账户助手点击事件
                        EventFlusher.trackEvent(MessageCenterActivity.this, "消息分类_账务助手");
                        String currentUserId = UserInfoProvider.getInstance().getUserId();

                        //判断用户是否登录，如果没有登录，跳转到登录页面。
                        if (StringUtils.isEmpty(currentUserId)) {
                            //登录成功后，跳转到账户助手。
                            String category = "assistant";
                            String title = getModuleName(category);
                            String redirectUrl = "dmlife://msgList?category=" + category + "&title=" + title;
                            String url = "dmlife://login?redirect=" + Uri.encode(redirectUrl);
                            ModuleLauncher.getInstance().launch(MessageCenterActivity.this, url);
                        } else {
                            needsRefresh = true;
                            module.setSelected(true);
                            ModuleLauncher.getInstance().launch(MessageCenterActivity.this, "dmlife://msgList?" + "&category=" + module.getCategory() + "&title=" + getModuleName(module.getCategory()));
                        }
                    } else {

                        if ("campaign".equals(module.getCategory())) {
                            EventFlusher.trackEvent(MessageCenterActivity.this, "消息分类_优惠速递");
                        } else if ("other".equals(module.getCategory())) {
                            EventFlusher.trackEvent(MessageCenterActivity.this, "消息分类_系统消息");
                        }

                        needsRefresh = true;
                        module.setSelected(true);
                        ModuleLauncher.getInstance().launch(MessageCenterActivity.this, "dmlife://msgList?" + "&category=" + module.getCategory() + "&title=" + getModuleName(module.getCategory()));
                    }
                }
            });
            listContainer.addView(root);
        }
    }

    private void loadMessages() {
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdProvider.getDeviceId(this));
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        }
        RequestUtils.putCommonParams(this, params);

        HttpCallback<MsgList> callback = new HttpCallback<MsgList>() {
            @Override
            public void onSuccess(MsgList response) {
                pageLoader.hide();

                if (response != null && response.getMsgItems() != null && !response.getMsgItems().isEmpty()) {
                    messages.addAll(response.getMsgItems());
                }
                renderModules();
            }

            @Override
            public void onError(Request request, Exception e, HttpError error) {
                pageLoader.hide();
                renderModules();
            }
        };

        String httpUrl = ApiUrls.pushMessageStatusUrl;
        Map httpParams = params;
        HttpCallback httpCallback = callback;
        JoinPoint joinPoint = Factory.makeJP(messagesJoinPoint, this, null, new Object[]{httpUrl, httpParams, httpCallback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new MessageCenterRequestCall(new Object[]{this, httpUrl, httpParams, httpCallback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    private String formatMessageTime(long time) {
        String dateFormatted = "";
        if (useAbsoluteTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(time));
            if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                dateFormatted = DateFormat.format("MM-dd HH:mm", calendar).toString();
            } else {
                dateFormatted = DateFormat.format("yyyy-MM-dd HH:mm", calendar).toString();
            }

        } else {
            //显示x小时前
            final long ONE_MINUTE_IN_MILLIS = 60000;//millisecs
            final long ONE_HOUR_IN_MILLIS = 60 * ONE_MINUTE_IN_MILLIS;
            final long ONE_DAY_IN_MILLIS = 24 * ONE_HOUR_IN_MILLIS;

            // 获取当前时间
            Date curDate = new java.util.Date();
            long interval = curDate.getTime() - time;



            if (interval <= ONE_MINUTE_IN_MILLIS) {
                dateFormatted = getString(R.string.within_one_minutes);
            } else if (interval < ONE_HOUR_IN_MILLIS) {
                long minute = interval / ONE_MINUTE_IN_MILLIS;
                dateFormatted = minute + getString(R.string.minutes_ago);
            } else if (interval < ONE_DAY_IN_MILLIS) {
                long hour = interval / ONE_HOUR_IN_MILLIS;
                dateFormatted = hour + getString(R.string.hours_ago);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(time));
                if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                    dateFormatted = DateFormat.format("MM-dd", calendar).toString();
                } else {
                    dateFormatted = DateFormat.format("yyyy-MM-dd", calendar).toString();
                }
            }
        }
        return dateFormatted;
    }

    private String getModuleName(String category) {
        String moduleName = "UnKnown";
        List<ChannelItem> msgCenterMsgTypes = ConfigManager.getInstance().getMsgCenterMsgTypes();
        for (ChannelItem msgCenterMsgType : msgCenterMsgTypes) {
            if (StringUtils.isNotEmpty(category) && category.equals(msgCenterMsgType.getCategory())) {
                moduleName = StringUtils.isNotEmpty(msgCenterMsgType.getTitle()) ? msgCenterMsgType.getTitle() : "UnKnown";
                break;
            }
        }
        return moduleName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventFlusher.trackEvent(this, "消息分类_返回");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            renderModules();
        }
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart messagesJoinPoint;

    static {
        Factory factory = new Factory("MessageCenterActivity.java", MessageCenterActivity.class);
        messagesJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpGet", "cn.solleza.foundation.network.HttpClient", "java.lang.String:java.util.Map:cn.solleza.foundation.network.HttpCallback", "url:params:callback", "", "com.network.http.client.request.HttpRequest"), 199);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmprofile.ui.MessageCenterActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 56);
    }

    static final HttpRequest httpGet(MessageCenterActivity activity, String url, Map params, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpGet(url, params, callback);
    }
}
