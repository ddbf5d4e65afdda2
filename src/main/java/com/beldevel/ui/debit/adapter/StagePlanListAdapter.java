/*
 * Shows a loan's repayment schedule, one row per instalment. Each row has a one-based stage
 * number, the amount with a yuan sign, an optional coupon discount line and a due time. Row views
 * are recycled through a holder kept in each view's tag. The list is display only, with no
 * selection or events.
 */
package com.beldevel.ui.debit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.projectfoundation.repayment.StagePlan;

import com.beldevel.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 分期还款计划列表
 */
public class StagePlanListAdapter extends BaseAdapter {

    /**
     * Stored as given. A null list shows no rows, since getCount returns 0.
     */
    private List<StagePlan> items;

    private Context context;

    public StagePlanListAdapter(Context context, List<StagePlan> items) {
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
        View itemView;
        StagePlanViewHolder viewHolder;
        if (null == convertView) {
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_stage_plan, parent, false);
            TextView sequenceText = (TextView) itemView.findViewById(R.id.stageSequence);
            TextView amountText = (TextView) itemView.findViewById(R.id.stageAmount);
            TextView discountText = (TextView) itemView.findViewById(R.id.stageDiscount);
            TextView dueTimeText = (TextView) itemView.findViewById(R.id.dueTime);

            viewHolder = new StagePlanViewHolder(sequenceText, amountText, dueTimeText, discountText);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (StagePlanViewHolder) convertView.getTag();
            itemView = convertView;
        }
        // The stage number comes from the row position plus one, not from the plan item: position
        // 0 reads "1 期:".
        viewHolder.sequenceText.setText((position + 1) + " 期:");
        viewHolder.amountText.setText("￥" + items.get(position).getAmount());
        // The discount line appears only for a non-empty discount, formatted through the coupon
        // string. Otherwise it is hidden, so a recycled row does not keep a stale value.
        if (StringUtils.isNotEmpty(items.get(position).getDiscount())) {
            viewHolder.discountText.setVisibility(View.VISIBLE);
            viewHolder.discountText.setText(context.getString(R.string.coupon_already_minus, items.get(position).getDiscount()));
        } else {
            viewHolder.discountText.setVisibility(View.GONE);
        }
        viewHolder.dueTimeText.setText(items.get(position).getDueTime());

        return itemView;
    }

    /**
     * 布局缓存
     */
    private class StagePlanViewHolder {

        public TextView sequenceText;
        public TextView amountText;
        public TextView dueTimeText;
        public TextView discountText;

        /**
         * The parameter order (sequence, amount, time, discount) differs from the order of the
         * fields. The call in getView passes the views in this parameter order.
         */
        public StagePlanViewHolder(TextView sequence, TextView amount, TextView time, TextView discount) {
            this.dueTimeText = time;
            this.amountText = amount;
            this.discountText = discount;
            this.sequenceText = sequence;
        }
    }
}
