/*
 * Binds a list of topic items to feed rows, each showing avatar, nickname, time, content with
 * clickable mentions, praise and comment counts, and an optional linked article title. getView
 * reuses inflated rows through ViewHolder and stores the row position as the tag of each clickable
 * view, and the shared click listeners read that tag back to find the item. Content text is
 * rebuilt in one reused SpannableStringBuilder with the embedded user links removed and spans
 * placed over each mention. A praise click posts JSON through a traced network call and, on
 * success, asks the hosting activity to refresh that row.
 */
package cn.solleza.dmprofile.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.ui.FriendUpdatesActivity;
import cn.solleza.dmprofile.ui.UserActivity;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.NoConsumeTouchTextView;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.community.TopicItem;
import cn.solleza.projectfoundation.community.TopicMeta;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.google.gson.Gson;
import com.network.http.client.request.HttpRequest;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every listener below locates its item by parsing the view tag that getView set to the row
 * position, so tags must be refreshed on each bind.
 */
public class HomeAdapter extends BaseAdapter {

    private Context context;
    private String userLinkRegex = "`dmlife://user\\?uid=(.*?)`";
    /**
     * Matches an "@" mention, meaning "@", then any run of non-"@" characters, then a user link;
     * the link is always the tail of the match.
     */
    private String mentionRegex = "@[^@]*`dmlife://user\\?uid=(.*?)`";
    /**
     * A single builder shared by all rows, cleared and refilled on each getView call instead of
     * being allocated per row.
     */
    private SpannableStringBuilder contentBuilder;
    /**
     * Formats createdAt as month-day and 24-hour time in the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private List<TopicItem> items = new ArrayList<TopicItem>();
    /**
     * Compared with the "uid" query parameter of user links so that links to this user are not
     * opened on the own profile.
     */
    private String currentUid;

    private boolean isMyProfile = false;

    /**
     * The adapter keeps the given list reference as is, and isMyProfile also decides which
     * activity type the context is cast to after a praise succeeds.
     */
    public HomeAdapter(Context context, List<TopicItem> items, boolean isMyProfile, String currentUid) {
        this.context = context;
        this.items = items;
        this.isMyProfile = isMyProfile;
        this.currentUid = currentUid;
    }

    /**
     * Only sends a praise when the item is not liked yet (isMyLike == 0); a click on an already
     * liked item does nothing.
     */
    private View.OnClickListener onPraiseClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            if (items.get(position).getIsMyLike() == 0) {
                togglePraise(position, (LinearLayout) v);
            }
        }
    };

    /**
     * Opens the item's article URL through ModuleLauncher, and ignores the click when the URL is
     * empty.
     */
    private View.OnClickListener linkedArticleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            if (StringUtils.isNotEmpty(items.get(position).getArticleUrl())) {
                ModuleLauncher.getInstance().launch(context, items.get(position).getArticleUrl());
            }
        }
    };

    /**
     * Shared by avatar and nickname views, and opens the item's user URL.
     */
    public View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            if (isMyProfile) {
                // On the own profile, links to the current user are not opened
                if (StringUtils.isNotEmpty(items.get(position).getUserUrl())
                        && !Uri.parse(items.get(position).getUserUrl()).getQueryParameter("uid").equals(currentUid)) {
                    ModuleLauncher.getInstance().launch(context, items.get(position).getUserUrl());
                }
            }else{
                if (StringUtils.isNotEmpty(items.get(position).getUserUrl())) {
                    ModuleLauncher.getInstance().launch(context, items.get(position).getUserUrl());
                }
            }
        }
    };

    /**
     * Shared by the comment layout and the whole topic area, and skips items whose topic id is 0.
     */
    private View.OnClickListener onTopicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = Integer.valueOf(v.getTag().toString());

            if (items.get(position).getTopicId() != 0) {
                try {
                    ModuleLauncher.getInstance().launch(context, "dmlife://topic?&tid=" + String.valueOf(items.get(position).getTopicId() + "&position=" + String.valueOf(position)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // Sends a praise for the topic at the given position
    private void togglePraise(final int position, final LinearLayout view) {
        // Request body fields are the device id, topic id and user id, all sent as strings.
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("cjjId", DeviceIdProvider.getDeviceId(context));
        bodyMap.put("topicId", String.valueOf(items.get(position).getTopicId()));
        bodyMap.put("uid", UserInfoProvider.getInstance().getUserId());
        // The token is left out of the body entirely when it is empty rather than being sent as an
        // empty value.
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            bodyMap.put("userToken", UserInfoProvider.getInstance().getUserToken());
        }

        // RequestUtils turns the praise endpoint into the full request URL.
        String cjjUrl = RequestUtils.buildUrl(context, ApiUrls.praiseTopicUrl);

        // The map is serialized to a flat JSON object, for example {"topicId":"42",...}, and sent
        // as the post content.
        String json = new Gson().toJson(bodyMap);

        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onError(Request request, Exception e, HttpError error) {
                // A server error message is shown when present; otherwise a generic localized
                // error text is shown.
                if (error != null) {
                    ToastUtil.showToast(context, error.getMessage(), Toast.LENGTH_SHORT);
                }
                else{
                    ToastUtil.showText(context, R.string.error_message, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponse(String obj) {
                // The context must be a UserActivity when isMyProfile is true and a
                // FriendUpdatesActivity otherwise, since the cast fails for any other type; the
                // row is refreshed by position, not by topic id.
                if (isMyProfile) {
                    ((UserActivity)context).updateFeedAt(position);
                    return;
                }
                ((FriendUpdatesActivity)context).updateFeedAt(position);
            }
        };

        // Builds a join point for the httpPost call from the static part created in the static
        // block, carrying the URL, JSON and callback as arguments, then passes the adapter, those
        // arguments and the join point to CjjTraceAspect wrapped in HomeCall.
        JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{cjjUrl, json, callback});
        CjjTraceAspect.aspectOf().traceNetworkCall(new HomeCall(new Object[]{this, cjjUrl, json, callback, joinPoint}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Performs the actual post by forwarding url, content and callback to HttpClient.httpPost and
     * returns the request it creates.
     */
    static final HttpRequest _callHttpPost(HomeAdapter adapter, String url, String content, HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    /**
     * Attaches a clickable span over [start, end) that opens the given user URL, with the same
     * own-profile rule as linkClickListener.
     */
    private void addLinkSpan(SpannableStringBuilder builder, int start, int end,final String url) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMyProfile) {
                    if (StringUtils.isNotEmpty(url) && !Uri.parse(url).getQueryParameter("uid").equals(currentUid)) {
                        ModuleLauncher.getInstance().launch(context, url);
                    }
                }
                else{
                    if (StringUtils.isNotEmpty(url)) {
                        ModuleLauncher.getInstance().launch(context, url);
                    }
                }

            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
        // edge.
        builder.setSpan(new ListenerSpan(listener), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    @Override
    public int getCount() {
        // A null item list is shown as an empty list instead of throwing.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        TopicItem viewItem = items.get(position);

        // A recycled view is reused only if its tag holds a ViewHolder; otherwise a fresh row is
        // inflated and its holder is stored as the row tag.
        if (convertView == null || (!(convertView.getTag() instanceof ViewHolder))) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.listitem_home_comment, parent, false);

            CjjImageView avatarImage = (CjjImageView) convertView.findViewById(R.id.home_avatar_image);
            TextView nickText = (TextView) convertView.findViewById(R.id.home_nick_text);
            TextView timeText = (TextView) convertView.findViewById(R.id.home_comment_time_text);
            NoConsumeTouchTextView contentText = (NoConsumeTouchTextView) convertView.findViewById(R.id.home_comment_content_text);
            TextView linkedArticleText = (TextView) convertView.findViewById(R.id.home_linkedArticle);

            ImageView praiseImage = (ImageView) convertView.findViewById(R.id.home_praise_image);
            ImageView commentImage = (ImageView) convertView.findViewById(R.id.home_comment_image);

            TextView praiseNumText = (TextView) convertView.findViewById(R.id.home_praise_num_text);
            TextView commentNumText = (TextView) convertView.findViewById(R.id.home_comment_num);

            RelativeLayout topicRelative = (RelativeLayout)convertView.findViewById(R.id.topic_relative);

            LinearLayout praiseLayout = (LinearLayout) convertView.findViewById(R.id.praise);
            LinearLayout commentLayout = (LinearLayout) convertView.findViewById(R.id.comment);

            holder = new ViewHolder(avatarImage, nickText, timeText, contentText, linkedArticleText, praiseImage, commentImage, praiseNumText, commentNumText, topicRelative, praiseLayout, commentLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (StringUtils.isNotEmpty(viewItem.getAvatar())) {
            holder.avatarImage.setResId(R.drawable.ic_avatar).loadUrl(viewItem.getAvatar());
        } else {
            holder.avatarImage.setImageResource(R.drawable.ic_avatar);
        }
        // Position tags are set on every bind because a recycled row may now show a different
        // item.
        holder.avatarImage.setTag(position);

        if (StringUtils.isNotEmpty(viewItem.getNickname())) {
            holder.nickText.setText(viewItem.getNickname());
        }
        holder.nickText.setTag(position);

        holder.avatarImage.setOnClickListener(linkClickListener);
        holder.nickText.setOnClickListener(linkClickListener);

        // A createdAt of 0 hides the time view; otherwise the value is read as epoch milliseconds.
        if (viewItem.getCreatedAt() != 0) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(dateFormat.format(new Date(viewItem.getCreatedAt())));
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        // The displayed text is the content with every user link removed, so mention spans must
        // use offsets into this stripped text.
        if (contentBuilder == null) {
            contentBuilder = new SpannableStringBuilder(viewItem.getContent().replaceAll(userLinkRegex, ""));
        } else {
            contentBuilder.clear();
            contentBuilder.append(viewItem.getContent().replaceAll(userLinkRegex, ""));
        }

        // The raw text keeps its links and is stripped one link at a time inside the loop, so
        // offsets found in it match the stripped builder for everything before the current match.
        String text = viewItem.getContent();

        Pattern linkPattern = Pattern.compile(userLinkRegex);
        Pattern pattern = Pattern.compile(mentionRegex);
        Matcher matcher = pattern.matcher(text);

        // Turn each @mention followed by an embedded user link into a clickable, colored span
        while(matcher.find()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.app_blue));
            String matchedText = text.substring(matcher.start(), matcher.end());
            Matcher linkMatcher = linkPattern.matcher(matchedText);

            if (linkMatcher.find()) {
                String url = matchedText.substring(linkMatcher.start() + 1, linkMatcher.end() - 1);
                // The end offset is the mention end minus the link length, which is 28 - 21 = 7 in
                // the example, so the span covers "@Bob" at [3, 7) in the stripped builder.
                addLinkSpan(contentBuilder, matcher.start(), matcher.end() - linkMatcher.end() + linkMatcher.start(), url);
                contentBuilder.setSpan(colorSpan, matcher.start(), matcher.end() - linkMatcher.end() + linkMatcher.start(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentBuilder.setSpan(new NoUnderlineSpan(), matcher.start(), matcher.end() - linkMatcher.end() + linkMatcher.start(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Removing this link and restarting the matcher shifts later mentions left by the
                // link length, so their offsets line up with the stripped builder.
                text = text.replaceFirst(userLinkRegex, "");
                matcher = pattern.matcher(text);
            }
        }

        holder.contentText.setText(contentBuilder);
        holder.contentText.setTag(position);
        // The movement method is reset on every bind so that touches on this row's text reach the
        // link spans.
        holder.contentText.setMovementMethod(NoConsumeTouchTextView.LinkTouchMethod.getInstance());

        // An isMyLike value of 1 shows the praised icon; any other value shows the unpraised one.
        holder.praiseImage.setImageResource((viewItem.getIsMyLike() == 1 ? R.drawable.ic_home_praised : R.drawable.ic_home_praise));
        holder.praiseLayout.setTag(position);

        if (StringUtils.isNotEmpty(viewItem.getPraiseNum() + "")) {
            holder.praiseNumText.setText(viewItem.getPraiseNum() + "");
        }

        if (StringUtils.isNotEmpty(viewItem.getCommentNum() + "")) {
            holder.commentNumText.setText(viewItem.getCommentNum() + "");
        }
        holder.praiseLayout.setOnClickListener(onPraiseClickListener);
        holder.commentLayout.setOnClickListener(onTopicClickListener);
        holder.commentLayout.setTag(position);


        // A non-empty meta title shows the linked article line and wires it to open the article
        // URL; otherwise the line is hidden.
        TopicMeta itemMeta = viewItem.getItemMeta();
        if (StringUtils.isNotEmpty(itemMeta.getTitle())) {
            holder.linkedArticleText.setVisibility(View.VISIBLE);
            holder.linkedArticleText.setText(itemMeta.getTitle());
            holder.linkedArticleText.setTag(position);
            holder.linkedArticleText.setOnClickListener(linkedArticleClickListener);
        }
        else{
            holder.linkedArticleText.setVisibility(View.GONE);
        }

        // The whole topic area opens the same topic page as the comment button.
        holder.topicRelative.setTag(position);
        holder.topicRelative.setOnClickListener(onTopicClickListener);

        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row is rebound without repeating findViewById.
     */
    private class ViewHolder {
        public CjjImageView avatarImage;
        public TextView nickText;
        public TextView timeText;
        public NoConsumeTouchTextView contentText;
        public TextView linkedArticleText;
        public ImageView praiseImage;
        public ImageView commentImage;
        public TextView praiseNumText;
        public TextView commentNumText;
        public RelativeLayout topicRelative;
        public LinearLayout praiseLayout;
        public LinearLayout commentLayout;

        public ViewHolder(CjjImageView avatarImage, TextView nickText, TextView timeText, NoConsumeTouchTextView contentText, TextView linkedArticleText, ImageView praiseImage, ImageView commentImage, TextView praiseNumText, TextView commentNumText, RelativeLayout topicRelative, LinearLayout praiseLayout, LinearLayout commentLayout) {
            this.avatarImage = avatarImage;
            this.nickText = nickText;
            this.timeText = timeText;
            this.contentText = contentText;
            this.linkedArticleText = linkedArticleText;
            this.praiseImage = praiseImage;
            this.commentImage = commentImage;
            this.praiseNumText = praiseNumText;
            this.commentNumText = commentNumText;
            this.topicRelative = topicRelative;
            this.praiseLayout = praiseLayout;
            this.commentLayout = commentLayout;
        }
    }

    /**
     * Placed over the same range as the link span to turn off the underline when the mention is
     * drawn.
     */
    private class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setUnderlineText(false);
        }
    }

    /**
     * Adapts a plain View.OnClickListener to a ClickableSpan so it can be set on spanned text.
     */
    private class ListenerSpan extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener listener;

        public ListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }
    }

    /**
     * Describes the HttpClient.httpPost call by name, declaring class, parameter types and names,
     * and return type, and is passed to Factory.makeJP in togglePraise.
     */
    private static JoinPoint.StaticPart httpPostJoinPoint;

    static {
        // Runs once when the class loads, so the static part exists before any praise request
        // builds its join point.
        Factory factory = new Factory("HomeAdapter.java", HomeAdapter.class);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback", "", "com.network.http.client.request.HttpRequest"), 159);
    }
}
