package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.projectfoundation.model.BankCard2;
import cn.solleza.projectfoundation.model3.Event;
import com.beldevel.ui.debit.AddDebitCardActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Huanbei debit card from an investment card (dmlife://chooseHuanbeiDebitCard): one already a debit card cannot be picked;
 * the one picked opens the add screen (dmlife://addHuanbeiDebitCard) with its number locked, bound with the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class AddHBDebitCardActivityTest {

    @Test
    public void anInvestmentCardNotYetADebitCardIsPickedAndBound() throws Exception {
        PurchaseFundActionActivityTest.signInWithMobile();
        // Adds investment card I2 (tail 9999), so the chooser has a card that is not yet a debit
        // card.
        PurchaseFundActionActivityTest.openAccountWithCard().getAsJsonArray("investCards").add(new JsonParser().parse(
                "{\"cardId\":\"I2\",\"bankName\":\"工商银行\",\"cardTail\":\"9999\",\"description\":\"单笔限额2万元\"}"));
        ActivityController<AddHBDebitCardActivity> chooser = Robolectric.buildActivity(AddHBDebitCardActivity.class, FinanceScreens.route(
                "dmlife://chooseHuanbeiDebitCard?pageTag=loan", AddHBDebitCardActivity.class)).setup();
        AddHBDebitCardActivity choose = chooser.get();
        LinearLayout list = (LinearLayout) choose.findViewById(R.id.available_banks_cards_linearlayout);
        BackendServer.idleMainLooperUntil(() -> list.getChildCount() > 0);
        // The list must hold five rows after the first load.
        assertEquals(5, list.getChildCount());
        // An Event post plus pause and resume forces a reload. The count staying at five shows
        // rows are rebuilt, not appended.
        EventBus.getDefault().post(new Event());
        chooser.pause().resume();
        BackendServer.settle();
        assertEquals("a reload after signing in again lists each card once", 5, list.getChildCount());
        // Row 1 has no forward arrow because it is already a debit card. Clicking it must start
        // nothing, so the next started activity comes from row 2.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_forward).getVisibility());
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals("工商银行 9999 张三", ((BankCard2) next.getSerializableExtra("investCard")).getBankName() + " "
                + ((BankCard2) next.getSerializableExtra("investCard")).getCardTail() + " " + next.getStringExtra("userName"));
        assertEquals(AddDebitCardActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AddDebitCardActivity> screen = Robolectric.buildActivity(AddDebitCardActivity.class, next).setup();
        AddDebitCardActivity add = screen.get();
        EditText number = (EditText) add.findViewById(com.beldevel.R.id.card_binding);
        // Only the tail of the picked card is shown, and the field is disabled so the number
        // cannot be changed.
        assertEquals("**** **** **** 9999", number.getText().toString());
        assertFalse(number.isEnabled());
        ((EditText) add.findViewById(com.beldevel.R.id.phone_number)).setText("13800000001");
        add.findViewById(com.beldevel.R.id.vcode_button).performClick();
        JsonObject codes = BackendServer.start().state().getAsJsonObject("loanVcodes");
        // Waits for a code to be issued. settle lets pending callbacks finish before the code is
        // read.
        BackendServer.idleMainLooperUntil(() -> codes.size() > 0);
        BackendServer.settle();
        String code = codes.entrySet().iterator().next().getValue().getAsJsonObject().get("code").getAsString();
        ((EditText) add.findViewById(com.beldevel.R.id.vcode_input)).setText(code.equals("000000") ? "111111" : "000000");
        ((CheckBox) add.findViewById(com.beldevel.R.id.terms_checkbox)).setChecked(true);
        add.findViewById(com.beldevel.R.id.bottom_action).performClick();
        BackendServer.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        assertEquals("验证码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) add.findViewById(com.beldevel.R.id.vcode_input)).setText(code);
        add.findViewById(com.beldevel.R.id.bottom_action).performClick();
        BackendServer.idleMainLooperUntil(add::isFinishing);
        screen.pause().stop().destroy(); // its window gone: its SMS countdown, running on, lays nothing out in a later test
        JsonArray debitCards = BackendServer.start().state().getAsJsonObject("cards").getAsJsonObject("10001").getAsJsonArray("hbDebitCards");
        // The bound card is expected as the third hbDebitCards entry of user 10001, with
        // autoPayStatus 0.
        JsonObject card = debitCards.get(2).getAsJsonObject();
        assertEquals("工商银行 9999 0", card.get("bankName").getAsString() + " " + card.get("lastNum").getAsString() + " " + card.get("autoPayStatus").getAsInt());
    }
}
