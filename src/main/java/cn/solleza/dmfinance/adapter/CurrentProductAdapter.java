/*
 * Binds a page of products to list rows and makes them clickable. Each row shows name, product
 * code and yield, a crown on the first row only, a status icon chosen by status, and a cart button
 * that is disabled when buyFlag is "0". Clicking the cart opens the purchase link and clicking the
 * row opens the detail link. Both links are built from the row's product and started through
 * ModuleLauncher after an ActivityHelper call. Listeners are created anew on each bind, so a
 * recycled row always refers to its current product.
 */
package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.helper.ActivityHelper;
import cn.solleza.projectfoundation.fund.ProductItem2;
import cn.solleza.projectfoundation.fund.ProductListPage;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;

/**
 * 活期产品列表
 */

public class CurrentProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null; its product list may be null, which getCount treats as empty.
     */
    private ProductListPage products;
    private String subtitle;

    public CurrentProductAdapter(Context context, ProductListPage products, String subtitle) {
        this.context = context;
        this.products = products;
        this.subtitle = subtitle;
    }

    @Override
    public int getCount() {
        return products.getProducts() == null ? 0 : products.getProducts().size();
    }

    @Override
    public Object getItem(int position) {
        return products.getProducts().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CurrentProductViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_current_product, parent, false);

            ImageView crownImage = (ImageView) convertView.findViewById(R.id.finance_item_crown);
            TextView productName = (TextView) convertView.findViewById(R.id.finance_item_product_name);
            TextView productDesc = (TextView) convertView.findViewById(R.id.finance_item_product_desc);
            TextView productYield = (TextView) convertView.findViewById(R.id.finance_item_product_syl);
            TextView yieldDesc = (TextView) convertView.findViewById(R.id.finance_item_syl_desc);
            ImageView statusIcon = (ImageView) convertView.findViewById(R.id.finance_item_status);
            ImageView cartButton = (ImageView) convertView.findViewById(R.id.shopping_cart);

            viewHolder = new CurrentProductViewHolder(
                    crownImage, productName, productDesc, productYield, yieldDesc, statusIcon, cartButton);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CurrentProductViewHolder) convertView.getTag();
        }

        // The crown appears on position 0 only, the top of the list.
        if (position == 0) {
            viewHolder.crownImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.crownImage.setVisibility(View.GONE);
        }

        viewHolder.productName.setText(products.getProducts().get(position).getProductName());
        // The description view shows the product code.
        viewHolder.productDesc.setText(products.getProducts().get(position).getProductCode());
        viewHolder.productYield.setText(products.getProducts().get(position).getYield());

        int status = products.getProducts().get(position).getStatus();
        // Status 1 shows the hold icon with zero padding, 2 shows the favorite icon padded 1dp
        // top, 4dp right and 3dp bottom, and any other value hides the icon. Padding is reset in
        // case 1 because a recycled row may still carry the case 2 padding.
        if (status == 1) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageResource(R.drawable.ic_finance_hold);
            viewHolder.statusIcon.setPadding(0, 0, 0, 0);
        } else if (status == 2) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageResource(R.drawable.ic_finance_favorite);
            viewHolder.statusIcon.setPadding(0, ScreenUtils.dp2px(context, 1), ScreenUtils.dp2px(context, 4), ScreenUtils.dp2px(context, 3));
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
        }

        // Only the exact string "0" disables the cart; null or any other value leaves it enabled.
        // Clearing the listener keeps a recycled row from holding an old product's purchase
        // action.
        if ("0".equals(products.getProducts().get(position).getBuyFlag())) {
            viewHolder.cartButton.setImageResource(R.drawable.ic_shopping_cart_disable);
            viewHolder.cartButton.setOnClickListener(null);
        } else {
            viewHolder.cartButton.setImageResource(R.drawable.ic_shopping_cart);
            viewHolder.cartButton.setOnClickListener(new BuyClickListener(products.getProducts().get(position)));
        }

        // Replaces the whole row's click listener on every bind.
        convertView.setOnClickListener(new DetailClickListener(products.getProducts().get(position)));

        return convertView;
    }

    private class CurrentProductViewHolder {
        public ImageView crownImage;
        public TextView productName;
        public TextView productDesc;
        public TextView productYield;
        public TextView yieldDesc;
        public ImageView statusIcon;
        public ImageView cartButton;

        public CurrentProductViewHolder(ImageView crownImage, TextView productName, TextView productDesc, TextView productYield, TextView yieldDesc, ImageView statusIcon, ImageView cartButton) {
            this.crownImage = crownImage;
            this.productName = productName;
            this.productDesc = productDesc;
            this.productYield = productYield;
            this.yieldDesc = yieldDesc;
            this.statusIcon = statusIcon;
            this.cartButton = cartButton;
        }
    }

    /**
     * 购买基金
     */
    private class BuyClickListener implements View.OnClickListener {
        /**
         * Captured at bind time; its code and name feed both the helper call and the link.
         */
        private ProductItem2 product;

        public BuyClickListener(ProductItem2 product) {
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            // The helper call runs before the launch. Account type and product code go into the
            // query unencoded; account type "1" and code "000001" give
            // purchaseFund?accountType=1&fundCode=000001&fundttType=1.
            ActivityHelper.onPurchaseClick(context, product.getProductCode(), product.getProductName());
            ModuleLauncher.getInstance().launch(context, "dmlife://purchaseFund?" + "accountType=" + product.getAccountType() + "&fundCode=" + product.getProductCode() + "&fundttType=1");
        }
    }

    /**
     * 跳转到详情
     */
    private class DetailClickListener implements View.OnClickListener {
        private ProductItem2 product;

        public DetailClickListener(ProductItem2 product) {
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            ActivityHelper.onProductDetailClick(context, product.getProductCode(), product.getProductName());
            // Only the product name passes through RequestUtils.encode; account type and code are
            // appended as they are.
            ModuleLauncher.getInstance().launch(context, "dmlife://productDetail?accountType=" + product.getAccountType() + "&productCode=" + product.getProductCode() + "&fundName=" + RequestUtils.encode(product.getProductName()));
        }
    }
}
