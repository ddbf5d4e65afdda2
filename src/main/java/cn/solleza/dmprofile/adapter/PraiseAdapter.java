/*
 * Lists the users who praised a post, showing an avatar, nickname and time in each row. getView
 * stores the row position in the tags of the avatar and nickname views. The shared clickListener
 * reads that tag back to find the praise and open its link. A convertView is reused only when its
 * tag is a PraiseHolder.
 */
package cn.solleza.dmprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.model.community.PraiseItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PraiseAdapter extends BaseAdapter {

    private Context context;
    private List<PraiseItem> praises = new ArrayList<PraiseItem>();
    /**
     * The pattern puts the AM/PM marker before a 24-hour hour and uses the default locale; one
     * instance is shared by all rows.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd aHH:mm");

    public PraiseAdapter(Context context, List<PraiseItem> praises) {
        this.context = context;
        this.praises = praises;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index it directly.
        return praises == null ? 0 : praises.size();
    }

    @Override
    public Object getItem(int position) {
        return praises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PraiseItem praise = praises.get(position);
        PraiseHolder holder;
        if (null == convertView || !(convertView.getTag() instanceof PraiseHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_praise_dyna_detail, parent, false);
            CjjImageView avatar = (CjjImageView) convertView.findViewById(R.id.dyna_praise_avatar_image);
            TextView nickName = (TextView) convertView.findViewById(R.id.dyna_praise_nick_text);
            TextView dynaTime = (TextView) convertView.findViewById(R.id.dyan_praise_time);
            ImageView praiseImage = (ImageView) convertView.findViewById(R.id.dyna_praise_image);
            holder = new PraiseHolder(avatar, nickName, dynaTime, praiseImage);
            convertView.setTag(holder);
        } else {
            holder = (PraiseHolder) convertView.getTag();
        }
        if (StringUtils.isNotEmpty(praise.getAvatarUrl())) {
            holder.avatar.setResId(R.drawable.ic_avatar).loadUrl(praise.getAvatarUrl());
        } else {
            holder.avatar.setImageResource(R.drawable.ic_avatar);
        }
        // The position tag is how clickListener finds this row's praise. It is reset on every
        // bind, so a recycled view points to its new position.
        holder.avatar.setTag(position);
        if (StringUtils.isNotEmpty(praise.getNickName())) {
            holder.nickText.setText(praise.getNickName());
        }
        holder.nickText.setTag(position);
        holder.avatar.setOnClickListener(clickListener);
        holder.nickText.setOnClickListener(clickListener);
        // A praise time of 0 is treated as absent and hides the time view.
        if (praise.getPraiseTime() != 0L) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(dateFormat.format(new Date(praise.getPraiseTime())));
        }else {
            holder.timeText.setVisibility(View.GONE);
        }
        return convertView;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Parses the position tag set in getView; a view without that tag throws here. Items
            // whose link is null or empty are ignored.
            int position = Integer.valueOf(view.getTag().toString());
            if (StringUtils.isNotEmpty(praises.get(position).getLink())) {
                ModuleLauncher.getInstance().launch(context, praises.get(position).getLink());
            }
        }
    };

    /**
     * Caches a row's child views; it is stored as the row tag.
     */
    private class PraiseHolder {

        public CjjImageView avatar;
        public TextView nickText;
        public TextView timeText;
        public ImageView praiseImage;

        public PraiseHolder(CjjImageView avatar, TextView nickText, TextView timeText, ImageView praiseImage) {
            this.avatar = avatar;
            this.nickText = nickText;
            this.timeText = timeText;
            this.praiseImage = praiseImage;
        }
    }
}
