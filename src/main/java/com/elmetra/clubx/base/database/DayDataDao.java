/*
 * greenDAO DAO for the DAY_DATA table, which holds per-user, per-day totals for steps, distance,
 * calories, goal, sport mode and angle. createTable adds a unique index on (DAY, USER_ID).
 * attachEntity gives each attached entity this session so the entity can reach the session's DAOs.
 * As in DailyDataDao, the Properties ordinals, column order, bind positions and cursor offsets
 * must stay in step.
 */
package com.elmetra.clubx.base.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elmetra.clubx.base.rep.DayData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DAY_DATA".
 * (day, user_id) is unique: insertOrReplace of a day that is already stored replaces that row.
*/
public class DayDataDao extends AbstractDao<DayData, Long> {

    public static final String TABLENAME = "DAY_DATA";

    /**
     * Properties of entity DayData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id key; each bind position is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Day = new Property(1, String.class, "day", false, "DAY");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Steps = new Property(3, int.class, "steps", false, "STEPS");
        public final static Property Distance = new Property(4, int.class, "distance", false, "DISTANCE");
        public final static Property Calories = new Property(5, int.class, "calories", false, "CALORIES");
        public final static Property Goal = new Property(6, int.class, "goal", false, "GOAL");
        public final static Property Sport_mode = new Property(7, int.class, "sport_mode", false, "SPORT_MODE");
        /**
         * The only REAL column: it is bound with bindDouble and read back with getFloat, so values
         * come back at float precision.
         */
        public final static Property Angle = new Property(8, float.class, "angle", false, "ANGLE");
    }

    /**
     * Kept so that attachEntity can hand it to each entity.
     */
    private DaoSession daoSession;

    public DayDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on (DAY, USER_ID) makes a plain insert of a second row for the same
        // user and day fail, while insertOrReplace replaces the stored row. For example, two
        // insertOrReplace calls for (d1, u1) leave a single row.
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DAY\" TEXT," + // 1: day
                "\"USER_ID\" TEXT," + // 2: user_id
                "\"STEPS\" INTEGER NOT NULL," + // 3: steps
                "\"DISTANCE\" INTEGER NOT NULL," + // 4: distance
                "\"CALORIES\" INTEGER NOT NULL," + // 5: calories
                "\"GOAL\" INTEGER NOT NULL," + // 6: goal
                "\"SPORT_MODE\" INTEGER NOT NULL," + // 7: sport_mode
                "\"ANGLE\" REAL NOT NULL);"); // 8: angle
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DAY_DATA_DAY_USER_ID ON \"DAY_DATA\"" +
                " (\"DAY\" ASC,\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DayData entity) {
        // Statements are reused, so old bindings are cleared before an entity with null fields is
        // bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(2, day);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
        // The NOT NULL int columns are always bound.
        stmt.bindLong(4, entity.getSteps());
        stmt.bindLong(5, entity.getDistance());
        stmt.bindLong(6, entity.getCalories());
        stmt.bindLong(7, entity.getGoal());
        stmt.bindLong(8, entity.getSport_mode());
        // The float angle is widened to double for binding.
        stmt.bindDouble(9, entity.getAngle());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DayData entity) {
        // Must bind exactly as the DatabaseStatement version above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(2, day);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
        stmt.bindLong(4, entity.getSteps());
        stmt.bindLong(5, entity.getDistance());
        stmt.bindLong(6, entity.getCalories());
        stmt.bindLong(7, entity.getGoal());
        stmt.bindLong(8, entity.getSport_mode());
        stmt.bindDouble(9, entity.getAngle());
    }

    @Override
    protected final void attachEntity(DayData entity) {
        // super adds the entity to the identity scope, and then the session is set on it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is the _id key, shifted by offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DayData readEntity(Cursor cursor, int offset) {
        // Only day and user_id can be null; the numeric columns are NOT NULL and are read
        // directly.
        DayData entity = new DayData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // day
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.getInt(offset + 3), // steps
            cursor.getInt(offset + 4), // distance
            cursor.getInt(offset + 5), // calories
            cursor.getInt(offset + 6), // goal
            cursor.getInt(offset + 7), // sport_mode
            cursor.getFloat(offset + 8) // angle
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DayData entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDay(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSteps(cursor.getInt(offset + 3));
        entity.setDistance(cursor.getInt(offset + 4));
        entity.setCalories(cursor.getInt(offset + 5));
        entity.setGoal(cursor.getInt(offset + 6));
        entity.setSport_mode(cursor.getInt(offset + 7));
        entity.setAngle(cursor.getFloat(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(DayData entity, long rowId) {
        // Stores the new row id in the entity so that it is known as stored.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DayData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DayData entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update calls on DayData entities.
        return true;
    }
}
