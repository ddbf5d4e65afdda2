package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.solleza.dmfinance.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pay by card (dmlife://bankCardPay): the fund's minimum and the card's limit, the fee estimate, then the SMS confirmation. */
@RunWith(RobolectricTestRunner.class)
public class BankCardPayActivityTest {

    private BankCardPayActivity pay;
    private JsonArray orders;

    @Before
    public void setUp() throws Exception {
        PurchaseFundActionActivityTest.signInWithMobile();
        PurchaseFundActionActivityTest.openAccountWithCard();
        // Kept so the test can check that refused amounts create no order.
        orders = BackendServer.start().state().getAsJsonObject("trade").getAsJsonArray("orders");
        pay = Robolectric.buildActivity(BankCardPayActivity.class, FinanceScreens.route(
                "dmlife://bankCardPay?accountType=2&fundttType=1&title=银行卡支付&fundCode=000083", BankCardPayActivity.class)).setup().get();
        // submit() is checked against the loaded fund detail, so the test waits until it arrives.
        BackendServer.idleMainLooperUntil(() -> pay.fundDetail != null);
    }

    /**
     * Types the amount, submits, and returns the inline error text.
     */
    private String submit(String amount) {
        ((EditText) pay.findViewById(R.id.purchaseAmountInput)).setText(amount);
        pay.findViewById(R.id.submit_button).performClick();
        return ((TextView) pay.findViewById(R.id.error_message)).getText().toString();
    }

    @Test
    public void amountsBelowTheMinimumOrOverTheCardLimitAreRefused() {
        assertEquals("汇添富消费行业混合 招商银行(尾号6688)", ((TextView) pay.findViewById(R.id.productName)).getText() + " "
                + ((TextView) pay.findViewById(R.id.payedName)).getText());
        // 5 is under the fund's minimum and 60000 is over the card's single-payment limit. Neither
        // may create an order.
        assertEquals("低于最低购买金额", submit("5"));
        assertEquals("超过银行卡单笔限额", submit("60000"));
        // Fee plus discount, 89.87 + 796.83 = 886.70, is the estimate before the discount.
        assertEquals("预估手续费89.87元,已优惠796.83元", ((TextView) pay.findViewById(R.id.estimateFee)).getText().toString());
        assertEquals(0, orders.size());
    }

    @Test
    public void aConfirmedPurchaseShowsInMyAssets() throws Exception {
        // 1000 passes both checks. The pay screen then starts the SMS confirmation, which
        // confirmBySms completes.
        submit("1000");
        BackendServer.idleMainLooperUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        FinanceScreens.confirmBySms(shadowOf(pay).getNextStartedActivity());

        MyAssetsActivity assets = Robolectric.buildActivity(MyAssetsActivity.class,
                FinanceScreens.route("dmlife://myAssets?accountType=2&fundttType=0", MyAssetsActivity.class)).setup().get();
        LinearLayout details = (LinearLayout) assets.findViewById(R.id.assetDetails);
        // The new holding makes a fifth row, at index 4.
        BackendServer.idleMainLooperUntil(() -> details.getChildCount() == 5);
        assertEquals("汇添富消费行业混合 1,000.00", MyAssetsActivityTest.text(details.getChildAt(4), R.id.productName) + " "
                + MyAssetsActivityTest.text(details.getChildAt(4), R.id.totalAmount));
        // The total after the purchase of 1,000.00.
        assertEquals("13,345.67", ((TextView) assets.findViewById(R.id.totalAsset)).getText().toString());
    }

    @Test
    public void theWayToPayAndAnotherCardAreChosenFromTheirLists() throws Exception {
        ChoosePaymentActivity payments = Robolectric.buildActivity(ChoosePaymentActivity.class, FinanceScreens.route(
                "dmlife://choosePayment?accountType=2&fundttType=1&fundCode=000083&callbackKey=", ChoosePaymentActivity.class)).setup().get();
        LinearLayout list = (LinearLayout) payments.findViewById(R.id.paymentList);
        // Two ways to pay. Row 0 reopens bankCardPay with the same query plus callbackKey.
        BackendServer.idleMainLooperUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        assertEquals("dmlife://bankCardPay?accountType=2&fundttType=1&title=银行卡支付&fundCode=000083&callbackKey=",
                shadowOf(payments).getNextStartedActivity().getDataString());

        // I2, with a 20000 limit, is added before the second pay screen loads, so its card chooser
        // can list it.
        BackendServer.start().state().getAsJsonObject("cards").getAsJsonObject("10001").getAsJsonArray("investCards").add(new com.google.gson.JsonParser().parse(
                "{\"cardId\":\"I2\",\"bankName\":\"工商银行\",\"cardTail\":\"1024\",\"description\":\"单笔限额2万元\",\"maxAmount\":\"20000\"}"));
        BankCardPayActivity second = Robolectric.buildActivity(BankCardPayActivity.class, pay.getIntent()).setup().get();
        BackendServer.idleMainLooperUntil(() -> second.fundDetail != null);
        second.findViewById(R.id.payedLayout).performClick();
        ChooseBankCardActivity cards = Robolectric.buildActivity(ChooseBankCardActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) cards.findViewById(R.id.bankCardList)).getRefreshableView().performItemClick(null, 2, 2);
        assertTrue(cards.isFinishing());
        assertEquals("工商银行(尾号1024) 单笔限额2万元", ((TextView) second.findViewById(R.id.payedName)).getText() + " "
                + ((TextView) second.findViewById(R.id.payedDesc)).getText());
    }
}
