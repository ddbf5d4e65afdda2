package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solleza.projectfoundation.fund.RedeemOrderDetail;
import com.google.gson.Gson;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Results (dmlife://transactionFail, transactionProcessing): the order as the server answered it, then on to my assets. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTransactionResultTest {

    /**
     * Reads the first row of transactionInfoLayout as "product status", joined with a space, for
     * example the fund's name followed by the server's status text.
     */
    private static String status(Activity screen) {
        ViewGroup info = (ViewGroup) screen.findViewById(R.id.transactionInfoLayout);
        return ((TextView) info.getChildAt(0).findViewById(R.id.productName)).getText() + " "
                + ((TextView) info.getChildAt(0).findViewById(R.id.tradeStatus)).getText();
    }

    @Test
    public void aFailedAndAProcessingPurchaseShowTheirStatusAndLeadToMyAssets() throws Exception {
        FinanceScreens.start("s-10001");
        // The empty callbackKey and portfolioId still have to route to the fail screen. The order
        // does not come from the link but from the transactionResult extra put below.
        Intent fail = FinanceScreens.route("dmlife://transactionFail?mode=0&fundttType=3&accountType=2&callbackKey=&portfolioId=", FinanceTransactionFailActivity.class);
        // The status shown is txStatus exactly as the server sent it. txStatusColor comes without
        // a leading '#'.
        fail.putExtra("transactionResult", new Gson().fromJson(
                "{\"fundName\":\"易方达消费行业股票\",\"txStatus\":\"失败\",\"txStatusColor\":\"E84C3D\",\"amount\":\"500.00\",\"txProgress\":1}", RedeemOrderDetail.class));
        FinanceTransactionFailActivity failed = Robolectric.buildActivity(FinanceTransactionFailActivity.class, fail).setup().get();
        assertEquals("易方达消费行业股票 失败", status(failed));

        // The processing screen takes its order from productInfo, not transactionResult as the
        // fail screen does.
        Intent processing = FinanceScreens.route("dmlife://transactionProcessing?mode=0&accountType=2&fundttType=3", FinanceTransactionProcessingActivity.class);
        RedeemOrderDetail order = new RedeemOrderDetail("500.00", "易方达消费行业股票", "招商银行(尾号6688)");
        order.setFailReason("银行处理超时");
        processing.putExtra("productInfo", order);
        FinanceTransactionProcessingActivity pending = Robolectric.buildActivity(FinanceTransactionProcessingActivity.class, processing).setup().get();
        // This order sets no status, so the processing text comes from the screen itself.
        assertEquals("易方达消费行业股票 处理中", status(pending));
        ViewGroup info = (ViewGroup) pending.findViewById(R.id.transactionInfoLayout);
        // failReason shows as the first step title of the second row.
        assertEquals("银行处理超时", ((TextView) info.getChildAt(1).findViewById(R.id.stepOneTitle)).getText().toString());
        pending.findViewById(R.id.actionRight).performClick();
        // The right action leads to my assets and keeps accountType and fundttType from the link.
        assertEquals("dmlife://myAssets?accountType=2&fundttType=3", shadowOf(pending).getNextStartedActivity().getDataString());
    }

    /** A portfolio purchase with a fund not bought: both screens title it as a purchase failure. */
    @Test
    public void aPortfolioPurchaseTitlesItsFailedFundsAlikeOnBothScreens() throws Exception {
        FinanceScreens.start("s-10001");
        RedeemOrderDetail order = new Gson().fromJson("{\"portfolioName\":\"稳健组合\",\"status\":\"部分成功\",\"statusColor\":\"FF5A28\",\"totalAmount\":\"3,000.00\","
                + "\"failFundList\":[{\"productName\":\"汇添富消费行业混合\",\"fundName\":\"汇添富消费行业混合\",\"amount\":\"1,000.00\",\"status\":\"失败\"}]}", RedeemOrderDetail.class);
        // Both screens get the same order and the same parameters; only the host of the link
        // differs.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(FinanceTransactionSuccessActivity.class, FinanceTransactionFailActivity.class)) {
            // mode=4 together with a portfolioId marks a portfolio purchase.
            Intent intent = FinanceScreens.route("dmlife://" + (screen == FinanceTransactionFailActivity.class ? "transactionFail" : "transactionSuccess")
                    + "?mode=4&accountType=2&fundttType=3&status=3&portfolioId=P01", screen);
            intent.putExtra("transactionResult", order);
            Activity result = Robolectric.buildActivity(screen, intent).setup().get();
            // The title counts the failFundList entries, so one entry gives "1只基金买入失败" whatever
            // the order's own status reads.
            assertEquals("1只基金买入失败", ((TextView) result.findViewById(R.id.groupTitle)).getText().toString());
        }
    }
}
