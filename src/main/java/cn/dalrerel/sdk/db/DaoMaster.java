/*
 * Owns the schema for six DAO classes. It creates or drops all their tables in one fixed order and
 * registers each DAO's config on construction. newSession hands out DaoSession objects that share
 * the database and the daoConfigMap. DevOpenHelper runs createAllTables on a fresh database. On
 * any schema version change it drops every table and rebuilds, so stored rows are lost.
 */
package cn.dalrerel.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. A different
     * value triggers onUpgrade, which in DevOpenHelper wipes all six tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBBongBlockDao.createTable(db, ifNotExists);
        DBRawDataDao.createTable(db, ifNotExists);
        DBWaitingBlockDao.createTable(db, ifNotExists);
        DBCurveDao.createTable(db, ifNotExists);
        DBHeartDao.createTable(db, ifNotExists);
        DbSummaryDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBBongBlockDao.dropTable(db, ifExists);
        DBRawDataDao.dropTable(db, ifExists);
        DBWaitingBlockDao.dropTable(db, ifExists);
        DBCurveDao.dropTable(db, ifExists);
        DBHeartDao.dropTable(db, ifExists);
        DbSummaryDao.dropTable(db, ifExists);
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends SQLiteOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passes false because onCreate only runs on an empty database, where no table exists
            // yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // ifExists true keeps the drop from failing on a table that was never created.
            // onCreate then rebuilds the schema empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each DAO must be registered here before newSession, because DaoSession builds its DAOs
        // from daoConfigMap.
        registerDaoClass(DBBongBlockDao.class);
        registerDaoClass(DBRawDataDao.class);
        registerDaoClass(DBWaitingBlockDao.class);
        registerDaoClass(DBCurveDao.class);
        registerDaoClass(DBHeartDao.class);
        registerDaoClass(DbSummaryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session identity scope, loading the same key twice within one session returns
        // the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the identity scope; for example, IdentityScopeType.None disables the
        // per-session entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }
}
