package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/** The fund topics (dmlife://fundTops) and a topic's products a page at a time (dmlife://fundTop?tid=). */
@RunWith(RobolectricTestRunner.class)
public class FundTopicsActivityTest {

    @Test
    public void aTopicOpensWithItsProductsPageByPage() throws Exception {
        FinanceScreens.start(null);
        FundTopicsActivity topics = Robolectric.buildActivity(FundTopicsActivity.class,
                FinanceScreens.route("dmlife://fundTops?fundttType=2", FundTopicsActivity.class)).setup().get();
        LinearLayout content = (LinearLayout) topics.findViewById(R.id.contentView);
        // Each topic is drawn into contentView as a frame together with its products.
        BackendServer.idleMainLooperUntil(() -> content.findViewById(R.id.topicFrame) != null);
        assertEquals("消费升级", ((TextView) content.findViewById(R.id.topicName)).getText().toString());
        assertEquals("易方达消费行业股票", ((TextView) content.findViewById(R.id.finance_item_favorite_product_name)).getText().toString());

        content.findViewById(R.id.topicFrame).performClick();
        FundTopicDetailActivity detail = Robolectric.buildActivity(FundTopicDetailActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        // Counts include the list headers. The first page brings two products.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount());
        assertEquals("消费升级", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        // The topic's title sits in a list header, not in a row.
        assertEquals("吃喝玩乐都是投资机会", ((TextView) list.findViewById(R.id.topicTitle)).getText().toString());

        // A refresh loads the next page and appends it: the count grows from 2 to 3 products.
        pull.setRefreshing();
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount());
        // The product just loaded lands at index 2 after the headers.
        assertEquals("招商中证白酒指数", ((TextView) list.getAdapter().getView(2 + list.getHeaderViewsCount(), null, list).findViewById(R.id.finance_item_favorite_product_name)).getText().toString());
    }

    @Test
    public void anUnknownTopicIsTold() throws Exception {
        FinanceScreens.start(null);
        // The backend does not know T9, and the screen reports that with a toast.
        Robolectric.buildActivity(FundTopicDetailActivity.class, FinanceScreens.route("dmlife://fundTop?tid=T9", FundTopicDetailActivity.class)).setup();
        BackendServer.idleMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("专题不存在", ShadowToast.getTextOfLatestToast());
    }
}
