package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendServer;

import com.beldevel.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddDebitCardActivityTest {

    @Test
    public void theFirstLoanDebitCardBecomesTheAutoRepayCard() throws Exception {
        // The user starts with two debit cards, so the new card lands at index 2.
        JsonArray debitCards = DebitTestSupport.signIn().getAsJsonObject("cards").getAsJsonObject("10001").getAsJsonArray("hbDebitCards");
        // Although cards already exist, hasNoCardsBound=true makes the new card take autoPayStatus
        // 1 while card 0 drops to 0.
        AddDebitCardActivity add = DebitTestSupport.open("huanbei://bindDebitCard?hasNoCardsBound=true", AddDebitCardActivity.class);
        ((EditText) add.findViewById(R.id.card_binding)).setText("6225880000004321");
        ((EditText) add.findViewById(R.id.phone_number)).setText("13900000009");
        add.findViewById(R.id.vcode_button).performClick();
        ((EditText) add.findViewById(R.id.vcode_input)).setText(DebitTestSupport.sentCode());
        ((CheckBox) add.findViewById(R.id.terms_checkbox)).setChecked(true);
        add.findViewById(R.id.bottom_action).performClick();
        BackendServer.idleMainLooperUntil(add::isFinishing);
        assertEquals(3, debitCards.size());
        assertEquals("4321", debitCards.get(2).getAsJsonObject().get("lastNum").getAsString());
        assertEquals(1, debitCards.get(2).getAsJsonObject().get("autoPayStatus").getAsInt());
        assertEquals(0, debitCards.get(0).getAsJsonObject().get("autoPayStatus").getAsInt());
    }
}
