package cn.solleza.projectfoundation.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.solleza.projectfoundation.model.ActionLink;
import cn.solleza.projectfoundation.model.message.PushMessage;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three stores share one greenDAO database named after the package. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * All stores open the same package-named database, so fresh instances see earlier writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void messageIsReadBackWithItsAction() {
        PushMessage message = new PushMessage();
        message.setContent("您的账单已出");
        message.setMid(7);
        message.setSentAt(1500000000000L);
        ActionLink action = new ActionLink();
        action.setText("去还款");
        action.setUrl("dmlife://repay");
        // The action is stored with the message and must come back whole.
        message.setAction(action);
        new MessageStore(context).saveItems(Collections.singletonList(message), "u1");

        // A new MessageStore does the reading, so the rows come from the database.
        List<PushMessage> read = new MessageStore(context).queryLatestItems("u1");
        assertEquals(1, read.size());
        assertEquals("您的账单已出", read.get(0).getContent());
        assertEquals(1500000000000L, read.get(0).getSentAt());
        assertEquals("去还款", read.get(0).getAction().getText());
        assertEquals("dmlife://repay", read.get(0).getAction().getUrl());
        // Rows are kept per user id, and u2 has none yet.
        assertTrue(new MessageStore(context).queryItems("u2").isEmpty());

        PushMessage other = new PushMessage();
        other.setContent("另一位用户的消息");
        other.setMid(9);
        new MessageStore(context).saveItems(Collections.singletonList(other), "u2");
        // Mid 9 of u2 is newer than mid 7, yet u1's latest must stay 7. The latest message is
        // chosen per user.
        assertEquals("a newer message of another user leaves u1's latest as it is",
                7, new MessageStore(context).queryLatestItems("u1").get(0).getMid());
    }

    @Test
    public void notificationIsADuplicateTheSecondTime() {
        NotificationStore store = new NotificationStore(context);
        assertFalse(store.hasNotification("m42"));
        store.saveNotification("m42", new Date(), "xiaomi", "内容", "dmlife://message");
        // A second instance finds m42, so the duplicate check reads stored rows.
        assertTrue(new NotificationStore(context).hasNotification("m42"));
        assertFalse(store.hasNotification("m43"));
    }

    @Test
    public void profitRecordIsSavedAndFound() {
        FinanceProfitStore store = new FinanceProfitStore(context);
        assertFalse(store.hasRecord("000001", "2017-06-01"));
        store.saveRecord("000001", "2017-06-01");
        assertTrue(new FinanceProfitStore(context).hasRecord("000001", "2017-06-01"));
        // A record matches on both code and date. The same code with another date is not found.
        assertFalse(store.hasRecord("000001", "2017-06-02"));
        assertFalse(store.hasRecord("", "2017-06-01"));
    }
}
