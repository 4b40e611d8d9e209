/*
 * Reads and writes one-minute step records (SportOneMinDataBean) through LitePal, identified by
 * day_time, min_time and user_id. getTenMinSportData finds a record by that key, insert adds a new
 * one, and updateValue rewrites the measurement fields of rows with the same key.
 */
package com.elmetra.clubx.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.elmetra.clubx.pedometer.SportOneMinDataBean;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 分钟计步数据处理
 */
public class MinSportImpl {
    static String TAG = MinSportImpl.class.getSimpleName();

    public MinSportImpl() {
    }

    /**
     * 按日期、分钟和用户获取一条数据
     */
    public SportOneMinDataBean getTenMinSportData(String dayTime, String minTime, String uid) {

        // Only the first match is returned; null when none exist.
        List<SportOneMinDataBean> list = DataSupport.where("day_time=? and min_time=? and user_id=?", dayTime, minTime, uid)
                .find(SportOneMinDataBean.class);

        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取用户的分钟数据列表
     */
    public Cursor getMinDataListCursor(String userId, String dayTime) {
        // Filters by user_id alone, so the Cursor holds that user's rows for all days; the caller
        // must close it.
        Cursor cursor = DataSupport.findBySQL("select * from sportonemindatabean where user_id=?", userId);

        return cursor;
    }

    /**
     * 插入数据，成功返回 1，失败返回 -1
     */
    public int insert(SportOneMinDataBean dataBean) {
        // Stays -1 when save() reports failure.
        int result = -1;
        if (dataBean.save()) {
            result = 1;
        }
        return result;
    }

    public int updateValue(SportOneMinDataBean dataBean) {

        // Five measurement fields are written; the key columns and any other fields keep their
        // stored values.
        ContentValues values = new ContentValues();
        values.put("steps", dataBean.steps);
        values.put("calories", dataBean.calories);
        values.put("distances", dataBean.distances);
        values.put("sport_duration", dataBean.sport_duration);
        values.put("timeSec", dataBean.timeSec);

        // Matches rows by day_time, min_time and user_id. Returns the number of rows
        // changed.
        return DataSupport.updateAll(SportOneMinDataBean.class, values, "day_time=? and min_time=? and user_id=?", dataBean.day_time, dataBean.min_time, String.valueOf(dataBean.user_id));
    }

}
