package com.beldevel.ui.apply;

import static com.beldevel.ui.apply.ApplyTestSupport.application;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.beldevel.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The credit card step (huanbei://applyBindCreditCard): holder from the ID card, bank from the card number, then next. */
@RunWith(RobolectricTestRunner.class)
public class BindCreditCardActivityTest {

    /**
     * The holder name on this step is read from the ID card step's submitted data, so that data is
     * seeded before the step opens.
     */
    @Before
    public void setUp() throws Exception {
        ApplyTestSupport.signIn();
        JsonObject card = new JsonObject();
        card.addProperty("name", "张三");
        application().getAsJsonObject("submitted").add("IDENTIFICATION_NO_ST", card);
    }

    private static String text(BindCreditCardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bindThenNext() throws Exception {
        BindCreditCardActivity activity = ApplyTestSupport.enterStep("CREDIT_CARD", BindCreditCardActivity.class);
        // The name arrives asynchronously, so wait for it to be non-empty before checking it.
        BackendServer.idleMainLooperUntil(() -> text(activity, R.id.name_binding).length() > 0);
        assertEquals("张三", text(activity, R.id.name_binding));

        // a debit card's bank is not one for credit
        ((EditText) activity.findViewById(R.id.card_binding)).setText("6225880000001234");
        // Any non-empty text means the lookup has answered, here with the no-bank string for a
        // debit card.
        BackendServer.idleMainLooperUntil(() -> text(activity, R.id.bank_name).length() > 0);
        assertEquals(activity.getString(R.string.bank_name_null), text(activity, R.id.bank_name));

        ((EditText) activity.findViewById(R.id.card_binding)).setText("6225750000001234");
        // Wait for the bank name itself, because the earlier no-bank text already makes the field
        // non-empty.
        BackendServer.idleMainLooperUntil(() -> text(activity, R.id.bank_name).equals("招商银行"));
        // A bank alone is not enough. Without a repay date and a limit, next only warns and the
        // step stays.
        ApplyTestSupport.clickNext(activity);
        assertEquals(activity.getString(R.string.credit_card_info_incomplete), ApplyTestSupport.dialogMessage());

        ((EditText) activity.findViewById(R.id.repay_date)).setText("8");
        ((EditText) activity.findViewById(R.id.card_limit)).setText("20000");
        ApplyTestSupport.clickNext(activity);
        BackendServer.idleMainLooperUntil(activity::isFinishing);
        // Once accepted, the application moves on to the carrier check and keeps the card number
        // as typed.
        assertEquals("MOBILE_JXL", application().get("currentStep").getAsString());
        assertEquals("6225750000001234", application().getAsJsonObject("submitted").getAsJsonObject("CREDIT_CARD").get("creditCardNo").getAsString());
    }
}
