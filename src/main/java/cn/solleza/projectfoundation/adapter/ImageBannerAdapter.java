/*
 * Pager adapter for a fixed list of drawable resources, one image per page, where only the last
 * page gets the supplied click listener. The page count equals the list size, so there is no
 * wrapping.
 */
package cn.solleza.projectfoundation.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.R;

import java.util.List;

public class ImageBannerAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> imageResIds;
    private View.OnClickListener clickListener;

    public ImageBannerAdapter(Context context, List<Integer> imageResIds, View.OnClickListener clickListener) {
        this.context = context;
        this.imageResIds = imageResIds;
        this.clickListener = clickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never reached with it.
        return imageResIds == null ? 0 : imageResIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_banner_image_item, null, false);
        CjjImageView iv = (CjjImageView) v.findViewById(R.id.imageItem);
        // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(imageResIds.get(position));
        // only the last page reacts to clicks
        if (position == imageResIds.size() - 1) {
            // Example: with 4 images only position 3 receives clickListener.
            iv.setOnClickListener(clickListener);
        }
        ((ViewPager) container).addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }
}
