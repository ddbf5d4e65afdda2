/*
 * Fills a list of news entries, choosing one of four row layouts for each entry from its layout
 * code and caching the looked-up child views in holder objects kept in the row's tag. getView
 * hands drawing to bindItemView, then wires taps and long presses back to the hosting
 * NewsPushActivity, which the context must be. Every layout uses applyReadStyle, applyLabel and
 * formatTime, so title colour, tag badge and timestamp look the same in each row type. A tap marks
 * the entry read and refreshes the list before opening its link, so the title is drawn grey on the
 * next pass.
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
import cn.solleza.dmprofile.ui.NewsPushActivity;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.model.NewsItem;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and read colours, and cast to NewsPushActivity in the row listeners, so
     * it must be that activity.
     */
    private Context context;
    /**
     * Held by reference, so changes the caller makes show up after notifyDataSetChanged; getCount
     * calls size() on it directly, so it must not be null.
     */
    private List<NewsItem> items;

    /**
     * Views that every row type shares; each subclass adds its layout's title and image views, and
     * the instanceof checks in bindItemView tell the holder types apart when a recycled row comes
     * back.
     */
    private class BaseHolder {
        public TextView tagView;
        public TextView sourceView;
        public TextView timeView;

        public BaseHolder(TextView tv, TextView sv, TextView tiv) {
            this.tagView = tv;
            this.sourceView = sv;
            this.timeView = tiv;
        }
    }

    private class TextHolder extends BaseHolder {
        public TextView titleView;

        public TextHolder(TextView titleView, TextView tView, TextView sView, TextView tiView) {
            super(tView, sView, tiView);
            this.titleView = titleView;
        }
    }

    private class BigPicHolder extends BaseHolder {
        public TextView titleView;
        public CjjImageView imageView;

        public BigPicHolder(TextView titleView, CjjImageView imageView, TextView tagView, TextView sourceView, TextView timeView) {
            super(tagView, sourceView, timeView);
            this.titleView = titleView;
            this.imageView = imageView;
        }
    }

    private class RightPicHolder extends BaseHolder {
        public CjjImageView imageView;
        public TextView titleView;

        public RightPicHolder(CjjImageView imageView, TextView titleView, TextView tagView, TextView sourceView, TextView timeView) {
            super(tagView, sourceView, timeView);
            this.imageView = imageView;
            this.titleView = titleView;
        }
    }

    /**
     * Images are filled in URL order: the first URL goes to firstImageView, the second to
     * secondImageView, the third to thirdImageView.
     */
    private class ThreePicHolder extends BaseHolder {
        public TextView titleView;
        public CjjImageView firstImageView;
        public CjjImageView secondImageView;
        public CjjImageView thirdImageView;

        public ThreePicHolder(TextView tagView, TextView sourceView, TextView timeView,
                              TextView titleView, CjjImageView firstImageView, CjjImageView secondImageView, CjjImageView thirdImageView) {
            super(tagView, sourceView, timeView);
            this.titleView = titleView;
            this.firstImageView = firstImageView;
            this.secondImageView = secondImageView;
            this.thirdImageView = thirdImageView;
        }
    }

    public NewsListAdapter(Context context, List<NewsItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Listeners are set again on each call because a recycled row may still carry the
        // listeners of the entry it showed before.
        final NewsItem item = items.get(position);
        convertView = bindItemView(convertView, parent, item);
        if (item != null) {
            // Layout codes 4 and 5 get no tap action; every other code opens the entry's link.
            final int layout = item.getLayout();
            final String link = item.getLink();
            //点击
            if ((layout != 5) && (layout != 4)) {
                // The read flag is set and the list refreshed so applyReadStyle repaints the title
                // grey, then the activity is told which position was viewed, and only after that
                // is the link launched.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.setRead(true);
                        notifyDataSetChanged();
                        ((NewsPushActivity) context).markAsViewed(position);
                        ModuleLauncher.getInstance().launch(context, link);
                    }
                });
            } else {
                // Clearing the listener keeps a recycled row from holding on to a tap handler set
                // for an earlier entry.
                convertView.setOnClickListener(null);
            }
            //长按
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((NewsPushActivity) context).showDeleteDialog(position);
                    // Returning true consumes the long press so it is not also handled as a tap.
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * Picks the row by layout code: 0 for text only, 3 for three images, 2 for one large image,
     * and every other code, including 1, 4 and 5, for one image on the right. A passed-in view is
     * reused only when its tag already holds the holder type that layout needs; otherwise a new
     * row is inflated with the parent for layout params but not attached. Returns the view that
     * was filled, which may differ from the one passed in.
     */
    private View bindItemView(View view, ViewGroup parent, NewsItem items) {
        //纯文字布局
        if (items.getLayout() == 0) {
            TextHolder holder;
            if ((view == null) || !(view.getTag() instanceof TextHolder)) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.list_container_text, parent, false);
                TextView tiView = (TextView) view.findViewById(R.id.articleTitle);
                TextView tView = (TextView) view.findViewById(R.id.articleTag);
                TextView sourceView = (TextView) view.findViewById(R.id.articleSource);
                TextView timeView = (TextView) view.findViewById(R.id.articleTime);
                holder = new TextHolder(tiView, tView, sourceView, timeView);
            } else {
                holder = (TextHolder) view.getTag();
            }
            holder.titleView.setText(items.getTitle());
            applyReadStyle(holder.titleView, items.isRead());
            applyLabel(holder.tagView, items.getItemTag());
            holder.sourceView.setText(items.getSource());
            holder.timeView.setText(formatTime(items.getIssuedAt()));
        } else if (items.getLayout() == 3) {//三图布局
            ThreePicHolder holder;
            if ((view == null) || !(view.getTag() instanceof ThreePicHolder)) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.list_container_three_pic, parent, false);
                CjjImageView fstIView = (CjjImageView) view.findViewById(R.id.articleImageFst);
                CjjImageView sndIView = (CjjImageView) view.findViewById(R.id.articleImageSnd);
                CjjImageView thdIView = (CjjImageView) view.findViewById(R.id.articleImageThd);
                TextView titleView = (TextView) view.findViewById(R.id.articleTitle);
                TextView tView = (TextView) view.findViewById(R.id.articleTag);
                TextView sourceView = (TextView) view.findViewById(R.id.articleSource);
                TextView timeView = (TextView) view.findViewById(R.id.articleTime);
                holder = new ThreePicHolder(tView, sourceView, timeView, titleView, fstIView, sndIView, thdIView);
                //将holder存储到convertView中
                view.setTag(holder);
            } else {
                holder = (ThreePicHolder) view.getTag();
            }
            //绑定数据
            holder.titleView.setText(items.getTitle());
            applyReadStyle(holder.titleView, items.isRead());
            applyLabel(holder.tagView, items.getItemTag());
            holder.sourceView.setText(items.getSource());
            holder.timeView.setText(formatTime(items.getIssuedAt()));

            // The first slot's default resource is set before the URL count is checked, while the
            // second and third get theirs only when there is at least one URL. Example: with two
            // URLs, slots one and two get loadUrl calls and slot three gets only its default
            // resource.
            holder.firstImageView.setResId(R.drawable.ic_default_news_right);
            if (items.getPicUrls().size() > 0) {
                holder.firstImageView.loadUrl(items.getPicUrls().get(0));
                holder.secondImageView.setResId(R.drawable.ic_default_news_right);
                if (items.getPicUrls().size() > 1) holder.secondImageView.loadUrl(items.getPicUrls().get(1));
                holder.thirdImageView.setResId(R.drawable.ic_default_news_right);
                if (items.getPicUrls().size() > 2) holder.thirdImageView.loadUrl(items.getPicUrls().get(2));
            }
        } else if (items.getLayout() == 2) {//大图布局
            BigPicHolder holder;
            if ((view == null) || !(view.getTag() instanceof BigPicHolder)) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.list_container_big_pic, parent, false);
                CjjImageView imageView = view.findViewById(R.id.articleImage);
                TextView titleView = view.findViewById(R.id.articleTitle);
                TextView tView = view.findViewById(R.id.articleTag);
                TextView sourceView = view.findViewById(R.id.articleSource);
                TextView timeView = view.findViewById(R.id.articleTime);
                holder = new BigPicHolder(titleView, imageView, tView, sourceView, timeView);
                //将holder存储到convertView中
                view.setTag(holder);
            } else {
                holder = (BigPicHolder) view.getTag();
            }

            //绑定数据
            holder.titleView.setText(items.getTitle());
            applyReadStyle(holder.titleView, items.isRead());
            applyLabel(holder.tagView, items.getItemTag());
            holder.sourceView.setText(items.getSource());
            holder.timeView.setText(formatTime(items.getIssuedAt()));
            // The default resource is set first, and loadUrl receives null when the URL list is
            // null or empty, so an entry without pictures still goes through both calls.
            holder.imageView.setResId(R.drawable.ic_default_news_big);
            holder.imageView.loadUrl(items.getPicUrls() == null || items.getPicUrls().isEmpty() ? null : items.getPicUrls().get(0));
        } else {//右图左字
            RightPicHolder holder;
            if ((view == null) || !(view.getTag() instanceof RightPicHolder)) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.list_container_right_pic, parent, false);
                CjjImageView imageView = (CjjImageView) view.findViewById(R.id.articleImage);
                TextView titleView = (TextView) view.findViewById(R.id.articleTitle);
                TextView tView = (TextView) view.findViewById(R.id.articleTag);
                TextView sourceView = (TextView) view.findViewById(R.id.articleSource);
                TextView timeView = (TextView) view.findViewById(R.id.articleTime);
                holder = new RightPicHolder(imageView, titleView, tView, sourceView, timeView);
                //将holder存储到convertView中
                view.setTag(holder);
            } else {
                holder = (RightPicHolder) view.getTag();
            }
            //绑定数据
            holder.titleView.setText(items.getTitle());
            applyReadStyle(holder.titleView, items.isRead());
            holder.imageView.setResId(R.drawable.ic_default_news_right);
            holder.imageView.loadUrl(items.getPicUrls() == null || items.getPicUrls().isEmpty() ? null : items.getPicUrls().get(0));
            applyLabel(holder.tagView, items.getItemTag());
            holder.sourceView.setText(items.getSource());
            holder.timeView.setText(formatTime(items.getIssuedAt()));
        }
        return view;
    }

    /**
     * ts is epoch milliseconds, as Date expects, and the year test uses the default time zone of
     * Calendar.getInstance(). A timestamp from the current calendar year is formatted as MM-dd
     * HH:mm, and any other as yyyy-MM-dd HH:mm.
     */
    private String formatTime(long ts) {
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(new Date(ts));
        Calendar now = Calendar.getInstance();
        if (mCal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return DateFormat.format("MM-dd HH:mm", mCal).toString();
        } else {
            return DateFormat.format("yyyy-MM-dd HH:mm", mCal).toString();
        }
    }

    /**
     * Tag codes map to badges: 1 hides the badge, 2 shows the hot label in red, 4 the promoted
     * label in blue, 5 the specific_subject label in red, and any other code the important label
     * in blue. Each visible branch sets visibility, background, text and colour, so a recycled
     * badge keeps no style from its previous entry.
     */
    private void applyLabel(TextView tagView, int tagType) {
        if (tagType == 1) {
            tagView.setVisibility(View.GONE);
        } else if (tagType == 4) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.drawable.border_blue);
            tagView.setText(R.string.promoted_news);
            tagView.setTextColor(context.getResources().getColor(R.color.app_blue));
        } else if (tagType == 2) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.drawable.border_red);
            tagView.setText(R.string.hot_news);
            tagView.setTextColor(context.getResources().getColor(R.color.app_red));
        } else if (tagType == 5) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.drawable.border_red);
            tagView.setText(R.string.specific_subject);
            tagView.setTextColor(context.getResources().getColor(R.color.app_red));
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.drawable.border_blue);
            tagView.setText(R.string.important_news);
            tagView.setTextColor(context.getResources().getColor(R.color.app_blue));
        }
    }

    /**
     * Grey for read entries and black for unread; both branches set a colour, so a recycled title
     * view is overwritten either way.
     */
    private void applyReadStyle(TextView testView, boolean isRead) {
        if (isRead)
            testView.setTextColor(context.getResources().getColor(R.color.app_grey));
        else
            testView.setTextColor(context.getResources().getColor(R.color.app_black));
    }

}
