/*
 * Binds funds to rows showing fund name, the annual7d value, unit accrual and total volume. A
 * check image marks the fund whose code matches selectedCode, ignoring case. Rows are recycled
 * through a view holder kept in the row's tag.
 */
package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.projectfoundation.fund.MonetaryFundProduct;

import com.solleza.dmfinance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 转出基金列表
 */

public class TransferFundAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty default is replaced by the constructor argument, so the list passed in must be
     * non-null for getCount.
     */
    private List<MonetaryFundProduct> items = new ArrayList<>();
    /**
     * Must be non-null, since getView calls equalsIgnoreCase on it.
     */
    private String selectedCode;

    public TransferFundAdapter(Context context, List<MonetaryFundProduct> items, String selectedCode) {
        this.context = context;
        this.items = items;
        this.selectedCode = selectedCode;
    }

    /**
     * Only stores the code; rows change when they are bound again.
     */
    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }

    @Override
    public int getCount() {
        return items.size();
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
        TransferFundViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_transfer_fund, parent, false);

            TextView fundNameText = (TextView) convertView.findViewById(R.id.fundName);
            TextView annual7dText = (TextView) convertView.findViewById(R.id.anual7d);
            TextView yieldText = (TextView) convertView.findViewById(R.id.syl);
            TextView amountText = (TextView) convertView.findViewById(R.id.transferAmount);
            ImageView checkImage = (ImageView) convertView.findViewById(R.id.checkImage);

            viewHolder = new TransferFundViewHolder(fundNameText, annual7dText, yieldText, amountText, checkImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TransferFundViewHolder) convertView.getTag();
        }

        viewHolder.annual7dText.setText(items.get(position).getAnnual7d());
        viewHolder.fundNameText.setText(items.get(position).getFundName());
        viewHolder.yieldText.setText(items.get(position).getUnitAccrual());
        // Appending "" turns the volume into text, so setText takes it as a string.
        viewHolder.amountText.setText(items.get(position).getTotalVol() + "");
        // Matching ignores case, so selected "abc1" checks a fund coded "ABC1".
        if (selectedCode.equalsIgnoreCase(items.get(position).getFundCode())) {
            viewHolder.checkImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the layout either way.
            viewHolder.checkImage.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class TransferFundViewHolder {
        public TextView annual7dText;
        public TextView fundNameText;
        public TextView yieldText;
        public TextView amountText;
        public ImageView checkImage;

        /**
         * Parameters come in name then annual7d order, matching the call in getView, although the
         * fields are declared the other way round.
         */
        public TransferFundViewHolder(TextView fundNameText, TextView annual7dText, TextView yieldText, TextView amountText, ImageView checkImage) {
            this.annual7dText = annual7dText;
            this.fundNameText = fundNameText;
            this.yieldText = yieldText;
            this.amountText = amountText;
            this.checkImage = checkImage;
        }
    }
}
