/*
 * Builds one greenDAO DAO per entity table, all over a single SQLiteDatabase. The constructor
 * copies each entity's DaoConfig out of the shared map and gives the copy an identity scope of the
 * requested type. It then creates the DAO with that config and this session, and registers it
 * under its entity class. The getters return those same instances for the life of the session.
 */
package cn.dalrerel.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** 
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs; each carries the identity scope that its DAO uses
     * to cache loaded entities.
     */
    private final DaoConfig dBBongBlockDaoConfig;
    private final DaoConfig dBRawDataDaoConfig;
    private final DaoConfig dBWaitingBlockDaoConfig;
    private final DaoConfig dBCurveDaoConfig;
    private final DaoConfig dBHeartDaoConfig;
    private final DaoConfig dbSummaryDaoConfig;

    private final DBBongBlockDao dBBongBlockDao;
    private final DBRawDataDao dBRawDataDao;
    private final DBWaitingBlockDao dBWaitingBlockDao;
    private final DBCurveDao dBCurveDao;
    private final DBHeartDao dBHeartDao;
    private final DbSummaryDao dbSummaryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here local to this session, leaving the config
        // in the shared map untouched. A map with no entry for one of the six DAO classes fails
        // here with a NullPointerException.
        dBBongBlockDaoConfig = daoConfigMap.get(DBBongBlockDao.class).clone();
        dBBongBlockDaoConfig.initIdentityScope(type);

        dBRawDataDaoConfig = daoConfigMap.get(DBRawDataDao.class).clone();
        dBRawDataDaoConfig.initIdentityScope(type);

        dBWaitingBlockDaoConfig = daoConfigMap.get(DBWaitingBlockDao.class).clone();
        dBWaitingBlockDaoConfig.initIdentityScope(type);

        dBCurveDaoConfig = daoConfigMap.get(DBCurveDao.class).clone();
        dBCurveDaoConfig.initIdentityScope(type);

        dBHeartDaoConfig = daoConfigMap.get(DBHeartDao.class).clone();
        dBHeartDaoConfig.initIdentityScope(type);

        dbSummaryDaoConfig = daoConfigMap.get(DbSummaryDao.class).clone();
        dbSummaryDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has been scoped, because the DAO takes the
        // config as given.
        dBBongBlockDao = new DBBongBlockDao(dBBongBlockDaoConfig, this);
        dBRawDataDao = new DBRawDataDao(dBRawDataDaoConfig, this);
        dBWaitingBlockDao = new DBWaitingBlockDao(dBWaitingBlockDaoConfig, this);
        dBCurveDao = new DBCurveDao(dBCurveDaoConfig, this);
        dBHeartDao = new DBHeartDao(dBHeartDaoConfig, this);
        dbSummaryDao = new DbSummaryDao(dbSummaryDaoConfig, this);

        // Registration lets the base session's generic entity calls find the DAO for an entity's
        // class.
        registerDao(DBBongBlock.class, dBBongBlockDao);
        registerDao(DBRawData.class, dBRawDataDao);
        registerDao(DBWaitingBlock.class, dBWaitingBlockDao);
        registerDao(DBCurve.class, dBCurveDao);
        registerDao(DBHeart.class, dBHeartDao);
        registerDao(DbSummary.class, dbSummaryDao);
    }
    
    public DBBongBlockDao getDBBongBlockDao() {
        return dBBongBlockDao;
    }

    public DBRawDataDao getDBRawDataDao() {
        return dBRawDataDao;
    }

    public DBWaitingBlockDao getDBWaitingBlockDao() {
        return dBWaitingBlockDao;
    }

    public DBCurveDao getDBCurveDao() {
        return dBCurveDao;
    }

    public DBHeartDao getDBHeartDao() {
        return dBHeartDao;
    }

    public DbSummaryDao getDbSummaryDao() {
        return dbSummaryDao;
    }

}
