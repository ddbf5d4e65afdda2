package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.beldevel.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebitConfirmActivityTest {

    private JsonObject state;

    @Before
    public void setUp() throws Exception {
        state = DebitTestSupport.signIn();
    }

    @Test
    public void theSmsCodeCreatesTheOrderAndOpensTheLoaningPage() throws Exception {
        // borrow leaves the confirm screen finished; follow then checks that the screen it started
        // is the result screen.
        LoanResultActivity result = DebitTestSupport.follow(DebitTestSupport.borrow(3000, 3), LoanResultActivity.class);
        assertEquals("银行放款中", ((TextView) result.findViewById(R.id.result_tips)).getText().toString());
        JsonObject order = state.getAsJsonObject("loanOrders").getAsJsonArray("10001").get(0).getAsJsonObject();
        assertEquals("3000", order.get("lendPrinciple").getAsString());
        // The first stage is 976.70 rather than 1026.70 because borrow always applies coupon CP1,
        // which takes 50 off the first stage.
        assertEquals("976.70", order.getAsJsonArray("stagePlans").get(0).getAsJsonObject().get("amount").getAsString());
        // The available limit is read after the 3000 has been lent.
        assertEquals(17000, state.getAsJsonObject("loanAccounts").getAsJsonObject("10001").get("availableLimit").getAsInt());
    }

    @Test
    public void aWrongSmsCodeCreatesNoOrder() throws Exception {
        DebitConfirmActivity confirm = DebitTestSupport.open("huanbei://debitConfirm?creditCardId=C1&principle=3000&stage=3", DebitConfirmActivity.class);
        // A code is requested first, so the wrong code typed next is checked against one that was
        // actually sent.
        confirm.findViewById(R.id.vcode_button).performClick();
        ((EditText) confirm.findViewById(R.id.vcode_input)).setText("000000".equals(DebitTestSupport.sentCode()) ? "111111" : "000000");
        // The typed code never matches the sent one: if 000000 was sent, 111111 is typed.
        confirm.findViewById(R.id.commit_button).performClick();
        assertEquals("验证码错误", DebitTestSupport.dialogMessage());
        // No user key is added to loanOrders at all.
        assertEquals(0, state.getAsJsonObject("loanOrders").size());
        // After the error dialog the confirm screen starts no other screen.
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }
}
