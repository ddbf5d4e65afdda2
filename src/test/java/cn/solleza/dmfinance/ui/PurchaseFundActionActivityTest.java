package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buy check (dmlife://purchaseFund): account opened, a bound card, then the fund's risk against the user's. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFundActionActivityTest {

    /**
     * Starts session s-10001 and saves a profile with a mobile. The purchase and redeem tests need
     * that mobile before they can go on.
     */
    static void signInWithMobile() throws Exception {
        FinanceScreens.start("s-10001");
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\",\"mobile\":\"13800000001\"}", UserProfile.class));
    }

    /**
     * Writes straight into the backend state: the fund account is marked open and card I1 (招商银行,
     * tail 6688) is bound. Screens show it as "招商银行(尾号6688)".
     */
    static JsonObject openAccountWithCard() throws Exception {
        JsonObject cards = BackendServer.start().state().getAsJsonObject("cards").getAsJsonObject("10001");
        cards.addProperty("openFundAccount", "1");
        cards.getAsJsonArray("investCards").add(new JsonParser().parse(
                "{\"cardId\":\"I1\",\"bankName\":\"招商银行\",\"cardTail\":\"6688\",\"description\":\"单笔限额5万元\",\"maxAmount\":\"50000\"}"));
        return cards;
    }

    /**
     * Waits for a dialog that has a title view, then checks the title against the string resource.
     */
    private static Dialog dialogTitled(int title) throws Exception {
        BackendServer.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(title), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return dialog;
    }

    @Test
    public void anUnopenedAccountIsAskedToOpenAndARiskyFundWarnsBeforeCardPay() throws Exception {
        signInWithMobile();
        String link = "dmlife://purchaseFund?accountType=2&fundttType=3&fundCode=110022";
        Robolectric.buildActivity(PurchaseFundActionActivity.class, FinanceScreens.route(link, PurchaseFundActionActivity.class)).setup();
        // Before the account is opened, the check stops at the open-account prompt.
        dialogTitled(R.string.open_account_tip).dismiss();

        openAccountWithCard();
        // The same link, once the account is open and a card is bound, goes on to the risk check.
        PurchaseFundActionActivity check = Robolectric.buildActivity(PurchaseFundActionActivity.class,
                FinanceScreens.route(link, PurchaseFundActionActivity.class)).setup().get();
        // Accepting the risk alert closes the check and opens card payment, keeping the link's
        // parameters.
        dialogTitled(R.string.risk_alert_title).findViewById(R.id.dialog_positive).performClick();
        assertTrue(check.isFinishing());
        assertEquals("dmlife://bankCardPay?accountType=2&fundttType=3&title=银行卡支付&fundCode=110022",
                shadowOf(check).getNextStartedActivity().getDataString());
    }
}
