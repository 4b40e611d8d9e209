/*
 * Reads and writes per-minute sport records through greenDAO's SportOneMinDataBeanDao, where a
 * record is identified by day, minute and user. Lookups and updates match on those three fields.
 * updateValue copies the measured values onto the stored record and reports 1, or -1 when no
 * record matches, and the caller can then use insert instead.
 */
package com.elmetra.clubx.base.database.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.elmetra.clubx.base.database.DaoFactory;
import com.elmetra.clubx.base.database.SportOneMinDataBeanDao;
import com.elmetra.clubx.base.entity.SportOneMinDataBean;

import org.greenrobot.greendao.database.Database;

public class MinSportImpl {
    static String TAG = MinSportImpl.class.getSimpleName();

    public SportOneMinDataBean getTenMinSportData(String day_time, String min_time, String user_id) {

        SportOneMinDataBeanDao minDao = DaoFactory.getInstance().getMinDao();

        SportOneMinDataBean unique=null;
        try {
            // unique() throws when more than one row matches. That exception is caught, so the
            // caller gets null, the same as when there is no row.
            unique = minDao.queryBuilder()
                    .where(SportOneMinDataBeanDao.Properties.Day_time.eq(day_time), SportOneMinDataBeanDao.Properties.Min_time.eq(min_time), SportOneMinDataBeanDao.Properties.User_id.eq(user_id))
                    .build()
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unique;
    }

    public Cursor getMinDataListCursor(String userId, String dayTime) {
        String sql="select * from SPORT_ONE_MIN_DATA_BEAN where user_id=?";
        Database db = DaoFactory.getInstance().getMinDao().getDatabase();
        // Returns an open cursor that the caller must close.
        return db.rawQuery(sql,new String[]{userId});
    }

    public long insert(SportOneMinDataBean tenMinDataBean) {

        // Returns the row id that greenDAO assigns to the new record.
        return DaoFactory.getInstance().getMinDao().insert(tenMinDataBean);
    }

    public int updateValue(SportOneMinDataBean tenMinDataBean) {

        ContentValues cv = new ContentValues();
        cv.put("steps", tenMinDataBean.steps);
        cv.put("calories", tenMinDataBean.calories);
        cv.put("distances", tenMinDataBean.distances);
        cv.put("sport_duration", tenMinDataBean.sport_duration);
        cv.put("timeSec", tenMinDataBean.timeSec);

        SportOneMinDataBean unique=null;
        SportOneMinDataBeanDao minDao = DaoFactory.getInstance().getMinDao();
        try {
            // Same three-field match as getTenMinSportData, so duplicates or a failed query also
            // end in "no record".
            unique = minDao.queryBuilder()
                    .where(SportOneMinDataBeanDao.Properties.Day_time.eq(tenMinDataBean.day_time), SportOneMinDataBeanDao.Properties.Min_time.eq(tenMinDataBean.min_time), SportOneMinDataBeanDao.Properties.User_id.eq(tenMinDataBean.user_id))
                    .build()
                    .unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 means no single matching record was found, and nothing was written.
        int update = -1;
        if (unique != null) {
            unique.steps = tenMinDataBean.steps;
            unique.calories = tenMinDataBean.calories;
            unique.distances = tenMinDataBean.distances;
            unique.sport_duration = tenMinDataBean.sport_duration;
            unique.timeSec = tenMinDataBean.timeSec;
            // The update goes through the loaded entity, so greenDAO writes it by that record's
            // key.
            minDao.update(unique);
            update = 1;
        }

        return update;
    }

}
