package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Redeem (dmlife://redeem): the share on the card, no more than can be redeemed, confirmed by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RedeemActivityTest {

    @Test
    public void aRedemptionWithinTheAvailableAmountLowersTheHolding() throws Exception {
        PurchaseFundActionActivityTest.signInWithMobile();
        PurchaseFundActionActivityTest.openAccountWithCard();
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class, FinanceScreens.route(
                "dmlife://redeem?accountType=1&fundCode=000198&fundttType=2&isFastRedeem=0&portfolioId=", RedeemActivity.class)).setup().get();
        BackendServer.idleMainLooperUntil(() -> redeem.fundInfo != null);
        // The bound card's row is the first child of the card frame. Its description gives the
        // redeemable amount.
        TextView card = (TextView) ((android.view.ViewGroup) redeem.findViewById(R.id.payCardFrame)).getChildAt(0).findViewById(R.id.desc);
        assertEquals("可赎回10,000.00元", card.getText().toString());

        EditText amount = (EditText) redeem.findViewById(R.id.purchaseAmountInput);
        // 20000 is over the 10,000.00 that can be redeemed. The error shows on the screen and no
        // SMS step starts.
        amount.setText("20000");
        redeem.findViewById(R.id.submit_button).performClick();
        assertEquals("超过可赎回金额", ((TextView) redeem.findViewById(R.id.error_message)).getText().toString());
        amount.setText("1000");
        redeem.findViewById(R.id.submit_button).performClick();
        BackendServer.idleMainLooperUntil(() -> shadowOf(redeem).peekNextStartedActivity() != null);
        VCodeVerifyActivity verify = FinanceScreens.confirmBySms(shadowOf(redeem).getNextStartedActivity());
        assertTrue(redeem.isFinishing());
        Intent success = shadowOf(verify).getNextStartedActivity();
        assertTrue(success.getDataString().startsWith("dmlife://transactionSuccess?mode=2"));
        // The success screen is built from the same intent. It shows the fund, the card in the
        // time field, and the amount.
        ViewGroup row = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(FinanceTransactionSuccessActivity.class, success).setup().get()
                .findViewById(R.id.transactionInfoLayout)).getChildAt(0);
        assertEquals("天弘余额宝货币 招商银行(尾号6688) 1,000.00", ((TextView) row.findViewById(R.id.productName)).getText() + " "
                + ((TextView) row.findViewById(R.id.tradeTime)).getText() + " " + ((TextView) row.findViewById(R.id.tradeAmount)).getText());
        JsonObject holding = BackendServer.start().state().getAsJsonObject("fundHoldings").getAsJsonObject("users").getAsJsonObject("10001")
                .getAsJsonArray("holdings").get(0).getAsJsonObject();
        // 10,000 − 1,000 = 9,000, in both assets and available volume.
        assertEquals("9,000.00 9,000.00", holding.get("assets").getAsString() + " " + holding.get("availableVol").getAsString());
    }
}
