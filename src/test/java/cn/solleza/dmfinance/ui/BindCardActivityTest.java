package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solleza.dmfinance.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Investment card (dmlife://bindCard): card, holder, bank mobile and SMS code, both protocols; the card becomes an investment card. */
@RunWith(RobolectricTestRunner.class)
public class BindCardActivityTest {

    @Test
    public void aNewCardIsBoundAsAnInvestmentCardAndOpensTheAccount() throws Exception {
        PurchaseFundActionActivityTest.signInWithMobile();
        // The route already carries the holder name, id number and mobile. Only the card number,
        // bank mobile and code are typed.
        ActivityController<BindCardActivity> screen = Robolectric.buildActivity(BindCardActivity.class, FinanceScreens.route("dmlife://bindCard?bankCode=ICBC&bankName=工商银行"
                + "&accountType=2&fundttType=1&isOpenAccount=true&customerName=张三&certificateNo=110101199001011234&mobile=13800000001"
                + "&fundCode=110022&callbackKey=&isPortfolioPay=false", BindCardActivity.class)).setup();
        BindCardActivity bind = screen.get();
        ViewGroup form = (ViewGroup) bind.findViewById(R.id.contentLayout);
        ((EditText) form.getChildAt(0).findViewById(R.id.secondItemInput)).setText("6222020000001234567");
        ((EditText) form.getChildAt(2).findViewById(R.id.firstItemInput)).setText("13800000001");
        // Requesting the code creates an order holding smsCode, which the test then reads back as
        // the user's code.
        form.getChildAt(2).findViewById(R.id.vcodeAction).performClick();
        JsonArray orders = BackendServer.start().state().getAsJsonObject("trade").getAsJsonArray("orders");
        BackendServer.idleMainLooperUntil(() -> orders.size() == 1);
        // Also waits for bindResult from the code request before the form is submitted.
        BackendServer.idleMainLooperUntil(() -> bind.bindResult != null);
        ((EditText) form.getChildAt(2).findViewById(R.id.secondItemInput)).setText(orders.get(0).getAsJsonObject().get("smsCode").getAsString());
        ((CheckBox) form.getChildAt(3).findViewById(R.id.check_investment_protocol)).setChecked(true);
        ((CheckBox) form.getChildAt(3).findViewById(R.id.check_bank_transfer_protocol)).setChecked(true);
        form.getChildAt(3).findViewById(R.id.submit_button).performClick();
        BackendServer.idleMainLooperUntil(() -> "绑卡成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject cards = BackendServer.start().state().getAsJsonObject("cards").getAsJsonObject("10001");
        JsonObject card = cards.getAsJsonArray("investCards").get(0).getAsJsonObject();
        // The account is opened (openFundAccount 1). The card tail 4567 comes from the typed
        // number, and the limit is 20000.
        assertEquals("1 工商银行 4567 20000", cards.get("openFundAccount").getAsString() + " " + card.get("bankName").getAsString() + " "
                + card.get("cardTail").getAsString() + " " + card.get("maxAmount").getAsString());
        // The next screen starts after a delay. 900 ms of idling lets it start, and its query keys
        // come in a different order than the route.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("dmlife://choosePayment?accountType=2&fundCode=110022&fundttType=1&callbackKey=", shadowOf(bind).getNextStartedActivity().getDataString());
        screen.pause().stop().destroy(); // its window gone: its SMS countdown, running on, lays nothing out in a later test
    }
}
