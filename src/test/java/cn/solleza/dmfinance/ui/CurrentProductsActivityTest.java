package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The current products (dmlife://currentProducts): the money funds, and the tips mask on the first visit only. */
@RunWith(RobolectricTestRunner.class)
public class CurrentProductsActivityTest {

    @Test
    public void theMoneyFundsAreListedAndTheFirstVisitShowsTheTips() throws Exception {
        FinanceScreens.start("s-10001");
        CurrentProductsActivity activity = Robolectric.buildActivity(CurrentProductsActivity.class,
                FinanceScreens.route("dmlife://currentProducts?fundttType=1", CurrentProductsActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.currentProductsListView)).getRefreshableView();
        // The adapter count includes the list's header views, so data rows start at
        // getHeaderViewsCount().
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount());
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("天弘余额宝货币", ((TextView) first.findViewById(R.id.finance_item_product_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.finance_item_status).getVisibility());
        assertEquals("2.12%", ((TextView) list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list).findViewById(R.id.finance_item_product_syl)).getText().toString());

        // The first visit starts the tips mask with three tips, and its button closes it.
        Intent mask = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinanceTipMaskActivity.class.getName(), mask.getComponent().getClassName());
        FinanceTipMaskActivity tips = Robolectric.buildActivity(FinanceTipMaskActivity.class, mask).setup().get();
        LinearLayout content = (LinearLayout) tips.findViewById(R.id.contentView);
        assertEquals(3, content.getChildCount());
        assertEquals("随存随取", ((TextView) content.getChildAt(0).findViewById(R.id.tipTitle)).getText().toString());
        tips.findViewById(R.id.actionButton).performClick();
        assertEquals(true, tips.isFinishing());

        // A second visit starts nothing, so the first-visit state must persist beyond the first
        // activity instance.
        CurrentProductsActivity again = Robolectric.buildActivity(CurrentProductsActivity.class,
                FinanceScreens.route("dmlife://currentProducts?fundttType=1", CurrentProductsActivity.class)).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
