/*
 * greenDAO DAO that maps DailyData objects to the DAILY_DATA table, whose rows are timeline
 * entries tied to a DayData through the dayDataId string. The Properties ordinals, the CREATE
 * TABLE column order, the bind positions (ordinal + 1) and the cursor offsets must all agree, so a
 * column change has to be made in all four places. bindValues writes an entity into insert and
 * update statements, and the readEntity pair builds or refills entities from a cursor.
 * _queryDayData_Timeline lists the entries of one dayDataId ordered by start time.
 */
package com.elmetra.clubx.base.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elmetra.clubx.base.rep.DailyData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "DAILY_DATA".
 * Rows belong to a DayData through dayDataId = day + user_id.
*/
public class DailyDataDao extends AbstractDao<DailyData, Long> {

    public static final String TABLENAME = "DAILY_DATA";

    /**
     * Properties of entity DailyData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's ordinal is its column index in the cursor and one less than its bind
         * position in statements.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Day = new Property(2, String.class, "day", false, "DAY");
        public final static Property Start_time = new Property(3, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(4, String.class, "end_time", false, "END_TIME");
        /**
         * The primitive int columns are declared NOT NULL and are always bound; nullable object
         * columns are left unbound when their value is null.
         */
        public final static Property Steps = new Property(5, int.class, "steps", false, "STEPS");
        public final static Property Distance = new Property(6, int.class, "distance", false, "DISTANCE");
        public final static Property Calories = new Property(7, int.class, "calories", false, "CALORIES");
        public final static Property Level = new Property(8, int.class, "level", false, "LEVEL");
        public final static Property DayDataId = new Property(9, String.class, "dayDataId", false, "DAY_DATA_ID");
    }

    /**
     * Built once on first use and reused afterwards; creation is guarded by synchronizing on this
     * DAO.
     */
    private Query<DailyData> dayData_TimelineQuery;

    public DailyDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, the call does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAILY_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"DAY\" TEXT," + // 2: day
                "\"START_TIME\" TEXT," + // 3: start_time
                "\"END_TIME\" TEXT," + // 4: end_time
                "\"STEPS\" INTEGER NOT NULL," + // 5: steps
                "\"DISTANCE\" INTEGER NOT NULL," + // 6: distance
                "\"CALORIES\" INTEGER NOT NULL," + // 7: calories
                "\"LEVEL\" INTEGER NOT NULL," + // 8: level
                "\"DAY_DATA_ID\" TEXT);"); // 9: dayDataId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAILY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyData entity) {
        // Statements are reused, so clearing is needed: without it, a null field would keep the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so on insert SQLite assigns the next row id to the INTEGER
            // PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(3, day);
        }
 
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(4, start_time);
        }
 
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(5, end_time);
        }
        // The int fields are bound without a null check because their columns are NOT NULL.
        stmt.bindLong(6, entity.getSteps());
        stmt.bindLong(7, entity.getDistance());
        stmt.bindLong(8, entity.getCalories());
        stmt.bindLong(9, entity.getLevel());
 
        String dayDataId = entity.getDayDataId();
        if (dayDataId != null) {
            stmt.bindString(10, dayDataId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyData entity) {
        // Same bindings as the DatabaseStatement version above, for the Android SQLiteStatement
        // API; the two methods must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(3, day);
        }
 
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(4, start_time);
        }
 
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(5, end_time);
        }
        stmt.bindLong(6, entity.getSteps());
        stmt.bindLong(7, entity.getDistance());
        stmt.bindLong(8, entity.getCalories());
        stmt.bindLong(9, entity.getLevel());
 
        String dayDataId = entity.getDayDataId();
        if (dayDataId != null) {
            stmt.bindString(10, dayDataId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is the _id key; offset lets the entity begin later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DailyData readEntity(Cursor cursor, int offset) {
        // Only the object columns are checked for null; the NOT NULL int columns are read
        // directly.
        DailyData entity = new DailyData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // day
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // start_time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // end_time
            cursor.getInt(offset + 5), // steps
            cursor.getInt(offset + 6), // distance
            cursor.getInt(offset + 7), // calories
            cursor.getInt(offset + 8), // level
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // dayDataId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DailyData entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDay(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStart_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnd_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSteps(cursor.getInt(offset + 5));
        entity.setDistance(cursor.getInt(offset + 6));
        entity.setCalories(cursor.getInt(offset + 7));
        entity.setLevel(cursor.getInt(offset + 8));
        entity.setDayDataId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(DailyData entity, long rowId) {
        // Copies the new row id back into the entity so that later updates and the identity scope
        // can find it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DailyData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyData entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "timeline" to-many relationship of DayData. */
    public List<DailyData> _queryDayData_Timeline(String dayDataId) {
        // The shared query is built under the lock, so two threads cannot both create it.
        synchronized (this) {
            if (dayData_TimelineQuery == null) {
                QueryBuilder<DailyData> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the built query; the real dayDataId is set
                // on each call below.
                queryBuilder.where(Properties.DayDataId.eq(null));
                // START_TIME is TEXT, so entries sort as text: "09:00" comes before "10:00", but
                // "9:00" would come after it.
                queryBuilder.orderAsc(Properties.Start_time);
                dayData_TimelineQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter does not clash
        // with other threads.
        Query<DailyData> query = dayData_TimelineQuery.forCurrentThread();
        query.setParameter(0, dayDataId);
        // Returns an empty list when no row has this dayDataId.
        return query.list();
    }

}
