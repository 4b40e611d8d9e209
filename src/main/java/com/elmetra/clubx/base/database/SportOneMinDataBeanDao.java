/*
 * Maps SportOneMinDataBean objects to rows of one SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable issue the DDL, the two bindValues overloads copy an entity's fields
 * into statement parameters 1 to 9, and readKey and the two readEntity methods copy cursor columns
 * offset+0 to offset+8 back into entities. After an insert, updateKeyAfterInsert writes the new
 * row id into the entity. The Properties ordinals, the DDL column order, the bind indices and the
 * cursor offsets must all stay in step: each column's bind index is its ordinal plus one and its
 * cursor position is offset plus its ordinal.
 */
package com.elmetra.clubx.base.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elmetra.clubx.base.entity.SportOneMinDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPORT_ONE_MIN_DATA_BEAN".
 * One row per user and minute of steps (min_time yyyyMMddHHmm).
*/
public class SportOneMinDataBeanDao extends AbstractDao<SportOneMinDataBean, Long> {

    /**
     * Must match the quoted table name in the createTable and dropTable SQL strings, which repeat
     * it rather than use this constant.
     */
    public static final String TABLENAME = "SPORT_ONE_MIN_DATA_BEAN";

    /**
     * Properties of entity SportOneMinDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal (first argument) is the column's position in the row; "_id" is declared
         * INTEGER PRIMARY KEY, so SQLite uses it as the rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Day_time = new Property(2, String.class, "day_time", false, "DAY_TIME");
        public final static Property Min_time = new Property(3, String.class, "min_time", false, "MIN_TIME");
        /**
         * Primitive-typed properties from here on correspond to the NOT NULL columns in
         * createTable, so they are always bound and read without a null check.
         */
        public final static Property Steps = new Property(4, int.class, "steps", false, "STEPS");
        public final static Property Calories = new Property(5, float.class, "calories", false, "CALORIES");
        public final static Property Distances = new Property(6, int.class, "distances", false, "DISTANCES");
        public final static Property Sport_duration = new Property(7, int.class, "sport_duration", false, "SPORT_DURATION");
        public final static Property TimeSec = new Property(8, long.class, "timeSec", false, "TIME_SEC");
    }

    public SportOneMinDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so calling it when the
        // table exists does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_ONE_MIN_DATA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"DAY_TIME\" TEXT," + // 2: day_time
                "\"MIN_TIME\" TEXT," + // 3: min_time
                "\"STEPS\" INTEGER NOT NULL," + // 4: steps
                "\"CALORIES\" REAL NOT NULL," + // 5: calories
                "\"DISTANCES\" INTEGER NOT NULL," + // 6: distances
                "\"SPORT_DURATION\" INTEGER NOT NULL," + // 7: sport_duration
                "\"TIME_SEC\" INTEGER NOT NULL);"); // 8: timeSec
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT_ONE_MIN_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SportOneMinDataBean entity) {
        // The statement is reused across entities and null fields are skipped below, so without
        // clearing, a field left null would keep the previous entity's bound value at that index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound (NULL), which lets SQLite pick the rowid for the
        // INTEGER PRIMARY KEY column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String day_time = entity.getDay_time();
        if (day_time != null) {
            stmt.bindString(3, day_time);
        }
 
        String min_time = entity.getMin_time();
        if (min_time != null) {
            stmt.bindString(4, min_time);
        }
        // Index is ordinal + 1, e.g. Steps has ordinal 4 and binds at 5.
        stmt.bindLong(5, entity.getSteps());
        // The float calories value is widened to double for the REAL column.
        stmt.bindDouble(6, entity.getCalories());
        stmt.bindLong(7, entity.getDistances());
        stmt.bindLong(8, entity.getSport_duration());
        stmt.bindLong(9, entity.getTimeSec());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SportOneMinDataBean entity) {
        // Same binding as the DatabaseStatement overload above, for the SQLiteStatement path; the
        // two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String day_time = entity.getDay_time();
        if (day_time != null) {
            stmt.bindString(3, day_time);
        }
 
        String min_time = entity.getMin_time();
        if (min_time != null) {
            stmt.bindString(4, min_time);
        }
        stmt.bindLong(5, entity.getSteps());
        stmt.bindDouble(6, entity.getCalories());
        stmt.bindLong(7, entity.getDistances());
        stmt.bindLong(8, entity.getSport_duration());
        stmt.bindLong(9, entity.getTimeSec());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a row where this entity's columns do not start at
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SportOneMinDataBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's parameter order. Only the nullable TEXT and id
        // columns need the isNull check, because the rest are NOT NULL.
        SportOneMinDataBean entity = new SportOneMinDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // day_time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // min_time
            cursor.getInt(offset + 4), // steps
            cursor.getFloat(offset + 5), // calories
            cursor.getInt(offset + 6), // distances
            cursor.getInt(offset + 7), // sport_duration
            cursor.getLong(offset + 8) // timeSec
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SportOneMinDataBean entity, int offset) {
        // Refreshes an existing instance in place, using the same column order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDay_time(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMin_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSteps(cursor.getInt(offset + 4));
        entity.setCalories(cursor.getFloat(offset + 5));
        entity.setDistances(cursor.getInt(offset + 6));
        entity.setSport_duration(cursor.getInt(offset + 7));
        entity.setTimeSec(cursor.getLong(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(SportOneMinDataBean entity, long rowId) {
        // The rowId that SQLite assigned becomes the entity's id, so hasKey turns true after
        // insert; the returned value serves as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SportOneMinDataBean entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SportOneMinDataBean entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO, which bind with the same bindValues and
        // locate the row by id.
        return true;
    }
}
