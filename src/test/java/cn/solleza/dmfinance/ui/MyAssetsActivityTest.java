package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.fund.PortfolioPage;
import com.solleza.dmfinance.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My assets (dmlife://myAssets): totals and held categories from the user's holdings, the incomplete-portfolio reminder, the options sheet. */
@RunWith(RobolectricTestRunner.class)
public class MyAssetsActivityTest {

    /**
     * Also used by NotCompletePortfolioListActivityTest.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private MyAssetsActivity open() throws Exception {
        MyAssetsActivity activity = Robolectric.buildActivity(MyAssetsActivity.class,
                FinanceScreens.route("dmlife://myAssets?accountType=2&fundttType=0", MyAssetsActivity.class)).setup().get();
        // Ends on either a filled total or a toast, so the signed-out case, which only shows a
        // toast, returns too.
        BackendServer.idleMainLooperUntil(() -> !text(activity.getWindow().getDecorView(), R.id.totalAsset).isEmpty()
                || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void theHoldingsAreSummedByCategoryAndTheReminderAndOptionsOpen() throws Exception {
        FinanceScreens.start("s-10001");
        MyAssetsActivity activity = open();
        // The same total the finance tab shows for this user.
        assertEquals("12,345.67", text(activity.findViewById(android.R.id.content), R.id.totalAsset));
        assertEquals("-11.45", ((TextView) activity.findViewById(R.id.lastDayProfit)).getText().toString());
        assertEquals("176.17", ((TextView) activity.findViewById(R.id.accumulateProfit)).getText().toString());
        // The text starts with a space and a sign.
        assertEquals(" +1,000.00", ((TextView) activity.findViewById(R.id.experientialDesc)).getText().toString());
        LinearLayout details = (LinearLayout) activity.findViewById(R.id.assetDetails);
        // Four rows: row 0 carries a category title, row 3 a product with one trade still
        // unconfirmed.
        assertEquals(4, details.getChildCount());
        assertEquals("活期理财", text(details.getChildAt(0), R.id.title));
        assertEquals("招商中证白酒指数", text(details.getChildAt(3), R.id.productName));
        assertEquals("1笔交易确认中", text(details.getChildAt(3), R.id.unConfirmedText));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.reminderLayout).getVisibility());
        activity.findViewById(R.id.reminderLayout).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotCompletePortfolioListActivity.class.getName(), list.getComponent().getClassName());
        // The reminder hands its portfolios to the list screen as a PortfolioPage extra, here two
        // of them.
        assertEquals(2, ((PortfolioPage) list.getSerializableExtra("notCompletePortfolios")).getPortfolios().size());

        activity.findViewById(R.id.title_action).performClick();
        Intent options = shadowOf(activity).getNextStartedActivity();
        AssetOptionsActivity sheet = Robolectric.buildActivity(AssetOptionsActivity.class, options).setup().get();
        sheet.findViewById(R.id.tradeRecordFrame).performClick();
        // The sheet starts the trade list only after a delay, so 200 ms of main-looper time is let
        // pass.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent trades = shadowOf(sheet).getNextStartedActivity();
        assertEquals(TradeListActivity.class.getName(), trades.getComponent().getClassName());
        // Keeps accountType and fundttType from the my-assets link.
        assertEquals("dmlife://pTradeList?accountType=2&fundttType=0", trades.getDataString());
    }

    @Test
    public void noHoldingsShowTheEmptyViewAndASignedOutUserIsAskedToSignIn() throws Exception {
        FinanceScreens.start("s-10001");
        // Removing user 10001 from the holdings state makes the backend answer with none.
        BackendServer.start().state().getAsJsonObject("fundHoldings").getAsJsonObject("users").remove("10001");
        MyAssetsActivity activity = open();
        assertEquals("0.00", ((TextView) activity.findViewById(R.id.totalAsset)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyProductLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reminderLayout).getVisibility());

        // With no user saved, open returns on the toast. The login link carries isGoBack=true and
        // an empty mobile.
        UserInfoProvider.getInstance().clearUserInfo();
        MyAssetsActivity signedOut = open();
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("dmlife://passwordLogin?isGoBack=true&mobile=", shadowOf(signedOut).getNextStartedActivity().getDataString());
    }
}
