/*
 * Holds one DAO per table of the step database, and all of them share the session's database
 * connection. Each DAO gets a clone of its DaoConfig from the master's map, so identity-scope
 * caches belong to this session alone. registerDao lets the generic session methods find a DAO by
 * entity class.
 */
package com.elmetra.clubx.base.database;

import com.elmetra.clubx.base.entity.SportOneMinDataBean;
import com.elmetra.clubx.base.rep.DailyData;
import com.elmetra.clubx.base.rep.DayData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dayDataDaoConfig;
    private final DaoConfig dailyDataDaoConfig;
    private final DaoConfig sportOneMinDataBeanDaoConfig;

    private final DayDataDao dayDataDao;
    private final DailyDataDao dailyDataDao;
    private final SportOneMinDataBeanDao sportOneMinDataBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the master's config untouched; with
        // IdentityScopeType.Session, loading the same row twice in this session returns the same
        // object.
        dayDataDaoConfig = daoConfigMap.get(DayDataDao.class).clone();
        dayDataDaoConfig.initIdentityScope(type);

        dailyDataDaoConfig = daoConfigMap.get(DailyDataDao.class).clone();
        dailyDataDaoConfig.initIdentityScope(type);

        sportOneMinDataBeanDaoConfig = daoConfigMap.get(SportOneMinDataBeanDao.class).clone();
        sportOneMinDataBeanDaoConfig.initIdentityScope(type);

        dayDataDao = new DayDataDao(dayDataDaoConfig, this);
        dailyDataDao = new DailyDataDao(dailyDataDaoConfig, this);
        sportOneMinDataBeanDao = new SportOneMinDataBeanDao(sportOneMinDataBeanDaoConfig, this);

        registerDao(DayData.class, dayDataDao);
        registerDao(DailyData.class, dailyDataDao);
        registerDao(SportOneMinDataBean.class, sportOneMinDataBeanDao);
    }

    public DayDataDao getDayDataDao() {
        return dayDataDao;
    }

    public DailyDataDao getDailyDataDao() {
        return dailyDataDao;
    }

    public SportOneMinDataBeanDao getSportOneMinDataBeanDao() {
        return sportOneMinDataBeanDao;
    }

}
