/*
 * Compound card view that inflates a bank-card layout into itself and offers setters for the
 * holder name, last digits, bank name, logo, verified badge and a left-to-right gradient
 * background. The constructors inflate the layout and look up the children first, so every setter
 * can be called right after construction. Each setter writes straight to one of those child views,
 * and the view keeps no other state.
 */
package cn.solleza.projectfoundation.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.R;

import org.apache.commons.lang3.StringUtils;

public class ColorBankCardView extends RelativeLayout {
    private Context context;
    private RelativeLayout bankInfoLayout;//bankinfo布局渐变色背景
    private TextView userNameView;//用户名
    private TextView lastNumView;//银行卡后四位
    private CjjImageView bankIconView;//银行图标
    private TextView cardNumOneView;//卡号第一节
    private TextView cardNumTwoView;//卡号第二节
    private TextView cardNumThreeView;//卡号第三节
    /**
     * Verified badge; setVerifiedImageShow switches it between shown and removed from the layout.
     */
    private ImageView verifiedIcon;
    private TextView bankNameView;

    public ColorBankCardView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ColorBankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with this as the root attaches the layout directly under this RelativeLayout, so
     * the ids below resolve through this.findViewById.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_bind_colorcard, this);
        bankInfoLayout = (RelativeLayout) this.findViewById(R.id.bankcard_info);
        userNameView = (TextView) this.findViewById(R.id.card_user_name);
        lastNumView = (TextView) this.findViewById(R.id.bancard_last_num);
        bankIconView = (CjjImageView) this.findViewById(R.id.bankcard_icon);
        cardNumOneView = (TextView) this.findViewById(R.id.cardnum_one);
        cardNumTwoView = (TextView) this.findViewById(R.id.cardnum_two);
        cardNumThreeView = (TextView) this.findViewById(R.id.cardnum_three);
        verifiedIcon = (ImageView) this.findViewById(R.id.verified);
        bankNameView = (TextView) this.findViewById(R.id.bankName);


    }

    /**
     * Gives the info block a rounded left-to-right gradient. If both colors are empty it uses a
     * fixed default pair; if only one is given, both stops use it and the card is flat. For
     * example, colorStart "#112233" with colorEnd "" draws #112233 to #112233. Color strings must
     * be parseable by Color.parseColor, which throws IllegalArgumentException otherwise.
     */
    public void setCardColors(String colorStart, String colorEnd) {
        // True only when both arguments are null or empty.
        if (!StringUtils.isNotEmpty(colorStart) && !StringUtils.isNotEmpty(colorEnd)) {
            String color = "#ec6a64";
            int width = ScreenUtils.dpToPx(this.context, 1);
            // The same 9.6 dp corner radius is used in both branches.
            int radius = ScreenUtils.fractionalDpToPx(this.context, 9.6f);
            int strokeColor = Color.parseColor(color);
            int[] gradientColors = {Color.parseColor("#ee7770"), Color.parseColor(color)};
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
            gd.setCornerRadius(radius);
            bankInfoLayout.setBackgroundDrawable(gd);
        } else {
            int width = ScreenUtils.dpToPx(this.context, 1);
            int radius = ScreenUtils.fractionalDpToPx(this.context, 9.6f);
            String color = StringUtils.isNotEmpty(colorEnd) ? colorEnd : colorStart;
            int strokeColor = Color.parseColor(color);

            // Each gradient stop falls back to the other color when its own is empty.
            int[] gradientColors = {Color.parseColor(StringUtils.isNotEmpty(colorStart) ? colorStart : colorEnd),
                    Color.parseColor(StringUtils.isNotEmpty(colorEnd) ? colorEnd : colorStart)};
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
            gd.setCornerRadius(radius);
            bankInfoLayout.setBackgroundDrawable(gd);
        }
    }

    /**
     * 获取银行卡名称
     */
    public String getBankName() {
        // Returns whatever the bank name view currently shows, such as the text last passed to
        // setBankName.
        return bankNameView.getText().toString();
    }

    /**
     * A null or empty url shows the default logo as the background instead of loading anything.
     */
    public void setBankLogo(String url) {
        if (StringUtils.isNotEmpty(url)) {
            bankIconView.loadUrl(url);
        } else {
            bankIconView.setBackgroundResource(R.drawable.ic_bankcard_logo_default);
        }
    }

    public void setBankName(String bankName) {
        bankNameView.setText(bankName);
    }


    /**
     * Builds the text from the card_holder string resource with name filled in. An empty name
     * makes the view INVISIBLE, which keeps its space in the layout.
     */
    public void setCardHolderText(String name) {
        if (StringUtils.isNotEmpty(name)) {
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(context.getString(R.string.card_holder, name));
        } else {
            userNameView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null or empty input leaves the previous text in place.
     */
    public void setLastNum(String lastNum) {
        if (StringUtils.isNotEmpty(lastNum)) {
            lastNumView.setText(lastNum);
        }
    }

    /**
     * GONE also frees the badge's space in the layout.
     */
    public void setVerifiedImageShow(boolean isShow) {
        if (isShow){
            verifiedIcon.setVisibility(View.VISIBLE);
        }else{
            verifiedIcon.setVisibility(View.GONE);
        }
    }
}
