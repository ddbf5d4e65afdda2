/*
 * Records notifications keyed by message id in the app's greenDAO database, so code can check
 * whether a message was already notified. saveNotification adds a row and hasNotification looks
 * one up.
 */
package cn.solleza.projectfoundation.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.solleza.projectfoundation.dao.generated.DaoMaster;
import cn.solleza.projectfoundation.dao.generated.NotificationRecord;
import cn.solleza.projectfoundation.dao.generated.NotificationRecordDao;

import java.util.Date;
import java.util.List;

public class NotificationStore {

    private DaoMaster.DevOpenHelper helper;
    private DaoMaster daoMaster;
    private NotificationRecordDao notificationDao;

    /**
     * Opens the writable database on the calling thread as soon as the store is built.
     */
    public NotificationStore(Context context) {
        openDatabase(context, context.getPackageName(), null);
    }

    private void openDatabase(Context context, String databaseName,
                              SQLiteDatabase.CursorFactory factory) {
        this.helper = new DaoMaster.DevOpenHelper(context, databaseName, factory);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        notificationDao = daoMaster.getSession().getNotificationRecordDao();
    }

    /**
     * Inserts unconditionally, so saving the same mid twice leaves two rows.
     */
    public void saveNotification(String mid, Date notifyTime, String title, String content, String url) {
        final NotificationRecord record = new NotificationRecord();
        record.setDate(notifyTime);
        record.setMid(mid);
        record.setTitle(title);
        record.setContent(content);
        record.setUrl(url);
        notificationDao.insert(record);
    }

    public boolean hasNotification(String mid) {
        // Gives true when at least one row has this mid, and false for a mid never saved.
        List<NotificationRecord> items = notificationDao
                .queryBuilder()
                .where(NotificationRecordDao.Properties.Mid.eq(mid))
                .list();

        if (items != null && !items.isEmpty()) {
            return true;
        }

        return false;
    }
}
