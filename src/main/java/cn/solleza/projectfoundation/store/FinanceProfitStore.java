/*
 * Keeps local key/value pairs in a greenDAO database named after the app's package, so code can
 * tell whether a given pair was already stored. The constructor opens the database at once, after
 * which hasRecord looks a pair up and saveRecord adds one.
 */
package cn.solleza.projectfoundation.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.solleza.projectfoundation.dao.generated.DaoMaster;
import cn.solleza.projectfoundation.dao.generated.FinanceUpdatedProfitRecord;
import cn.solleza.projectfoundation.dao.generated.FinanceUpdatedProfitRecordDao;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FinanceProfitStore {
    private DaoMaster daoMaster;
    private DaoMaster.DevOpenHelper helper;
    private FinanceUpdatedProfitRecordDao profitDao;

    /**
     * Opens a writable database on the calling thread, which may create the file on first use.
     */
    public FinanceProfitStore(Context context) {
        openDatabase(context, context.getPackageName(), null);
    }

    private void openDatabase(Context context, String databaseName,
            SQLiteDatabase.CursorFactory factory) {
       this.helper = new DaoMaster.DevOpenHelper(context, databaseName, factory);
       this.daoMaster = new DaoMaster(helper.getWritableDatabase());
       this.profitDao = daoMaster.getSession().getFinanceUpdatedProfitRecordDao();
    }

    public boolean hasRecord(String key, String value) {
        // A null or empty key or value is never looked up and counts as absent.
        if (!StringUtils.isNotEmpty(key) || !StringUtils.isNotEmpty(value)) {
            return false;
        }
        List<FinanceUpdatedProfitRecord> records = profitDao.queryBuilder().where(
                FinanceUpdatedProfitRecordDao.Properties.Key.eq(key),
                FinanceUpdatedProfitRecordDao.Properties.Value.eq(value)).build().list();
        if (records != null && records.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Inserts without checking, so saving a pair twice leaves two rows, and hasRecord still just
     * reports true.
     */
    public void saveRecord(String key, String value) {
        FinanceUpdatedProfitRecord record = new FinanceUpdatedProfitRecord();
        record.setKey(key);
        record.setValue(value);
        profitDao.insert(record);
    }
}
