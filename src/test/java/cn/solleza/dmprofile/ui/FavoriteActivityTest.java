package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.SocialTests.open;
import static cn.solleza.dmprofile.ui.SocialTests.row;
import static cn.solleza.dmprofile.ui.SocialTests.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My favourites (dmlife://favorite): the list, and a long press that deletes one. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private JsonArray favorites;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Live array of user 10001's favourites on the server.
        favorites = SocialTests.signIn().getAsJsonObject("favorites").getAsJsonArray("10001");
        list = (ListView) open("dmlife://favorite", FavoriteActivity.class).findViewById(R.id.favorite_listView);
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 2);
    }

    private void deleteFirst() {
        // Giving the list a size makes it create child views; getChildAt returns nothing before
        // layout.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performLongClick();
        // The dialog's text view confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview).performClick();
    }

    @Test
    public void listsAndDeletesAFavorite() throws Exception {
        assertEquals("信用卡免息期怎么算", text(row(list, 0), R.id.articleTitle));
        deleteFirst();
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("提额的五个方法", text(row(list, 0), R.id.articleTitle));
        // The server keeps one favourite, the same one now shown.
        assertEquals(1, favorites.size());
    }

    @Test
    public void aFailedDeleteKeepsTheFavorite() throws Exception {
        // Removing the server record first makes the delete fail; the list keeps both rows.
        favorites.remove(0);
        deleteFirst();
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("收藏不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
    }
}
