/*
 * Draws one coupon row from an inflated layout and shows it in one of three looks chosen by its
 * status. setVoucher fills the texts and must come before isAvailable, which asks the coupon
 * itself whether it matches a loan amount and term. setStatus stores the status and repaints
 * background, text colours and check mark through applyStatus; the constructors only inflate the
 * layout and look up child views, so the row keeps the layout's own look until setStatus is first
 * called.
 */
package com.beldevel.ui.debit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.projectfoundation.loan.LendSpreadsheetRequest;

import com.beldevel.R;

public class VoucherItemView extends RelativeLayout {

    /**
     * Each label equals its constant's name, so toString returns the same text as name().
     */
    public enum VoucherStatus {
        ENABLED("ENABLED"),
        DISABLED("DISABLED"),
        SELECTED("SELECTED");
        private String label;

        VoucherStatus(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private TextView yenIcon;
    private TextView valueText;
    private TextView hintText;
    private TextView timeSpanText;
    private TextView detailText;
    private ImageView checkMark;
    private RelativeLayout layoutBack;
    private LendSpreadsheetRequest.CouponItem voucher;

    /**
     * Starts as ENABLED, but that value is not painted until setStatus runs; it is
     * package-private, so code in this package can change it without repainting.
     */
    VoucherStatus status = VoucherStatus.ENABLED;

    public VoucherItemView(Context context) {
        this(context, null);
    }

    public VoucherItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoucherItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.vouchers_list_item, this, true);
        layoutBack = (RelativeLayout) findViewById(R.id.voucher_layout_back);
        yenIcon = (TextView) findViewById(R.id.yen_icon);
        valueText = (TextView) findViewById(R.id.voucher_value);
        hintText = (TextView) findViewById(R.id.voucher_hint);
        timeSpanText = (TextView) findViewById(R.id.voucher_time_span);
        detailText = (TextView) findViewById(R.id.voucher_detail);
        checkMark = (ImageView) findViewById(R.id.voucher_check_mark);
    }

    /**
     * Only SELECTED enables the check mark; SELECTED and ENABLED share text colours and differ
     * only in background, while DISABLED uses colour b2 for every text; any other value falls to
     * the ENABLED look through default.
     */
    private void applyStatus() {
        switch (status) {
            case DISABLED:
                layoutBack.setBackgroundResource(R.drawable.ic_bukexuanyouhuiquan);
                yenIcon.setTextColor(getContext().getResources().getColor(R.color.b2));
                valueText.setTextColor(getContext().getResources().getColor(R.color.b2));
                hintText.setTextColor(getContext().getResources().getColor(R.color.b2));
                timeSpanText.setTextColor(getContext().getResources().getColor(R.color.b2));
                detailText.setTextColor(getContext().getResources().getColor(R.color.b2));
                checkMark.setEnabled(false);
                break;
            case SELECTED:
                layoutBack.setBackgroundResource(R.drawable.ic_xuanzhongyouhuiquan);
                yenIcon.setTextColor(getContext().getResources().getColor(R.color.a1));
                valueText.setTextColor(getContext().getResources().getColor(R.color.a1));
                hintText.setTextColor(getContext().getResources().getColor(R.color.a1));
                timeSpanText.setTextColor(getContext().getResources().getColor(R.color.b1));
                detailText.setTextColor(getContext().getResources().getColor(R.color.b1));
                checkMark.setEnabled(true);
                break;
            case ENABLED:
            default:
                layoutBack.setBackgroundResource(R.drawable.ic_weixuanzhongyouhuiquan);
                yenIcon.setTextColor(getContext().getResources().getColor(R.color.a1));
                valueText.setTextColor(getContext().getResources().getColor(R.color.a1));
                hintText.setTextColor(getContext().getResources().getColor(R.color.a1));
                timeSpanText.setTextColor(getContext().getResources().getColor(R.color.b1));
                detailText.setTextColor(getContext().getResources().getColor(R.color.b1));
                checkMark.setEnabled(false);
                break;
        }
    }

    /**
     * Throws NullPointerException before setVoucher has been called, since voucher starts null.
     */
    public boolean isAvailable(int loanAmount, int loanTerm) {
        return voucher.matchesConditions(loanAmount, loanTerm);
    }

    public VoucherStatus getVoucherStatus() {
        return this.status;
    }

    public void setStatus(VoucherStatus status) {
        this.status = status;
        applyStatus();
    }

    /**
     * Overwrites every text, so a recycled row shows nothing of its previous coupon; the status is
     * left unchanged.
     */
    public void setVoucher(LendSpreadsheetRequest.CouponItem voucher) {
        this.voucher = voucher;
        valueText.setText(String.valueOf(voucher.getValue()));
        hintText.setText(voucher.getName());
        timeSpanText.setText(voucher.getEffectiveTimeslot());
        detailText.setText(voucher.getDesp());
    }

}
