package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmlogin.ui.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Coupon cash-out (RedeemCashActivity): to the first Huanbei card, with the SMS code sent; a wrong code shows the server's error. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCashActivityTest {

    /** Signed in as the user does, on the password login screen: the session's user token comes with the profile. */
    private static void signIn() throws Exception {
        // With no session, signing in goes through the password login screen, the way the user
        // does it.
        FinanceScreens.start(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, FinanceScreens.route("dmlife://passwordLogin", LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(cn.solleza.dmlogin.R.id.mobile_number_edit)).setText("13800000001");
        ((TextView) login.findViewById(cn.solleza.dmlogin.R.id.password_edit)).setText("hb123456");
        login.findViewById(cn.solleza.dmlogin.R.id.login_button).performClick();
        // The login finishes only after the backend has answered.
        BackendServer.idleMainLooperUntil(login::isFinishing);
    }

    @Test
    public void aCouponIsCashedToTheCardOnceTheCodeMatches() throws Exception {
        signIn();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://redeemCash?couponId=CP1&amount=20&callbackKey="));
        RedeemCashActivity cash = Robolectric.buildActivity(RedeemCashActivity.class, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), RedeemCashActivity.class)).setup().get();
        TextView card = (TextView) cash.findViewById(R.id.selected_bank_name_text);
        // The card name arrives from the backend, so this waits for it.
        BackendServer.idleMainLooperUntil(() -> card.getText().length() > 0);
        assertEquals("20.00 招商银行 (6688)", ((TextView) cash.findViewById(R.id.cash_money)).getText() + " " + card.getText());
        TextView error = (TextView) cash.findViewById(R.id.error_text);
        // Submitting with no code is refused on the screen, before any request.
        cash.findViewById(R.id.submit_button).performClick();
        assertEquals("请输入验证码", error.getText().toString());

        cash.findViewById(R.id.vcode_button).performClick();
        // Asking for a code creates the order. settle() lets the backend finish it before its
        // smsCode is read.
        JsonArray orders = BackendServer.start().state().getAsJsonObject("trade").getAsJsonArray("orders");
        BackendServer.idleMainLooperUntil(() -> orders.size() == 1);
        BackendServer.settle();
        String code = orders.get(0).getAsJsonObject().get("smsCode").getAsString();
        EditText input = (EditText) cash.findViewById(R.id.vcode_input);
        // The wrong code is picked so that it always differs from the one sent: 111111 when the
        // sent code is 000000, otherwise 000000.
        input.setText(code.equals("000000") ? "111111" : "000000");
        cash.findViewById(R.id.submit_button).performClick();
        // The wait ends only on the server's error, not on the earlier local one.
        BackendServer.idleMainLooperUntil(() -> error.getText().length() > 0 && !error.getText().toString().equals("请输入验证码"));
        assertEquals("验证码错误,请重新输入", error.getText().toString());

        input.setText(code);
        cash.findViewById(R.id.submit_button).performClick();
        BackendServer.idleMainLooperUntil(cash::isFinishing);
        JsonObject coupon = BackendServer.start().state().getAsJsonObject("trade").getAsJsonObject("coupons").getAsJsonArray("10001").get(0).getAsJsonObject();
        // The coupon is marked cashed onto card D1.
        assertEquals("CASHED D1", coupon.get("status").getAsString() + " " + coupon.get("cardId").getAsString());
    }
}
