/*
 * Binds PortfolioSummary entries to trade rows using the shared trade-item layout. Each row shows
 * the product name, amount, status and trade time. Every row is labeled as a purchase, with the
 * same icon, color and text. The status text is colored from a hex string carried by the entry,
 * and parse failures are only logged. Rows are reused through a holder stored in the view tag, and
 * a null list counts as zero rows.
 */
package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.foundation.log.Logger;
import cn.solleza.projectfoundation.fund.PortfolioSummary;

import com.solleza.dmfinance.R;

import java.util.List;

public class TradeHistoryAdapter extends BaseAdapter {

    private List<PortfolioSummary> trades;
    private Context context;

    public TradeHistoryAdapter(Context context, List<PortfolioSummary> trades) {
        this.context = context;
        this.trades = trades;
    }

    @Override
    public int getCount() {
        return trades == null ? 0 : trades.size();
    }

    @Override
    public Object getItem(int position) {
        return trades.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TradeHistoryHolder holder;

        if (null == view) {
            // This is the same layout TradeListAdapter uses, so the looked-up ids must match there
            // too.
            view = LayoutInflater.from(context).inflate(R.layout.list_item_trade, parent, false);

            TextView productName = (TextView) view.findViewById(R.id.productName);
            TextView tradeTime = (TextView) view.findViewById(R.id.tradeTime);
            TextView tradeAction = (TextView) view.findViewById(R.id.tradeAction);
            TextView tradeStatus = (TextView) view.findViewById(R.id.tradeStatus);
            TextView tradeAmount = (TextView) view.findViewById(R.id.tradeAmount);
            ImageView typeImage = (ImageView) view.findViewById(R.id.tradeTypeImage);
            holder = new TradeHistoryHolder(productName, tradeStatus, tradeTime, tradeAction, tradeAmount, typeImage);

            view.setTag(holder);
        } else {
            holder = (TradeHistoryHolder) view.getTag();
        }

        // The text fields are reset on each bind, since recycled rows carry the previous entry's
        // values.
        holder.productName.setText(trades.get(position).getProductName());
        holder.tradeAction.setText(null);
        holder.tradeAmount.setText(trades.get(position).getAmount());
        holder.tradeStatus.setText(trades.get(position).getStatus());


        // Icon, action color and label are fixed to purchase here, with no branch on the entry's
        // data.
        holder.typeImage.setBackgroundResource(R.drawable.ic_purchase);
        holder.tradeAction.setTextColor(context.getResources().getColor(R.color.app_orange_red));
        holder.tradeAction.setText(R.string.trade_purchase);

        try {
            // A '#' is added before the stored color, so "FF0000" becomes "#FF0000".
            // Color.parseColor accepts six or eight hex digits, and anything else throws
            // IllegalArgumentException.
            holder.tradeStatus.setTextColor(Color.parseColor("#" + trades.get(position).getStatusColor()));
        } catch (Exception e) {
            // On failure the status keeps its current color, which on a recycled row is the color
            // last set for another entry.
            Logger.log("tradeList", "color is invalid");
        }

        holder.tradeTime.setText(trades.get(position).getTradeTime());
        return view;
    }

    /**
     * Caches one trade row's text and image views.
     */
    private class TradeHistoryHolder {
        public TextView productName;
        public TextView tradeAction;
        public TextView tradeAmount;
        public TextView tradeStatus;
        public TextView tradeTime;
        public ImageView typeImage;

        public TradeHistoryHolder(TextView productName, TextView tradeStatus, TextView tradeTime, TextView tradeAction, TextView tradeAmount, ImageView typeImage) {
            this.productName = productName;
            this.tradeAction = tradeAction;
            this.tradeAmount = tradeAmount;
            this.tradeStatus = tradeStatus;
            this.tradeTime = tradeTime;
            this.typeImage = typeImage;
        }
    }
}
