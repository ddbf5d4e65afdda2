/*
 * Fills list rows with Comment data and handles taps on them. getView inflates or reuses a row,
 * keeps its views in a ViewHolder, and stores the row position as a tag on each clickable view.
 * The three shared click listeners read that tag to find their comment: praise sends a like
 * request through praiseComment, the reply area goes to the CommentActionListener, and the avatar
 * or nickname opens the user's link. When a comment's text holds a user mention, it is rebuilt as
 * a to/say line with a tappable blue name.
 */
package cn.solleza.dmprofile.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.ui.DynaDetailCommentFragment;
import cn.solleza.dmprofile.ui.DynaDetailCommentFragment.CommentActionListener;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.NoConsumeTouchTextView;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.community.Comment;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.network.http.client.request.HttpRequest;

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

public class DynaDetailCommentAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list, which may be null; getCount then
     * reports zero rows, so getView is not asked for any.
     */
    private List<Comment> comments = new ArrayList<>();
    private Context context;
    private long topicId;
    /**
     * Turns the epoch-millisecond commentAt into month-day hour:minute in the device locale.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    /**
     * One builder serves every row: each bind either creates it once or clears it and appends the
     * new text.
     */
    private SpannableStringBuilder spannable;
    /**
     * Matches a user link wrapped in backticks; the lazy group stops the uid at the first closing
     * backtick.
     */
    private String userLinkPattern = "`dmlife://user\\?uid=(.*?)`";
    /**
     * Matches an '@', a run of non-'@' characters, then a user link, so the match starts at the
     * '@' of the mention.
     */
    private String replyLinkPattern = "@[^@]*`dmlife://user\\?uid=(.*?)`";
    private CommentActionListener callback;

    private View.OnClickListener praiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView. A comment whose isMyLike is not 0
            // sends no request.
            int position = Integer.valueOf(v.getTag().toString());
            if (comments.get(position).getIsMyLike() == 0) {
                praiseComment(position);
            }
        }
    };

    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no logged-in user id, the login route opens with isGoBack=true and the reply
            // callback is not called.
            if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
                ModuleLauncher.getInstance().launch(context, "dmlife://login?isGoBack=true");
            } else {
                int position = (int) Integer.valueOf(v.getTag().toString());
                callback.onReply(position, comments);
            }
        }
    };

    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            // A null or empty ulink makes avatar and nickname taps do nothing.
            if (StringUtils.isNotEmpty(comments.get(position).getUlink())) {
                ModuleLauncher.getInstance().launch(context, comments.get(position).getUlink());
            }
        }
    };

    public DynaDetailCommentAdapter(Context context, List<Comment> comments, long topicId,
            DynaDetailCommentFragment.CommentActionListener callback) {
        this.context = context;
        this.comments = comments;
        this.topicId = topicId;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Comment comment = comments.get(position);
        ViewHolder viewHolder;
        // findViewById runs only when a row is inflated; reused rows get their views from the
        // ViewHolder kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_comment_dyna_detail, parent, false);
            CjjImageView avatarImage = (CjjImageView) convertView.findViewById(R.id.dyna_comment_avatar_image);
            TextView nickText = (TextView) convertView.findViewById(R.id.dyna_comment_nick_text);
            TextView timeText = (TextView) convertView.findViewById(R.id.dyna_comment_time_text);
            ImageView commentImage = (ImageView) convertView.findViewById(R.id.dyna_comment_image);
            ImageView commentPraiseImage = (ImageView) convertView.findViewById(R.id.comement_praise_image);
            TextView commentPraiseText = (TextView) convertView.findViewById(R.id.comment_praise_num_text);
            NoConsumeTouchTextView contentText = (NoConsumeTouchTextView) convertView
                    .findViewById(R.id.dyna_comment_content_text);
            LinearLayout praiseLayout = (LinearLayout) convertView.findViewById(R.id.comment_praise_view);
            LinearLayout commentLayout = (LinearLayout) convertView.findViewById(R.id.dyna_comment_view);
            viewHolder = new ViewHolder(avatarImage, nickText, timeText, commentImage, commentPraiseImage,
                    commentPraiseText, contentText, praiseLayout, commentLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Without an avatar URL the placeholder is set directly; otherwise the same drawable is
        // passed to setResId before loadUrl.
        if (!StringUtils.isNotEmpty(comment.getAvatar())) {
            viewHolder.avatar.setImageResource(R.drawable.ic_avatar);
        } else {
            viewHolder.avatar.setResId(R.drawable.ic_avatar).loadUrl(comment.getAvatar());
        }
        // Tags and listeners are set on every bind, not only on inflate, because a reused row may
        // now show a different position.
        viewHolder.avatar.setTag(position);
        if (StringUtils.isNotEmpty(comment.getNickname())) {
            viewHolder.nick.setText(comment.getNickname());
        } else {
            viewHolder.nick.setText("");
        }
        viewHolder.nick.setTag(position);
        viewHolder.avatar.setOnClickListener(userClickListener);
        viewHolder.nick.setOnClickListener(userClickListener);
        // A commentAt of 0 hides the time view instead of formatting the epoch start.
        if (comment.getCommentAt() != 0) {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(timeFormat.format(new Date(comment.getCommentAt())));
        } else {
            viewHolder.time.setVisibility(View.GONE);
        }

        String real = null;
        String userid = null;
        // Visibility follows the raw comment text. The text set here is replaced by the spannable
        // further down.
        if (StringUtils.isNotEmpty(comment.getComment())) {
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(comment.getComment());
        } else {
            viewHolder.contentText.setVisibility(View.GONE);
        }
        // sb builds the reply form: the to text, the mention name, the say text, then the comment
        // body.
        StringBuffer sb = new StringBuffer();
        sb.append(context.getString(R.string.to));
        // defaultString turns a null comment into an empty string, so both matchers get a non-null
        // input.
        String s = StringUtils.defaultString(comment.getComment());
        Pattern linkPattern = Pattern.compile(userLinkPattern);
        Pattern replyUserLinkPattern = Pattern.compile(replyLinkPattern);
        Matcher matchLink = replyUserLinkPattern.matcher(s);
        if (matchLink.find()) {
            int s0 = matchLink.start();
            int e0 = matchLink.end();
            real = s.substring(0, s0 - 2);
            String replyUser = s.substring(s0, e0);

            Matcher matcher = linkPattern.matcher(replyUser);
            if (matcher.find()) {
                int s1 = matcher.start();
                int e1 = matcher.end();
                userid = replyUser.substring(s1 + 1, e1 - 1);
                sb.append(replyUser.substring(0, s1));
            }
            sb.append(context.getString(R.string.say));
            sb.append(real);
        } else {
            real = s;
        }
        // If there is no mention, or the mention's uid (7 in the example) equals the comment's own
        // uid, only the body is shown. Otherwise the reply form in sb is shown.
        if (userid == null || Uri.parse(userid).getQueryParameter("uid").equals(comment.getUid())) {
            if (spannable == null) {
                spannable = new SpannableStringBuilder(real);
            } else {
                spannable.clear();
                spannable.append(real);
            }
        } else {
            if (spannable == null) {
                spannable = new SpannableStringBuilder(sb);
            } else {
                spannable.clear();
                spannable.append(sb);
            }

            // The positions are found in sb itself. All three spans cover the range from one
            // character after the start of the to text up to the start of the say text, where the
            // mention name was appended.
            int to = sb.indexOf(context.getString(R.string.to));
            int say = sb.indexOf(context.getString(R.string.say));

            ForegroundColorSpan replyUserSpan =
                    new ForegroundColorSpan(context.getResources().getColor(R.color.app_blue));
            // Tapping the name launches the userid link.
            setLinkSpan(spannable, to + 1, say, userid);
            spannable.setSpan(replyUserSpan, to + 1, say, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new NoUnderlineSpan(), to + 1, say, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.contentText.setText(spannable);
        viewHolder.contentText.setTag(position);
        // A ClickableSpan only gets taps through the TextView's movement method, so it is set on
        // every bind.
        viewHolder.contentText.setMovementMethod(NoConsumeTouchTextView.LinkTouchMethod.getInstance());
        // An isMyLike of 1 picks the praised icon; any other value picks the plain one.
        viewHolder.praiseImage.setImageResource(comment.getIsMyLike() == 1 ? R.drawable.ic_home_praised : R.drawable.ic_home_praise);
        viewHolder.praiseLayout.setTag(position);
        viewHolder.praiseLayout.setOnClickListener(praiseClickListener);
        if (StringUtils.isNotEmpty(comment.getPraiseNum() + "")) {
            viewHolder.praiseCount.setText(comment.getPraiseNum() + "");
        }
        viewHolder.replyLayout.setTag(position);
        viewHolder.replyLayout.setOnClickListener(replyClickListener);
        return convertView;
    }

    /**
     * Sends a like for one comment. cjjId (the device id) is always included. topicId and
     * respondToCommentId are added only when non-zero, and uid and userToken only when a user is
     * logged in. Gson serializes the map into the JSON body for the URL built by RequestUtils.
     */
    private void praiseComment(final int position) {
        Map params = new HashMap<>();
        params.put("cjjId", DeviceIdProvider.getDeviceId(context));
        if (topicId != 0) {
            params.put("topicId", topicId + "");
        }
        if (comments.get(position).getCid() != 0) {
            params.put("respondToCommentId", String.valueOf(comments.get(position).getCid()));
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserToken())) {
            params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        }
        String url = RequestUtils.buildUrl(context, ApiUrls.praiseTopicUrl);
        String param = new Gson().toJson(params);

        // This local variable shadows the listener field of the same name, so onResponse reaches
        // the listener through DynaDetailCommentAdapter.this.callback.
        HttpCallback callback = new HttpCallback<String>() {
            @Override
            public void onError(Request request, Exception e, HttpError error) {
                // Shows the server's message when an HttpError exists; otherwise shows the generic
                // error string.
                if (error != null) {
                    ToastUtil.showToast(context, error.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(context, R.string.error_message, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponse(String s) {
                // Success only notifies the listener. The adapter changes neither isMyLike nor the
                // count, so the row keeps its icon until the comment is updated and rebound.
                DynaDetailCommentAdapter.this.callback.onLiked(position);
            }
        };
        // The http post call is routed through the tracing aspect
        JoinPoint joinPoint = Factory.makeJP(httpPostCall, this, null, new Object[]{url, param, callback});
        CjjTraceAspect aspect = CjjTraceAspect.aspectOf();
        // The order of these values matches _postComment's parameters: adapter, url, content,
        // callback and join point.
        Object[] args = {this, url, param, callback, joinPoint};
        aspect.traceNetworkCall(new DynaDetailCommentCall(args).linkClosureAndJoinPoint(4096));
    }

    /**
     * Posts the content to the URL with HttpClient.httpPost, passing the callback, and returns the
     * HttpRequest.
     */
    static final HttpRequest _postComment(DynaDetailCommentAdapter adapter, String url, String content,
            HttpCallback callback, JoinPoint joinPoint) {
        return HttpClient.httpPost(url, content, callback);
    }

    /**
     * Wraps a launcher for url in a CallbackSpan over [start, end); an empty url makes the tap do
     * nothing. Exclusive bounds keep text added at either edge outside the span.
     */
    private void setLinkSpan(SpannableStringBuilder spannable, int start, int end, final String url) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(url)) {
                    ModuleLauncher.getInstance().launch(context, url);
                }
            }
        };
        CallbackSpan command = new CallbackSpan(listener);
        spannable.setSpan(command, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Holds the row's views found once at inflate, so later binds skip findViewById.
     */
    private class ViewHolder {
        public CjjImageView avatar;
        public TextView nick, time, praiseCount;
        public ImageView commentImage, praiseImage;
        public NoConsumeTouchTextView contentText;
        public LinearLayout praiseLayout, replyLayout;

        public ViewHolder(CjjImageView avatar, TextView nick, TextView time, ImageView commentImage,
                ImageView commentPraise, TextView praiseCount, NoConsumeTouchTextView contentText,
                LinearLayout praiseLayout, LinearLayout commentLayout) {
            this.avatar = avatar;
            this.nick = nick;
            this.time = time;
            this.commentImage = commentImage;
            this.praiseImage = commentPraise;
            this.praiseCount = praiseCount;
            this.contentText = contentText;
            this.praiseLayout = praiseLayout;
            // The reply tap target is the dyna_comment_view layout, passed in as commentLayout.
            this.replyLayout = commentLayout;
        }
    }

    /**
     * ClickableSpan calls onClick(View) when tapped; this span forwards the call to a plain
     * OnClickListener.
     */
    private class CallbackSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public CallbackSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            this.listener.onClick(v);
        }
    }

    /**
     * Placed over the mention range, so that range is drawn with underlining turned off.
     */
    private class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    static {
        // Static initializers run in textual order. httpPostCall is declared after this block with
        // no initializer, so the value set by initJoinPoints is kept; an initializer on that field
        // would overwrite it.
        initJoinPoints();
    }

    /** Static join point of the http post call. */
    private static JoinPoint.StaticPart httpPostCall;

    /**
     * Initializes the join point of the http post call.
     */
    private static void initJoinPoints() {
        // Describes a method-call join point for HttpClient.httpPost. It takes String url, String
        // content and HttpCallback callback, and returns HttpRequest.
        Factory factory = new Factory("DynaDetailCommentAdapter.java", DynaDetailCommentAdapter.class);
        httpPostCall = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpClient",
                "java.lang.String:java.lang.String:cn.solleza.foundation.network.HttpCallback", "url:content:callback",
                "", "com.network.http.client.request.HttpRequest"), 214);
    }
}
