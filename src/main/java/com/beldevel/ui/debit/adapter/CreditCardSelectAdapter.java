/*
 * Shows the borrower's credit cards and tracks the one card chosen for a loan. The selection
 * starts at a card flagged default, set either by selectDefaultCard or while rows are bound, and
 * it changes when a row is tapped. Each tap logs an analytics event, redraws the list so only the
 * chosen row shows its check mark, and posts CreditCardSelectedEvent on the default EventBus.
 * Listeners then read the choice through getSelectedCard.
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
import cn.solleza.projectfoundation.loan.LendSpreadsheetRequest;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.beldevel.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 借款信用卡选择器
 */
public class CreditCardSelectAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, so later edits to it appear after
     * notifyDataSetChanged.
     */
    private List<LendSpreadsheetRequest.CreditCardItem> cards = new ArrayList<>();

    private Context context;

    /**
     * Stays null until a default card is found or a row is tapped. Rows are matched to it by card
     * id, not by object identity.
     */
    private LendSpreadsheetRequest.CreditCardItem selectedCard;

    /**
     * Carries no data; receivers call getSelectedCard to learn which card was chosen.
     */
    public static class CreditCardSelectedEvent {
    }

    /**
     * 初始化
     */
    public CreditCardSelectAdapter(Context context, List<LendSpreadsheetRequest.CreditCardItem> cards) {
        this.context = context;
        // A null argument keeps the empty list, so the loops and get calls below do not meet null.
        if (cards != null)
            this.cards = cards;
    }

    /**
     * Selects the first card flagged default and posts one event. If no card is default, nothing
     * changes and no event is sent. It replaces any card chosen by a tap.
     */
    public void selectDefaultCard() {
        for (LendSpreadsheetRequest.CreditCardItem card : cards) {
            if (card.isDefault()) {
                selectedCard = card;
                EventBus.getDefault().post(new CreditCardSelectedEvent());
                break;
            }
        }
    }

    public LendSpreadsheetRequest.CreditCardItem getSelectedCard() {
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
        CreditCardViewHolder viewHolder;
        // Only rows inflated here get a holder in their tag, so a recycled convertView always
        // carries one.
        if (null == convertView) {
            itemView = LayoutInflater.from(context).inflate(R.layout.credit_card_list_item, parent, false);
            viewHolder = new CreditCardViewHolder(itemView, R.id.bank_logo_image, R.id.bank_name_text,
                    R.id.bank_check_mark, R.id.item_bottom_divider);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (CreditCardViewHolder) convertView.getTag();
            itemView = convertView;
        }

        final LendSpreadsheetRequest.CreditCardItem card = cards.get(position);
        // 默认选中的卡片
        if (selectedCard == null && card.isDefault()) {
            selectedCard = card;
        }
        if (!TextUtils.isEmpty(card.getCreditCardLogo())) {
            viewHolder.logoImage.loadUrl(card.getCreditCardLogo());
        } else {
            viewHolder.logoImage.setImageResource(R.drawable.ic_bankcard_logo_default);
        }
        viewHolder.nameText.setText(String.format("%s %s", card.getBankName(), card.getCardInfo()));
        // With no selection the mark follows the default flag. Otherwise ids are compared ignoring
        // case, so "ab12" and "AB12" are both marked.
        viewHolder.checkMark.setEnabled(selectedCard == null ? card.isDefault() :
                StringUtils.equalsIgnoreCase(selectedCard.getCardId(), card.getCardId()));
        // Hides the divider under the last row: with 3 cards, only position 2 hides it.
        viewHolder.divider.setVisibility(position == cards.size() - 1 ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already chosen card still logs the event, redraws and posts again.
                selectedCard = card;
                //事件采集-选择借款信用卡
                HashMap<String, String> map = new HashMap<>();
                // String.valueOf turns a null bank name or card info into the text "null" rather
                // than throwing.
                map.put("bankName", selectedCard == null ? "0" : String.valueOf(selectedCard.getBankName()));
                map.put("cardInfo", selectedCard == null ? "" : String.valueOf(selectedCard.getCardInfo()));
                EventFlusher.trackEvent(context, "创建借款方案_选择借款信用卡", map);
                // 更新列表
                notifyDataSetChanged();
                // 通知事件
                EventBus.getDefault().post(new CreditCardSelectedEvent());
            }
        });
        return itemView;
    }

    /**
     * 布局缓存
     */
    private class CreditCardViewHolder {

        public CjjImageView logoImage;
        public TextView nameText;
        public ImageView checkMark;
        public View divider;

        public CreditCardViewHolder(View rootView, int logo, int name, int check, int divider) {
            logoImage = (CjjImageView) rootView.findViewById(logo);
            nameText = (TextView) rootView.findViewById(name);
            checkMark = (ImageView) rootView.findViewById(check);
            this.divider = rootView.findViewById(divider);
        }
    }
}
