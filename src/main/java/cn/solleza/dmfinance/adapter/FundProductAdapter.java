/*
 * Binds a list of FundProduct entries to list rows, inflating each row once and then reusing it
 * through a holder kept in the view's tag. For each position, getView sets the code, the name and
 * a colored yield, a held or favorite icon, either a star rating or a yield description, and a
 * status label that also narrows the name. The hideStatus flag is read on every bind, so a
 * setHideStatus call shows up only when rows are next drawn. Tapping a row launches a product
 * detail route built from that position's product.
 */
package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.fund.FundProduct;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;

import java.util.List;

public class FundProductAdapter extends BaseAdapter {
    private Context context;
    private List<FundProduct> products;

    /**
     * When true, getView hides the rating bar, rating text and yield description on every row,
     * whatever the product's rating.
     */
    private boolean hideStatus = false;


    public FundProductAdapter(Context context, List<FundProduct> products) {
        this.context = context;
        this.products = products;
    }

    public void setHideStatus(boolean hideStatus) {
        this.hideStatus = hideStatus;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget never asks getItem or getView for a
        // position in it.
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and not the product.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FundProductHolder holder;
        // A row is inflated only when there is no recycled view; passing the parent with
        // attachToRoot false applies its layout params without adding the row.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_fund_product, parent, false);

            TextView productName = (TextView) view.findViewById(R.id.finance_item_favorite_product_name);
            TextView description = (TextView) view.findViewById(R.id.finance_item_favorite_product_desc);
            TextView yieldText = (TextView) view.findViewById(R.id.finance_item_favorite_product_syl);
            TextView yieldDesc = (TextView) view.findViewById(R.id.finance_item_favorite_syl_desc);
            ImageView imageView = (ImageView) view.findViewById(R.id.finance_favorite_item_status);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
            TextView ratingDesc = (TextView) view.findViewById(R.id.finance_item_favorite_rating_desc);
            TextView fundStatus = (TextView) view.findViewById(R.id.fundStatus);
            holder = new FundProductHolder(productName, yieldText, description, yieldDesc, imageView, ratingBar, ratingDesc, fundStatus);
            view.setTag(holder);
        } else {
            holder = (FundProductHolder) view.getTag();
        }
        // Every field is reset on each bind because a recycled row still shows the previous
        // product's values.
        holder.description.setText(products.get(position).getProductCode());
        holder.productName.setText(products.get(position).getFundName());
        holder.yieldText.setText(products.get(position).getYield());
        try {
            // Percent signs are stripped before parsing: "-1.25%" gives -1.25 (green), while
            // "3.10%" and "0%" give dark red. Text such as "--" throws NumberFormatException and a
            // null yield throws NullPointerException, and both end up grey.
            double syl = Double.parseDouble(products.get(position).getYield().replace("%", ""));
            if (syl < 0) {
                holder.yieldText.setTextColor(context.getResources().getColor(R.color.app_green));
            } else {
                holder.yieldText.setTextColor(context.getResources().getColor(R.color.app_dark_red));
            }
        } catch (Exception e) {
            holder.yieldText.setTextColor(context.getResources().getColor(R.color.app_grey));
        }

        // 1 = held, 2 = favorite
        if (1 == products.get(position).getFavoriteStatus()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.ic_finance_hold);
        } else if (2 == products.get(position).getFavoriteStatus()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.ic_finance_favorite);
        } else {
            // Any status other than 1 or 2 uses GONE, so the icon takes no space in the row.
            holder.statusIcon.setVisibility(View.GONE);
        }
        holder.ratingBar.setClickable(false);
        if(hideStatus){
            holder.ratingDesc.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.GONE);
            holder.yieldDesc.setVisibility(View.GONE);
        }else {
            // A rating of 0 counts as unrated: the stars and their text are hidden and the yield
            // description is shown in their place.
            if (products.get(position).getRating() == 0) {
                holder.ratingDesc.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.yieldDesc.setVisibility(View.VISIBLE);
            } else {
                holder.ratingDesc.setVisibility(View.VISIBLE);
                holder.yieldDesc.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(products.get(position).getRating());
            }
        }

        if (products.get(position).getFundStatus() == 0) {
            // A fund status of 0 shows the status label and caps the name at three fifths of the
            // screen width, leaving room for the label. On a 1080px-wide screen the integer math
            // gives 648px here and 864px (four fifths) otherwise.
            holder.productName.setMaxWidth(ScreenUtils.getDisplayMetrics(context).widthPixels * 3 / 5);
            holder.fundStatus.setVisibility(View.VISIBLE);
        } else {
            holder.productName.setMaxWidth(ScreenUtils.getDisplayMetrics(context).widthPixels * 4 / 5);
            holder.fundStatus.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind, so a recycled row opens its current
        // product; it reads the list again at click time, using the position captured here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the fund name goes through RequestUtils.encode; the account type and
                // product code are added to the route as they are.
                ModuleLauncher.getInstance().launch(context, "dmlife://productDetail?accountType=" + products.get(position).getAccountType() + "&productCode=" + products.get(position).getProductCode() + "&fundName=" + RequestUtils.encode(products.get(position).getFundName()));
            }
        });
        return view;
    }

    /**
     * Holds the row's child views so a rebind needs no findViewById lookups.
     */
    private class FundProductHolder {

        public TextView description;
        public TextView productName;
        public TextView yieldText;
        public TextView yieldDesc;
        public ImageView statusIcon;
        public RatingBar ratingBar;
        public TextView ratingDesc;
        public TextView fundStatus;

        public FundProductHolder(TextView productName, TextView yieldText, TextView description,
                                 TextView yieldDesc, ImageView imageView, RatingBar ratingBar,
                                 TextView ratingDesc,TextView fundStatus) {
            this.description = description;
            this.productName = productName;
            this.yieldDesc = yieldDesc;
            this.yieldText = yieldText;
            this.statusIcon = imageView;
            this.ratingBar = ratingBar;
            this.ratingDesc = ratingDesc;
            this.fundStatus = fundStatus;
        }
    }
}
