package cn.solleza.dmprofile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;
import cn.solleza.projectfoundation.model3.Sentinel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My bank cards (dmlife://myBankCard): the loan debit and credit cards, the repayment day and the auto-pay card. */
@RunWith(RobolectricTestRunner.class)
public class MyBankCardActivityTest {

    private JsonObject cards;

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        cards = BackendServer.start().state().getAsJsonObject("cards").getAsJsonObject("10001");
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson("{\"uid\":\"10001\",\"sessionId\":\"s-10001\"}", UserProfile.class));
    }

    static <T extends Activity> T open(String link, Class<T> expected) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLauncher.getInstance().launch(from, link);
        return follow(from, expected);
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The card rows of each card grid on the page, in order. */
    private static List<View> cardRows(MyBankCardActivity activity) throws Exception {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.bank_card_linearlayout);
        BackendServer.idleMainLooperUntil(() -> container.getChildCount() > 2);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            GridView grid = container.getChildAt(i).findViewById(R.id.card_gridview);
            for (int j = 0; grid != null && j < grid.getAdapter().getCount(); j++) {
                View row = grid.getAdapter().getView(j, null, grid);
                if (row.findViewById(R.id.bankcard_info) != null) rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void aCreditCardsRepaymentDayIsPickedAndSaved() throws Exception {
        MyBankCardActivity activity = open("dmlife://myBankCard", MyBankCardActivity.class);
        List<View> rows = cardRows(activity);
        assertEquals(3, rows.size());
        assertEquals("建设银行", ((TextView) rows.get(2).findViewById(R.id.bankName)).getText().toString());
        rows.get(2).findViewById(R.id.bankcard_info).performClick();

        HbCreditCardDetailActivity detail = follow(activity, HbCreditCardDetailActivity.class);
        assertEquals("每月5日还款", ((TextView) detail.findViewById(R.id.repay_date)).getText().toString());
        detail.findViewById(R.id.repay_date_relative).performClick();
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView days = calendar.getContentView().findViewById(R.id.recycler_view);
        days.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        days.layout(0, 0, 700, days.getMeasuredHeight());
        days.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.date).performClick();
        detail.findViewById(R.id.bottom_action).performClick();
        BackendServer.idleMainLooperUntil(detail::isFinishing);

        assertEquals("15", cards.getAsJsonArray("hbCreditCards").get(0).getAsJsonObject().get("repayDay").getAsString());
    }

    @Test
    public void aDebitCardBecomesTheOnlyAutoPayCard() throws Exception {
        MyBankCardActivity activity = open("dmlife://myBankCard", MyBankCardActivity.class);
        cardRows(activity).get(1).findViewById(R.id.bankcard_info).performClick();

        HbDebitCardDetailActivity detail = follow(activity, HbDebitCardDetailActivity.class);
        TextView autoPay = (TextView) detail.findViewById(R.id.set_anto_pay_text);
        assertEquals(detail.getString(R.string.set_auto_pay), autoPay.getText().toString());
        detail.findViewById(R.id.set_anto_pay_view).performClick();
        BackendServer.idleMainLooperUntil(() -> autoPay.getText().toString().equals(detail.getString(R.string.has_been_set_auto_pay)));

        assertEquals(0, cards.getAsJsonArray("hbDebitCards").get(0).getAsJsonObject().get("autoPayStatus").getAsInt());
        assertEquals(1, cards.getAsJsonArray("hbDebitCards").get(1).getAsJsonObject().get("autoPayStatus").getAsInt());
    }

    @Test
    public void aCardGoneFromTheServerIsGoneAfterTheReload() throws Exception {
        ActivityController<MyBankCardActivity> screen = Robolectric.buildActivity(MyBankCardActivity.class).setup();
        assertEquals(3, cardRows(screen.get()).size());
        cards.getAsJsonArray("hbCreditCards").remove(0);
        EventBus.getDefault().post(new Sentinel());
        screen.pause().resume();
        BackendServer.settle();
        assertEquals(2, cardRows(screen.get()).size());
    }
}
