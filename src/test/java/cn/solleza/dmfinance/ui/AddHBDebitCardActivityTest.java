package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import backend.BackendServer;
import cn.solleza.projectfoundation.model.BankCard2;
import com.google.gson.JsonParser;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Huanbei debit card from an investment card (dmlife://addHuanbeiDebitCard): one already a debit card cannot be picked. */
@RunWith(RobolectricTestRunner.class)
public class AddHBDebitCardActivityTest {

    @Test
    public void anInvestmentCardNotYetADebitCardIsPicked() throws Exception {
        PurchaseFundActionActivityTest.signInWithMobile();
        PurchaseFundActionActivityTest.openAccountWithCard().getAsJsonArray("investCards").add(new JsonParser().parse(
                "{\"cardId\":\"I2\",\"bankName\":\"工商银行\",\"cardTail\":\"9999\",\"description\":\"单笔限额2万元\"}"));
        AddHBDebitCardActivity add = Robolectric.buildActivity(AddHBDebitCardActivity.class, FinanceScreens.route(
                "dmlife://addHuanbeiDebitCard?pageTag=loan", AddHBDebitCardActivity.class)).setup().get();
        LinearLayout list = (LinearLayout) add.findViewById(R.id.available_banks_cards_linearlayout);
        BackendServer.idleMainLooperUntil(() -> list.getChildCount() > 0);
        assertEquals(5, list.getChildCount());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_forward).getVisibility());
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals("工商银行 9999 张三", ((BankCard2) next.getSerializableExtra("investCard")).getBankName() + " "
                + ((BankCard2) next.getSerializableExtra("investCard")).getCardTail() + " " + next.getStringExtra("userName"));
    }
}
