package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pay by transfer (dmlife://livePay): from a money fund held, its available amount the limit, confirmed by SMS into the fund bought. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTransferActivityTest {

    @Test
    public void aMoneyFundPaysForAFundWithinItsAvailableAmount() throws Exception {
        // The helpers from the purchase test sign in user 10001 and open an account with a card.
        // The holdings checked at the end belong to that user.
        PurchaseFundActionActivityTest.signInWithMobile();
        PurchaseFundActionActivityTest.openAccountWithCard();
        FinanceTransferActivity transfer = Robolectric.buildActivity(FinanceTransferActivity.class, FinanceScreens.route(
                "dmlife://livePay?accountType=2&fundttType=1&title=活期宝转入&fundCode=110022", FinanceTransferActivity.class)).setup().get();
        // fundInfo is loaded from the backend for the fundCode in the link, so the screen can be
        // used only after it has arrived.
        BackendServer.idleMainLooperUntil(() -> transfer.fundInfo != null);
        assertEquals("天弘余额宝货币", ((TextView) transfer.findViewById(R.id.payedName)).getText().toString());

        transfer.findViewById(R.id.payFundFrame).performClick();
        ChooseTransferFundActivity funds = Robolectric.buildActivity(ChooseTransferFundActivity.class, shadowOf(transfer).getNextStartedActivity()).setup().get();
        ((PullToRefreshListView) funds.findViewById(R.id.listView)).getRefreshableView().performItemClick(null, 1, 1);
        assertTrue(funds.isFinishing());

        EditText amount = (EditText) transfer.findViewById(R.id.purchaseAmountInput);
        amount.setText("20000");
        transfer.findViewById(R.id.submit_button).performClick();
        // Over the available amount, the error shows at once with no wait, so the limit is checked
        // on the device before any request.
        assertEquals("超过可转出金额", ((TextView) transfer.findViewById(R.id.error_message)).getText().toString());
        amount.setText("2000");
        transfer.findViewById(R.id.submit_button).performClick();
        // The SMS screen starts only after the backend has answered the submit.
        BackendServer.idleMainLooperUntil(() -> shadowOf(transfer).peekNextStartedActivity() != null);
        FinanceScreens.confirmBySms(shadowOf(transfer).getNextStartedActivity());

        JsonArray holdings = BackendServer.start().state().getAsJsonObject("fundHoldings").getAsJsonObject("users").getAsJsonObject("10001").getAsJsonArray("holdings");
        JsonObject from = holdings.get(0).getAsJsonObject(), into = holdings.get(2).getAsJsonObject();
        // Moving 2,000 leaves 8,000.00 as both assets and available volume of the first holding.
        // The third holding is fund 110022 worth 2,000.00.
        assertEquals("8,000.00 8,000.00 110022 2,000.00", from.get("assets").getAsString() + " " + from.get("availableVol").getAsString()
                + " " + into.get("fundCode").getAsString() + " " + into.get("assets").getAsString());
    }
}
