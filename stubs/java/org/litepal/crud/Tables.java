package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the LitePal stand-in (LitePal is not served; see DataSupport): maps model classes to
 * SQLite tables as LitePal 1.x does with its default lower-case naming. Table = lower-case simple
 * class name, column = lower-case field name, primary key "id" (a model field named id gets the
 * same value), booleans 0/1. A model field or a list of models in class A puts the column "a_id"
 * into the other class's table; a list of plain values (List&lt;Integer&gt;, List&lt;String&gt;) goes to
 * the table "a_field" with the columns "a_id" and "field". Static fields, @Column(ignore = true)
 * fields and fields of other types are not stored.
 */
public final class Tables {

    private static volatile SQLiteDatabase sDb;
    private static final Map<Class<?>, Table> sTables = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Table> sPending = new HashMap<>();
    private static final Map<String, Set<String>> sColumns = new HashMap<>();

    private Tables() {
    }

    /**
     * Uses db from now on and creates the tables of models (a class not listed gets its table on
     * first use, but then the foreign keys other classes put into its table come with them only).
     */
    public static synchronized void open(SQLiteDatabase db, Class<?>... models) {
        if (sDb != null && sDb != db) {
            sDb.close();
        }
        sDb = db;
        sTables.clear();
        sColumns.clear();
        for (Class<?> model : models) {
            of(model);
        }
    }

    static SQLiteDatabase db() {
        SQLiteDatabase db = sDb;
        if (db == null) {
            throw new IllegalStateException("LitePal.initialize was not called");
        }
        return db;
    }

    /**
     * The table of a model class. Known tables are returned without locking, so a thread inside a
     * transaction never waits here for one that creates a table.
     */
    static Table of(Class<?> type) {
        Table t = sTables.get(type);
        return t != null ? t : create(type);
    }

    /** Creates the table with its columns and the foreign keys it owns in other tables. */
    private static synchronized Table create(Class<?> type) {
        Table t = sTables.get(type);
        if (t == null) {
            t = sPending.get(type);
        }
        if (t != null) {
            return t;
        }
        t = new Table(type);
        sPending.put(type, t);
        try {
            addColumn(t.name, null, null);
            for (Field f : t.columns) {
                addColumn(t.name, column(f), sqlType(f.getType()));
            }
            for (Field f : t.singles) {
                addColumn(create(f.getType()).name, t.fk, "integer");
            }
            for (Field f : t.lists) {
                addColumn(create(elementType(f)).name, t.fk, "integer");
            }
            for (Field f : t.generics) {
                addColumn(t.genericTable(f), t.fk, "integer");
                addColumn(t.genericTable(f), column(f), sqlType(elementType(f)));
            }
            sTables.put(type, t);
        } finally {
            sPending.remove(type);
        }
        return t;
    }

    /**
     * Creates the table if needed and adds the column if it is missing (column null: table only).
     */
    private static void addColumn(String table, String column, String type) {
        Set<String> columns = sColumns.get(table);
        if (columns == null) {
            db().execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
            columns = new HashSet<>();
            Cursor c = db().rawQuery("pragma table_info(" + table + ")", null);
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.US));
            }
            c.close();
            sColumns.put(table, columns);
        }
        if (column != null && columns.add(column)) {
            db().execSQL("alter table " + table + " add column " + column + " " + type);
        }
    }

    /**
     * Inserts the model, or updates its row when it is saved already, then links the saved models
     * it holds to it and rewrites its lists of plain values.
     */
    static void save(DataSupport model) {
        Table t = of(model.getClass());
        SQLiteDatabase db = db();
        try {
            ContentValues values = new ContentValues();
            for (Field f : t.columns) {
                put(values, column(f), f.get(model));
            }
            if (model.baseObjId > 0) {
                if (values.size() > 0) {
                    db.update(t.name, values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
                }
            } else {
                model.baseObjId = db.insertOrThrow(t.name, "id", values);
            }
            if (t.idField != null) {
                setId(t.idField, model, model.baseObjId);
            }
            String[] id = {String.valueOf(model.baseObjId)};
            ContentValues fk = new ContentValues();
            fk.put(t.fk, model.baseObjId);
            for (Field f : t.singles) {
                link(db, of(f.getType()).name, fk, f.get(model));
            }
            for (Field f : t.lists) {
                Collection<?> children = (Collection<?>) f.get(model);
                if (children != null) {
                    for (Object child : children) {
                        link(db, of(elementType(f)).name, fk, child);
                    }
                }
            }
            for (Field f : t.generics) {
                String table = t.genericTable(f);
                db.delete(table, t.fk + " = ?", id);
                Collection<?> items = (Collection<?>) f.get(model);
                if (items != null) {
                    for (Object item : items) {
                        ContentValues row = new ContentValues();
                        row.put(t.fk, model.baseObjId);
                        put(row, column(f), item);
                        db.insertOrThrow(table, null, row);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** A child saved before its owner gets the owner's id in its foreign key column. */
    private static void link(SQLiteDatabase db, String table, ContentValues fk, Object child) {
        if (child != null && ((DataSupport) child).baseObjId > 0) {
            db.update(table, fk, "id = ?", new String[]{String.valueOf(((DataSupport) child).baseObjId)});
        }
    }

    /**
     * Rows of type matching where/args. Lists of plain values are always filled; with eager also
     * the models held by each row (one level).
     */
    static <T> List<T> find(Class<T> type, String where, String[] args, String orderBy, String limit,
                            boolean eager) {
        Table t = of(type);
        List<T> result = new ArrayList<>();
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Cursor c = db().query(t.name, null, where, args, null, null, orderBy, limit);
            try {
                while (c.moveToNext()) {
                    T model = constructor.newInstance();
                    long id = c.getLong(c.getColumnIndex("id"));
                    ((DataSupport) model).baseObjId = id;
                    if (t.idField != null) {
                        setId(t.idField, model, id);
                    }
                    for (Field f : t.columns) {
                        int i = c.getColumnIndex(column(f));
                        if (i >= 0 && !c.isNull(i)) {
                            f.set(model, value(c, i, f.getType()));
                        }
                    }
                    result.add(model);
                }
            } finally {
                c.close();
            }
            for (T model : result) {
                String[] id = {String.valueOf(((DataSupport) model).baseObjId)};
                for (Field f : t.generics) {
                    Cursor rows = db().query(t.genericTable(f), new String[]{column(f)}, t.fk + " = ?", id,
                            null, null, "id");
                    Collection<Object> items = collection(f, model);
                    while (rows.moveToNext()) {
                        items.add(rows.isNull(0) ? null : value(rows, 0, elementType(f)));
                    }
                    rows.close();
                }
                if (eager) {
                    for (Field f : t.singles) {
                        List<?> found = find(f.getType(), t.fk + " = ?", id, null, "1", false);
                        if (!found.isEmpty()) {
                            f.set(model, found.get(0));
                        }
                    }
                    for (Field f : t.lists) {
                        collection(f, model).addAll(find(elementType(f), t.fk + " = ?", id, null, null, false));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Deletes the rows of type matching where/args, with the rows of other tables that point to
     * them through this type's foreign key. Returns all rows deleted.
     */
    static int delete(Class<?> type, String where, String[] args) {
        Table t = of(type);
        SQLiteDatabase db = db();
        String ids = t.fk + " in (select id from " + t.name + (where == null ? "" : " where " + where) + ")";
        int rows = 0;
        db.beginTransaction();
        try {
            for (Field f : t.singles) {
                rows += db.delete(of(f.getType()).name, ids, args);
            }
            for (Field f : t.lists) {
                rows += db.delete(of(elementType(f)).name, ids, args);
            }
            for (Field f : t.generics) {
                db.delete(t.genericTable(f), ids, args);
            }
            rows += db.delete(t.name, where, args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rows;
    }

    /** An aggregate such as "sum(unread)" over the rows matching where/args, read as resultType. */
    @SuppressWarnings("unchecked")
    static <T> T aggregate(Class<?> type, String function, String where, String[] args, Class<T> resultType) {
        Cursor c = db().query(of(type).name, new String[]{function}, where, args, null, null, null);
        try {
            c.moveToFirst();
            return (T) value(c, 0, resultType);
        } finally {
            c.close();
        }
    }

    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    private static Class<?> elementType(Field f) {
        Type generic = f.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    private static boolean isPlain(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Float.class || type == Double.class
                || type == Boolean.class || type == Character.class || type == Date.class;
    }

    private static boolean isModel(Class<?> type) {
        return type != null && DataSupport.class.isAssignableFrom(type);
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        return "integer";
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else {
            values.put(key, v.toString());
        }
    }

    /** The cell read as type (NULL reads as 0, false or null). */
    private static Object value(Cursor c, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(i);
        } else if (type == short.class || type == Short.class) {
            return c.getShort(i);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) c.getInt(i);
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (type == char.class || type == Character.class) {
            String s = c.getString(i);
            return s == null || s.isEmpty() ? null : s.charAt(0);
        } else if (type == Date.class) {
            return c.isNull(i) ? null : new Date(c.getLong(i));
        }
        return c.getString(i);
    }

    private static void setId(Field f, Object model, long id) throws IllegalAccessException {
        if (f.getType() == int.class || f.getType() == Integer.class) {
            f.set(model, (int) id);
        } else {
            f.set(model, id);
        }
    }

    /** The collection held by the field, created (ArrayList or HashSet) when it is null. */
    @SuppressWarnings("unchecked")
    private static Collection<Object> collection(Field f, Object model) throws IllegalAccessException {
        Collection<Object> items = (Collection<Object>) f.get(model);
        if (items == null) {
            items = f.getType().isAssignableFrom(ArrayList.class) ? new ArrayList<>() : new HashSet<>();
            f.set(model, items);
        }
        return items;
    }

    /** The stored fields of one model class. */
    static final class Table {
        final String name;
        final String fk;
        Field idField;
        final List<Field> columns = new ArrayList<>();
        /** Model fields: the foreign key is in the field type's table. */
        final List<Field> singles = new ArrayList<>();
        /** Lists of models: the foreign key is in the element type's table. */
        final List<Field> lists = new ArrayList<>();
        /** Lists of plain values, each in a table of its own. */
        final List<Field> generics = new ArrayList<>();

        Table(Class<?> type) {
            name = type.getSimpleName().toLowerCase(Locale.US);
            fk = name + "_id";
            for (Class<?> c = type; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Column column = f.getAnnotation(Column.class);
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || (column != null && column.ignore())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Class<?> ft = f.getType();
                    if (isPlain(ft)) {
                        if (!column(f).equals("id")) {
                            columns.add(f);
                        } else if (ft == int.class || ft == long.class || ft == Integer.class || ft == Long.class) {
                            idField = f;
                        }
                    } else if (isModel(ft)) {
                        singles.add(f);
                    } else if (Collection.class.isAssignableFrom(ft)) {
                        Class<?> element = elementType(f);
                        if (isModel(element)) {
                            lists.add(f);
                        } else if (element != null && isPlain(element)) {
                            generics.add(f);
                        }
                    }
                }
            }
        }

        String genericTable(Field f) {
            return name + "_" + column(f);
        }
    }
}
