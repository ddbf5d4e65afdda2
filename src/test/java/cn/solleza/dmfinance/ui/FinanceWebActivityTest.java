package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.ui.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The product detail (dmlife://productDetail): the fund's page with the native bridge (the error page when it fails), its tips, favourite and share. */
@RunWith(RobolectricTestRunner.class)
public class FinanceWebActivityTest {

    @Test
    public void aFundFromTheFinanceTabShowsItsTipsAndIsUnfavouritedAndFavouritedAndShared() throws Exception {
        FinanceScreens.start("s-10001");
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appShell/3"))).setup().get();
        View tab = shell.getSupportFragmentManager().findFragmentByTag(FinanceFragment.class.getName()).getView();
        LinearLayout content = (LinearLayout) tab.findViewById(R.id.finance_content);
        BackendServer.idleMainLooperUntil(() -> content.findViewById(R.id.finance_item_content) != null);
        // Child 3 of finance_content is taken to be a category row whose fund is 110022, as the
        // URL check below expects.
        content.getChildAt(3).findViewById(R.id.finance_item_content).performClick();
        FinanceWebActivity detail = Robolectric.buildActivity(FinanceWebActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();

        // The tip mask starts as soon as the detail opens, carrying the fund's two recommendDesc
        // entries.
        Intent mask = shadowOf(detail).getNextStartedActivity();
        assertEquals(FinanceTipMaskActivity.class.getName(), mask.getComponent().getClassName());
        assertEquals(2, ((List<?>) mask.getSerializableExtra("recommendDesc")).size());

        WebView page = (WebView) detail.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/financeweb/fundInfo/110022?"));
        // Loading any resource makes the activity inject its bridge as a javascript: URL.
        shadowOf(page).getWebViewClient().onLoadResource(page, "app.js");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:(function () {"));
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; after it the error frame replaces the page.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", "app.js");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.noContentFrame).getVisibility());

        // The waits below read this array's size, so they rely on it following the backend's later
        // changes.
        JsonArray favorites = BackendServer.start().state().getAsJsonObject("finance").getAsJsonObject("favorites").getAsJsonArray("10001");
        View favorite = detail.findViewById(R.id.actionLeftImage);
        // The favourite button stays disabled until the fund's favourite state has loaded. This
        // fund starts as a favourite, so the first click removes it.
        BackendServer.idleMainLooperUntil(favorite::isEnabled);
        favorite.performClick();
        // The wait covers both the backend change and the toast, since each can land on a
        // different turn of the looper.
        BackendServer.idleMainLooperUntil(() -> favorites.size() == 0 && "已取消自选".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消自选", ShadowToast.getTextOfLatestToast());
        favorite.performClick();
        BackendServer.idleMainLooperUntil(() -> favorites.size() == 1 && "已加入自选".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已加入自选", ShadowToast.getTextOfLatestToast());

        // The share button is clicked on every turn of the wait, because early clicks may open
        // nothing; the sheet should list two targets.
        BackendServer.idleMainLooperUntil(() -> {
            detail.findViewById(R.id.actionImage).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }
}
