/*
 * Maps DBRawData minutes to the DBRAW_DATA table through greenDAO's AbstractDao, keyed by the
 * minute's timestamp as INTEGER PRIMARY KEY, so each minute has at most one row. createTable and
 * dropTable manage the schema, and bindValues writes the twelve fields into an insert or update
 * statement. readKey and both readEntity methods read a row back from a cursor. Column k of the
 * CREATE TABLE, Property ordinal k, bind index k+1 and cursor index offset+k all name the same
 * field, so adding or reordering a column means changing all four together.
 */
package cn.dalrerel.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DBRAW_DATA".
*/
public class DBRawDataDao extends AbstractDao<DBRawData, Long> {

    public static final String TABLENAME = "DBRAW_DATA";

    /**
     * Properties of entity DBRawData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Timestamp is the only property flagged as primary key, and its value is what getKey
         * returns.
         */
        public final static Property Timestamp = new Property(0, Long.class, "timestamp", true, "TIMESTAMP");
        public final static Property Quiet = new Property(1, Short.class, "quiet", false, "QUIET");
        public final static Property Alert = new Property(2, Short.class, "alert", false, "ALERT");
        public final static Property Move = new Property(3, Short.class, "move", false, "MOVE");
        public final static Property Walk = new Property(4, Short.class, "walk", false, "WALK");
        public final static Property Run = new Property(5, Short.class, "run", false, "RUN");
        public final static Property Swim = new Property(6, Short.class, "swim", false, "SWIM");
        public final static Property Bongflag = new Property(7, Short.class, "bongflag", false, "BONGFLAG");
        public final static Property Chargeflag = new Property(8, Short.class, "chargeflag", false, "CHARGEFLAG");
        public final static Property Steps = new Property(9, Short.class, "steps", false, "STEPS");
        /**
         * Amp and Heartrate are Integer while the other value columns are Short, which decides
         * whether getInt or getShort reads them.
         */
        public final static Property Amp = new Property(10, Integer.class, "amp", false, "AMP");
        public final static Property Heartrate = new Property(11, Integer.class, "heartrate", false, "HEARTRATE");
    }


    public DBRawDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement leaves an existing table alone; with false it fails
        // when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With TIMESTAMP as INTEGER PRIMARY KEY, a second row for the same minute violates the
        // key; every value column is a plain nullable INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"DBRAW_DATA\" (" + //
                "\"TIMESTAMP\" INTEGER PRIMARY KEY ," + // 0: timestamp
                "\"QUIET\" INTEGER," + // 1: quiet
                "\"ALERT\" INTEGER," + // 2: alert
                "\"MOVE\" INTEGER," + // 3: move
                "\"WALK\" INTEGER," + // 4: walk
                "\"RUN\" INTEGER," + // 5: run
                "\"SWIM\" INTEGER," + // 6: swim
                "\"BONGFLAG\" INTEGER," + // 7: bongflag
                "\"CHARGEFLAG\" INTEGER," + // 8: chargeflag
                "\"STEPS\" INTEGER," + // 9: steps
                "\"AMP\" INTEGER," + // 10: amp
                "\"HEARTRATE\" INTEGER);"); // 11: heartrate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBRAW_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBRawData entity) {
        // Bindings are cleared first because the statement is reused; a null field then stays
        // unbound and is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(1, timestamp);
        }
 
        Short quiet = entity.getQuiet();
        if (quiet != null) {
            // Short values widen to long for binding, and SQLite stores them as INTEGER whatever
            // their Java width.
            stmt.bindLong(2, quiet);
        }
 
        Short alert = entity.getAlert();
        if (alert != null) {
            stmt.bindLong(3, alert);
        }
 
        Short move = entity.getMove();
        if (move != null) {
            stmt.bindLong(4, move);
        }
 
        Short walk = entity.getWalk();
        if (walk != null) {
            stmt.bindLong(5, walk);
        }
 
        Short run = entity.getRun();
        if (run != null) {
            stmt.bindLong(6, run);
        }
 
        Short swim = entity.getSwim();
        if (swim != null) {
            stmt.bindLong(7, swim);
        }
 
        Short bongflag = entity.getBongflag();
        if (bongflag != null) {
            stmt.bindLong(8, bongflag);
        }
 
        Short chargeflag = entity.getChargeflag();
        if (chargeflag != null) {
            stmt.bindLong(9, chargeflag);
        }
 
        Short steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(10, steps);
        }
 
        Integer amp = entity.getAmp();
        if (amp != null) {
            stmt.bindLong(11, amp);
        }
 
        Integer heartrate = entity.getHeartrate();
        if (heartrate != null) {
            // heartrate is bound last, at index 12, matching table column 11.
            stmt.bindLong(12, heartrate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0; a NULL timestamp reads as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBRawData readEntity(Cursor cursor, int offset) {
        // Reads the twelve columns in table order starting at offset; for example, with offset 5
        // the timestamp comes from cursor column 5 and heartrate from column 16.
        DBRawData entity = new DBRawData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // timestamp
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1), // quiet
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2), // alert
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3), // move
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4), // walk
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5), // run
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6), // swim
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7), // bongflag
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8), // chargeflag
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9), // steps
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // amp
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // heartrate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBRawData entity, int offset) {
        // Refreshes an existing bean in place, field by field, with the same column order and null
        // handling as the readEntity that builds a new bean.
        entity.setTimestamp(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuiet(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1));
        entity.setAlert(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2));
        entity.setMove(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3));
        entity.setWalk(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4));
        entity.setRun(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5));
        entity.setSwim(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6));
        entity.setBongflag(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7));
        entity.setChargeflag(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8));
        entity.setSteps(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9));
        entity.setAmp(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setHeartrate(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBRawData entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid equals the key column, so an inserted minute keeps
        // its timestamp; only a row inserted with a null timestamp gets one chosen by SQLite.
        entity.setTimestamp(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBRawData entity) {
        // A null entity yields a null key instead of throwing.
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
