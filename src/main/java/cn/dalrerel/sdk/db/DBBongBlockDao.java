/*
 * greenDAO data-access object that maps DBBongBlock to the DBBONG_BLOCK table. createTable and
 * dropTable manage the schema. AbstractDao calls bindValues to fill insert and update statements,
 * readKey and readEntity to turn cursor rows into entities, and updateKeyAfterInsert to copy the
 * new rowid back into the entity. The Properties ordinals, the CREATE column order, the one-based
 * bind indexes and the zero-based cursor offsets must all stay in the same order. Changing one
 * without the others shifts every later column.
 */
package cn.dalrerel.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DBBONG_BLOCK".
*/
public class DBBongBlockDao extends AbstractDao<DBBongBlock, Long> {

    public static final String TABLENAME = "DBBONG_BLOCK";

    /**
     * Properties of entity DBBongBlock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal is the column's position counted from the cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Start_time = new Property(1, Long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(2, Long.class, "end_time", false, "END_TIME");
        public final static Property Present_type = new Property(3, Integer.class, "present_type", false, "PRESENT_TYPE");
        public final static Property Energy = new Property(4, Float.class, "energy", false, "ENERGY");
        public final static Property Steps = new Property(5, Integer.class, "steps", false, "STEPS");
        public final static Property Distance = new Property(6, Integer.class, "distance", false, "DISTANCE");
        public final static Property Swings = new Property(7, Integer.class, "swings", false, "SWINGS");
        public final static Property Cycles = new Property(8, Integer.class, "cycles", false, "CYCLES");
        public final static Property Is_uploaded = new Property(9, Boolean.class, "is_uploaded", false, "IS_UPLOADED");
    }


    public DBBongBlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix goes on the table and on both indexes, so running
        // this against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // START_TIME and END_TIME are each UNIQUE, so inserting a second block with the same start
        // or end time fails with a constraint error. SQLite does not treat NULLs as equal, so
        // several rows may have no times.
        db.execSQL("CREATE TABLE " + constraint + "\"DBBONG_BLOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"START_TIME\" INTEGER UNIQUE ," + // 1: start_time
                "\"END_TIME\" INTEGER UNIQUE ," + // 2: end_time
                "\"PRESENT_TYPE\" INTEGER," + // 3: present_type
                "\"ENERGY\" REAL," + // 4: energy
                "\"STEPS\" INTEGER," + // 5: steps
                "\"DISTANCE\" INTEGER," + // 6: distance
                "\"SWINGS\" INTEGER," + // 7: swings
                "\"CYCLES\" INTEGER," + // 8: cycles
                "\"IS_UPLOADED\" INTEGER);"); // 9: is_uploaded
        // Named unique indexes on the two time columns. They use the same optional IF NOT EXISTS
        // prefix as the table.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "start_index ON DBBONG_BLOCK (\"START_TIME\");");
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "end_index ON DBBONG_BLOCK (\"END_TIME\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes only the table. SQLite drops the table's indexes together with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBBONG_BLOCK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBBongBlock entity) {
        // A null field is not bound at all. Clearing first leaves that parameter as NULL instead
        // of a value left over from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, one above each Properties ordinal. With a null id, the
            // column gets NULL and SQLite assigns the next AUTOINCREMENT key.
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
            stmt.bindLong(4, present_type);
        }
 
        Float energy = entity.getEnergy();
        if (energy != null) {
            // The Float is widened to double, matching the column's REAL type.
            stmt.bindDouble(5, energy);
        }
 
        Integer steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(6, steps);
        }
 
        Integer distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(7, distance);
        }
 
        Integer swings = entity.getSwings();
        if (swings != null) {
            stmt.bindLong(8, swings);
        }
 
        Integer cycles = entity.getCycles();
        if (cycles != null) {
            stmt.bindLong(9, cycles);
        }
 
        Boolean is_uploaded = entity.getIs_uploaded();
        if (is_uploaded != null) {
            // SQLite has no boolean type, so true and false are stored as 1 and 0. readEntity maps
            // any nonzero value back to true.
            stmt.bindLong(10, is_uploaded ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBBongBlock readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before reading, because getLong and getInt cannot
        // return null. Without the check, NULL columns would lose the distinction that the wrapper
        // fields keep.
        DBBongBlock entity = new DBBongBlock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // start_time
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // end_time
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // present_type
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // energy
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // steps
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // distance
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // swings
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // cycles
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // is_uploaded
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBBongBlock entity, int offset) {
        // Overwrites every field of an existing instance, setting a field to null where its column
        // is NULL, instead of creating a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStart_time(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEnd_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPresent_type(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEnergy(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setSteps(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDistance(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSwings(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCycles(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setIs_uploaded(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DBBongBlock entity, long rowId) {
        // After an insert, the generated rowid is stored in the entity. For example, a block
        // inserted with a null id that receives rowid 42 afterwards returns 42 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DBBongBlock entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true reports that existing DBBongBlock instances can be refilled in place,
        // which the second readEntity overload provides.
        return true;
    }
    
}
