package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.projectfoundation.channel.ConfigManager;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fund search (dmlife://fundSearch): all funds fetched once, matched by name or code on the device, the funds opened kept as history. */
@RunWith(RobolectricTestRunner.class)
public class FundSearchActivityTest {

    @Test
    public void fundsAreFoundByNameOrCodeAndTheOneOpenedIsKept() throws Exception {
        FinanceScreens.start(null);
        FundSearchActivity activity = Robolectric.buildActivity(FundSearchActivity.class,
                FinanceScreens.route("dmlife://fundSearch", FundSearchActivity.class)).setup().get();
        // The fund list is kept in ConfigManager and matched on the device, so typing before it
        // arrives would find nothing.
        BackendServer.idleMainLooperUntil(() -> !ConfigManager.getInstance().getAllFund().isEmpty());
        EditText query = (EditText) activity.findViewById(R.id.searchText);
        ListView results = (ListView) activity.findViewById(R.id.fundSearchResultList);

        // A name fragment can match several funds; this one matches two.
        query.setText("易方达");
        BackendServer.idleMainLooperUntil(() -> results.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, results.getVisibility());
        // A code matches that one fund, and the result row shows the fund's own status.
        query.setText("003003");
        BackendServer.idleMainLooperUntil(() -> results.getAdapter().getCount() == 1);
        View fund = results.getAdapter().getView(0, null, results);
        assertEquals("华夏现金增利货币", ((TextView) fund.findViewById(R.id.fundName)).getText().toString());
        assertEquals("暂停申购", ((TextView) fund.findViewById(R.id.fundStatus)).getText().toString());

        // Opening a result starts the detail and puts that fund at the head of the search history.
        results.performItemClick(fund, 0, 0);
        assertEquals(FinanceWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("003003", ConfigManager.getInstance().getFundSearchHistory().get(0).getProductCode());

        // An empty query swaps results for history at once, with no wait.
        query.setText("");
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchHistoryFrame).getVisibility());
        // With no match, results are hidden and no_content_available is shown.
        query.setText("不存在");
        BackendServer.idleMainLooperUntil(() -> activity.findViewById(R.id.no_content_available).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }
}
