package com.veltefen.cjjanalytics.dao.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Analytics events kept in SQLite until they are posted. */
@RunWith(RobolectricTestRunner.class)
public class EventRecordDaoTest {

    @Test
    public void unpostedEventsAreStoredAndFound() {
        // Each Robolectric test gets a new application, so the database is expected to hold only
        // the two rows inserted below.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "events-test", null);
        CjjAnalyticsEventSqlDao dao = new DaoMaster(helper.getWritableDatabase()).newSession().getCjjAnalyticsEventSqlDao();

        // A null id lets the DAO assign the key.
        dao.insert(new EventRecord(null, "{\"type\":\"pageLoad\"}", false));
        dao.insert(new EventRecord(null, "{\"type\":\"http\"}", true));

        // Filtering on isPosted = false finds only the events still waiting to be sent.
        List<EventRecord> unposted = dao.queryBuilder()
                .where(CjjAnalyticsEventSqlDao.Properties.isPosted.eq(false)).list();
        assertEquals(1, unposted.size());
        assertEquals("{\"type\":\"pageLoad\"}", unposted.get(0).getEventJson());
        assertFalse(unposted.get(0).getIsPosted());
    }
}
