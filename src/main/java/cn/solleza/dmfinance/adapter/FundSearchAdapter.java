/*
 * Binds FundProduct search results to rows that show the fund name and code, and can also show a
 * "purchase not allowed" label. Whether that label is considered at all is fixed by the
 * showPurchaseState flag given to the constructor. Rows are inflated once and reused through a
 * holder kept in the view tag.
 */
package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.projectfoundation.fund.FundProduct;

import com.solleza.dmfinance.R;

import java.util.List;

public class FundSearchAdapter extends BaseAdapter {

    private List<FundProduct> products;
    private Context context;
    private boolean showPurchaseState;

    public FundSearchAdapter(Context context, List<FundProduct> products, boolean showPurchaseState) {
        this.context = context;
        this.products = products;
        this.showPurchaseState = showPurchaseState;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FundSearchHolder holder;
        // Inflation and the view lookups happen only for a new row; recycled rows get their holder
        // back from the tag.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_fund_product_search, parent, false);

            TextView productName = (TextView) view.findViewById(R.id.fundName);
            TextView fundCode = (TextView) view.findViewById(R.id.fundCode);
            TextView fundStatus = (TextView) view.findViewById(R.id.fundStatus);
            holder = new FundSearchHolder(productName, fundCode, fundStatus);
            view.setTag(holder);
        } else {
            holder = (FundSearchHolder) view.getTag();
        }
        holder.fundName.setText(products.get(position).getFundName());
        holder.fundCode.setText(products.get(position).getProductCode());
        // When enabled, only a purchaseAllowed value of 0 shows the label; any other value hides
        // it.
        if (showPurchaseState) {
            if (products.get(position).getPurchaseAllowed() == 0) {
                holder.fundStatus.setVisibility(View.VISIBLE);
                holder.fundStatus.setText(R.string.purchase_not_allowed);
            } else {
                // INVISIBLE keeps the label's space so rows keep the same layout. The text is also
                // cleared so a recycled row shows no leftover message.
                holder.fundStatus.setVisibility(View.INVISIBLE);
                holder.fundStatus.setText("");
            }
        } else {
            // With the flag off, every row hides and clears the label the same way.
            holder.fundStatus.setVisibility(View.INVISIBLE);
            holder.fundStatus.setText("");
        }
        return view;
    }

    private class FundSearchHolder {
        public TextView fundName;
        public TextView fundCode;
        public TextView fundStatus;

        public FundSearchHolder(TextView fundName, TextView fundCode, TextView fundStatus) {
            this.fundName = fundName;
            this.fundCode = fundCode;
            this.fundStatus = fundStatus;
        }
    }
}
