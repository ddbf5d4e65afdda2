package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.foundation.customview.SlidingTabOptionStrip;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fund ranking (dmlife://fundProducts): a tab per configured fund type, funds ranked by their yield over the period chosen. */
@RunWith(RobolectricTestRunner.class)
public class FundProductsActivityTest {

    /**
     * Fund rows come after the list headers, so the top fund sits at the index equal to the header
     * count.
     */
    private static String firstFund(ListView list) {
        return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.finance_item_favorite_product_name)).getText().toString();
    }

    @Test
    public void theFundsOfATypeAreRankedOverThePeriodChosen() throws Exception {
        FinanceScreens.start(null);
        FundProductsActivity activity = Robolectric.buildActivity(FundProductsActivity.class,
                FinanceScreens.route("dmlife://fundProducts", FundProductsActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        // The first tab's two funds, ranked by the default period.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 2);
        TextView period = (TextView) activity.findViewById(R.id.filterOption);
        assertEquals("近三月", period.getText().toString());
        assertEquals("易方达消费行业股票", firstFund(list));

        period.performClick();
        LinearLayout options = (LinearLayout) activity.findViewById(R.id.filterOptionsContainer);
        // Three period choices. The last one, index 2, switches to the one-year period and
        // reorders the ranking.
        assertEquals(3, options.getChildCount());
        options.getChildAt(2).performClick();
        BackendServer.idleMainLooperUntil(() -> "招商中证白酒指数".equals(firstFund(list)));
        assertEquals("近一年", period.getText().toString());
        assertEquals("招商中证白酒指数", firstFund(list));

        ViewGroup tabs = (ViewGroup) ((SlidingTabOptionStrip) activity.findViewById(R.id.fund_options)).getChildAt(0);
        // The second tab is the money fund type: its period label turns to the seven-day
        // annualised yield, and expand is hidden.
        tabs.getChildAt(1).performClick();
        BackendServer.idleMainLooperUntil(() -> "天弘余额宝货币".equals(firstFund(list)));
        assertEquals("七日年化", period.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.expand).getVisibility());
    }
}
