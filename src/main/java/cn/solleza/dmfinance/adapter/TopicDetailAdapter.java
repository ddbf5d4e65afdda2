/*
 * Binds a topic's FundProduct list to rows that show the name, the code, a colored return rate and
 * its description. Rows are inflated once and reused through a holder that also records the rate
 * text's original colors from the layout. Tapping a row first records the click through
 * ActivityHelper, then launches the product detail route for that position. A null list counts as
 * zero rows.
 */
package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.FundProduct;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;

import java.util.List;

public class TopicDetailAdapter extends BaseAdapter {

    private Context context;
    private List<FundProduct> topicProducts;

    public TopicDetailAdapter(Context context, List<FundProduct> topicProducts) {
        this.context = context;
        this.topicProducts = topicProducts;
    }

    @Override
    public int getCount() {
        return topicProducts != null ? topicProducts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return topicProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TopicDetailHolder holder;
        if (null == view) {
            // A row is inflated only when none is offered for reuse, and its holder is built
            // straight away so it captures the untouched text colors.
            view = LayoutInflater.from(context).inflate(R.layout.layout_finance_topic_detail_item, parent, false);

            TextView productName = (TextView) view.findViewById(R.id.finance_item_favorite_product_name);
            TextView description = (TextView) view.findViewById(R.id.finance_item_favorite_product_desc);
            TextView yieldText = (TextView) view.findViewById(R.id.finance_item_favorite_product_syl);
            TextView yieldDesc = (TextView) view.findViewById(R.id.finance_item_favorite_syl_desc);
            holder = new TopicDetailHolder(productName, yieldText, yieldDesc, description);
            view.setTag(holder);
        } else {
            holder = (TopicDetailHolder) view.getTag();
        }
        holder.description.setText(topicProducts.get(position).getProductCode());
        holder.productName.setText(topicProducts.get(position).getFundName());
        // The return rate text is shown as given, even when it cannot be parsed below.
        holder.yieldText.setText(topicProducts.get(position).getReturnRate());
        try {
            // Percent signs are removed before parsing: "-0.50%" gives -0.5 and turns green, while
            // "2.00%" keeps the default colors. Unparseable text or a null rate raises an
            // exception and turns grey.
            double syl = Double.parseDouble(topicProducts.get(position).getReturnRate().replace("%", ""));
            if (syl < 0) {
                holder.yieldText.setTextColor(context.getResources().getColor(R.color.app_green));
            } else {
                // This restores the layout's own colors, so a recycled row that was green or grey
                // goes back to normal for a zero or positive rate.
                holder.yieldText.setTextColor(holder.yieldDefaultColors);
            }
        } catch (Exception e) {
            holder.yieldText.setTextColor(context.getResources().getColor(R.color.app_grey));
        }
        holder.yieldDesc.setText(topicProducts.get(position).getReturnRateDesc());
        // The listener is replaced on each bind and reads the list at click time for the captured
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before the detail screen is launched, with the same
                // product code and name.
                ActivityHelper.recordProductClick(context, topicProducts.get(position).getProductCode(), topicProducts.get(position).getFundName());
                // Only the fund name is encoded; the account type and product code are put into
                // the route as they are.
                ModuleLauncher.getInstance().launch(context, "dmlife://productDetail?accountType=" + topicProducts.get(position).getAccountType() + "&productCode=" + topicProducts.get(position).getProductCode() + "&fundName=" + RequestUtils.encode(topicProducts.get(position).getFundName()));
            }
        });
        return view;
    }
    private class TopicDetailHolder {
        private TextView description;
        private TextView productName;
        private TextView yieldText;
        private TextView yieldDesc;
        /**
         * Holds the text colors the rate view had when inflated; it is read in the constructor
         * before any setTextColor call can change them.
         */
        private ColorStateList yieldDefaultColors;

        public TopicDetailHolder(TextView productName, TextView yieldText, TextView yieldDesc, TextView description) {
            this.yieldDefaultColors = yieldText.getTextColors();
            this.description = description;
            this.productName = productName;
            this.yieldText = yieldText;
            this.yieldDesc = yieldDesc;
        }
    }
}
