/*
 * greenDAO mapping for DbSummary and the DB_SUMMARY table, with five columns in one fixed order.
 * Property ordinal n matches cursor column offset+n and bind index n+1 in createTable, bindValues
 * and both readEntity methods, so a column change must touch all four. Float fields travel as
 * SQLite REAL: they are bound as double and read back with getFloat. AbstractDao drives these
 * hooks through insert, load, refresh and update.
 */
package cn.dalrerel.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_SUMMARY".
*/
public class DbSummaryDao extends AbstractDao<DbSummary, Long> {

    public static final String TABLENAME = "DB_SUMMARY";

    /**
     * Properties of entity DbSummary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag makes _id the primary key that AbstractDao uses for load and delete by
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property Steps = new Property(2, Integer.class, "steps", false, "STEPS");
        public final static Property Distance = new Property(3, Float.class, "distance", false, "DISTANCE");
        public final static Property Calories = new Property(4, Float.class, "calories", false, "CALORIES");
    }


    public DbSummaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DISTANCE and CALORIES are REAL (8-byte floating point), and the others are INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_SUMMARY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER," + // 1: time
                "\"STEPS\" INTEGER," + // 2: steps
                "\"DISTANCE\" REAL," + // 3: distance
                "\"CALORIES\" REAL);"); // 4: calories
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_SUMMARY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbSummary entity) {
        // Clearing is required because the statement is reused. Skipped null fields would
        // otherwise keep the previous entity's bound values instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so AUTOINCREMENT assigns the key on insert.
            stmt.bindLong(1, id);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
 
        Integer steps = entity.getSteps();
        if (steps != null) {
            // The Integer steps widens to long for SQLite's 64-bit integer binding.
            stmt.bindLong(3, steps);
        }
 
        Float distance = entity.getDistance();
        if (distance != null) {
            // The Float widens exactly to double. For example, 1234.5f is stored as 1234.5 and
            // read back by getFloat as 1234.5f.
            stmt.bindDouble(4, distance);
        }
 
        Float calories = entity.getCalories();
        if (calories != null) {
            stmt.bindDouble(5, calories);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset+0, so a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbSummary readEntity(Cursor cursor, int offset) {
        // offset shifts all five reads. For example, offset 2 reads id from column 2 and calories
        // from column 6.
        DbSummary entity = new DbSummary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // steps
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // distance
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4) // calories
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbSummary entity, int offset) {
        // Refresh variant: it rewrites the fields of an existing entity, so references to it stay
        // valid.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSteps(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDistance(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setCalories(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbSummary entity, long rowId) {
        // rowId is the new _id, because an INTEGER PRIMARY KEY column aliases SQLite's rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbSummary entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true permits update and refresh on DbSummary entities.
        return true;
    }
    
}
