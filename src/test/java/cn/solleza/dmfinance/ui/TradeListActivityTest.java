package cn.solleza.dmfinance.ui;

import static cn.solleza.dmfinance.ui.MyAssetsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import backend.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Trade records (dmlife://pTradeList): newest first, paged, filtered by type, a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class TradeListActivityTest {

    @Test
    public void theTradesArePagedFilteredAndOpenTheirDetail() throws Exception {
        FinanceScreens.start("s-10001");
        TradeListActivity activity = Robolectric.buildActivity(TradeListActivity.class, FinanceScreens.route(
                "dmlife://pTradeList?accountType=2&fundttType=0", TradeListActivity.class)).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        // Adapter positions count the header rows, so trade i sits at header + i.
        int header = list.getHeaderViewsCount();
        // The first load brings 3 trades.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 3 + header);
        assertEquals("招商中证白酒指数", text(list.getAdapter().getView(header, null, list), R.id.productName));
        pull.setRefreshing();
        // Pulling appends the next page: 3 trades become 4, and the new one is last, at 3 +
        // header.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 4 + header);
        assertEquals("10,000.00", text(list.getAdapter().getView(3 + header, null, list), R.id.tradeAmount));

        // Position 0 is a header row and opens nothing. The first trade, at header, opens its
        // detail.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, header, 0);
        assertEquals("dmlife://tradeDetail?accountType=2&txId=T1004&fundCode=161725&productType=1",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.tradeRedeem).performClick();
        // The redeem filter reloads the list with its single trade.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 1 + header);
        assertEquals("已到账", text(list.getAdapter().getView(header, null, list), R.id.tradeStatus));
        activity.findViewById(R.id.tradeOthers).performClick();
        // Under the others filter no trades come back: the empty view shows and the list is set
        // INVISIBLE, not GONE.
        BackendServer.idleMainLooperUntil(() -> activity.findViewById(R.id.emptyTradeList).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, pull.getVisibility());
    }
}
