/*
 * Lists the instalments of a loan for repayment and lets the user pick a run of unpaid ones. Items
 * of type SmsCodeParams are shown greyed and cannot be tapped, with their status depending on
 * getStatus. BindParams items are outstanding and toggle when tapped. A tap extends the selection
 * from the first stage up to the tapped one, or trims it from the tapped stage onward. It then
 * redraws and posts RepaymentChangedEvent, so a listener can read getSelectedItems and
 * getTotalAmount.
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

import com.beldevel.R;

import cn.solleza.projectfoundation.data.BaseParams;
import cn.solleza.projectfoundation.data.BindParams;
import cn.solleza.projectfoundation.data.SmsCodeParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 还款列表
 */
public class RepaymentListAdapter extends BaseAdapter {

    /**
     * Carries no data; receivers query the adapter for the current selection and total.
     */
    public static class RepaymentChangedEvent {
    }

    /**
     * Stored as passed, so it must not be null; getCount reads size() without a check.
     */
    private List<? extends BaseParams> cards = new ArrayList<>();

    /**
     * Holds only BindParams in the order they were added. Membership uses contains, so it depends
     * on the items' equals.
     */
    private List<BindParams> selectedItems = new ArrayList<>();

    private Context context;

    private LayoutInflater inflater;

    /**
     * 初始化
     */
    public RepaymentListAdapter(Context context, List<? extends BaseParams> cards) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.cards = cards;
    }

    /**
     * 获取已选择待还列表
     */
    public List<BindParams> getSelectedItems() {
        // Returns the live internal list, not a copy; changes made by the caller affect the
        // adapter.
        return selectedItems;
    }

    /**
     * 获取已选择待还列表总金额
     */
    public float getTotalAmount() {
        // Sums the selected amounts as floats, for example "100.50" + "200.25" gives 300.75. An
        // empty selection gives 0. A non-numeric amount throws NumberFormatException, and float
        // rounding can show on large sums.
        float amount = 0;
        for (BindParams params : selectedItems) {
            amount += Float.parseFloat(params.getAmount());
        }

        return amount;
    }

    @Override
    public int getCount() {
        // Throws if the adapter was built with a null list.
        return cards.size();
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
        RepaymentViewHolder repaymentViewHolder;
        View rootView;
        if (null == convertView) {
            rootView = inflater.inflate(R.layout.repayment_item_layout, parent, false);
            repaymentViewHolder = new RepaymentViewHolder(rootView, R.id.stage_text, R.id.repay_item_amount_text,
                    R.id.expired_label, R.id.penalty_text, R.id.interest_penalty_text, R.id.repay_date_text,
                    R.id.repay_status_text, R.id.repay_check_icon, R.id.upper_divider);
            rootView.setTag(repaymentViewHolder);
        } else {
            repaymentViewHolder = (RepaymentViewHolder) convertView.getTag();
            rootView = convertView;
        }

        final BaseParams item = (BaseParams) getItem(position);
        // Status 2 shows the third-party-paying text; any other status of a non-selectable item
        // shows paid off.
        if (item instanceof SmsCodeParams) {
            repaymentViewHolder.setItemEnabled(false);
            // 状态
            repaymentViewHolder.statusText.setText(
                    (item.getStatus() == 2) ? R.string.debit_repay_status_third_paying : R.string.debit_repay_status_payoff);
        } else if (item instanceof BindParams) {
            repaymentViewHolder.setItemEnabled(true);
            repaymentViewHolder.statusText.setText(R.string.debit_repay_status_lending);
        }

        // Stage and amount are inserted into format strings, so resource placeholders must accept
        // strings.
        repaymentViewHolder.stageText.setText(context.getString(R.string.debit_repay_stage, item.getStage()));
        repaymentViewHolder.amountText.setText(context.getString(R.string.debit_repay_amount, item.getAmount()));


        // 违约金
        if (TextUtils.isEmpty(item.getPenalty()) || StringUtils.equalsIgnoreCase("0.00", item.getPenalty())) {
            repaymentViewHolder.penaltyText.setVisibility(View.GONE);
        } else {
            repaymentViewHolder.penaltyText.setVisibility(View.VISIBLE);
            repaymentViewHolder.penaltyText.setText(context.getString(R.string.penalty_amount, item.getPenalty()));
        }

        // 利息
        if (TextUtils.isEmpty(item.getInterest()) || StringUtils.equalsIgnoreCase("0.00", item.getInterest())) {
            repaymentViewHolder.interestPenaltyText.setVisibility(View.GONE);
        } else {
            repaymentViewHolder.interestPenaltyText.setVisibility(View.VISIBLE);
            repaymentViewHolder.interestPenaltyText.setText(context.getString(R.string.interest_amount, item.getInterest()));
        }

        repaymentViewHolder.repayDateText.setText(item.getRepayDate());
        repaymentViewHolder.expiredLabel.setVisibility(item.isExpired() ? View.VISIBLE : View.GONE);
        // 是否选中
        repaymentViewHolder.checkIcon.setEnabled(selectedItems.contains(item));
        // Copied into a final local because the anonymous listener below can only read final
        // locals.
        final RepaymentViewHolder clickHolder = repaymentViewHolder;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on paid or in-progress instalments do nothing: no toggle, no redraw, no
                // event.
                if (item instanceof SmsCodeParams) {
                    // 已还或还款处理中的期数不可选
                } else {
                    if (item instanceof BindParams) {
                        // Flips the icon first; the loop below reads the new state to decide
                        // whether to add or remove.
                        if (clickHolder.checkIcon.isEnabled()) {
                            clickHolder.checkIcon.setEnabled(false);
                        } else {
                            clickHolder.checkIcon.setEnabled(true);
                        }
                    }
                    // 勾选时加入此期及之前的待还期数，取消勾选时移除此期及之后的
                    for (BaseParams p : cards) {
                        if (p instanceof BindParams) {
                            // Stages are parsed with Integer.valueOf, so a non-numeric stage
                            // throws NumberFormatException inside the click.
                            int position = Integer.valueOf(p.getStage());
                            int curPosition = Integer.valueOf(item.getStage());
                            if (position <= curPosition && !selectedItems.contains(p)) {
                                if (clickHolder.checkIcon.isEnabled()) {
                                    selectedItems.add((BindParams) p);
                                }
                            } else if (position >= curPosition
                                    && selectedItems.contains(p)
                                    && !clickHolder.checkIcon.isEnabled()) {
                                selectedItems.remove(p);
                            }
                        }
                    }
                    // 更新列表
                    RepaymentListAdapter.this.notifyDataSetChanged();
                    // Posted after the redraw, so listeners see the updated selection and can
                    // recompute the total.
                    EventBus.getDefault().post(new RepaymentChangedEvent());
                }
            }
        });

        return rootView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById. It is stored as the row view's
     * tag.
     */
    private class RepaymentViewHolder {

        TextView stageText;
        TextView amountText;
        TextView expiredLabel;
        TextView penaltyText;
        TextView interestPenaltyText;
        TextView repayDateText;
        TextView statusText;
        ImageView checkIcon;
        View divider;

        public RepaymentViewHolder(View view, int stage, int amount, int expired, int penalty, int InterestPenalty,
                                   int repayDate, int status, int checkIcon, int divider) {
            stageText = (TextView) view.findViewById(stage);
            amountText = (TextView) view.findViewById(amount);
            expiredLabel = (TextView) view.findViewById(expired);
            penaltyText = (TextView) view.findViewById(penalty);
            interestPenaltyText = (TextView) view.findViewById(InterestPenalty);
            repayDateText = (TextView) view.findViewById(repayDate);
            statusText = (TextView) view.findViewById(status);
            this.checkIcon = (ImageView) view.findViewById(checkIcon);
            this.divider = view.findViewById(divider);
        }

        // 设置可用状态
        public void setItemEnabled(boolean enabled) {
            stageText.setEnabled(enabled);
            amountText.setEnabled(enabled);
            expiredLabel.setEnabled(enabled);
            penaltyText.setEnabled(enabled);
            interestPenaltyText.setEnabled(enabled);
            repayDateText.setEnabled(enabled);
            statusText.setEnabled(enabled);
            checkIcon.setEnabled(enabled);
            checkIcon.setImageResource(enabled ? R.drawable.check_mark_checked_selector : R.drawable.ic_yixuanguo);
        }
    }
}
