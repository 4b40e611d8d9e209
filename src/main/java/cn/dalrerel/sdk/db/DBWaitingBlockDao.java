/*
 * greenDAO mapping between DBWaitingBlock and the DBWAITING_BLOCK table. Each column has the same
 * position everywhere: Property ordinal n, cursor column offset+n, and statement bind index n+1.
 * createTable, bindValues and both readEntity methods must change together to keep that order.
 * AbstractDao calls these hooks on insert, load and update, and the DaoSession passes in the
 * DaoConfig.
 */
package cn.dalrerel.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DBWAITING_BLOCK".
*/
public class DBWaitingBlockDao extends AbstractDao<DBWaitingBlock, Long> {

    public static final String TABLENAME = "DBWAITING_BLOCK";

    /**
     * Properties of entity DBWaitingBlock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks this as the primary key. "_id" is the column name and "id" the
         * entity field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Start_time = new Property(1, Long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(2, Long.class, "end_time", false, "END_TIME");
        public final static Property Present_type = new Property(3, Integer.class, "present_type", false, "PRESENT_TYPE");
    }


    public DBWaitingBlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, running this against an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on an INTEGER PRIMARY KEY lets SQLite pick a new, ever-increasing id
        // whenever _id is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DBWAITING_BLOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"START_TIME\" INTEGER," + // 1: start_time
                "\"END_TIME\" INTEGER," + // 2: end_time
                "\"PRESENT_TYPE\" INTEGER);"); // 3: present_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists true turns dropping a missing table into a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBWAITING_BLOCK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBWaitingBlock entity) {
        // The compiled statement is reused across entities. Without clearing, a null field would
        // be skipped and keep the previous entity's value; cleared, it binds NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the key on insert.
            stmt.bindLong(1, id);
        }
 
        Long start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindLong(2, start_time);
        }
 
        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(3, end_time);
        }
 
        Integer present_type = entity.getPresent_type();
        if (present_type != null) {
            // The Integer is widened to long, because SQLite binds integers only as 64-bit.
            stmt.bindLong(4, present_type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the key is column offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBWaitingBlock readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity. For example, with offset 4 the id is read from column 4 and
        // present_type from column 7.
        DBWaitingBlock entity = new DBWaitingBlock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // start_time
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // end_time
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // present_type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBWaitingBlock entity, int offset) {
        // Refresh variant: it overwrites an existing entity's fields in place, so the caller keeps
        // the same object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStart_time(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEnd_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPresent_type(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBWaitingBlock entity, long rowId) {
        // rowId equals _id here, because an INTEGER PRIMARY KEY column is SQLite's rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBWaitingBlock entity) {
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
        // Returning true permits update and refresh calls on these entities.
        return true;
    }
    
}
