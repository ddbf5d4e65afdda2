package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.BackendServer;
import cn.solleza.projectfoundation.api.ApiUrls;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** SMS confirmation (dmlife://vCodeVerify): resend issues a code, a wrong code shows the server's error, the right one records the purchase. */
@RunWith(RobolectricTestRunner.class)
public class VCodeVerifyActivityTest {

    /**
     * Resets the toast record first, so a toast left from an earlier submit cannot end the wait
     * before the server answers. With a null error nothing is awaited here, and the caller waits
     * for the screen to finish.
     */
    private static void submit(VCodeVerifyActivity screen, String code, String error) throws Exception {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.vcodeInput)).setText(code);
        screen.findViewById(R.id.submit_button).performClick();
        if (error != null) {
            BackendServer.idleMainLooperUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(error, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aResentCodeConfirmsThePurchaseAfterAWrongOne() throws Exception {
        PurchaseFundActionActivityTest.signInWithMobile();
        PurchaseFundActionActivityTest.openAccountWithCard();
        Intent intent = FinanceScreens.route("dmlife://vCodeVerify?accountType=2&fundttType=3&fundCode=110022&fundName=易方达消费行业股票"
                + "&contextId=none&mobile=13800000001", VCodeVerifyActivity.class);
        // The call the code confirms arrives as extras: the url to post to and its JSON body.
        intent.putExtra("url", ApiUrls.rechargeApplyUrl);
        intent.putExtra("params", "{\"accountType\":\"2\",\"amount\":\"500\",\"cardId\":\"I1\",\"fundCode\":\"110022\",\"fundttType\":\"3\"}");
        ActivityController<VCodeVerifyActivity> controller = Robolectric.buildActivity(VCodeVerifyActivity.class, intent).setup();
        VCodeVerifyActivity screen = controller.get();
        // The resend button starts disabled while its countdown runs. performClick below still
        // reaches the listener, because View.performClick does not check the enabled state.
        assertTrue(!screen.findViewById(R.id.vcodeAction).isEnabled());
        // With contextId=none no code has been issued yet, so the server reports the code as
        // expired.
        submit(screen, "123456", "验证码已失效,请重新获取");

        screen.findViewById(R.id.vcodeAction).performClick();
        // orders is the backend's live array, so the waits below see it change.
        JsonArray orders = BackendServer.start().state().getAsJsonObject("trade").getAsJsonArray("orders");
        // Waits until the order exists and the screen holds the contextId the resend returned. A
        // submit before that would still send none.
        BackendServer.idleMainLooperUntil(() -> orders.size() == 1 && screen.contextId.equals(orders.get(0).getAsJsonObject().get("contextId").getAsString()));
        String code = orders.get(0).getAsJsonObject().get("smsCode").getAsString();
        // Sends whichever of 000000 and 111111 differs from the real code, so this submit is
        // always wrong.
        submit(screen, code.equals("000000") ? "111111" : "000000", "验证码错误,请重新输入");

        submit(screen, code, null);
        BackendServer.idleMainLooperUntil(screen::isFinishing);
        controller.pause().stop().destroy(); // its window gone: its countdown, running on, lays nothing out in a later test
        JsonObject book = BackendServer.start().state().getAsJsonObject("fundHoldings").getAsJsonObject("users").getAsJsonObject("10001");
        // Index 4 is the purchase just recorded.
        JsonObject trade = book.getAsJsonArray("trades").get(4).getAsJsonObject();
        assertEquals("110022 500.00 确认中", trade.get("fundCode").getAsString() + " " + trade.get("amount").getAsString() + " " + trade.get("status").getAsString());
        // The confirmed code uses up its pending order.
        assertEquals(0, orders.size());
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("dmlife://transactionSuccess?mode=0&accountType=2&fundttType=3"));
    }

    /** The dividend switch applied on the holding screen takes effect once its code is confirmed. */
    @Test
    public void aConfirmedDividendSwitchChangesTheHolding() throws Exception {
        PurchaseFundActionActivityTest.signInWithMobile();
        Intent intent = FinanceScreens.route("dmlife://vCodeVerify?accountType=2&fundttType=1&contextId=none&fundCode=161725&mobile=13800000001", VCodeVerifyActivity.class);
        intent.putExtra("url", ApiUrls.MODIFY_DIVIDEND_URL);
        intent.putExtra("params", "{\"accountType\":\"2\",\"dividend\":\"1\",\"fundCode\":\"161725\"}");
        ActivityController<VCodeVerifyActivity> controller = Robolectric.buildActivity(VCodeVerifyActivity.class, intent).setup();
        VCodeVerifyActivity screen = controller.get();
        screen.findViewById(R.id.vcodeAction).performClick();
        JsonObject book = BackendServer.start().state().getAsJsonObject("fundHoldings").getAsJsonObject("users").getAsJsonObject("10001");
        // Waits until the apply is recorded and the screen has taken its new contextId, so the
        // code below goes out under that context.
        BackendServer.idleMainLooperUntil(() -> book.getAsJsonArray("dividendApplies").size() == 1 && !screen.contextId.equals("none"));
        submit(screen, book.getAsJsonArray("dividendApplies").get(0).getAsJsonObject().get("smsCode").getAsString(), null);
        BackendServer.idleMainLooperUntil(screen::isFinishing);
        controller.pause().stop().destroy(); // its window gone: its countdown, running on, lays nothing out in a later test
        // Holding 1 is 161725's, the fund named in the params. Its dividend is now the requested
        // "1".
        assertEquals("1", book.getAsJsonArray("holdings").get(1).getAsJsonObject().get("dividend").getAsString());
    }
}
