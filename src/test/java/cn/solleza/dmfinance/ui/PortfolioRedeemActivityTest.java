package cn.solleza.dmfinance.ui;

import static cn.solleza.dmfinance.ui.MyAssetsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Portfolio redemption (PortfolioRedeemActivity, opened with the portfolioId; no route names it): the amount shared as the funds are held. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioRedeemActivityTest {

    @Test
    public void anAmountWithinThePortfolioIsRedeemedFromEachFundAndMoreIsRefused() throws Exception {
        PurchaseFundActionActivityTest.signInWithMobile();
        PurchaseFundActionActivityTest.openAccountWithCard();
        // No route names this activity, so the intent is built by class, with the portfolioId in
        // the data.
        PortfolioRedeemActivity redeem = Robolectric.buildActivity(PortfolioRedeemActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PortfolioRedeemActivity.class).setData(Uri.parse("dmlife://portfolioRedeem?portfolioId=H01"))).setup().get();
        // The card and the redeemable amount are drawn only after the portfolio has loaded.
        BackendServer.idleMainLooperUntil(() -> redeem.portfolio != null);
        ViewGroup card = (ViewGroup) redeem.findViewById(R.id.payCardFrame);
        // H01 holds 3000.00 in all, which is what can be redeemed.
        assertEquals("招商银行(尾号6688) 可赎回3000.00元", text(card, R.id.title) + " " + text(card, R.id.desc));

        redeem.purchaseAmountInput.setText("5000");
        // An amount above the redeemable total raises a dialog and clears the input. That is why
        // the input reads empty below.
        BackendServer.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        assertEquals("超过可赎回金额 ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText()
                + " " + redeem.purchaseAmountInput.getText());

        redeem.purchaseAmountInput.setText("600");
        // The estimate is shown only once the backend answers for the new amount.
        BackendServer.idleMainLooperUntil(() -> text(redeem.findViewById(R.id.contentView), R.id.predictCost).startsWith("预估"));
        ViewGroup funds = (ViewGroup) redeem.findViewById(R.id.portfolioProductList);
        // 600 is shared as the funds are held, 2000 to 1000. 000198 gives 400, leaving 1,600.00,
        // and 161725 gives 200, leaving 800.00. The fee is 3.00, or 0.5% of 600.
        assertEquals("预估手续费3.00元 天弘余额宝货币 400.00元 400.00份", text(redeem.findViewById(R.id.contentView), R.id.predictCost) + " "
                + text(funds.getChildAt(0), R.id.productName) + " " + text(funds.getChildAt(0), R.id.productSubInfo) + " "
                + text(funds.getChildAt(0), R.id.productInfo));
        redeem.findViewById(R.id.submit_button).performClick();
        BackendServer.idleMainLooperUntil(() -> shadowOf(redeem).peekNextStartedActivity() != null);
        VCodeVerifyActivity verify = FinanceScreens.confirmBySms(shadowOf(redeem).getNextStartedActivity());
        assertTrue(redeem.isFinishing());
        assertTrue(shadowOf(verify).getNextStartedActivity().getDataString().startsWith("dmlife://transactionSuccess?mode=5"));

        JsonObject book = BackendServer.start().state().getAsJsonObject("fundHoldings").getAsJsonObject("users").getAsJsonObject("10001");
        JsonObject holding = book.getAsJsonArray("holdings").get(0).getAsJsonObject();
        // The fund's holding drops by its share: 10,000 − 400 = 9,600, in both assets and
        // available volume.
        assertEquals("9,600.00 9,600.00", holding.get("assets").getAsString() + " " + holding.get("availableVol").getAsString());
        assertEquals("[{\"fundCode\":\"000198\",\"amount\":\"1,600.00\"},{\"fundCode\":\"161725\",\"amount\":\"800.00\"}]",
                book.getAsJsonArray("heldPortfolios").get(0).getAsJsonObject().get("funds").toString());
    }
}
