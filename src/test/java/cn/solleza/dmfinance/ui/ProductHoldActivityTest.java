package cn.solleza.dmfinance.ui;

import static cn.solleza.dmfinance.ui.MyAssetsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import backend.BackendServer;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A holding (dmlife://pholdTran): assets, the profit chart with its marker, the fund's trades, and the dividend option switched. */
@RunWith(RobolectricTestRunner.class)
public class ProductHoldActivityTest {

    /**
     * Waits until the detail frame shows with its profit filled in, or until a toast appears. The
     * toast case covers a fund that is not held, so open also returns then.
     */
    private ProductHoldActivity open(String fundCode) throws Exception {
        ProductHoldActivity activity = Robolectric.buildActivity(ProductHoldActivity.class, FinanceScreens.route(
                "dmlife://pholdTran?accountType=2&fundCode=" + fundCode + "&fundName=%E7%99%BD%E9%85%92", ProductHoldActivity.class)).setup().get();
        BackendServer.idleMainLooperUntil(() -> activity.findViewById(R.id.productHoldDetailFrame).getVisibility() == View.VISIBLE
                && text(activity.findViewById(android.R.id.content), R.id.notAssignedProfit).length() > 0
                || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void theHoldingShowsItsChartAndTradesAndItsDividendOptionIsSwitched() throws Exception {
        FinanceScreens.start("s-10001");
        ProductHoldActivity activity = open("161725");
        View screen = activity.findViewById(android.R.id.content);
        assertEquals("2,345.67", text(screen, R.id.totalAsset));
        assertEquals("2,100.00", text(screen, R.id.notAssignedProfit));
        assertEquals("您有1笔申购正在确认中", text(screen, R.id.finance_broadcast_text));
        // While redemption is paused, the left action is labelled so and disabled.
        assertEquals("暂停赎回", text(screen, R.id.leftAction));
        assertFalse(activity.findViewById(R.id.leftAction).isEnabled());

        LineChart chart = (LineChart) activity.findViewById(R.id.lineChart);
        // Three profit points are plotted, and the start and end labels show the first and last
        // dates.
        assertEquals(3, ((LineDataSet) chart.getData().getDataSets().get(0)).getEntries().size());
        assertEquals("2026-12-07", text(screen, R.id.startTime));
        assertEquals("2026-12-09", text(screen, R.id.endTime));
        // The chart has no size under the test runner until it is laid out and drawn. Without
        // this, the marker has nothing to show.
        chart.layout(0, 0, 600, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("-12.10元", text(chart.getMarkerView(), R.id.markerContent));
        chart.performClick();
        assertEquals(ProfitHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LinearLayout trades = (LinearLayout) activity.findViewById(R.id.trade_history_layout);
        // Only this fund's two trades are listed. The pending one comes first and opens its own
        // trade detail, T1004.
        assertEquals(2, trades.getChildCount());
        assertEquals("确认中", text(trades.getChildAt(0), R.id.tradeStatus));
        trades.getChildAt(0).performClick();
        assertEquals("dmlife://tradeDetail?accountType=2&txId=T1004&fundCode=161725&productType=1",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ((View) activity.findViewById(R.id.bonus_option_text).getParent()).performClick();
        Intent options = shadowOf(activity).getNextStartedActivity();
        BonusOptionsActivity sheet = Robolectric.buildActivity(BonusOptionsActivity.class, options).setup().get();
        // Reinvest is the current option, so its check shows.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.checkImageReinvest).getVisibility());
        sheet.findViewById(R.id.cashLayout).performClick();
        // This array is read from the live state, so the wait below relies on the backend
        // appending to it in place.
        JsonArray applies = BackendServer.start().state().getAsJsonObject("fundHoldings").getAsJsonObject("users")
                .getAsJsonObject("10001").getAsJsonArray("dividendApplies");
        BackendServer.idleMainLooperUntil(() -> applies.size() == 1);
        // Choosing the cash row sends one application with dividend "1".
        assertEquals("1", applies.get(0).getAsJsonObject().get("dividend").getAsString());
    }

    @Test
    public void aMoneyFundWithoutProfitsShowsItsTradesAndRedeemsOnceTheMobileIsBound() throws Exception {
        FinanceScreens.start("s-10001");
        // The money fund's profit history is emptied before opening, so the empty-profit layout
        // shows while the trades still do.
        BackendServer.start().state().getAsJsonObject("fundHoldings").getAsJsonObject("users").getAsJsonObject("10001")
                .getAsJsonArray("holdings").get(0).getAsJsonObject().add("profitHistory", new JsonArray());
        ProductHoldActivity activity = open("000198");
        assertEquals("1.95", text(activity.findViewById(android.R.id.content), R.id.notAssignedProfit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyProfitLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trade_history_frame).getVisibility());
        // With no mobile on the profile, redeeming is refused with a toast, and the bindMobile
        // route opens.
        activity.findViewById(R.id.leftAction).performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("bindMobile", shadowOf(activity).getNextStartedActivity().getData().getHost());

        // The same profile with a mobile lets the same button lead on to the redeem options.
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"userToken\":\"t-10001\",\"mobile\":\"13800000001\"}", UserProfile.class));
        activity.findViewById(R.id.leftAction).performClick();
        // portfolioId is sent empty for a fund held outside any portfolio.
        assertEquals("dmlife://redeemOptions?accountType=2&fundttType=1&fundCode=000198&fastRedeemStatus=1&portfolioId=",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFundNotHeldIsTold() throws Exception {
        FinanceScreens.start("s-10001");
        // 003003 is not held, so open returns on the toast.
        open("003003");
        assertEquals("您没有持有该基金", ShadowToast.getTextOfLatestToast());
    }
}
