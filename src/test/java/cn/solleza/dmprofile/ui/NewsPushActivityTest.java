package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.SocialTests.open;
import static cn.solleza.dmprofile.ui.SocialTests.row;
import static cn.solleza.dmprofile.ui.SocialTests.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Pushed news (dmlife://newsPush): the list, opening one marks it viewed, a long press deletes it. */
@RunWith(RobolectricTestRunner.class)
public class NewsPushActivityTest {

    private JsonArray news;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        SocialTests.signIn();
        news = BackendServer.start().state().getAsJsonObject("messages").getAsJsonObject("users")
                .getAsJsonObject("10001").getAsJsonArray("news");
        list = ((PullToRefreshListView) open("dmlife://newsPush", NewsPushActivity.class).findViewById(R.id.news_listView)).getRefreshableView();
        // Two news items, counted without the list's headers and footers.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
    }

    @Test
    public void listsTheNewsAndMarksOneViewed() throws Exception {
        assertEquals("月末还款提醒", text(row(list, 0), R.id.articleTitle));
        assertEquals("信用卡新规解读", text(row(list, 1), R.id.articleTitle));
        row(list, 0).performClick();
        BackendServer.idleMainLooperUntil(() -> "viewed".equals(news.get(0).getAsJsonObject().get("viewedStatus").getAsString()));
        assertEquals("viewed", news.get(0).getAsJsonObject().get("viewedStatus").getAsString());
    }

    @Test
    public void deletesANews() throws Exception {
        // Lays the list out so it has attached children; the long press goes to the first one
        // after the headers.
        list.layout(0, 0, 480, 800);
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview).performClick();
        // One item left on the server and one on screen.
        BackendServer.idleMainLooperUntil(() -> news.size() == 1 && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        assertEquals("信用卡新规解读", text(row(list, 0), R.id.articleTitle));
    }
}
