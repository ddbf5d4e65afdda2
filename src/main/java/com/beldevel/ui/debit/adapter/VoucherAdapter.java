/*
 * Keeps loan coupons ordered and marked for a loan amount and term, and tracks one chosen coupon
 * in best. refreshForPrincipal puts usable coupons first and picks the highest-value one unless
 * the current choice still matches. getView draws each row as a VoucherItemView and lets a tap
 * select or clear the choice. Each change posts a VoucherChangedEvent on the default EventBus, and
 * a refresh with no usable coupon also posts NoVoucherEvent.
 */
package com.beldevel.ui.debit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.solleza.projectfoundation.loan.LendSpreadsheetRequest;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.beldevel.ui.debit.view.VoucherItemView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoucherAdapter extends BaseAdapter {

    public static class VoucherChangedEvent {
    }

    public static class NoVoucherEvent {
    }

    private Context context;

    /**
     * With a non-null constructor list, vouchers is the caller's own list, so refreshes reorder
     * that list in place; originalVouchers is a separate copy keeping the starting order that
     * every refresh scans.
     */
    private List<LendSpreadsheetRequest.CouponItem> vouchers = new ArrayList<>();
    private List<LendSpreadsheetRequest.CouponItem> originalVouchers = new ArrayList<>();
    private LendSpreadsheetRequest.CouponItem best;
    /**
     * Only setPrincipal sets these; getView uses them to decide which rows are usable.
     */
    private int loanAmount;
    private int loanTerm;

    public VoucherAdapter(Context ctx, List<LendSpreadsheetRequest.CouponItem> list) {
        this.context = ctx;
        if (list != null) {
            vouchers = list;
            for(LendSpreadsheetRequest.CouponItem c : list) {
                originalVouchers.add(c);
            }
        }
    }

    public LendSpreadsheetRequest.CouponItem getSelectedCoupon() {
        return best;
    }

    public void refreshForPrincipal(float loanAmount, int loanTerm) {
        boolean checkBest = true;
        List<LendSpreadsheetRequest.CouponItem> list1 = new ArrayList<>();
        List<LendSpreadsheetRequest.CouponItem> list2 = new ArrayList<>();
        //如果原来的best仍然可用，就保留它，不再重新挑选
        if (best != null && best.matchesConditions(loanAmount, loanTerm)) {
            checkBest = false;
        } else {
            best = null;
        }
        // Example: coupons valued 5 (matches), 10 (no match) and 8 (matches), with no kept choice,
        // give list1 [5, 8], best 8 and display order 5, 8, 10; on equal values the earlier coupon
        // stays, since the test is strictly greater.
        for(LendSpreadsheetRequest.CouponItem c : originalVouchers) {
            if (c.matchesConditions(loanAmount, loanTerm)) {
                list1.add(c);
                if (checkBest && (best == null || c.getValue() > best.getValue())) {
                    best = c;
                }
            } else {
                list2.add(c);
            }
        }
        vouchers.clear();
        vouchers.addAll(list1);
        vouchers.addAll(list2);
        notifyDataSetChanged();
        EventBus.getDefault().post(new VoucherChangedEvent());
        if (list1.isEmpty()) {
            EventBus.getDefault().post(new NoVoucherEvent());
        }
    }

    public void setPrincipal(int loanAmount, int loanTerm) {
        this.loanAmount = loanAmount;
        this.loanTerm = loanTerm;
    }

    @Override
    public int getCount() {
        return vouchers == null ? 0 : vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are cast straight to VoucherItemView, so this list must only be given rows
        // made here.
        final VoucherItemView voucherView = convertView != null ? (VoucherItemView)convertView : new VoucherItemView(context);
        final LendSpreadsheetRequest.CouponItem voucher = vouchers.get(position);
        voucherView.setVoucher(voucher);

        // Rows are judged with the fields from setPrincipal, not the arguments of
        // refreshForPrincipal, so rows and choice agree only when both got the same values; the
        // selected row is found by reference identity with best.
        if (voucherView.isAvailable(loanAmount, loanTerm)) {
            voucherView.setStatus(best == voucher ? VoucherItemView.VoucherStatus.SELECTED :
                    VoucherItemView.VoucherStatus.ENABLED);
        } else {
            voucherView.setStatus(VoucherItemView.VoucherStatus.DISABLED);
        }

        voucherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an enabled row makes it the choice, tapping the selected row clears it,
                // and disabled rows ignore taps; the status read is the one set by the last
                // getView.
                if (!(voucherView.getVoucherStatus() == VoucherItemView.VoucherStatus.DISABLED)) {
                    if (voucherView.getVoucherStatus() == VoucherItemView.VoucherStatus.ENABLED) {
                        best = voucher;
                    } else if (voucherView.getVoucherStatus() == VoucherItemView.VoucherStatus.SELECTED) {
                        best = null;
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The analytics event records the resulting choice, as "0" and an empty time
                    // when it was cleared.
                    hashMap.put("couponAmount", best == null ? "0" : String.valueOf(best.getValue()));
                    hashMap.put("validTime",best == null ? "" : String.valueOf(best.getEffectiveTimeslot()));
                    EventFlusher.trackEvent(context, "创建借款方案_选择优惠券", hashMap);
                    // Redraws all rows so the previously selected row goes back to ENABLED.
                    VoucherAdapter.this.notifyDataSetChanged();
                    EventBus.getDefault().post(new VoucherChangedEvent());
                }
            }
        });
        return voucherView;
    }
}
