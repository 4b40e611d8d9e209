package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for LitePal 1.x org.litepal.crud.DataSupport (LitePal is not served): the base class of
 * the app's model classes with the save, find, update and delete calls the app makes, working on
 * Android's SQLite through the tables of Tables (opened by org.litepal.LitePal.initialize).
 * Conditions are LitePal's: the where clause first, then its "?" arguments. Only baseObjId (the
 * row id) is declared here, so the Gson exclusion of DataSupport's fields drops just that.
 */
public class DataSupport {

    long baseObjId;

    /** The row id, 0 while not saved. Public (LitePal's is protected) but kept out of Jackson JSON. */
    @JsonIgnore
    public long getBaseObjId() {
        return baseObjId;
    }

    /** Makes this instance stand for the row with that id. Public: Message sets it on an ImMessage. */
    public void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /** Inserts this model, or updates its row when saved already; false when that fails. */
    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void saveThrows() {
        Tables.of(getClass()); // any new table is made before the transaction
        SQLiteDatabase db = Tables.db();
        db.beginTransaction();
        try {
            Tables.save(this);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates every row matching the conditions with all of this model's values (this instance
     * then stands for the last of them), or inserts it when none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        List<? extends DataSupport> rows = where(conditions).find(getClass());
        if (rows.isEmpty()) {
            return save();
        }
        SQLiteDatabase db = Tables.db();
        db.beginTransaction();
        try {
            for (DataSupport row : rows) {
                baseObjId = row.baseObjId;
                Tables.save(this);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes this model's row and the rows pointing to it; returns the rows deleted. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = Tables.delete(getClass(), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Without conditions all rows; returns the rows deleted, with the rows pointing to them. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Tables.delete(modelClass, whereClause(conditions), whereArgs(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Tables.db().update(Tables.of(modelClass).name, values, whereClause(conditions), whereArgs(conditions));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return updateAll(modelClass, values, "id = ?", String.valueOf(id));
    }

    /** Saves (inserts or updates) every model of the collection in one transaction. */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        for (T model : collection) {
            Tables.of(model.getClass());
        }
        SQLiteDatabase db = Tables.db();
        db.beginTransaction();
        try {
            for (T model : collection) {
                Tables.save(model);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return Tables.find(modelClass, null, null, null, null, false);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return first(Tables.find(modelClass, null, null, "id", "1", false));
    }

    public static <T> T findLast(Class<T> modelClass) {
        return first(Tables.find(modelClass, null, null, "id desc", "1", false));
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return first(Tables.find(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, null, false));
    }

    /** The raw query sql[0] with the arguments that follow it. */
    public static Cursor findBySQL(String... sql) {
        return Tables.db().rawQuery(sql[0], whereArgs(sql));
    }

    public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return Tables.aggregate(modelClass, "max(" + columnName + ")", null, null, columnType);
    }

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
