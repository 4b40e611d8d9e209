/*
 * Stores and reads per-user daily step summaries (DayData) and their timelines (DailyData) through
 * LitePal's DataSupport, keyed by a day string and user_id. getMonthDataList looks up each
 * calendar day of a month with one query per day, and getCurrentClubStepData loads one day and
 * attaches its timeline rows. Timeline writes replace a whole day: updateTimeLineList deletes that
 * day's rows for the user and then saves the new list. updateValue changes an existing summary in
 * place, insert adds a new one, and the two Cursor methods hand raw query results to the caller to
 * read and close.
 */
package com.elmetra.clubx.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.elmetra.clubx.model.BaseModel;
import com.elmetra.clubx.model.response.DailyData;
import com.elmetra.clubx.model.response.DayData;
import com.elmetra.clubx.pedometer.UserCollection;
import com.elmetra.clubx.util.LogUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DaySportsImpl {

    public static String TAG = "DaySportsImpl";

    public DaySportsImpl() {

    }

    /**
     * 获取月数据
     *
     * @param year
     * @param month Calendar 月份
     */
    public List<DayData> getMonthDataList(int year, int month, String userId) {
        List<DayData> list = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // Day is set to 1 before month and year so that a late current day, such as the 31st,
        // can't roll the date over into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Uses Calendar's month numbering, where January is 0.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        // Number of days in that month, e.g. 29 for February of a leap year.
        int maxDay = calendar.getActualMaximum(Calendar.DATE);

        for (int i = 1; i < maxDay + 1; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i);
            // The query compares the day column by exact string, so this format must equal the one
            // used when rows were saved.
            String time = TimeUtil.yMdformat.format(calendar.getTime());

            DayData dayData = DataSupport.where("day = ? and user_id = ?", time, userId).findFirst(DayData.class);
            // Days without a row are left out, so the list can hold fewer entries than the month
            // has days.
            if (dayData != null) {
                list.add(dayData);
            }

            try {
                // Runs for every day, null ones included, and only writes the JSON to the log.
                String str = BaseModel.mMapper.writeValueAsString(dayData);
                LogUtil.e("day_data", str);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * 获取某天数据及其时间轴
     */
    public DayData getCurrentClubStepData(String time, String mUserId) {

        // findFirst gives null when no summary exists for that day and user, and then no timeline
        // is loaded.
        DayData dayData = DataSupport.where("day = ? and user_id=? ", time, mUserId).findFirst(DayData.class);

        if (dayData != null) {

            List<DailyData> list = DataSupport.where("day = ? and user_id=? ", time, mUserId).find(DailyData.class);

            if (list != null) {
                // The timeline is set on the returned object only; nothing is written back.
                dayData.setTimeline(list);
            }
        }

        return dayData;
    }

    /**
     * 获取某一天的数据
     */
    public Cursor getDayDataByTime(String time, String mUserId) {
        // Raw SQL on the daydata table; the caller owns the returned Cursor and must close it.
        Cursor cursor = DataSupport.findBySQL("select * from daydata where day = ? and user_id=?", time, mUserId);
        return cursor;
    }

    /**
     * 保存每天原始数据到DB
     */
    public boolean insert(DayData sportsData) {
        LogUtil.e(TAG, "insert: " + sportsData.toString());
        // Returns save()'s result as is: true when LitePal stored the row.
        boolean flag = sportsData.save();
        return flag;

    }

    /**
     * 保存每天时间轴数据到DB
     */
    public void insertTimeLine(List<DailyData> list) {

        // Delegates, so inserting a timeline also deletes that day's existing rows for the user
        // first.
        updateTimeLineList(list);
    }

    /**
     * 获取每天时间轴数据列表
     */
    public Cursor getTimeLineList(String userId, String day) {

        Cursor cursor = DataSupport.findBySQL("select * from dailydata where user_id=? and day=?", userId, day);

        return cursor;
    }

    /**
     * 修改时间轴数据：先删除当天旧数据再保存
     */
    public void updateTimeLineList(List<DailyData> list) {

        // A null or empty list returns without touching the database, so the day's existing rows
        // stay.
        if (list == null || list.size() == 0)
            return;
        // Day and user come from the first element only; the delete covers just that pair, while
        // saveAll stores every element.
        String day = list.get(0).getDay();
        String userId = list.get(0).getUser_id();
        DataSupport.deleteAll(DailyData.class, "day = ? and user_id=? ", day, userId);
        DataSupport.saveAll(list);
    }

    /**
     * 更新某一天的数据
     */
    public int updateValue(DayData bean) {
        // Records the write through UserCollection before it is made.
        UserCollection.getInstance().recordDBAction("daydata: " + bean.toString());
        LogUtil.e(TAG, "updateValue: " + bean.toString());

        String user_id = bean.getUser_id();

        // Only these seven columns are written; other stored fields of the row keep their values.
        ContentValues values = new ContentValues();
        values.put("day", bean.getDay());
        values.put("user_id", bean.getUser_id());
        values.put("calories", bean.getCalories());
        values.put("distance", bean.getDistance());
        values.put("steps", bean.getSteps());
        values.put("goal", bean.getGoal());
        values.put("sport_mode", bean.getSport_mode());

        // Returns the number of rows changed; 0 means no row exists for that day and user, and
        // nothing is inserted.
        return DataSupport.updateAll(DayData.class, values, "day=? and user_id=?", bean.getDay(), user_id);

    }

}
