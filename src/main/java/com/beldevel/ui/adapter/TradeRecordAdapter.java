/*
 * Shows trade records as list rows, writing a record's type, bank and card tail, stage, time,
 * status and amount into six text views. Rows are reused through a holder kept in the view's tag.
 * Optional color strings on the record tint the status and type labels.
 */
package com.beldevel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.projectfoundation.repayment.TradeRecord;

import com.beldevel.R;

import java.util.List;

public class TradeRecordAdapter extends BaseAdapter {

    private Context context;
    private List<TradeRecord> records;

    public TradeRecordAdapter(Context context, List<TradeRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TradeRecordViewHolder holder = null;
        // When there is no row to reuse, the layout is inflated without attaching, because the
        // list adds the view itself. The six text views are then looked up once.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_trade_record, parent, false);
            TextView typeText = (TextView)view.findViewById(R.id.tradeType);
            TextView bankText = (TextView)view.findViewById(R.id.bankName);
            TextView extraText = (TextView)view.findViewById(R.id.extraInfo);
            TextView amountText = (TextView)view.findViewById(R.id.amount);
            TextView timeText = (TextView)view.findViewById(R.id.tradeTime);
            TextView statusText = (TextView)view.findViewById(R.id.status);
            // Arguments follow the constructor's order, where amount comes before time, unlike the
            // order of the fields.
            holder = new TradeRecordViewHolder(typeText, bankText, extraText, amountText, timeText, statusText);
            view.setTag(holder);
        } else {
            holder = (TradeRecordViewHolder)view.getTag();
        }

        TradeRecord tradeRecord = records.get(position);
        // For example, a trade type of "Repay" shows as "[Repay]", and bank "Bank A" with last
        // four digits "1234" becomes "Bank A (1234)".
        holder.typeText.setText(String.format("[%s]", tradeRecord.getTradeType()));
        holder.bankText.setText(String.format("%s (%s)", tradeRecord.getBankName(), tradeRecord.getCardNoLast4()));
        holder.extraText.setText(tradeRecord.getStage());
        holder.timeText.setText(tradeRecord.getTradeTime());
        holder.statusText.setText(tradeRecord.getTradeStatus());
        holder.amountText.setText(tradeRecord.getAmount());

        // Color.parseColor throws IllegalArgumentException for a string it cannot read, and that
        // exception is dropped here. Because both colors share one try, a bad status color also
        // leaves the type color unset. Empty color strings skip parsing, so the label keeps its
        // current color.
        try {
            if (!TextUtils.isEmpty(tradeRecord.getTradeStatusColor())) {
                holder.statusText.setTextColor(Color.parseColor(tradeRecord.getTradeStatusColor()));
            }
            if (!TextUtils.isEmpty(tradeRecord.getTradeTypeColor())) {
                holder.typeText.setTextColor(Color.parseColor(tradeRecord.getTradeTypeColor()));
            }
        } catch (Exception e) {}
        return  view;
    }

    /**
     * Caches the six text views of one row so a reused view needs no new layout search.
     */
    private class TradeRecordViewHolder {
        public TextView typeText;
        public TextView bankText;
        public TextView extraText;
        public TextView timeText;
        public TextView statusText;
        public TextView amountText;
        public TradeRecordViewHolder(TextView typeText, TextView bankText, TextView extraText, TextView amountText, TextView timeText, TextView statusText) {
            this.typeText = typeText;
            this.bankText = bankText;
            this.extraText = extraText;
            this.amountText = amountText;
            this.timeText = timeText;
            this.statusText = statusText;
        }
    }
}
