/*
 * Maps DBCurve beans to the DBCURVE table through greenDAO's AbstractDao, keyed by an
 * autoincrement row id. createTable and dropTable manage the schema, bindValues writes one bean
 * into an insert or update statement, and readKey and both readEntity methods read a cursor row
 * back. Column k of the CREATE TABLE has Property ordinal k, bind index k+1 and cursor index
 * offset+k, so a column that is added or moved must change in all four places.
 */
package cn.dalrerel.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DBCURVE".
*/
public class DBCurveDao extends AbstractDao<DBCurve, Long> {

    public static final String TABLENAME = "DBCURVE";

    /**
     * Properties of entity DBCurve.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id maps to the _id column and is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property Steps = new Property(2, Integer.class, "steps", false, "STEPS");
        public final static Property Energy = new Property(3, Float.class, "energy", false, "ENERGY");
        public final static Property Swings = new Property(4, Integer.class, "swings", false, "SWINGS");
    }


    public DBCurveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement leaves an existing table alone, so it can run on
        // each open; with false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME is UNIQUE, so a second row for the same minute violates the constraint, while _id
        // is chosen by SQLite when it is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DBCURVE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER UNIQUE ," + // 1: time
                "\"STEPS\" INTEGER," + // 2: steps
                "\"ENERGY\" REAL," + // 3: energy
                "\"SWINGS\" INTEGER);"); // 4: swings
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCURVE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBCurve entity) {
        // The statement is reused across entities, so earlier bindings are cleared first; a null
        // field then stays unbound and is stored as NULL rather than a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
 
        Integer steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(3, steps);
        }
 
        Float energy = entity.getEnergy();
        if (energy != null) {
            // The Float is widened to double for the REAL column and narrowed back by getFloat
            // when read.
            stmt.bindDouble(4, energy);
        }
 
        Integer swings = entity.getSwings();
        if (swings != null) {
            stmt.bindLong(5, swings);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is the first of
        // them; a NULL id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBCurve readEntity(Cursor cursor, int offset) {
        DBCurve entity = new DBCurve( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // steps
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // energy
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // swings
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBCurve entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSteps(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setEnergy(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setSwings(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBCurve entity, long rowId) {
        // Copies the new row id into the bean so that later updates and deletes by key find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBCurve entity) {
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
