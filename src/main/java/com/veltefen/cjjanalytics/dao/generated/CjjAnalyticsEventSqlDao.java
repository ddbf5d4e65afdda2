/*
 * Maps EventRecord objects to rows of one SQLite table, so the greenDAO base class can run
 * inserts, queries, updates and deletes on them. The columns are an autoincrement id, the event
 * JSON as text, and the posted flag as an integer. Their order is fixed at index 0 for the id, 1
 * for the JSON and 2 for the flag. bindValues writes them as statement parameters 1 to 3 and the
 * read methods read them at cursor offset + 0 to + 2. The Properties ordinals, the CREATE TABLE
 * column list, the binding and the reading must therefore change together. A null field stays SQL
 * NULL in both directions.
 */
package com.veltefen.cjjanalytics.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CJJ_ANALYTICS_EVENT_SQL".
*/
public class CjjAnalyticsEventSqlDao extends AbstractDao<EventRecord, Long> {

    public static final String TABLENAME = "CJJ_ANALYTICS_EVENT_SQL";

    /**
     * Properties of entity EventRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The id property maps to column "_id"; the true flag marks it as the primary key used by
         * getKey and readKey.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property eventJson = new Property(1, String.class, "cjjAnalyticsEventJson", false, "CJJ_ANALYTICS_EVENT_JSON");
        public final static Property isPosted = new Property(2, Boolean.class, "isPosted", false, "IS_POSTED");
    } ;


    public CjjAnalyticsEventSqlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement also succeeds on a database where the table already
        // exists; with false, it fails there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CJJ_ANALYTICS_EVENT_SQL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CJJ_ANALYTICS_EVENT_JSON\" TEXT," + // 1: eventJson
                "\"IS_POSTED\" INTEGER);"); // 2: isPosted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CJJ_ANALYTICS_EVENT_SQL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EventRecord entity) {
        // The statement is reused across entities, so clearing first resets every parameter to
        // NULL; a null field skipped below then cannot keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL and SQLite assigns the next autoincrement
            // value on insert.
            stmt.bindLong(1, id);
        }
 
        String eventJson = entity.getEventJson();
        if (eventJson != null) {
            stmt.bindString(2, eventJson);
        }
 
        Boolean isPosted = entity.getIsPosted();
        if (isPosted != null) {
            // The flag is stored as 1 for true and 0 for false.
            stmt.bindLong(3, isPosted ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventRecord readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field; for the flag, any nonzero stored value reads as true
        // and 0 as false.
        EventRecord entity = new EventRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // eventJson
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // isPosted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsPosted(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EventRecord entity, long rowId) {
        // The row id SQLite assigned is written back into the entity, so later updates and deletes
        // by key target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
