/*
 * Lazily created singleton that opens the greenDAO step database clubx_sports.db once and hands
 * out its single session and DAOs. Creation uses double-checked locking on a volatile field. The
 * constructor reads the Application from BaseKit, so BaseKit.init must run before the first
 * getInstance call.
 */
package com.elmetra.clubx.base.database;

import com.elmetra.clubx.base.BaseKit;

/**
 * greenDAO 数据库(步数日汇总/时间轴/分钟数据)的入口. 第一次 getInstance() 时打开数据库,
 * ElmetraApp.onCreate 中调用一次使数据库在启动时打开.
 */
public class DaoFactory {

    private static final String DB_NAME = "clubx_sports.db";

    /**
     * volatile lets threads that skip the lock see the fully built instance.
     */
    private static volatile DaoFactory instance = null;

    private final DaoSession daoSession;

    private DaoFactory() {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(BaseKit.getApplication(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoFactory getInstance() {
        if (instance == null) {
            synchronized (DaoFactory.class) {
                if (instance == null) {
                    instance = new DaoFactory();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DayDataDao getDayDao() {
        return daoSession.getDayDataDao();
    }

    public DailyDataDao getDailyDao() {
        return daoSession.getDailyDataDao();
    }

    public SportOneMinDataBeanDao getMinDao() {
        return daoSession.getSportOneMinDataBeanDao();
    }
}
