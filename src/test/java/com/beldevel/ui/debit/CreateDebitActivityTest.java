package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.projectfoundation.model3.Event;

import com.beldevel.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateDebitActivityTest {

    @Test
    public void theOpenAccountBuildsALoanOfItsLimitAndStages() throws Exception {
        DebitTestSupport.signIn();
        CreateDebitStepInActivity gate = DebitTestSupport.open("huanbei://borrow", CreateDebitStepInActivity.class);
        BackendServer.idleMainLooperUntil(gate::isFinishing);
        CreateDebitActivity create = DebitTestSupport.follow(gate, CreateDebitActivity.class);
        TextView perMonth = create.findViewById(R.id.repay_per_mounth_text);
        BackendServer.idleMainLooperUntil(() -> perMonth.getText().length() > 0);
        assertEquals("¥ 1804.67", perMonth.getText().toString());
        create.findViewById(R.id.debit_period_3).performClick();
        assertEquals("¥ 6844.67", perMonth.getText().toString());
        create.findViewById(R.id.debit_order_review).performClick();
        Uri plan = shadowOf(create).getNextStartedActivity().getData();
        assertEquals("2000000", plan.getQueryParameter("principal"));
        assertEquals("3", plan.getQueryParameter("stage"));
        assertEquals("CP1", plan.getQueryParameter("couponId"));

        // signed in again, the plan reloads behind the loading page, as it first did
        View content = create.findViewById(android.R.id.content);
        BackendServer.idleMainLooperUntil(() -> content.findViewById(R.id.cjj_full_loading_layout) == null);
        EventBus.getDefault().post(new Event());
        assertNotNull(content.findViewById(R.id.cjj_full_loading_layout));
        BackendServer.idleMainLooperUntil(() -> content.findViewById(R.id.cjj_full_loading_layout) == null);
    }

    @Test
    public void theAmountInputGivesBackTheAmountTyped() throws Exception {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), DebitAmountInputActivity.class)
                .putExtra("INTENT_EXTRA_DEBIT_AMOUNT_HINT", 8000);
        DebitAmountInputActivity input = org.robolectric.Robolectric.buildActivity(DebitAmountInputActivity.class, intent).setup().get();
        assertEquals("当前可借8000元", ((TextView) input.findViewById(R.id.hint_text)).getText().toString());
        ((TextView) input.findViewById(R.id.amount_input)).setText("5000");
        input.findViewById(R.id.confirm_button).performClick();
        assertEquals("5000", shadowOf(input).getResultIntent().getStringExtra("INTENT_EXTRA_AMOUNT"));
    }
}
