/*
 * Binds a list of MessageItem records to four row layouts chosen by each item's type string:
 * "comment"; "trade", "huanbei", "finance" and "assistant"; "news" and "campaign"; and anything
 * else, including a null type, as a system row. The content of each item is a JSON string parsed
 * with Gson on every bind, into ReplyTask for comments and into Article for the other types.
 * Comment rows turn "@name" mentions followed by a backtick-quoted dmlife user link into blue,
 * underline-free clickable spans, and drop the link text from what is shown. Clicks on non-comment
 * rows with a URL mark the item viewed and read, refresh the list, call
 * MyMessageActivity.markAsViewed and launch the URL; long clicks on any row call showDeleteDialog,
 * so the context must be a MyMessageActivity.
 */
package cn.solleza.dmprofile.adapter;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.ui.MyMessageActivity;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.NoConsumeTouchTextView;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.AppChannel;
import cn.solleza.projectfoundation.community.Article;
import cn.solleza.projectfoundation.model.MessageItem;
import cn.solleza.projectfoundation.model.ReplyTask;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 消息列表的适配器
 * <p>
 * MessageAdapter
 */
public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<MessageItem> items;
    /**
     * Matches one user link wrapped in backticks; the lazy group stops at the first closing
     * backtick, so two links in one comment are matched separately.
     */
    private String userLinkRegex = "`dmlife://user\\?uid=(.*?)`";
    /**
     * A mention is "@" followed by any non-"@" characters and then a user link; excluding "@"
     * keeps one match from running across two mentions.
     */
    private String mentionLinkRegex = "@[^@]*`dmlife://user\\?uid=(.*?)`";
    /**
     * One builder is shared by all comment rows; each comment bind clears it and refills it with
     * the current comment.
     */
    private SpannableStringBuilder contentBuilder; // 评论内容文本
    /**
     * Formats epoch milliseconds without a year; for example 5 March at 14:07 becomes "03-05
     * 14:07".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public MessageAdapter(Context context, List<MessageItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Shared by the avatar and nickname of every comment row: it parses the position from the
     * view's tag, parses that item's content again and launches the doer's homeUrl when it is not
     * empty.
     */
    public View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int link_pos = Integer.valueOf(view.getTag().toString());
            ReplyTask task_link = new Gson().fromJson(items.get(link_pos).getContent(), ReplyTask.class);
            if (StringUtils.isNotEmpty(task_link.getDoer().getHomeUrl())) {
                ModuleLauncher.getInstance().launch(context, task_link.getDoer().getHomeUrl());
            }
        }
    };


    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem and getView index the list without such a
        // check.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // equals is called on the literals, so a null type matches no branch and falls through to
        // the system layout.
        String itemType = items.get(position).getType();
        if ("comment".equals(itemType)) { // 评论
            // 减少findView次数
            CommentViewHolder commentViewHolder;
            // The instanceof check keeps a recycled view inflated for another message type from
            // being reused with the wrong holder.
            if (null == convertView || !(convertView.getTag() instanceof CommentViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_message_comment, parent, false);
                CjjImageView avatarImage = (CjjImageView) convertView.findViewById(R.id.avatar_image); // 头像
                TextView nickText = (TextView) convertView.findViewById(R.id.nick_text); // 昵称
                TextView summaryText = (TextView) convertView.findViewById(R.id.summaryText); // 评论引用文章
                TextView commentTimeText = (TextView) convertView.findViewById(R.id.comment_time_text); // 评论内容评论时间
                NoConsumeTouchTextView commentContentText = (NoConsumeTouchTextView) convertView.findViewById(R.id.comment_content_text); // 评论内容
                TextView linkedArticleText = (TextView) convertView.findViewById(R.id.linkedArticle);

                commentViewHolder = new CommentViewHolder(avatarImage, nickText, summaryText, commentTimeText, commentContentText, linkedArticleText);
                convertView.setTag(commentViewHolder);
            } else {
                commentViewHolder = (CommentViewHolder) convertView.getTag();
            }

            ReplyTask task = new Gson().fromJson(items.get(position).getContent(), ReplyTask.class);

            // The placeholder is set before either load so that both the URL load and the resource
            // load start from the default avatar.
            commentViewHolder.avatar.placeholder(context.getResources().getDrawable(R.drawable.ic_avatar));
            if (StringUtils.isNotEmpty(task.getDoer().getAvatar())) {
                commentViewHolder.avatar.loadUrl(task.getDoer().getAvatar());
            } else {
                commentViewHolder.avatar.loadResource(R.drawable.ic_avatar);
            }

            // The avatar and nickname both carry the position so that linkClickListener can find
            // the item behind whichever one is tapped.
            commentViewHolder.avatar.setTag(position);
            commentViewHolder.avatar.setOnClickListener(linkClickListener);

            commentViewHolder.nickText.setTag(position);
            commentViewHolder.nickText.setText(task.getDoer().getNickName());
            commentViewHolder.nickText.setOnClickListener(linkClickListener);

            commentViewHolder.summaryText.setText(task.getSummary());
            // For a 1080-pixel-wide screen the maximum width becomes 540; with an empty summary
            // the width limit is not touched.
            if (StringUtils.isNotEmpty(task.getSummary())) {
                int maxWidth = (int) (ScreenUtils.getDisplayMetrics(context).widthPixels * 0.5);
                commentViewHolder.summaryText.setMaxWidth(maxWidth);// 设置最大宽度为屏幕宽度的一半
            }
            // The builder holds the displayed text, which has every user link removed; span
            // positions below must therefore be expressed in that shortened text.
            if (null == contentBuilder) {
                contentBuilder = new SpannableStringBuilder(task.getComment().getContent().replaceAll(userLinkRegex, ""));
            } else {
                contentBuilder.clear();
                contentBuilder.append(task.getComment().getContent().replaceAll(userLinkRegex, ""));
            }
            // The raw content, with its links still present, is what the mention pattern is
            // matched against, because the links are what identify a mention.
            String contentText = task.getComment().getContent();
            Pattern userLinkPattern = Pattern.compile(userLinkRegex);
            Pattern pattern = Pattern.compile(mentionLinkRegex);
            Matcher mentionMatcher = pattern.matcher(contentText);
            // After each processed mention the matcher is rebuilt over the shortened text and
            // starts again from the beginning; the handled mention no longer matches because its
            // link is gone, so the next find lands on the following mention at its displayed
            // position.
            while (mentionMatcher.find()) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.app_blue));
                String replyTo = contentText.substring(mentionMatcher.start(), mentionMatcher.end());
                Matcher userLinkMatcher = userLinkPattern.matcher(replyTo);
                if (userLinkMatcher.find()) {
                    String uid = replyTo.substring(userLinkMatcher.start() + 1, userLinkMatcher.end() - 1);
                    setClickSpan(contentBuilder, mentionMatcher.start(), mentionMatcher.end() - userLinkMatcher.end() + userLinkMatcher.start(), uid);
                    contentBuilder.setSpan(foregroundColorSpan, mentionMatcher.start(), mentionMatcher.end() - userLinkMatcher.end() + userLinkMatcher.start(),
                            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Applied over the same range as the click span; its updateDrawState switches
                    // underlining off for the mention text.
                    contentBuilder.setSpan(new NoUnderlineSpan(), mentionMatcher.start(), mentionMatcher.end() - userLinkMatcher.end() + userLinkMatcher.start(),
                            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 去掉已处理的链接，使后续位置与显示文本一致
                    contentText = contentText.replaceFirst(userLinkRegex, "");
                    mentionMatcher = pattern.matcher(contentText);
                }
            }

            commentViewHolder.commentContentText.setText(contentBuilder);
            commentViewHolder.commentContentText.setTag(position);
            // A TextView only passes taps on to its ClickableSpans when a suitable movement method
            // is set, so without this the mention spans would not respond.
            commentViewHolder.commentContentText.setMovementMethod(NoConsumeTouchTextView.LinkTouchMethod.getInstance());

            // A time of 0 hides the time view; both branches set visibility so that recycled rows
            // are reset.
            if (task.getComment().getTime() != 0) {
                commentViewHolder.commentTimeText.setVisibility(View.VISIBLE);
                commentViewHolder.commentTimeText.setText(dateFormat.format(new Date(task.getComment().getTime())));
            } else {
                commentViewHolder.commentTimeText.setVisibility(View.GONE);
            }
            // The extra field is expected to be a JSON object with a "title"; any parse error or
            // missing title is caught and ignored, leaving the linked-article text and click
            // listener unchanged.
            String itemString = task.getItem().getExtra();
            try {
                JSONObject jsonObject = new JSONObject(itemString);
                commentViewHolder.linkedArticleText.setText(jsonObject.getString("title"));
                commentViewHolder.linkedArticleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ModuleLauncher.getInstance().launch(context, task.getItem().getUrl());
                    }
                });
            } catch (Exception e) {
            }

            // Returning true consumes the long press, so the row's click listener is not also
            // fired.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((MyMessageActivity) context).showDeleteDialog(position);
                    return true;
                }
            });

            // A short tap on a comment row opens the message menu for this position instead of
            // launching a URL.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyMessageActivity) context).showMessageMenu(position);
                }
            });

        } else if ("trade".equals(itemType) || "huanbei".equals(itemType) ||
                "finance".equals(itemType) || "assistant".equals(itemType)) { // 交易、财经、账务助手等消息
            DetailViewHolder detailViewHolder;
            if (null == convertView || !(convertView.getTag() instanceof DetailViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_message_text_detail, parent, false);
                TextView titleText = (TextView) convertView.findViewById(R.id.title_text); // 标题
                TextView timeText = (TextView) convertView.findViewById(R.id.message_time_text); // 消息时间
                TextView contentText = (TextView) convertView.findViewById(R.id.message_content); // 消息内容文本
                RelativeLayout linearLayout = (RelativeLayout) convertView.findViewById(R.id.detial_layout);
                TextView tipText = (TextView) convertView.findViewById(R.id.detail_tip);
                ImageView imgView = (ImageView) convertView.findViewById(R.id.forward_right);

                detailViewHolder = new DetailViewHolder(titleText, timeText, contentText, linearLayout, tipText, imgView);
                convertView.setTag(detailViewHolder);
            } else {
                detailViewHolder = (DetailViewHolder) convertView.getTag();
            }

            // Declared final so the click listener below can capture it.
            final Article article = new Gson().fromJson(items.get(position).getContent(), Article.class);

            detailViewHolder.titleText.setText(article.getTitle());
            detailViewHolder.contentText.setText(article.getContent());

            if (items.get(position).getTime() != 0) {
                detailViewHolder.timeText.setVisibility(View.VISIBLE);
                detailViewHolder.timeText.setText(dateFormat.format(new Date(items.get(position).getTime())));
            } else {
                detailViewHolder.timeText.setVisibility(View.GONE);
            }
            // Viewed items use colour b2 and others b1; setting both branches resets colours on
            // recycled rows.
            if ("viewed".equals(items.get(position).getViewedStatus())) {
                detailViewHolder.contentText.setTextColor(context.getResources().getColor(R.color.b2));
                detailViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.b2));
            } else {
                detailViewHolder.contentText.setTextColor(context.getResources().getColor(R.color.b1));
                detailViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.b1));
            }

            // A source of "hb" gets the blue style and "mob" gets the orange style; any other
            // source, including null, follows the app channel, with HUANBEI giving blue and every
            // other channel orange.
            String source = article.getSource();
            if ("hb".equals(source)) {
                detailViewHolder.layout.setBackgroundResource(R.drawable.ic_point_blue_bg);
                detailViewHolder.tipText.setTextColor(context.getResources().getColor(R.color.a2));
                detailViewHolder.arrowImage.setImageResource(R.drawable.ic_forward_blue_light);
            } else if ("mob".equals(source)) {
                detailViewHolder.layout.setBackgroundResource(R.drawable.ic_point_orange_bg);
                detailViewHolder.tipText.setTextColor(context.getResources().getColor(R.color.a1));
                detailViewHolder.arrowImage.setImageResource(R.drawable.ic_forward_orange);
            } else {
                if (AppChannel.getInstance().getChannel(context) == AppChannel.Channel.HUANBEI) {
                    detailViewHolder.layout.setBackgroundResource(R.drawable.ic_point_blue_bg);
                    detailViewHolder.tipText.setTextColor(context.getResources().getColor(R.color.a2));
                    detailViewHolder.arrowImage.setImageResource(R.drawable.ic_forward_blue_light);
                } else {
                    detailViewHolder.layout.setBackgroundResource(R.drawable.ic_point_orange_bg);
                    detailViewHolder.tipText.setTextColor(context.getResources().getColor(R.color.a1));
                    detailViewHolder.arrowImage.setImageResource(R.drawable.ic_forward_orange);
                }
            }

            // Only the detail layout responds to a tap, not the whole row. The event is tracked on
            // every tap, while the read-state update, notifyDataSetChanged (which re-colours the
            // row as viewed), markAsViewed and the launch only happen when the item has a URL.
            detailViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> values = new HashMap<>();
                    values.put("title", article.getTitle());
                    EventFlusher.trackEvent(context, "账务助手_查看详情", values);

                    if (StringUtils.isNotEmpty(items.get(position).getUrl())) {
                        items.get(position).setViewedStatus("viewed");
                        items.get(position).setRead(true);
                        notifyDataSetChanged();
                        ((MyMessageActivity) context).markAsViewed(position);
                        ModuleLauncher.getInstance().launch(context, items.get(position).getUrl());
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((MyMessageActivity) context).showDeleteDialog(position);
                    return true;
                }
            });

        } else if ("news".equals(itemType) || "campaign".equals(itemType)) {
            ImageViewHolder imageViewHolder;
            if (null == convertView || !(convertView.getTag() instanceof ImageViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_message_right_img, parent, false);
                TextView titleText = (TextView) convertView.findViewById(R.id.title_text); // 标题
                TextView timeText = (TextView) convertView.findViewById(R.id.message_time_text); // 消息时间
                TextView contentText = (TextView) convertView.findViewById(R.id.message_content); // 消息内容文本
                CjjImageView imageView = (CjjImageView) convertView.findViewById(R.id.message_icon); // 图片
                imageViewHolder = new ImageViewHolder(titleText, timeText, contentText, imageView);
            } else {
                imageViewHolder = (ImageViewHolder) convertView.getTag();
            }

            final Article article = new Gson().fromJson(items.get(position).getContent(), Article.class);

            imageViewHolder.titleText.setText(article.getTitle());
            imageViewHolder.contentText.setText(article.getContent());

            // The first picture URL is used only if the list exists, is not empty and its first
            // entry is not empty; otherwise a default drawable for the type is shown.
            if (article.getPicUrls() != null && !article.getPicUrls().isEmpty()
                    && StringUtils.isNotEmpty(article.getPicUrls().get(0))) {
                // setResId gives the type's default drawable before loadUrl, matching the fallback
                // used when there is no picture.
                if ("news".equals(itemType)) {
                    imageViewHolder.image.setResId(R.drawable.ic_news_default).loadUrl(article.getPicUrls().get(0));
                } else if ("campaign".equals(itemType)) {
                    imageViewHolder.image.setResId(R.drawable.ic_campaign_default).loadUrl(article.getPicUrls().get(0));
                }
            } else {
                if ("news".equals(itemType)) {
                    imageViewHolder.image.setImageResource(R.drawable.ic_news_default);
                } else if ("campaign".equals(itemType)) {
                    imageViewHolder.image.setImageResource(R.drawable.ic_campaign_default);
                }
            }

            if (items.get(position).getTime() != 0) {
                imageViewHolder.timeText.setVisibility(View.VISIBLE);
                imageViewHolder.timeText.setText(dateFormat.format(new Date(items.get(position).getTime())));
            } else {
                imageViewHolder.timeText.setVisibility(View.GONE);
            }
            // Only the title is re-coloured here; the content colour is left as set in the layout.
            if ("viewed".equals(items.get(position).getViewedStatus())) {
                imageViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.b2));
            } else {
                imageViewHolder.titleText.setTextColor(context.getResources().getColor(R.color.b1));
            }

            // The analytics event is sent only for "campaign" items, and it is sent even when the
            // item has no URL to open.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("campaign".equals(itemType)) {
                        Map<String, String> values = new HashMap<>();
                        values.put("title", article.getTitle());
                        EventFlusher.trackEvent(context, "优惠速递_查看详情", values);
                    }
                    if (StringUtils.isNotEmpty(items.get(position).getUrl())) {
                        items.get(position).setViewedStatus("viewed");
                        items.get(position).setRead(true);
                        notifyDataSetChanged();
                        ((MyMessageActivity) context).markAsViewed(position);
                        ModuleLauncher.getInstance().launch(context, items.get(position).getUrl());
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((MyMessageActivity) context).showDeleteDialog(position);
                    return true;
                }
            });

        } else {
            // 系统消息每次重新创建视图
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_message_system, parent, false);
            TextView titleText = (TextView) convertView.findViewById(R.id.title_text); // 标题
            TextView timeText = (TextView) convertView.findViewById(R.id.message_time_text); // 消息时间
            TextView contentText = (TextView) convertView.findViewById(R.id.message_content); // 消息内容文本

            // Not final, since no listener in this branch captures it; the click handler reads the
            // item again by position instead.
            Article article = new Gson().fromJson(items.get(position).getContent(), Article.class);
            titleText.setText(article.getTitle());
            contentText.setText(article.getContent());

            if (items.get(position).getTime() != 0) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(dateFormat.format(new Date(items.get(position).getTime())));
            } else {
                timeText.setVisibility(View.GONE);
            }
            // Viewed system messages grey out both title and content, the same as detail rows.
            if ("viewed".equals(items.get(position).getViewedStatus())) {
                titleText.setTextColor(context.getResources().getColor(R.color.b2));
                contentText.setTextColor(context.getResources().getColor(R.color.b2));
            } else {
                titleText.setTextColor(context.getResources().getColor(R.color.b1));
                contentText.setTextColor(context.getResources().getColor(R.color.b1));
            }

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((MyMessageActivity) context).showDeleteDialog(position);
                    return true;
                }
            });

            // Same URL-gated flow as the other non-comment rows: mark viewed and read in memory,
            // refresh, notify the activity, then launch.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StringUtils.isNotEmpty(items.get(position).getUrl())) {
                        items.get(position).setViewedStatus("viewed");
                        items.get(position).setRead(true);
                        notifyDataSetChanged();
                        ((MyMessageActivity) context).markAsViewed(position);
                        ModuleLauncher.getInstance().launch(context, items.get(position).getUrl());
                    }
                }
            });
        }
        return convertView;
    }

    // text_detail_item_view
    private class DetailViewHolder {
        /**
         * tipText and arrowImage are re-styled by source in getView; the other three hold the
         * title, content and time.
         */
        public TextView titleText, contentText, timeText, tipText; // 标题，消息内容，消息时间
        public ImageView arrowImage;
        public RelativeLayout layout;

        public DetailViewHolder(TextView titleText, TextView timeText, TextView contentText,
                                RelativeLayout linearLayout, TextView tipText, ImageView imgView) {
            this.titleText = titleText;
            this.timeText = timeText;
            this.contentText = contentText;
            this.layout = linearLayout;
            this.tipText = tipText;
            this.arrowImage = imgView;
        }
    }

    /**
     * Holds the three text views shared by rows with a title, content and time; ImageViewHolder
     * adds the picture view.
     */
    private class BaseViewHolder {
        public TextView titleText, contentText, timeText; // 标题，消息内容，消息时间

        public BaseViewHolder(TextView titleText, TextView timeText, TextView contentText) {
            this.titleText = titleText;
            this.timeText = timeText;
            this.contentText = contentText;
        }
    }

    private class ImageViewHolder extends BaseViewHolder {
        public CjjImageView image;

        public ImageViewHolder(TextView titleText, TextView timeText, TextView contentText, CjjImageView image) {
            super(titleText, timeText, contentText);
            this.image = image;
        }
    }

    private class CommentViewHolder {
        public TextView nickText, summaryText, commentTimeText; // 昵称，评论引用文章，评论内容评论时间
        public CjjImageView avatar;
        public NoConsumeTouchTextView commentContentText; // 评论内容
        public TextView linkedArticleText;

        public CommentViewHolder(CjjImageView avatar, TextView nickText, TextView summaryText, TextView commentTimeText,
                                 NoConsumeTouchTextView commentContentText, TextView linkedArticleText) {
            this.avatar = avatar;
            this.nickText = nickText;
            this.summaryText = summaryText;
            this.commentTimeText = commentTimeText;
            this.commentContentText = commentContentText;
            this.linkedArticleText = linkedArticleText;
        }
    }

    /**
     * Its only change to the paint is turning underlining off.
     */
    private class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);
        }
    }

    /**
     * Attaches a LinkSpan over [start, end) whose tap passes uid to ModuleLauncher; an empty or
     * null uid makes the tap do nothing.
     */
    private void setClickSpan(SpannableStringBuilder contentBuilder, int start, int end, final String uid) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(uid)) {
                    ModuleLauncher.getInstance().launch(context, uid);
                }
            }
        };
        contentBuilder.setSpan(new LinkSpan(listener), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Adapts a plain View.OnClickListener to ClickableSpan; the single onClick satisfies both
     * ClickableSpan's abstract method and the listener interface, and forwards the tapped widget.
     */
    private class LinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }
}
