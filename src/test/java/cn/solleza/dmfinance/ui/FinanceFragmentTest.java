package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.BackendServer;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The finance tab of the shell: banners, the user's assets, the notice, the categories and favourites from the backend. */
@RunWith(RobolectricTestRunner.class)
public class FinanceFragmentTest {

    /**
     * Set only by openTab, and tearDown destroys it, so every test here has to open the tab before
     * it ends.
     */
    private ActivityController<MainActivity> shell;

    @After
    public void tearDown() throws Exception {
        BackendServer.settle();
        shell.pause().stop().destroy();
    }

    private View openTab() {
        // The link opens the shell on its tab 3. The finance fragment is then looked up by its
        // class name as tag, so a fragment added under any other tag leaves nothing to call
        // getView on.
        shell = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell/3"))).setup();
        return shell.get().getSupportFragmentManager().findFragmentByTag(FinanceFragment.class.getName()).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheUsersAssetsCategoriesAndFavouritesAndOpensTheSearch() throws Exception {
        FinanceScreens.start("s-10001");
        View tab = openTab();
        LinearLayout content = (LinearLayout) tab.findViewById(R.id.finance_content);
        // Waits only until the favourites are drawn. The checks after it read assets, categories
        // and notice without waiting again, so they rely on those being filled by then.
        BackendServer.idleMainLooperUntil(() -> content.findViewById(R.id.consult_item_favorite_product_name) != null);

        assertEquals("12,345.67", text(content, R.id.total_amount));
        // The notice is read from the whole tab, not from finance_content, because it sits outside
        // that layout.
        assertEquals("国庆期间基金暂停交易", text(tab, R.id.finance_broadcast_text));
        assertEquals("天弘余额宝货币", text(content, R.id.finance_item_product_name));
        assertEquals("2.35%", text(content, R.id.syl));
        assertEquals("易方达消费行业股票", text(content, R.id.consult_item_favorite_product_name));
        assertEquals("基金代码 110022", text(content, R.id.consult_favorite_item_date));

        tab.findViewById(R.id.intelligentAlert).performClick();
        // getNextStartedActivity takes the intent off the queue, so a second call here would give
        // null.
        assertEquals(FundSearchActivity.class.getName(), shadowOf(shell.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestSeesNoAssetsAndAnExpiredSessionIsTold() throws Exception {
        FinanceScreens.start(null);
        View tab = openTab();
        // A guest still gets the assets row, showing zero, but no favourites.
        BackendServer.idleMainLooperUntil(() -> tab.findViewById(R.id.total_amount) != null);
        assertEquals("0.00", text(tab, R.id.total_amount));
        assertNull(tab.findViewById(R.id.consult_item_favorite_product_name));
        // The field is about to be overwritten by the second openTab, and tearDown destroys only
        // the last shell, so this one is destroyed here.
        shell.pause().stop().destroy();

        FinanceScreens.start("expired");
        openTab();
        // The wait ends on the first toast, and only then is its text checked.
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
