/*
 * Lists the user's debit cards and tracks the card chosen for repayment. The selection starts at
 * the first default card, found by selectDefaultCard or during binding, and changes on each row
 * tap. A tap redraws the list so only the matching card id shows the check mark, then posts
 * DebitCardChangedEvent on the default EventBus for listeners to read getSelectedCard. The default
 * card also shows an auto-repay label.
 */
package com.beldevel.ui.debit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.loan.DebitCardRequest;

import com.beldevel.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 借记卡选择列表
 */
public class DebitCardListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument as given, even when that is null; getCount treats null
     * as zero rows.
     */
    private List<DebitCardRequest> cards = new ArrayList<>();

    private Context context;

    /**
     * Null until a default card or a tapped card is chosen. It is compared to rows by card id.
     */
    private DebitCardRequest selectedCard;

    /**
     * Carries no data; receivers read getSelectedCard.
     */
    public static class DebitCardChangedEvent { }

    /**
     * 初始化
     */
    public DebitCardListAdapter(Context context, List<DebitCardRequest> cards) {
        this.context = context;
        this.cards = cards;
    }

    /**
     * Picks the first default card and posts one event. With no default card, the selection and
     * the event are left untouched.
     */
    public void selectDefaultCard() {
        for (DebitCardRequest card : cards) {
            if (card.isDefault()) {
                selectedCard = card;
                EventBus.getDefault().post(new DebitCardChangedEvent());
                break;
            }
        }
    }

    public DebitCardRequest getSelectedCard() {
        return selectedCard;
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        DebitCardViewHolder viewHolder;
        if (null == convertView) {
            itemView = LayoutInflater.from(context).inflate(R.layout.debit_card_item_layout, parent, false);
            viewHolder = new DebitCardViewHolder(itemView, R.id.repay_bank_logo_image, R.id.repay_card_text,
                    R.id.bank_card_check_mark, R.id.auto_repay_debit_card_text, R.id.bottom_divider);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (DebitCardViewHolder) convertView.getTag();
            itemView = convertView;
        }
        final DebitCardRequest card = cards.get(position);
        // 默认选中的卡片
        if (selectedCard == null && card.isDefault()) {
            selectedCard = card;
        }

        // The logo is set only when a URL exists. No fallback image is applied in the other case.
        if (!TextUtils.isEmpty(card.getBankPicUrl())) {
            viewHolder.logoImage.loadUrl(card.getBankPicUrl());
        }

        viewHolder.nameText.setText(String.format("%s %s", card.getBankName(), card.getCardInfo()));
        // With nothing selected the default flag decides the mark. Otherwise card ids are matched
        // ignoring case.
        viewHolder.checkMark.setEnabled(selectedCard == null ? card.isDefault() :
                StringUtils.equalsIgnoreCase(selectedCard.getCardId(), card.getCardId()));
        // The auto-repay label marks the default card, whichever card is currently selected.
        viewHolder.autoRepayText.setVisibility(card.isDefault() ? View.VISIBLE : View.GONE);
        // The divider is hidden only under the final row, at position getCount() - 1.
        viewHolder.divider.setVisibility(position != getCount() - 1 ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap always reselects, redraws and posts, even if the card was already
                // selected.
                selectedCard = card;
                // 更新列表
                notifyDataSetChanged();
                // 通知事件
                EventBus.getDefault().post(new DebitCardChangedEvent());
            }
        });
        return itemView;
    }

    /**
     * 布局缓存
     */
    private class DebitCardViewHolder {

        public CjjImageView logoImage;
        public TextView nameText;
        public ImageView checkMark;
        public TextView autoRepayText;
        public View divider;

        public DebitCardViewHolder(View rootView, int logo, int name, int check, int autoRepay, int divider) {
            logoImage = (CjjImageView) rootView.findViewById(logo);
            nameText = (TextView) rootView.findViewById(name);
            checkMark = (ImageView) rootView.findViewById(check);
            autoRepayText = (TextView) rootView.findViewById(autoRepay);
            this.divider = rootView.findViewById(divider);
        }
    }
}
