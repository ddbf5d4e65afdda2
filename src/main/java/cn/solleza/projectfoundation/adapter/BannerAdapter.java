/*
 * Pager adapter for a banner carousel: each page shows one Banner's image and, on click, opens the
 * banner's link through ModuleLauncher and reports the click to ActivityHelper. With more than one
 * banner the page count is effectively unbounded, and each position folds back onto the list with
 * position % size. The optional ChannelInfo adds the channel name to the link and triggers a
 * channel click event. source selects one further tracking call.
 */
package cn.solleza.projectfoundation.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.model.Banner;
import cn.solleza.projectfoundation.model.ChannelInfo;
import cn.solleza.projectfoundation.helper.ActivityHelper;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private Context context;
    private List<Banner> items;
    private ChannelInfo listener;
    private String source;

    public BannerAdapter(Context context, List<Banner> items, ChannelInfo listener, String source) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A single banner or an empty list gives a count of 1 or 0, so no wrapping happens.
     */
    @Override
    public int getCount() {
        // more than one banner pages endlessly
        return (items.size() > 1) ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_banner_image_item, null, false);
        CjjImageView iv = (CjjImageView) v.findViewById(R.id.imageItem);
        iv.setResId(R.drawable.ic_default_banner);
        // Example: with 3 banners, position 7 shows banner 7 % 3 = 1, and the click events below
        // report it as 1-based index 2.
        iv.loadUrl(items.get(position % items.size()).getImageUrl());
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ActivityHelper.onChannelBannerClick(context, position % items.size() + 1, listener);
                    // The channel name is appended after '&' as one more query pair on the
                    // banner's link.
                    ModuleLauncher.getInstance().launch(context, items.get(position % items.size()).getLink() + "&channelName=" + listener.getChannelName());
                } else {
                    ModuleLauncher.getInstance().launch(context, items.get(position % items.size()).getLink());
                }
                // A null or unmatched source sends no further event; the link has already been
                // opened by then.
                if ("finance".equals(source)) {
                    ActivityHelper.onFinanceBannerClick(context, position % items.size() + 1, items.get(position % items.size()).getName());
                } else if ("currentList".equals(source)) {
                    ActivityHelper.onCurrentListBannerClick(context, items.get(position % items.size()).getName());
                } else if ("fundList".equals(source)) {
                    ActivityHelper.onFundListBannerClick(context, items.get(position % items.size()).getName());
                } else if ("consult".equals(source)) {
                    ActivityHelper.onConsultBannerClick(context, items.get(position % items.size()).getName());
                }
            }
        });
        ((ViewPager) container).addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }
}
