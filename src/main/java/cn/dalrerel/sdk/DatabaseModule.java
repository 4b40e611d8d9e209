/*
 * Keeps the SDK's single greenDAO DaoSession in a static field. init builds it once from the
 * Application by opening a writable database named bongDb and making sure the five entity tables
 * exist. Each static DAO getter returns a DAO from that session, or throws IllegalStateException
 * if init has not run. Repeat init calls do nothing, so the first Application passed in is the one
 * used.
 */
package cn.dalrerel.sdk;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import cn.dalrerel.sdk.db.DBBongBlockDao;
import cn.dalrerel.sdk.db.DBCurveDao;
import cn.dalrerel.sdk.db.DBHeartDao;
import cn.dalrerel.sdk.db.DBRawDataDao;
import cn.dalrerel.sdk.db.DBWaitingBlockDao;
import cn.dalrerel.sdk.db.DaoMaster;
import cn.dalrerel.sdk.db.DaoSession;

import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DatabaseModule {

    /**
     * Null until init succeeds; nothing here sets it back to null.
     */
    private static DaoSession mDaoSession = null;

    public DaoMaster getDaoMaster(Application application) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(application, "bongDb", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        return new DaoMaster(db);
    }

    public DaoSession getDaoSession(DaoMaster daoMaster) {
        // With IdentityScopeType.Session, the session keeps one object per loaded row, so repeated
        // loads through these DAOs return the same instances. The true flag creates each table
        // only if it is missing, so existing rows are kept.
        DaoSession session = daoMaster.newSession(IdentityScopeType.Session);
        DBRawDataDao.createTable(session.getDatabase(), true);
        DBBongBlockDao.createTable(session.getDatabase(), true);
        DBWaitingBlockDao.createTable(session.getDatabase(), true);
        DBHeartDao.createTable(session.getDatabase(), true);
        DBCurveDao.createTable(session.getDatabase(), true);
        return session;
    }

    /**
     * Synchronized on the class so two first calls at the same time build only one session.
     */
    public synchronized static void init(Application application) {
        if (mDaoSession == null) {
            DatabaseModule dm = new DatabaseModule();
            mDaoSession = dm.getDaoSession(dm.getDaoMaster(application));
            Log.i("DatabaseModule", "init database module ");
        }

    }

    public static DBBongBlockDao getBongBlockDao() {
        if (mDaoSession == null) {
            throw new IllegalStateException("Database module not init");
        }
        return mDaoSession.getDBBongBlockDao();
    }

    public static DBRawDataDao getRawDataDao() {
        if (mDaoSession == null) {
            throw new IllegalStateException("Database module not init");
        }
        return mDaoSession.getDBRawDataDao();
    }

    public static DBWaitingBlockDao getWaitingBlockDao() {
        if (mDaoSession == null) {
            throw new IllegalStateException("Database module not init");
        }
        return mDaoSession.getDBWaitingBlockDao();
    }

    public static DBHeartDao getHeartDao() {
        if (mDaoSession == null) {
            throw new IllegalStateException("Database module not init");
        }
        return mDaoSession.getDBHeartDao();
    }

    public static DBCurveDao getCurveDao() {
        if (mDaoSession == null) {
            throw new IllegalStateException("Database module not init");
        }
        return mDaoSession.getDBCurveDao();
    }

}
