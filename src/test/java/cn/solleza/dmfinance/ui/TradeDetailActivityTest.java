package cn.solleza.dmfinance.ui;

import static cn.solleza.dmfinance.ui.MyAssetsActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import backend.BackendServer;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Trade detail (dmlife://tradeDetail): the trade, its progress steps and what was confirmed; a redemption's own steps. */
@RunWith(RobolectricTestRunner.class)
public class TradeDetailActivityTest {

    /**
     * Waits for sections or a toast. A trade that does not exist gets only the toast and no
     * sections.
     */
    private LinearLayout open(String link) throws Exception {
        TradeDetailActivity activity = Robolectric.buildActivity(TradeDetailActivity.class, FinanceScreens.route(link, TradeDetailActivity.class)).setup().get();
        LinearLayout content = (LinearLayout) activity.findViewById(R.id.contentView);
        BackendServer.idleMainLooperUntil(() -> content.getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return content;
    }

    @Test
    public void aConfirmedPurchaseShowsItsStepsAndConfirmedFigures() throws Exception {
        FinanceScreens.start("s-10001");
        LinearLayout content = open("dmlife://tradeDetail?accountType=2&txId=T1002&fundCode=161725&productType=1");
        // A purchase has three sections: the trade itself, its steps and the confirmed figures.
        assertEquals(3, content.getChildCount());
        assertEquals("招商中证白酒指数", text(content.getChildAt(0), R.id.productName));
        assertEquals("购买", text(content.getChildAt(0), R.id.tradeAction));
        assertEquals("2026-12-02", text(content.getChildAt(1), R.id.stepTwoDesc));
        // The confirmed amount and the fee add up to the 2,400.00 paid: 2,396.40 + 3.60.
        assertEquals("2,396.40", text(content.getChildAt(2), R.id.confirmedAmountValue));
        assertEquals("3.60", text(content.getChildAt(2), R.id.confirmedFeeValue));
    }

    @Test
    public void aRedemptionHasItsOwnStepsAndAnUnknownTradeIsTold() throws Exception {
        FinanceScreens.start("s-10001");
        LinearLayout content = open("dmlife://tradeDetail?accountType=1&txId=T1003&fundCode=000198&productType=2");
        // A redemption has two sections and no confirmed-figures section. Its steps show a third
        // step.
        assertEquals(2, content.getChildCount());
        assertEquals("天弘余额宝货币", text(content.getChildAt(0), R.id.productName));
        assertEquals("赎回确认", text(content.getChildAt(1), R.id.stepTwoTitle));
        assertEquals(View.VISIBLE, content.getChildAt(1).findViewById(R.id.stepThree).getVisibility());

        // An unknown txId is told by a toast.
        open("dmlife://tradeDetail?accountType=1&txId=T9&fundCode=000198&productType=1");
        assertEquals("交易不存在", ShadowToast.getTextOfLatestToast());
    }
}
