/*
 * Binds credit cards to rows with a bank logo, the bank name with tail number, a check mark and a
 * bottom divider. A card's code comes from its code field or, failing that, its bank code. The row
 * matching selectedCode gets its check mark enabled rather than made visible. The divider is
 * hidden under the last row only, and recycled views are reused only when their tag holds this
 * adapter's holder.
 */
package cn.solleza.dmfinance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.model.BankCard2;

import com.solleza.dmfinance.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 信用卡列表
 */

public class CreditCardAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports zero, so no row is bound.
     */
    private List<BankCard2> items;
    private String selectedCode;

    public CreditCardAdapter(Context context, List<BankCard2> items, String selectedCode) {
        this.context = context;
        this.items = items;
        this.selectedCode = selectedCode;
    }

    /**
     * Only stores the code; rows change when they are bound again, e.g. after
     * notifyDataSetChanged.
     */
    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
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
        CreditCardViewHolder viewHolder = null;
        BankCard2 item = items.get(position);
        // A convertView whose tag is not a CreditCardViewHolder is discarded and a new row is
        // inflated.
        if (convertView != null && convertView.getTag() instanceof CreditCardViewHolder) {
            viewHolder = (CreditCardViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.credit_card_list_item, parent, false);
            CjjImageView logoImage = (CjjImageView) convertView.findViewById(R.id.bank_logo_image);
            TextView nameText = (TextView) convertView.findViewById(R.id.bank_name_text);
            ImageView checkMark = (ImageView) convertView.findViewById(R.id.bank_check_mark);
            View divider = convertView.findViewById(R.id.item_bottom_divider);
            viewHolder = new CreditCardViewHolder(logoImage, nameText, checkMark, divider);

            convertView.setTag(viewHolder);
        }

        // Prefers getCode and falls back to getBankCode, staying empty when both are empty; code
        // "" with bank code "B01" gives "B01".
        String code = "";
        if (StringUtils.isNotEmpty(item.getCode())) {
            code = item.getCode();
        } else if (StringUtils.isNotEmpty(item.getBankCode())) {
            code = item.getBankCode();
        }
        String bankName = "";
        if (StringUtils.isNotEmpty(item.getLogoUrl())) {
            viewHolder.logoImage.setResId(R.drawable.ic_bankcard_logo_default).loadUrl(item.getLogoUrl());
        } else {
            viewHolder.logoImage.setImageResource(R.drawable.ic_bankcard_logo_default);
        }
        if (StringUtils.isNotEmpty(item.getBankName())) {
            bankName = item.getBankName();
        }
        String desc = "";
        if (StringUtils.isNotEmpty(item.getCardTailNo())) {
            // Every "%s" in the brackets string is replaced by the tail number; with brackets
            // "(%s)", bank name "X" and tail "1234" the row reads "X (1234)". Without a tail only
            // the bank name is shown, which may itself be empty.
            desc = bankName + " " + context.getString(R.string.brackets).replace("%s", item.getCardTailNo());
        } else {
            desc = bankName;
        }
        viewHolder.nameText.setText(desc);

        // Selection is shown through the check mark's enabled state, and an empty code never
        // matches.
        if (StringUtils.isNotEmpty(code) &&
                code.equals(selectedCode)) {
            viewHolder.checkMark.setEnabled(true);
        } else {
            viewHolder.checkMark.setEnabled(false);
        }

        // Only the last row hides its divider; this is set on every bind because rows are
        // recycled.
        if (position == items.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class CreditCardViewHolder {
        public CjjImageView logoImage;
        public TextView nameText;
        public ImageView checkMark;
        public View divider;

        public CreditCardViewHolder(CjjImageView logoImage, TextView nameText, ImageView checkMark, View divider) {
            this.logoImage = logoImage;
            this.nameText = nameText;
            this.checkMark = checkMark;
            this.divider = divider;
        }
    }
}
