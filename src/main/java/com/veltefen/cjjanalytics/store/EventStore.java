/*
 * Persists analytics events as JSON rows in a per-app SQLite database and tracks whether each has
 * been uploaded. A process-wide instance opens the database on the first getInstance call. New
 * events are saved unsent, and loadUnsent reads the newest unsent rows back, converting each to an
 * event whose duration carries its row id. markPosted and markUnposted turn events back into rows
 * keyed by that duration, so they update the same rows. deleteSent and trimTo remove rows. Because
 * DevOpenHelper is used, a schema version change wipes all stored events.
 */
package com.veltefen.cjjanalytics.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.veltefen.cjjanalytics.dao.generated.CjjAnalyticsEventSqlDao;
import com.veltefen.cjjanalytics.dao.generated.DaoMaster;
import com.veltefen.cjjanalytics.dao.generated.EventRecord;
import com.veltefen.cjjanalytics.f.AnalyticsEvent;
import com.veltefen.cjjanalytics.f.EventList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EventStore {

    private static EventStore instance;

    private DaoMaster.DevOpenHelper helper;
    private DaoMaster daoMaster;
    private CjjAnalyticsEventSqlDao eventDao;

    /**
     * The database file is named after the package; for package a.b it is "a.b_Analytics".
     */
    private EventStore(Context context) {
        // 打开数据库
        initDatabase(context, context.getPackageName() + "_Analytics", null);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; on later calls the
     * context argument is ignored.
     */
    public static synchronized EventStore getInstance(Context context) {

        if (instance == null) {

            instance = new EventStore(context);
        }

        return instance;
    }

    /**
     * 将数据库EventRecord转为EventList
     */
    private static EventList<AnalyticsEvent> toBatch(List<EventRecord> eventRecords) {

        EventList<AnalyticsEvent> eventList = new EventList<AnalyticsEvent>();

        if (eventRecords != null) {

            for (EventRecord eventRecord : eventRecords) {

                String itemString = eventRecord.getEventJson();

                AnalyticsEvent event = new Gson().fromJson(itemString, AnalyticsEvent.class);
                // toRows copies duration back into the id, which is how this value reaches the
                // update in markPosted.
                event.setDuration(eventRecord.getId()); // 用duration来存放数据库里事件数据行ID，方便后面标记是否上传成功
                eventList.add(event);
            }
        }

        return eventList;
    }

    private void initDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        helper = new DaoMaster.DevOpenHelper(context, name, factory);
        // getWritableDatabase creates or upgrades the database right here, so the first
        // getInstance call does disk work on the calling thread.
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        eventDao = daoMaster.newSession().getCjjAnalyticsEventSqlDao();// 获取EventRecord对应的CjjAnalyticsEventSqlDao对象
    }

    /**
     * 将EventList转为数据库EventRecord
     */
    private static List<EventRecord> toRows(EventList<AnalyticsEvent> eventRecords) {

        List<EventRecord> rows = new ArrayList<EventRecord>();

        if (eventRecords != null) {

            for (AnalyticsEvent record : eventRecords) {

                EventRecord row = new EventRecord();
                // For events from loadUnsent, duration is the row id, so updates hit that row; in
                // saveAll, a null duration lets SQLite assign a new id, while a non-null one
                // becomes the row's id.
                row.setId(record.getDuration());
                // The whole event, duration included, is written as JSON, and the row keeps its
                // default posted flag of false.
                row.setEventJson(new Gson().toJson(record));

                rows.add(row);
            }
        }

        return rows;
    }

    /**
     * 读取未发送的数据：is_posted为false，按id倒序，最多maxCount条
     */
    public EventList<AnalyticsEvent> loadUnsent(int maxCount) {

        // Descending id order returns the newest unsent rows first, and at most maxCount of them.
        List<EventRecord> rows = eventDao
                .queryBuilder()
                .where(CjjAnalyticsEventSqlDao.Properties.isPosted
                        .eq(false))
                .orderDesc(CjjAnalyticsEventSqlDao.Properties.id)
                .limit(maxCount)
                .list();

        return toBatch(rows);
    }

    /**
     * 删除 is_posted为true的数据
     */
    public void deleteSent() {
        // All posted rows are loaded into memory first, then deleted together in one transaction.
        List<EventRecord> rows = eventDao
                .queryBuilder()
                .where(CjjAnalyticsEventSqlDao.Properties.isPosted.eq(true))
                .list();

        eventDao.deleteInTx(rows);
    }

    /**
     * 保存一连串事件列表数据
     */
    public void saveAll(EventList<AnalyticsEvent> events) {

        for (EventRecord row : toRows(events)) {

            // Each row is inserted on its own rather than in one transaction; a non-null id that
            // already exists makes that insert fail with a constraint error.
            eventDao.insert(row);
        }
    }

    /**
     * 保存一条事件数据
     */
    public void save(AnalyticsEvent event) {

        EventList<AnalyticsEvent> batch = new EventList<AnalyticsEvent>();
        batch.add(event);

        this.saveAll(batch);
    }

    /**
     * 如果 sql中数据总量超过最大数量，删除老数据
     */
    public void trimTo(int maxPosition) {
        List<EventRecord> eventRecords = new ArrayList<EventRecord>();
        // The count covers all rows, both posted and unposted.
        long recordCount = eventDao.queryBuilder().buildCount().count();
        if (recordCount > maxPosition) {
            // For example, 5200 rows with maxPosition 5000 gives deleteCount 200.
            int deleteCount = (int) (recordCount - maxPosition);
            // No order is given, so which rows are removed follows SQLite's default scan order.
            List<EventRecord> rowsToDelete = eventDao
                    .queryBuilder()
                    .limit(deleteCount)
                    .list();
            eventRecords.addAll(rowsToDelete);
        }
        // When the table is within the limit, the list is empty and nothing is deleted.
        eventDao.deleteInTx(eventRecords);
    }

    /**
     * is_posted置为true
     */
    public void markPosted(EventList<AnalyticsEvent> events) {

        // Rows are rebuilt from the events, so each update rewrites the stored JSON from the
        // current event, and all updates run in one transaction keyed by id.
        List<EventRecord> rows = toRows(events);

        for (EventRecord row : rows) {
            row.setIsPosted(true);
        }
        eventDao.updateInTx(rows);
    }

    /**
     * is_posted置为false
     */
    public void markUnposted(EventList<AnalyticsEvent> events) {
        // As in markPosted, the rows are keyed by each event's duration, and their JSON is
        // rewritten along with the flag.
        List<EventRecord> rows = toRows(events);

        for (EventRecord row : rows) {
            row.setIsPosted(false);
        }
        eventDao.updateInTx(rows);
    }
}
