package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.beldevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoanResultActivityTest {

    @Test
    public void anAuditedLoanSaysTheBankChecksIt() throws Exception {
        DebitTestSupport.signIn();
        // With a fresh backend and a signed-in user, the auditing link opens the result screen in
        // its bank-review state.
        LoanResultActivity auditing = DebitTestSupport.open("huanbei://auditing", LoanResultActivity.class);
        assertEquals("银行审核中", ((TextView) auditing.findViewById(R.id.result_tips)).getText().toString());
        assertEquals("预计1个工作日内到账", ((TextView) auditing.findViewById(R.id.passed_text)).getText().toString());
    }
}
