/*
 * Shows a list of favourite items, each in one of four row layouts chosen by item.getLayout(): 0
 * is text only, 3 has three pictures, 2 has one big picture, and any other value has one picture
 * on the right. getView asks getItemView to build or reuse the row, then wires up taps. Items of
 * layout 4 or 5 get no click action, all others open their link through ModuleLauncher, and a long
 * press is passed to the hosting FavoriteActivity with the position. Each row's holder is stored
 * as the view's tag, and the holder's class decides whether a recycled view can be reused for the
 * new item's layout.
 */
package cn.solleza.dmprofile.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.ui.FavoriteActivity;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.model.FavoriteItem;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null, because getCount and getView read it without checks.
     */
    private List<FavoriteItem> news;

    public NewsAdapter(Context context, List<FavoriteItem> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final FavoriteItem item = news.get(position);
        view = getItemView(view, parent, item);
        if (item != null) {
            final int type = item.getLayout();
            final String link = item.getLink();
            // Layouts 4 and 5 are not tappable. Their listener is set to null because a recycled
            // view may still carry a listener from an earlier row.
            if (type != 5 && type != 4) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDataSetChanged();
                        ModuleLauncher.getInstance().launch(context, link);
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
            // The context must be a FavoriteActivity, or the cast throws ClassCastException on a
            // long press. Returning true consumes the long press, so no click follows it.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((FavoriteActivity) context).onItemLongClick(position);
                    return true;
                }
            });
        }
        return view;
    }

    /**
     * Reuses convertView only when its tag is the holder class for this item's layout; a null view
     * or any other view is replaced by a fresh inflation. The item must be non-null, since its
     * layout is read first.
     */
    private View getItemView(View convertView, ViewGroup parent, FavoriteItem item) {
        if (item.getLayout() == 0) {
            NewsTextHolder textHolder;
            if (convertView == null || !(convertView.getTag() instanceof NewsTextHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_container_text, parent, false);
                TextView title = (TextView) convertView.findViewById(R.id.articleTitle);
                TextView itemTag = (TextView) convertView.findViewById(R.id.articleTag);
                TextView source = (TextView) convertView.findViewById(R.id.articleSource);
                TextView time = (TextView) convertView.findViewById(R.id.articleTime);
                textHolder = new NewsTextHolder(title, itemTag, source, time);
            } else {
                textHolder = (NewsTextHolder) convertView.getTag();
            }
            textHolder.titleView.setText(item.getTitle());
            styleTag(textHolder.tagView, item.getItemTag());
            textHolder.sourceView.setText(item.getSource());
            textHolder.timeView.setText(formatTime(item.getIssuedAt()));
        } else if (item.getLayout() == 3){
            NewsThreePicHolder threePicHolder;
            if (convertView == null || !(convertView.getTag() instanceof NewsThreePicHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_container_three_pic, parent, false);
                CjjImageView imageFst = (CjjImageView) convertView.findViewById(R.id.articleImageFst);
                CjjImageView imageSnd = (CjjImageView) convertView.findViewById(R.id.articleImageSnd);
                CjjImageView imageThd = (CjjImageView) convertView.findViewById(R.id.articleImageThd);
                TextView title = (TextView) convertView.findViewById(R.id.articleTitle);
                TextView itemTag = (TextView) convertView.findViewById(R.id.articleTag);
                TextView source = (TextView) convertView.findViewById(R.id.articleSource);
                TextView time = (TextView) convertView.findViewById(R.id.articleTime);
                threePicHolder = new NewsThreePicHolder(itemTag, source, time, title, imageFst, imageSnd, imageThd);
                convertView.setTag(threePicHolder);
            } else {
                threePicHolder = (NewsThreePicHolder) convertView.getTag();
            }
            threePicHolder.titleView.setText(item.getTitle());
            setTitleColor(threePicHolder.titleView, false);
            styleTag(threePicHolder.tagView, item.getItemTag());
            threePicHolder.sourceView.setText(item.getSource());
            threePicHolder.timeView.setText(formatTime(item.getIssuedAt()));
            threePicHolder.imageFirst.setResId(R.drawable.ic_default_news_right);
            // Assumes getPicUrls() is non-null. The first slot's placeholder is set before any URL
            // check. The second and third slots get theirs only when at least one URL exists, and
            // each slot loads a URL only if one is present: two URLs fill slots one and two and
            // leave the third on its placeholder.
            if (item.getPicUrls().size() > 0) {
                threePicHolder.imageFirst.loadUrl(item.getPicUrls().get(0));
                threePicHolder.imageSecond.setResId(R.drawable.ic_default_news_right);
                if (item.getPicUrls().size() > 1) threePicHolder.imageSecond.loadUrl(item.getPicUrls().get(1));
                threePicHolder.imageThird.setResId(R.drawable.ic_default_news_right);
                if (item.getPicUrls().size() > 2) threePicHolder.imageThird.loadUrl(item.getPicUrls().get(2));
            }
        } else if (item.getLayout() == 2) {
            NewsBigPicHolder bigPicHolder;
            if (convertView == null || !(convertView.getTag() instanceof NewsBigPicHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_container_big_pic, parent, false);
                CjjImageView image = (CjjImageView) convertView.findViewById(R.id.articleImage);
                TextView title = (TextView) convertView.findViewById(R.id.articleTitle);
                TextView itemTag = (TextView) convertView.findViewById(R.id.articleTag);
                TextView source = (TextView) convertView.findViewById(R.id.articleSource);
                TextView time = (TextView) convertView.findViewById(R.id.articleTime);
                bigPicHolder = new NewsBigPicHolder(title, image, itemTag, source, time);
                convertView.setTag(bigPicHolder);
            } else {
                bigPicHolder = (NewsBigPicHolder) convertView.getTag();
            }
            bigPicHolder.titleView.setText(item.getTitle());
            setTitleColor(bigPicHolder.titleView, false);
            styleTag(bigPicHolder.tagView, item.getItemTag());
            bigPicHolder.sourceView.setText(item.getSource());
            bigPicHolder.timeView.setText(formatTime(item.getIssuedAt()));
            bigPicHolder.imageView.setResId(R.drawable.ic_default_news_big);
            // With a null or empty URL list, null is passed to loadUrl after the placeholder is
            // set.
            bigPicHolder.imageView.loadUrl(item.getPicUrls() == null || item.getPicUrls().isEmpty() ? null : item.getPicUrls().get(0));
        } else {
            // Every layout value other than 0, 2 and 3 lands here, including 4 and 5.
            NewsRightPicHolder rightPicHolder;
            if (convertView == null || !(convertView.getTag() instanceof NewsRightPicHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_container_right_pic, parent, false);
                CjjImageView image = (CjjImageView) convertView.findViewById(R.id.articleImage);
                TextView title = (TextView) convertView.findViewById(R.id.articleTitle);
                TextView itemTag = (TextView) convertView.findViewById(R.id.articleTag);
                TextView source = (TextView) convertView.findViewById(R.id.articleSource);
                TextView time = (TextView) convertView.findViewById(R.id.articleTime);
                rightPicHolder = new NewsRightPicHolder(image, title, itemTag, source, time);
                convertView.setTag(rightPicHolder);
            } else {
                rightPicHolder = (NewsRightPicHolder) convertView.getTag();
            }
            rightPicHolder.titleView.setText(item.getTitle());
            rightPicHolder.imageView.setResId(R.drawable.ic_default_news_right);
            rightPicHolder.imageView.loadUrl(item.getPicUrls() == null || item.getPicUrls().isEmpty() ? null : item.getPicUrls().get(0));
            styleTag(rightPicHolder.tagView, item.getItemTag());
            rightPicHolder.sourceView.setText(item.getSource());
            rightPicHolder.timeView.setText(formatTime(item.getIssuedAt()));
        }
        return convertView;
    }

    /**
     * timestamp is in milliseconds since the epoch. A time in the current calendar year is shown
     * without the year as "MM-dd HH:mm"; any other year uses "yyyy-MM-dd HH:mm". Both the
     * comparison and the output use the default time zone.
     */
    private String formatTime(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return DateFormat.format("MM-dd HH:mm", calendar).toString();
        }
        return DateFormat.format("yyyy-MM-dd HH:mm", calendar).toString();
    }

    /**
     * Tag 1 hides the label, 2 and 5 use the red border and colour, and 4 and any unknown value
     * use blue. Each visible branch sets VISIBLE again, because a recycled view may have been
     * hidden by tag 1.
     */
    private void styleTag(TextView textView, int tag) {
        if (tag == 1) {
            textView.setVisibility(View.GONE);
        } else if (tag == 4) {
            textView.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(R.drawable.border_blue);
            textView.setText(R.string.promoted_news);
            textView.setTextColor(context.getResources().getColor(R.color.app_blue));
        } else if (tag == 2) {
            textView.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(R.drawable.border_red);
            textView.setText(R.string.hot_news);
            textView.setTextColor(context.getResources().getColor(R.color.app_red));
        } else if (tag == 5) {
            textView.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(R.drawable.border_red);
            textView.setText(R.string.specific_subject);
            textView.setTextColor(context.getResources().getColor(R.color.app_red));
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setBackgroundResource(R.drawable.border_blue);
            textView.setText(R.string.important_news);
            textView.setTextColor(context.getResources().getColor(R.color.app_blue));
        }
    }

    /**
     * isDim selects grey, otherwise black; both calls in this adapter pass false.
     */
    private void setTitleColor(TextView titleView, boolean isDim) {
        if (isDim) {
            titleView.setTextColor(context.getResources().getColor(R.color.app_grey));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.app_black));
        }
    }

    /**
     * Holds the label, source and time views that every row layout shares; each subclass adds its
     * own title and image views.
     */
    private class NewsBaseHolder {
        public TextView tagView;
        public TextView sourceView;
        public TextView timeView;

        public NewsBaseHolder(TextView tagView, TextView sourceView, TextView timeView) {
            this.tagView = tagView;
            this.sourceView = sourceView;
            this.timeView = timeView;
        }
    }

    private class NewsBigPicHolder extends NewsBaseHolder {
        public TextView titleView;
        public CjjImageView imageView;

        public NewsBigPicHolder(TextView titleView, CjjImageView imageView, TextView tagView, TextView sourceView, TextView timeView) {
            super(tagView, sourceView, timeView);
            this.titleView = titleView;
            this.imageView = imageView;
        }
    }

    private class NewsRightPicHolder extends NewsBaseHolder {
        public CjjImageView imageView;
        public TextView titleView;

        public NewsRightPicHolder(CjjImageView imageView, TextView titleView, TextView tagView, TextView sourceView, TextView timeView) {
            super(tagView, sourceView, timeView);
            this.imageView = imageView;
            this.titleView = titleView;
        }
    }

    private class NewsThreePicHolder extends NewsBaseHolder {
        public TextView titleView;
        public CjjImageView imageFirst;
        public CjjImageView imageSecond;
        public CjjImageView imageThird;
        /**
         * Constructor arguments are ordered differently here: this one takes the tag, source and
         * time views first, while the other holders take them last.
         */
        public NewsThreePicHolder(TextView tagView, TextView sourceView, TextView timeView,
                                  TextView titleView, CjjImageView imageFirst, CjjImageView imageSecond, CjjImageView imageThird) {
            super(tagView, sourceView, timeView);
            this.titleView = titleView;
            this.imageFirst = imageFirst;
            this.imageSecond = imageSecond;
            this.imageThird = imageThird;
        }
    }

    private class NewsTextHolder extends NewsBaseHolder {

        public TextView titleView;

        public NewsTextHolder(TextView title, TextView tagView, TextView sourceView, TextView timeView) {
            super(tagView, sourceView, timeView);
            this.titleView = title;
        }
    }
}
