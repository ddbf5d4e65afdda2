package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import backend.BackendServer;

import com.beldevel.R;
import com.beldevel.ui.apply.BankCardScanResultActivity;
import com.google.gson.JsonArray;
import com.sensetime.bankcard.BankCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddCreditCardActivityTest {

    @Test
    public void aScannedCreditCardWithItsRepayDayJoinsTheUsersCards() throws Exception {
        // A live array from the server's state for user 10001. It starts with one card, so the new
        // card lands at index 1.
        JsonArray creditCards = DebitTestSupport.signIn().getAsJsonObject("cards").getAsJsonObject("10001").getAsJsonArray("hbCreditCards");
        // The scan result comes from these two files: the picture, and the card number as text.
        java.io.File camera = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "camera");
        camera.mkdirs();
        java.nio.file.Files.write(new java.io.File(camera, "bankcard.jpg").toPath(), new byte[]{1, 2, 3});
        java.nio.file.Files.write(new java.io.File(camera, "bankcard.txt").toPath(), "6225750000005678".getBytes("UTF-8"));
        AddCreditCardActivity add = DebitTestSupport.open("huanbei://bindCreditCard", AddCreditCardActivity.class);
        add.findViewById(R.id.camera).performClick();
        // Robolectric does not run started activities, so the scanner is built from the intent the
        // add screen sent, and its result is handed back by hand.
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        Activity scanner = Robolectric.buildActivity(BankCardActivity.class, scan.intent).setup().get();
        shadowOf(add).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Confirming on the result screen passes the scanned number on to the add screen.
        DebitTestSupport.follow(add, BankCardScanResultActivity.class).findViewById(R.id.rightButton).performClick();

        add.findViewById(R.id.repay_date_relative).performClick();
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView days = calendar.getContentView().findViewById(R.id.recycler_view);
        // The popup's list is measured and laid out by hand, 700 wide and at most 2000 high, so
        // that view holders exist to click.
        days.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        days.layout(0, 0, 700, days.getMeasuredHeight());
        // Position 9 is the tenth day, which is recorded as repayDay 10.
        days.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.date).performClick();
        add.findViewById(R.id.bottom_action).performClick();
        BackendServer.idleMainLooperUntil(add::isFinishing);
        assertEquals(2, creditCards.size());
        assertEquals("5678", creditCards.get(1).getAsJsonObject().get("lastNum").getAsString());
        assertEquals("10", creditCards.get(1).getAsJsonObject().get("repayDay").getAsString());
    }
}
