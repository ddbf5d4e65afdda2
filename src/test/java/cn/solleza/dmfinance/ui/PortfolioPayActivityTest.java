package cn.solleza.dmfinance.ui;

import static cn.solleza.dmfinance.ui.MyAssetsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Portfolio purchase (dmlife://portfolioPay): the portfolio's funds at their weights of the amount, on one card, confirmed by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioPayActivityTest {

    /**
     * Signs in with a mobile and opens the fund account with a card first, then waits for
     * purchaseInfo; the tests read the screen only after it has loaded.
     */
    private static PortfolioPayActivity open(String link) throws Exception {
        PurchaseFundActionActivityTest.signInWithMobile();
        PurchaseFundActionActivityTest.openAccountWithCard();
        PortfolioPayActivity pay = Robolectric.buildActivity(PortfolioPayActivity.class, FinanceScreens.route(link, PortfolioPayActivity.class)).setup().get();
        BackendServer.idleMainLooperUntil(() -> pay.purchaseInfo != null);
        return pay;
    }

    /** Submits the purchase and confirms it with the SMS code the backend sent; the purchase screen closes. */
    private static VCodeVerifyActivity submitAndConfirm(PortfolioPayActivity pay) throws Exception {
        pay.findViewById(R.id.submit_button).performClick();
        // The submit goes to the backend before the next screen starts, so this waits for the
        // started activity instead of reading it at once.
        BackendServer.idleMainLooperUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        VCodeVerifyActivity verify = FinanceScreens.confirmBySms(shadowOf(pay).getNextStartedActivity());
        // The purchase screen closes as it hands over to SMS confirmation.
        assertTrue(pay.isFinishing());
        return verify;
    }

    /**
     * User 10001 is the uid that signInWithMobile saves, so this is the book the purchase writes
     * to.
     */
    private static JsonObject book() throws Exception {
        return BackendServer.start().state().getAsJsonObject("fundHoldings").getAsJsonObject("users").getAsJsonObject("10001");
    }

    @Test
    public void aConfirmedPortfolioBuysEachFundAtItsWeight() throws Exception {
        PortfolioPayActivity pay = open("dmlife://portfolioPay?portfolioCode=1001&portfolioAmount=1000&accountType=2");
        LinearLayout products = (LinearLayout) pay.findViewById(R.id.portfolioProductList);
        assertEquals("天弘余额宝货币 500.00元 招商中证白酒指数 500.00元", text(products.getChildAt(0), R.id.productName) + " "
                + text(products.getChildAt(0), R.id.productInfo) + " " + text(products.getChildAt(2), R.id.productName) + " "
                + text(products.getChildAt(2), R.id.productInfo));
        // For 1000, the fee range runs from 1.50 to 15.00, which is 0.15% to 1.5% of the amount.
        // The amount input starts filled from portfolioAmount.
        assertEquals("1.50元~15.00元（已包含在申购金额中） 1000.00", text(pay.contentView, R.id.predictCost) + " " + pay.amountInput.getText());

        VCodeVerifyActivity verify = submitAndConfirm(pay);
        assertEquals("1000.00 稳健增值方案 招商银行(尾号6688)", verify.productInfo.getTotalAmount() + " " + verify.productInfo.getFundName() + " "
                + verify.productInfo.getCardInfo());
        assertTrue(shadowOf(verify).getNextStartedActivity().getDataString().startsWith("dmlife://transactionSuccess?mode=4&accountType=2"));

        JsonObject book = book();
        // Each fund gains its 500: 10,000.00 + 500 = 10,500.00 and 2,345.67 + 500 = 2,845.67.
        assertEquals("10,500.00 2,845.67", book.getAsJsonArray("holdings").get(0).getAsJsonObject().get("assets").getAsString() + " "
                + book.getAsJsonArray("holdings").get(1).getAsJsonObject().get("assets").getAsString());
        // The new portfolio is recorded after the one already held at index 0, with each fund's
        // amount.
        assertEquals("{\"portfolioId\":\"H02\",\"portfolioName\":\"平衡组合\",\"funds\":[{\"fundCode\":\"000198\",\"amount\":\"500.00\"},"
                + "{\"fundCode\":\"161725\",\"amount\":\"500.00\"}]}", book.getAsJsonArray("heldPortfolios").get(1).toString());
    }

    @Test
    public void anIncompletePortfolioIsCompletedWithItsFailedFunds() throws Exception {
        // portfolioPurchaseType=2 completes P01 rather than buying a new one. The whole 1000 goes
        // to its one failed fund.
        PortfolioPayActivity pay = open("dmlife://portfolioPay?accountType=2&portfolioId=P01&portfolioPurchaseType=2");
        LinearLayout products = (LinearLayout) pay.findViewById(R.id.portfolioProductList);
        assertEquals("汇添富消费行业混合 1,000.00元 1000.00", text(products.getChildAt(0), R.id.productName) + " "
                + text(products.getChildAt(0), R.id.productInfo) + " " + pay.amountInput.getText());
        submitAndConfirm(pay);
        // Once completed, P01 leaves "portfolios", so P02 comes first there, and P01 appears among
        // the held portfolios.
        assertEquals("P02 P01", book().getAsJsonArray("portfolios").get(0).getAsJsonObject().get("portfolioId").getAsString() + " "
                + book().getAsJsonArray("heldPortfolios").get(1).getAsJsonObject().get("portfolioId").getAsString());
    }
}
