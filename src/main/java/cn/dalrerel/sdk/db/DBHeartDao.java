/*
 * Maps DBHeart samples to the DBHEART table through greenDAO's AbstractDao. The timestamp is the
 * INTEGER PRIMARY KEY, so the table holds at most one sample per second. bindValues writes a
 * sample's three fields, and readKey and readEntity read them back from a cursor starting at a
 * given offset. Column k of the CREATE TABLE matches Property ordinal k, bind index k+1 and cursor
 * index offset+k.
 */
package cn.dalrerel.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DBHEART".
*/
public class DBHeartDao extends AbstractDao<DBHeart, Long> {

    public static final String TABLENAME = "DBHEART";

    /**
     * Properties of entity DBHeart.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Timestamp = new Property(0, Long.class, "timestamp", true, "TIMESTAMP");
        public final static Property Heart = new Property(1, Short.class, "heart", false, "HEART");
        public final static Property Manual = new Property(2, Boolean.class, "manual", false, "MANUAL");
    }


    public DBHeartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean type, so MANUAL is kept as an INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"DBHEART\" (" + //
                "\"TIMESTAMP\" INTEGER PRIMARY KEY ," + // 0: timestamp
                "\"HEART\" INTEGER," + // 1: heart
                "\"MANUAL\" INTEGER);"); // 2: manual
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBHEART\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBHeart entity) {
        // Clearing first keeps a field that is null on this sample from inheriting the previous
        // sample's binding, so it is stored as NULL.
        stmt.clearBindings();
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(1, timestamp);
        }
 
        Short heart = entity.getHeart();
        if (heart != null) {
            stmt.bindLong(2, heart);
        }
 
        Boolean manual = entity.getManual();
        if (manual != null) {
            stmt.bindLong(3, manual ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBHeart readEntity(Cursor cursor, int offset) {
        // MANUAL is read back with any non-zero value meaning true, so a stored 1 returns true, 0
        // returns false and NULL stays null.
        DBHeart entity = new DBHeart( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // timestamp
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1), // heart
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // manual
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBHeart entity, int offset) {
        entity.setTimestamp(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHeart(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1));
        entity.setManual(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBHeart entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid is the key column itself, so a timestamp that was
        // set comes back unchanged; a null timestamp is replaced by the rowid SQLite picked.
        entity.setTimestamp(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBHeart entity) {
        if(entity != null) {
            return entity.getTimestamp();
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
