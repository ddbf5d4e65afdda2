package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.beldevel.R;
import com.beldevel.ui.RepaymentConfirmActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebitDetailActivityTest {

    @Test
    public void aNewLoanShowsItsStagesAndRepayingMarksThemPaid() throws Exception {
        JsonObject state = DebitTestSupport.signIn();
        // This creates the order with coupon CP1 and card C1, so its stage amounts carry the
        // coupon.
        DebitTestSupport.borrow(3000, 3);
        JsonObject order = state.getAsJsonObject("loanOrders").getAsJsonArray("10001").get(0).getAsJsonObject();
        DebitDetailActivity detail = DebitTestSupport.open("huanbei://debitDetail?orderId=" + order.get("orderNo").getAsString(), DebitDetailActivity.class);
        ListView stages = detail.findViewById(R.id.repay_stage_list);
        // The rows arrive only after the backend answers, so the adapter stays null until then.
        BackendServer.idleMainLooperUntil(() -> stages.getAdapter() != null);
        // The detail screen shows the principal with no decimals.
        assertEquals("¥3000", ((TextView) detail.findViewById(R.id.loan_debit_amount_text)).getText().toString());
        ListAdapter rows = stages.getAdapter();
        assertEquals(3, rows.getCount());
        assertEquals("¥976.70", ((TextView) rows.getView(0, null, stages).findViewById(R.id.repay_item_amount_text)).getText().toString());
        // Clicking the second stage also takes in the first: 976.70 + 1026.70 = 2,003.40.
        rows.getView(1, null, stages).performClick();
        assertEquals("合计还款：¥2,003.40", ((TextView) detail.findViewById(R.id.total_repay_amount_text)).getText().toString());
        detail.findViewById(R.id.repay_button).performClick();
        // The repay button opens RepaymentConfirmActivity only when a card is available; the next
        // test covers the case with none.
        RepaymentConfirmActivity repay = DebitTestSupport.follow(detail, RepaymentConfirmActivity.class);
        repay.findViewById(R.id.vcode_button).performClick();
        ((EditText) repay.findViewById(R.id.vcode_input)).setText(DebitTestSupport.sentCode());
        repay.findViewById(R.id.commit_button).performClick();
        assertEquals("还款成功", DebitTestSupport.dialogMessage());
        // There is one repayment for each selected stage, so two.
        assertEquals(2, order.getAsJsonArray("repayments").size());
        // D1 pays although no card was chosen; clearing autoPayStatus on the first debit card
        // takes that default away.
        assertEquals("D1", order.getAsJsonArray("repayments").get(0).getAsJsonObject().get("debitCardId").getAsString());
        assertTrue(order.getAsJsonArray("stagePlans").get(1).getAsJsonObject().has("repaidAt"));
        // The third stage is still unpaid, so the order stays LENDING.
        assertEquals("LENDING", order.get("orderStatus").getAsString());
    }

    @Test
    public void repayingWithNoCardChosenAsksForOne() throws Exception {
        JsonObject state = DebitTestSupport.signIn();
        DebitTestSupport.borrow(3000, 3);
        // With autoPayStatus 0 there is no card to fall back on.
        state.getAsJsonObject("cards").getAsJsonObject("10001").getAsJsonArray("hbDebitCards").get(0).getAsJsonObject().addProperty("autoPayStatus", 0);
        JsonObject order = state.getAsJsonObject("loanOrders").getAsJsonArray("10001").get(0).getAsJsonObject();
        DebitDetailActivity detail = DebitTestSupport.open("huanbei://debitDetail?orderId=" + order.get("orderNo").getAsString(), DebitDetailActivity.class);
        ListView stages = detail.findViewById(R.id.repay_stage_list);
        BackendServer.idleMainLooperUntil(() -> stages.getAdapter() != null);
        stages.getAdapter().getView(0, null, stages).performClick();
        // This clears earlier starts, so the null check below sees only what the repay button
        // starts.
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.repay_button).performClick();
        assertEquals("选择银行卡", DebitTestSupport.dialogMessage());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
