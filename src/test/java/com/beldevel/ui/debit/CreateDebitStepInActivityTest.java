package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;



import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateDebitStepInActivityTest {

    @Test
    public void aBlockedAccountSeesItsContractInsteadOfTheLoan() throws Exception {
        // The account object is the backend's live state, so marking it blocked here changes what
        // the backend answers when the borrow screen loads.
        JsonObject account = DebitTestSupport.signIn().getAsJsonObject("loanAccounts").getAsJsonObject("10001");
        account.addProperty("blocked", true);
        account.add("contract", new JsonParser().parse("{\"title\":\"暂时无法借款\",\"message\":\"您有一笔借款已逾期\",\"buttonText\":\"去还款\",\"url\":\"huanbei://loaning\"}"));
        DebitTestSupport.open("huanbei://borrow", CreateDebitStepInActivity.class);
        // A blocked account gets the contract's message in a dialog, not the loan form.
        assertEquals("您有一笔借款已逾期", DebitTestSupport.dialogMessage());
    }
}
