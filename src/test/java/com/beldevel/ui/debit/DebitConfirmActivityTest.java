package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.beldevel.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebitConfirmActivityTest {

    private JsonObject state;
    private DebitConfirmActivity confirm;

    @Before
    public void setUp() throws Exception {
        state = DebitTestSupport.signIn();
        confirm = DebitTestSupport.open("huanbei://debitConfirm?couponId=CP1&couponType=CASH&creditCardId=C1&principle=3000&stage=3", DebitConfirmActivity.class);
        confirm.findViewById(R.id.vcode_button).performClick();
        BackendServer.idleMainLooperUntil(() -> state.getAsJsonObject("loanVcodes").size() > 0);
    }

    private String sentCode() {
        return state.getAsJsonObject("loanVcodes").entrySet().iterator().next().getValue().getAsJsonObject().get("code").getAsString();
    }

    @Test
    public void theSmsCodeCreatesTheOrderAndOpensTheLoaningPage() throws Exception {
        ((EditText) confirm.findViewById(R.id.vcode_input)).setText(sentCode());
        confirm.findViewById(R.id.commit_button).performClick();
        BackendServer.idleMainLooperUntil(confirm::isFinishing);
        LoanResultActivity result = DebitTestSupport.follow(confirm, LoanResultActivity.class);
        assertEquals("银行放款中", ((TextView) result.findViewById(R.id.result_tips)).getText().toString());
        JsonObject order = state.getAsJsonObject("loanOrders").getAsJsonArray("10001").get(0).getAsJsonObject();
        assertEquals("3000", order.get("lendPrinciple").getAsString());
        assertEquals("976.70", order.getAsJsonArray("stagePlans").get(0).getAsJsonObject().get("amount").getAsString());
        assertEquals(17000, state.getAsJsonObject("loanAccounts").getAsJsonObject("10001").get("availableLimit").getAsInt());
    }

    @Test
    public void aWrongSmsCodeCreatesNoOrder() throws Exception {
        ((EditText) confirm.findViewById(R.id.vcode_input)).setText("000000".equals(sentCode()) ? "111111" : "000000");
        confirm.findViewById(R.id.commit_button).performClick();
        assertEquals("验证码错误", DebitTestSupport.dialogMessage());
        assertEquals(0, state.getAsJsonObject("loanOrders").size());
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }
}
