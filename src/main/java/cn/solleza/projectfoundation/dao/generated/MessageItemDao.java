package cn.solleza.projectfoundation.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_ITEM".
*/
public class MessageItemDao extends AbstractDao<MessageItem, Long> {

    public static final String TABLENAME = "MESSAGE_ITEM";

    /**
     * Properties of entity MessageItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the offsets in readEntity. Bind
         * indexes are ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, long.class, "mid", false, "MID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property SentAt = new Property(3, long.class, "sentAt", false, "SENT_AT");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Owner = new Property(5, String.class, "owner", false, "OWNER");
        public final static Property TemplateId = new Property(6, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property ActionId = new Property(7, long.class, "actionId", false, "ACTION_ID");
        public final static Property AckAt = new Property(8, long.class, "ackAt", false, "ACK_AT");
    };

    /**
     * Kept to hand to each attached MessageItem. Without it, getAction throws.
     */
    private DaoSession daoSession;

    public MessageItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MID\" INTEGER NOT NULL," + // 1: mid
                "\"CONTENT\" TEXT," + // 2: content
                "\"SENT_AT\" INTEGER NOT NULL," + // 3: sentAt
                "\"URL\" TEXT," + // 4: url
                "\"OWNER\" TEXT," + // 5: owner
                "\"TEMPLATE_ID\" TEXT," + // 6: templateId
                "\"ACTION_ID\" INTEGER NOT NULL," + // 7: actionId
                "\"ACK_AT\" INTEGER NOT NULL);"); // 8: ackAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageItem entity) {
        // Clears the previous entity's values. Otherwise a null content, url, owner or templateId
        // would reuse them.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is written as NULL, so SQLite assigns the next AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // mid, sentAt, actionId and ackAt are primitives, so they are bound every time, which
        // matches their NOT NULL columns. Unset values are stored as 0.
        stmt.bindLong(2, entity.getMid());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getSentAt());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(6, owner);
        }

        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(7, templateId);
        }
        stmt.bindLong(8, entity.getActionId());
        stmt.bindLong(9, entity.getAckAt());
    }

    @Override
    protected void attachEntity(MessageItem entity) {
        super.attachEntity(entity);
        // Attaching sets the session so getAction can load the related MessageAction.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageItem readEntity(Cursor cursor, int offset) {
        MessageItem entity = new MessageItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageItem entity, int offset) {
        // offset shifts every column. With offset 9, as after a nine-column table in a join, ackAt
        // is read from column 17.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // NOT NULL columns are read without an isNull check.
        entity.setMid(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSentAt(cursor.getLong(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOwner(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTemplateId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActionId(cursor.getLong(offset + 7));
        entity.setAckAt(cursor.getLong(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageItem entity, long rowId) {
        // Gives the entity the row id SQLite assigned, so a later update or getAction sees it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageItem entity) {
        // A null entity gives null rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
