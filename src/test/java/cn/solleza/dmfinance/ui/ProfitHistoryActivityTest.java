package cn.solleza.dmfinance.ui;

import static cn.solleza.dmfinance.ui.MyAssetsActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import backend.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Profit history (dmlife://profitHistory): the holding's profits day by day, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ProfitHistoryActivityTest {

    @Test
    public void theDailyProfitsAreListedNewestFirst() throws Exception {
        FinanceScreens.start("s-10001");
        ProfitHistoryActivity activity = Robolectric.buildActivity(ProfitHistoryActivity.class, FinanceScreens.route(
                "dmlife://profitHistory?accountType=1&fundCode=000198&fundName=x&portfolioId=", ProfitHistoryActivity.class)).setup().get();
        // The list has header views, so every row position below is offset by
        // getHeaderViewsCount().
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.profitHistoryListView)).getRefreshableView();
        // The wait is for three days of profit plus the headers.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount());
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("2026-12-10", text(first, R.id.finance_date_item));
        assertEquals("0.65", text(first, R.id.finance_profit_item));
        // The last row hides its separator.
        assertEquals(View.GONE, list.getAdapter().getView(2 + list.getHeaderViewsCount(), null, list).findViewById(R.id.seperator).getVisibility());
    }

    @Test
    public void anExpiredSessionIsTold() throws Exception {
        // The "expired" session makes the backend reject the request. The screen then tells the
        // user to sign in again.
        FinanceScreens.start("expired");
        Robolectric.buildActivity(ProfitHistoryActivity.class, FinanceScreens.route(
                "dmlife://profitHistory?accountType=1&fundCode=000198&fundName=x", ProfitHistoryActivity.class)).setup();
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
