package cn.solleza.dmfinance.ui;

import static cn.solleza.dmfinance.ui.MyAssetsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonPrimitive;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Incomplete portfolios (dmlife://notCompletePortfoliosList and notCompletePortfoliosDetail), reached from my assets' reminder. */
@RunWith(RobolectricTestRunner.class)
public class NotCompletePortfolioListActivityTest {

    @Test
    public void thePortfoliosArePagedAndOneOpensWithItsFundsAndTip() throws Exception {
        FinanceScreens.start("s-10001");
        BackendServer.start().state().getAsJsonObject("fundHoldings").add("pageSize", new JsonPrimitive(1));
        MyAssetsActivity assets = Robolectric.buildActivity(MyAssetsActivity.class,
                FinanceScreens.route("dmlife://myAssets", MyAssetsActivity.class)).setup().get();
        BackendServer.idleMainLooperUntil(() -> assets.findViewById(R.id.reminderLayout).getVisibility() == android.view.View.VISIBLE);
        assets.findViewById(R.id.reminderLayout).performClick();
        NotCompletePortfolioListActivity activity = Robolectric.buildActivity(NotCompletePortfolioListActivity.class,
                shadowOf(assets).getNextStartedActivity()).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        int header = list.getHeaderViewsCount();
        assertEquals(1 + header, list.getAdapter().getCount());
        pull.setRefreshing();
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 2 + header);
        assertEquals("1只未买入", text(list.getAdapter().getView(1 + header, null, list), R.id.tradeStatus));

        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 1 + header, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("dmlife://notCompletePortfoliosDetail?portfolioId=P02&portfolioName=进取组合", detail.getDataString());

        NotCompletePortfolioDetailActivity screen = Robolectric.buildActivity(NotCompletePortfolioDetailActivity.class, detail).setup().get();
        LinearLayout funds = (LinearLayout) screen.findViewById(R.id.contentContanier);
        BackendServer.idleMainLooperUntil(() -> funds.getChildCount() == 1);
        assertEquals("易方达消费行业股票", text(funds.getChildAt(0), R.id.productName));
        screen.findViewById(R.id.actionButton).performClick();
        assertEquals("该组合暂停补全,请稍后再试", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void leavingAPortfolioWhileItLoadsLeavesNoDialog() throws Exception {
        FinanceScreens.start("s-10001");
        ActivityController<NotCompletePortfolioDetailActivity> screen = Robolectric.buildActivity(NotCompletePortfolioDetailActivity.class,
                FinanceScreens.route("dmlife://notCompletePortfoliosDetail?portfolioId=P02&portfolioName=进取组合", NotCompletePortfolioDetailActivity.class)).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        screen.destroy();
        assertFalse(loading.isShowing());
        BackendServer.settle();
    }
}
