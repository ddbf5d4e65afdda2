/*
 * Binds TradeItem records to trade rows using the shared trade-item layout. Each row shows name,
 * amount, status and time, and the trade type chooses the icon, action color and label. The status
 * text is colored from a hex string carried by each item. Rows are inflated once and reused
 * through a holder in the view tag, so each bind must overwrite every field it controls.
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
import cn.solleza.projectfoundation.fund.TradeItem;

import com.solleza.dmfinance.R;

import java.util.List;

public class TradeListAdapter extends BaseAdapter {
    private List<TradeItem> trades;
    private Context context;

    public TradeListAdapter(Context context, List<TradeItem> trades) {
        this.context = context;
        this.trades = trades;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it directly.
        return trades.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the TradeItem at the position; callers must pass a position below getCount.
        return trades.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TradeListHolder holder;

        // A row is inflated only when none is recycled; the six views are looked up once and kept
        // in the holder.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_trade, parent, false);

            TextView productName = (TextView) view.findViewById(R.id.productName);
            TextView tradeTime = (TextView) view.findViewById(R.id.tradeTime);
            TextView tradeAction = (TextView) view.findViewById(R.id.tradeAction);
            TextView tradeStatus = (TextView) view.findViewById(R.id.tradeStatus);
            TextView tradeAmount = (TextView) view.findViewById(R.id.tradeAmount);
            ImageView typeImage = (ImageView) view.findViewById(R.id.tradeTypeImage);
            holder = new TradeListHolder(productName, tradeStatus, tradeTime, tradeAction, tradeAmount, typeImage);

            view.setTag(holder);
        } else {
            holder = (TradeListHolder) view.getTag();
        }
            // These texts are set on every bind so no values from a recycled row remain.
            holder.productName.setText(trades.get(position).getProductName());
            holder.tradeAmount.setText(trades.get(position).getAmount());
            holder.tradeStatus.setText(trades.get(position).getStatus());

        // A switch on a String throws NullPointerException for a null trade type. Type codes are
        // compared as strings, so "1" matches but " 1" or "01" fall to the default.
        switch (trades.get(position).getTradeType()) {
            // Purchase, bonus, add and event use orange red, redeem and minus use blue, and others
            // use grey; each case sets its own icon and label.
            case "1":
                holder.typeImage.setBackgroundResource(R.drawable.ic_purchase);
                holder.tradeAction.setTextColor(context.getResources().getColor(R.color.app_orange_red));
                holder.tradeAction.setText(R.string.trade_purchase);
                break;
            // Redeem uses its own icon with blue action text.
            case "2":
                holder.typeImage.setBackgroundResource(R.drawable.ic_redeem);
                holder.tradeAction.setTextColor(context.getResources().getColor(R.color.app_blue));
                holder.tradeAction.setText(R.string.trade_redeem);
                break;
            case "3":
                holder.typeImage.setBackgroundResource(R.drawable.ic_bonus);
                holder.tradeAction.setTextColor(context.getResources().getColor(R.color.app_orange_red));
                holder.tradeAction.setText(R.string.trade_bonus);
                break;
            // Type "4" uses the grey "others" style.
            case "4":
                holder.typeImage.setBackgroundResource(R.drawable.ic_others);
                holder.tradeAction.setTextColor(context.getResources().getColor(R.color.app_grey));
                holder.tradeAction.setText(R.string.trade_others);
                break;
            // Types "5" and "6" use the add and minus icons and the fore_add and fore_minus
            // strings.
            case "5":
                holder.typeImage.setBackgroundResource(R.drawable.ic_trade_add);
                holder.tradeAction.setTextColor(context.getResources().getColor(R.color.app_orange_red));
                holder.tradeAction.setText(R.string.fore_add);
                break;
            case "6":
                holder.typeImage.setBackgroundResource(R.drawable.ic_trade_minus);
                holder.tradeAction.setTextColor(context.getResources().getColor(R.color.app_blue));
                holder.tradeAction.setText(R.string.fore_minus);
                break;
            // Type "7" marks an event in orange red.
            case "7":
                holder.typeImage.setBackgroundResource(R.drawable.ic_event);
                holder.tradeAction.setTextColor(context.getResources().getColor(R.color.app_orange_red));
                holder.tradeAction.setText(R.string.trade_event);
                break;
            // Unknown types change nothing, so a recycled row keeps the icon, color and label of
            // the trade it showed before.
            default:
                break;
        }

        try {
            // The stored color gets a '#' prefix, so "00AA00" parses as green. Null or bad hex
            // throws IllegalArgumentException, which is logged and leaves the current color in
            // place.
            holder.tradeStatus.setTextColor(Color.parseColor("#" + trades.get(position).getStatusColor()));
        } catch (Exception e) {
            Logger.log("tradeList", "color is invalid");
        }

        // The trade time is shown as given, with no formatting.
        holder.tradeTime.setText(trades.get(position).getTradeTime());
        return view;
    }

    /**
     * Caches one trade row's text and image views.
     */
    private class TradeListHolder {
        public TextView productName;
        public TextView tradeAction;
        public TextView tradeAmount;
        public TextView tradeStatus;
        public TextView tradeTime;
        public ImageView typeImage;

        public TradeListHolder(TextView productName, TextView tradeStatus, TextView tradeTime, TextView tradeAction, TextView tradeAmount, ImageView typeImage) {
            this.productName = productName;
            this.tradeAction = tradeAction;
            this.tradeAmount = tradeAmount;
            this.tradeStatus = tradeStatus;
            this.tradeTime = tradeTime;
            this.typeImage = typeImage;
        }
    }
}
