/*
 * Adapts one of two user lists to the rows of a list view, chosen by the public flag isFansMode:
 * false shows the attention list and true shows the fans list. getCount, getItem and getView all
 * read whichever list the flag selects at the time of the call. getView binds the avatar, nickname
 * and signature, using default resources when a field is empty, and stores the row position as the
 * tag of the row layout. A row click reads that tag back to find the user and launches its link
 * through ModuleLauncher when the link is not empty.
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
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.community.AttentionUser;
import cn.solleza.projectfoundation.community.FansUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 粉丝关注列表的适配器
 * <p>
 * AttentionFansAdapter
 */
public class AttentionFansAdapter extends BaseAdapter {
    private Context context;
    /**
     * Both lists start empty, but the constructor replaces them with the passed references, which
     * may be null; getCount treats a null list as zero rows, while getItem and getView index the
     * list directly.
     */
    private List<AttentionUser> attentionList = new ArrayList<>(); // 关注列表
    private List<FansUser> fansList = new ArrayList<>(); // 粉丝列表
    /**
     * Overwritten by every getView call before binding, so it only holds the user of the row
     * currently being bound and means nothing between calls.
     */
    private AttentionUser attentionUser;
    private FansUser fansUser;
    /**
     * Public and not final, so callers can switch modes after construction; getCount, getItem and
     * getView change together, and the list view only sees the new mode once it re-queries the
     * adapter.
     */
    public boolean isFansMode; // 标识粉丝关注列表有两种显示状态，false表示关注列表，true表示粉丝列表

    public AttentionFansAdapter(Context context, List<AttentionUser> attentionList,
                                List<FansUser> fansList, boolean isFansMode) {
        this.context = context;
        this.attentionList = attentionList;
        this.fansList = fansList;
        this.isFansMode = isFansMode;
    }

    @Override
    public int getCount() {
        // Stays 0 when the selected list is null; for example, fans mode with five fans and a null
        // attention list gives 5.
        int count = 0;
        if (isFansMode) {
            if (fansList != null) {
                count = fansList.size();
            }
        } else {
            if (attentionList != null) {
                count = attentionList.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (isFansMode) {
            return fansList.get(position);
        } else {
            return attentionList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the field for the current mode is assigned; the other keeps whatever an earlier
        // call left in it.
        if (!isFansMode) {
            attentionUser = attentionList.get(position);
        } else {
            fansUser = fansList.get(position);
        }

        ViewHolder viewHolder;
        // A recycled view is reused only if its tag is this ViewHolder; otherwise a new row is
        // inflated, and the holder caches its child views so later binds skip findViewById.
        if (null == convertView || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_attention_fans, parent, false);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.attention_fans_relative); // 关注粉丝列表项
            CjjImageView avatarImage = (CjjImageView) convertView.findViewById(R.id.attention_avatar_image); // 头像
            TextView nickText = (TextView) convertView.findViewById(R.id.attention_nick_text); // 昵称
            ImageView newImage = (ImageView) convertView.findViewById(R.id.new_image); // 新的标记
            TextView signText = (TextView) convertView.findViewById(R.id.attention_sign); // 签名

            viewHolder = new ViewHolder(layout, avatarImage, nickText, newImage, signText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!isFansMode) { // 关注列表
            // StringUtils.isNotEmpty is false for both null and "", so a missing avatar URL shows
            // the default avatar directly; otherwise the default resource is set before loadUrl is
            // called.
            if (StringUtils.isNotEmpty(attentionUser.getAvatar())) {
                viewHolder.avatar.setResId(R.drawable.ic_avatar).loadUrl(attentionUser.getAvatar());
            } else {
                viewHolder.avatar.setImageResource(R.drawable.ic_avatar);
            }

            // The position stored here is what itemClickListener parses back to index
            // attentionList; one listener instance serves every attention row.
            viewHolder.layout.setTag(position);
            viewHolder.layout.setOnClickListener(itemClickListener);

            // The double negative means "empty or null", which falls back to the default_nick_name
            // string resource.
            if (!StringUtils.isNotEmpty(attentionUser.getNickName())) {
                viewHolder.nickText.setText(context.getString(R.string.default_nick_name));
            } else {
                viewHolder.nickText.setText(attentionUser.getNickName());
            }
            if (!StringUtils.isNotEmpty(attentionUser.getSignature())) {
                viewHolder.signText.setText(context.getString(R.string.default_signature));
            } else {
                viewHolder.signText.setText(attentionUser.getSignature());
            }
        } else { // 粉丝列表
            if (StringUtils.isNotEmpty(fansUser.getAvatar())) {
                viewHolder.avatar.setResId(R.drawable.ic_avatar).loadUrl(fansUser.getAvatar());
            } else {
                viewHolder.avatar.setImageResource(R.drawable.ic_avatar);
            }

            viewHolder.layout.setTag(position);
            // Copied into a final local so the anonymous listener below can capture the holder of
            // this row.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the view is hidden; the user's visit status is left unchanged, so the
                    // next bind of this row decides visibility from getVisitStatus again.
                    finalViewHolder.newImage.setVisibility(View.GONE);
                    // The tag was set as an Integer above; it is turned into a string and parsed
                    // back to recover the position of the clicked row.
                    int position = Integer.valueOf(view.getTag().toString());
                    if (StringUtils.isNotEmpty(fansList.get(position).getLink())) {
                        ModuleLauncher.getInstance().launch(context, fansList.get(position).getLink());
                    }
                }
            });

            if (!StringUtils.isNotEmpty(fansUser.getNickName())) {
                viewHolder.nickText.setText(context.getString(R.string.default_nick_name));
            } else {
                viewHolder.nickText.setText(fansUser.getNickName());
            }

            if (!StringUtils.isNotEmpty(fansUser.getSignature())) {
                viewHolder.signText.setText(context.getString(R.string.default_signature));
            } else {
                viewHolder.signText.setText(fansUser.getSignature());
            }

            // Both branches set visibility because rows are recycled; without the GONE branch, a
            // mark shown for one fan would stay visible on a reused row for another.
            if (1 == fansUser.getVisitStatus()) { // 表示粉丝未被当前用户查看过，则显示新的标记图标
                viewHolder.newImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newImage.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Indexes attentionList, so it only gives the right user while the adapter is in attention
     * mode.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = Integer.valueOf(view.getTag().toString());
            if (StringUtils.isNotEmpty(attentionList.get(position).getLink())) {
                ModuleLauncher.getInstance().launch(context, attentionList.get(position).getLink());
            }
        }
    };

    private class ViewHolder {
        public RelativeLayout layout; // 关注粉丝列表项
        public TextView nickText, signText; // 昵称，签名
        public CjjImageView avatar;// 头像
        public ImageView newImage; // 新的标记

        public ViewHolder(RelativeLayout layout, CjjImageView avatar, TextView nickText, ImageView newImage, TextView signText) {
            this.avatar = avatar;
            this.nickText = nickText;
            this.newImage = newImage;
            this.signText = signText;
            this.layout = layout;
        }
    }
}
