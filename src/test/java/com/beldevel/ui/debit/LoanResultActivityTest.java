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
    public void theHostSaysWhetherTheBankLendsOrAudits() throws Exception {
        DebitTestSupport.signIn();
        LoanResultActivity loaning = DebitTestSupport.open("huanbei://loaning", LoanResultActivity.class);
        assertEquals("银行放款中", ((TextView) loaning.findViewById(R.id.result_tips)).getText().toString());
        LoanResultActivity auditing = DebitTestSupport.open("huanbei://auditing", LoanResultActivity.class);
        assertEquals("预计1个工作日内到账", ((TextView) auditing.findViewById(R.id.passed_text)).getText().toString());
    }
}
