/*
 * Fills a grid of profile menu entries, each with an icon, a title and a red dot whose visibility
 * follows the entry's isVisible flag, and reuses cell views through a holder kept in the view tag.
 */
package cn.solleza.dmprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.menu.MenuItem2;
import cn.solleza.foundation.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty list is replaced by whatever the constructor receives, which may be null; getCount
     * treats null as zero entries.
     */
    private List<MenuItem2> items = new ArrayList<>();


    private class GridItemHolder {
        private ImageView imageView;
        private TextView titleView;
        private View redDotView;

        public GridItemHolder(ImageView imageView, TextView titleView, View redDotView) {
            this.imageView = imageView;
            this.titleView = titleView;
            this.redDotView = redDotView;
        }
    }

    public ProfileGridAdapter(Context context, List<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem2 item = items.get(position);
        GridItemHolder holder;
        // A recycled view is reused only if it carries this adapter's holder; any other view is
        // replaced by a newly inflated, tagged one.
        if ((convertView == null) || !(convertView.getTag() instanceof GridItemHolder)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layout_profile_grid_item, parent, false);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            TextView titleView = (TextView) convertView.findViewById(R.id.grid_item_text);
            View redDotView = convertView.findViewById(R.id.grid_item_redCircleDot);
            holder = new GridItemHolder(imageView, titleView, redDotView);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        // New params are applied on each bind and give the icon a left margin of one tenth of the
        // screen width, e.g. 108 px on a display 1080 px wide.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ScreenUtils.getDisplayMetrics(context).widthPixels / 10, 0, 0, 0);
        // The icon is looked up by drawable name in this app's package; an unknown name gives 0,
        // which setBackgroundResource treats as removing the background.
        holder.imageView.setBackgroundResource(context.getResources()
                .getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
        holder.imageView.setLayoutParams(params);
        holder.titleView.setText(item.getTitle());
        if (item.isVisible())
            holder.redDotView.setVisibility(View.VISIBLE);
        else
            holder.redDotView.setVisibility(View.GONE);
        return convertView;
    }
}
