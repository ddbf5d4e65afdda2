/*
 * Binds a list of bank cards to rows showing the bank name with the card tail number and a
 * description. In logo mode each row shows the bank logo, loaded from its URL or a default
 * drawable, and hides the check mark. Otherwise the logo is hidden and a check mark marks the card
 * whose code equals the selected code. Views are recycled through a view holder kept in the row's
 * tag, so every branch sets each view's visibility.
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
import cn.solleza.projectfoundation.fund.BankCardInfo;

import com.solleza.dmfinance.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 选择银行卡列表adapter
 */

public class ChooseBankCardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, as getCount reads its size directly.
     */
    private List<BankCardInfo> items;
    /**
     * Compared with each card's code; used only when showLogo is false.
     */
    private String selectedCode;
    /**
     * Fixed at construction; chooses logo mode over check-mark mode.
     */
    private boolean showLogo;

    public ChooseBankCardAdapter(Context context, List<BankCardInfo> items, String selectedCode,boolean showLogo) {
        this.context = context;
        this.items = items;
        this.selectedCode = selectedCode;
        this.showLogo=showLogo;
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
        ChooseBankCardViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_choose_bank_card, parent, false);
            TextView nameText = (TextView) convertView.findViewById(R.id.bankCardName);
            TextView descText = (TextView) convertView.findViewById(R.id.bankCardDesc);
            ImageView checkMark = (ImageView) convertView.findViewById(R.id.bankCardChecked);
            CjjImageView logoImage = (CjjImageView) convertView.findViewById(R.id.bank_logo_image);
            viewHolder = new ChooseBankCardViewHolder(nameText, descText, checkMark, logoImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChooseBankCardViewHolder) convertView.getTag();
        }
        // Every '$' in card_suffix is replaced by the tail number and the result is appended to
        // the bank name; a suffix like "($)" with tail "6789" gives the bank name followed by
        // "(6789)".
        viewHolder.nameText.setText(items.get(position).getBankName() + context.getString(R.string.card_suffix).replace("$", items.get(position).getCardTailNo()));
        viewHolder.descText.setText(items.get(position).getDescription());
        String code = items.get(position).getCode();

        //显示logo时隐藏勾选标记,有图片则加载图片
        //否则按选中状态显示勾选标记
        if (showLogo){
            viewHolder.logoImage.setVisibility(View.VISIBLE);
            viewHolder.checkMark.setVisibility(View.GONE);
            // A null or empty logo URL falls back to the default drawable directly.
            if (StringUtils.isNotEmpty(items.get(position).getLogoUrl())){
                viewHolder.logoImage.setResId(R.drawable.ic_bankcard_logo_default).loadUrl(items.get(position).getLogoUrl());
            } else {
                viewHolder.logoImage.setImageResource(R.drawable.ic_bankcard_logo_default);
            }
        }else {
            viewHolder.logoImage.setVisibility(View.GONE);
            // Null or empty codes never match, so a card without a code is never checked, even
            // when selectedCode is empty.
            if (StringUtils.isNotEmpty(code) &&
                    code.equals(selectedCode)) {
                viewHolder.checkMark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkMark.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    private class ChooseBankCardViewHolder {
        public TextView nameText;
        public TextView descText;
        public ImageView checkMark;
        public CjjImageView logoImage;

        public ChooseBankCardViewHolder(TextView nameText, TextView descText, ImageView checkMark,CjjImageView logoImage) {
            this.nameText = nameText;
            this.descText = descText;
            this.checkMark = checkMark;
            this.logoImage = logoImage;
        }
    }
}
