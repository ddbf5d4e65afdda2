/*
 * Binds ProfitHistoryItem records to rows that show a date and a profit value. Rows are reused
 * through a holder, and a separator line is hidden only on the last row. A null list counts as
 * zero rows.
 */
package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.projectfoundation.fund.ProfitHistoryItem;

import com.solleza.dmfinance.R;

import java.util.List;

public class ProfitHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<ProfitHistoryItem> profitRecords;

    public ProfitHistoryAdapter(Context context, List<ProfitHistoryItem> profitRecords) {
        this.context = context;
        this.profitRecords = profitRecords;
    }

    @Override
    public int getCount() {
        return profitRecords == null ? 0 : profitRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return profitRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        View view = contentView;
        ProfitHistoryHolder holder;
        if (null == view) {
            // The row is inflated against the parent without being attached, and only when there
            // is no view to recycle.
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_profit_history, viewGroup, false);
            TextView date = (TextView) view.findViewById(R.id.finance_date_item);
            TextView profit = (TextView) view.findViewById(R.id.finance_profit_item);
            holder = new ProfitHistoryHolder(date, profit);
            view.setTag(holder);
        } else {
            holder = (ProfitHistoryHolder) view.getTag();
        }
        holder.date.setText(profitRecords.get(position).getDate());
        // The profit is turned into text with String.valueOf before it is shown.
        holder.profit.setText(String.valueOf(profitRecords.get(position).getProfit()));

        // no separator below the last row
        if (position == profitRecords.size() - 1){
            // The separator is looked up on every bind because the holder does not cache it.
            view.findViewById(R.id.seperator).setVisibility(View.GONE);
        }else {
            // Visibility must be set again here because a recycled view that was once the last row
            // would otherwise stay without its separator.
            view.findViewById(R.id.seperator).setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Caches the date and profit views of one row.
     */
    private class ProfitHistoryHolder {
        public TextView date;
        public TextView profit;

        public ProfitHistoryHolder(TextView date, TextView profit) {
            this.date = date;
            this.profit = profit;
        }
    }
}
