/*
 * Feeds a list of bank cards to a ListView, followed by one extra "add card" row whose label and
 * action depend on productType ("invest", "loan" or "credit"). getCount decides whether that row
 * exists, and getView recognises it by position == cards.size(). Both the add row and each card
 * row route taps through ModuleLauncher URIs. Card rows get a left-to-right gradient background
 * built from the card's own colours. The credit add row consults creditStatus, which must be
 * supplied through setCreditStatus before that row is tapped.
 */
package cn.solleza.dmprofile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.model.BankCard2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 银行卡列表Adapter
 *
 */
public class BankCardAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list reference, so later changes to that
     * list show up after notifyDataSetChanged.
     */
    private List<BankCard2> cards = new ArrayList<BankCard2>();
    private Context context;
    /**
     * Compared against "invest", "loan" and "credit". Any other value gives card rows with no tap
     * action and an add row with the layout's default text and no navigation.
     */
    private String productType;
    /**
     * Read only when the add row is tapped with productType "credit". It must be non-null then,
     * since equals is called on it.
     */
    private String creditStatus;

    public BankCardAdapter(Context context, List<BankCard2> cards, String productType) {
        this.context = context;
        this.cards = cards;
        this.productType = productType;
    }

    public void setCreditStatus(String creditStatus) {
        this.creditStatus = creditStatus;
    }

    @Override
    public int getCount() {
        int size = 0;
        // A null or empty list yields zero rows, so the add row is not shown at all then.
        // Otherwise there is one row per card plus the add row, except for credit lists of five or
        // more, which drop it: 3 credit cards give 4 rows, 5 give 5.
        if (cards != null && !cards.isEmpty()) {
            if ("credit".equals(productType) && cards.size() >= 5) {
                size = cards.size();
            } else {
                size = cards.size() + 1;
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below cards.size(); the add row has no backing card.
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The add row sits just past the last card, so its position equals the card count.
        if (position == cards.size()) {
            // Inflated fresh every time instead of reusing convertView, because convertView may
            // hold a card layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_add_bankcard_item, parent, false);
            TextView addText = (TextView) convertView.findViewById(R.id.add_text);
            if ("invest".equals(productType)) {
                addText.setText(R.string.add_invest_card);
            } else if ("loan".equals(productType)) {
                addText.setText(R.string.add_hb_debit_card);
            } else if ("credit".equals(productType)) {
                addText.setText(R.string.add_hb_credit_card);
            }
            // addCardListener reads productType and cards at tap time, not at bind time.
            convertView.setOnClickListener(addCardListener);
        } else {
            BankCardHolder holder;
            final BankCard2 card = cards.get(position);
            // card views are never recycled: a fresh item is always inflated
            if (0 != 0 && convertView.getTag() != null) {
                holder = (BankCardHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_bankcard_color_item, parent, false);
                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.bankcard_info);
                CjjImageView icon = (CjjImageView) convertView.findViewById(R.id.bankcard_icon);
                TextView bankName = (TextView) convertView.findViewById(R.id.bankName);
                TextView cardNoBefore = (TextView) layout.findViewById(R.id.card_no_before);
                TextView lastNum = (TextView) convertView.findViewById(R.id.last_num);
                ImageView autoPay = (ImageView) convertView.findViewById(R.id.auto_pay);
                holder = new BankCardHolder(layout, icon, bankName, cardNoBefore, lastNum, autoPay);
                convertView.setTag(holder);
            }
            // Either colour alone is enough, because the missing end borrows the other: start
            // "#112233" with an empty end gives two equal stops and a flat fill. Color.parseColor
            // throws IllegalArgumentException for a string it cannot parse.
            if (StringUtils.isNotEmpty(card.getStartColor()) || StringUtils.isNotEmpty(card.getEndColor())) {
                int height = ScreenUtils.dip2px(context, 1);
                int cornerRadius = ScreenUtils.dip2px(context, 5);
                Color.parseColor(StringUtils.isNotEmpty(card.getEndColor()) ? card.getEndColor() : card.getStartColor());
                int[] colors = {Color.parseColor(StringUtils.isNotEmpty(card.getStartColor()) ? card.getStartColor() : card.getEndColor()),
                        Color.parseColor(StringUtils.isNotEmpty(card.getEndColor()) ? card.getEndColor() : card.getStartColor())};
                GradientDrawable gadientDrawable = new GradientDrawable(GradientDrawable.Orientation
                        .LEFT_RIGHT, colors);
                gadientDrawable.setCornerRadius(cornerRadius);
                holder.layout.setBackgroundDrawable(gadientDrawable);
            } else {
                // Cards with no colours fall back to a fixed two-stop gradient with the same
                // corner radius.
                int height = ScreenUtils.dip2px(context, 1);
                int cornerRadius = ScreenUtils.dip2px(context, 5);
                Color.parseColor("#ec6a64");
                int[] colors = {Color.parseColor("#ee7770"), Color.parseColor("#ec6a64")};
                GradientDrawable gadientDrawable = new GradientDrawable(GradientDrawable.Orientation
                        .LEFT_RIGHT, colors);
                gadientDrawable.setCornerRadius(cornerRadius);
                holder.layout.setBackgroundDrawable(gadientDrawable);
            }
            // With a URL, the default logo resource is handed over along with it. Without one, the
            // default is set directly, which also replaces a logo left from an earlier bind.
            if (StringUtils.isNotEmpty(card.getLogoUrl())) {
                holder.icon.setResId(R.drawable.ic_bankcard_logo_default).loadUrl(card.getLogoUrl());
            } else {
                holder.icon.setImageResource(R.drawable.ic_bankcard_logo_default);
            }
            holder.bankName.setText(card.getBankName());
            holder.lastNum.setText(card.getLastNum());
            // The auto-pay badge shows only for loan cards whose flag is 1; every other case hides
            // it explicitly.
            if ("loan".equals(productType) && card.getAutoPayFlag() == 1) {
                holder.autoPay.setVisibility(View.VISIBLE);
            } else {
                holder.autoPay.setVisibility(View.GONE);
            }
            // The listener is attached to the coloured card area rather than the whole row, and it
            // captures this row's card.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bankCardItem", card);
                    // Invest card rows do nothing when tapped. Loan and credit rows open their
                    // detail screens, passing the card serialised under "bankCardItem".
                    if (!"invest".equals(productType)) {
                        if ("loan".equals(productType)) {
                            ModuleLauncher.getInstance().launchWithExtras(context, "dmlife://debitCardDetail", bundle);
                        } else if ("credit".equals(productType)) {
                            ModuleLauncher.getInstance().launchWithExtras(context, "dmlife://creditCardDetail", bundle);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a card row's child views after inflation; it is stored as the row's tag.
     */
    private class BankCardHolder {

        public RelativeLayout layout;
        public CjjImageView icon;
        public TextView bankName;
        public TextView cardNoBefore;
        public TextView lastNum;
        public ImageView autoPay;

        public BankCardHolder(RelativeLayout layout, CjjImageView icon,
                              TextView bankName,
                              TextView cardNoBefore, TextView lastNum, ImageView mAutoPay) {
            this.layout = layout;
            this.icon = icon;
            this.bankName = bankName;
            this.cardNoBefore = cardNoBefore;
            this.lastNum = lastNum;
            this.autoPay = mAutoPay;
        }
    }

    /**
     * Shared by every add row; it picks the destination from productType at tap time.
     */
    private View.OnClickListener addCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("invest".equals(productType)) {
                ModuleLauncher.getInstance().launch(context, "dmlife://banks");
            } else if ("loan".equals(productType)) {
                // Builds the query suffix, "=true" when the card list is empty and "=false"
                // otherwise, which is appended to hasNoCardsBound.
                String bundle = "=" + String.valueOf(cards.isEmpty() ? "true" : "false");
                ModuleLauncher.getInstance().launch(context, "dmlife://bindDebitCard?hasNoCardsBound" + bundle);
            } else if ("credit".equals(productType)) {
                // Only status "ACCEPTED" goes straight to binding. Any other status shows a
                // dialog: its positive button opens the application screen, and its negative
                // button just closes it.
                if (creditStatus.equals("ACCEPTED")) {
                    ModuleLauncher.getInstance().launch(context, "dmlife://bindCreditCard");
                } else {
                    final MessageDialog dialog = new MessageDialog(context);
                    dialog.setMessage(R.string.add_credit_card_tip);
                    dialog.setNegativeButton(R.string.open_account_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setTitle(R.string.complete_material).setPositiveButton(R.string.free_open, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ModuleLauncher.getInstance().launch(context, "dmlife://huanbeiApply");
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    };
}
