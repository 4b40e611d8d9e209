package com.elmetra.clubx.dao;

import android.content.ContentValues;

import com.elmetra.clubx.model.BaseModel;
import com.elmetra.clubx.model.response.DailyData;
import com.elmetra.clubx.model.response.DayData;
import com.elmetra.clubx.pedometer.UserCollection;
import com.elmetra.clubx.util.LogUtil;
import com.elmetra.clubx.util.SPUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SportsDataDayDao {

    public static String TAG = "SportsDataDayDao";

    /**
     * month is the zero-based Calendar month, so 1 means February. Days without a row are skipped
     * rather than padded, so the list can be shorter than the month.
     */
    public List<DayData> getMonthDataList(int year, int month, String userId) {
        List<DayData> dayDataList = new ArrayList<DayData>();
        //根据传入的年月查询每月的天数
        Calendar mycal = Calendar.getInstance();//创建一个日历实例
        mycal.set(Calendar.DAY_OF_MONTH, 1);
        mycal.set(Calendar.MONTH, month);//设置月份
        mycal.set(Calendar.YEAR, year);//设置年份
        // For example, 28 or 29 for February, depending on the year set above.
        int monthDays = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);//获取某月最大天数
        //查询数据
        for (int i = 1; i < monthDays + 1; i++) {
            mycal.set(Calendar.DAY_OF_MONTH, i);
            String day = TimeUtil.yMdformat.format(mycal.getTime());
            DayData sportsData = DataSupport.where("day = ? and user_id = ?", day, userId).findFirst(DayData.class);
            if(sportsData!=null){
                //有数据的话,放入列表
                dayDataList.add(sportsData);
            }

            try {
                String day_data = BaseModel.mMapper.writeValueAsString(sportsData);
                LogUtil.e("day_data", day_data);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return dayDataList;
    }

    /**
     * Returns the day row with its timeline rows attached, or null when no day row exists. In that
     * case the timeline is not queried.
     */
    public DayData getCurrentClubStepData(String day,String mUserId){
        DayData dailyData = DataSupport.where("day = ? and user_id=? ", day,mUserId).findFirst(DayData.class);
        if (dailyData!=null){
            List<DailyData> list = DataSupport.where("day = ? and user_id=? ", day, mUserId).find(DailyData.class);
            if (list!=null){
                dailyData.setTimeline(list);
            }
        }
        return dailyData;
    }

    /**
     * Each child is stamped with the parent's day and user so the lookups by day and user find it
     * later. The return value reflects only the day row's save.
     */
    public boolean insert(DayData sportsData) {
        LogUtil.e(TAG, "insert: "+sportsData.toString());
        boolean save = sportsData.save();
        if (sportsData.getTimeline()!=null &&sportsData.getTimeline().size()>0) {
            for (DailyData child : sportsData.getTimeline()) {
                child.setDay(sportsData.getDay());
                child.setUser_id(sportsData.getUser_id());
            }
            DataSupport.saveAll(sportsData.getTimeline());
        }
        return save;
    }

    public int updateValue(DayData dayData) {
        UserCollection.getInstance().recordDBAction("daydata: "+dayData.toString());
        LogUtil.e(TAG, "updateValue: "+dayData.toString());
        String user_id = SPUtil.getString("userId");
        ContentValues contentValues = new ContentValues();
        contentValues.put("day",dayData.getDay());
        contentValues.put("user_id",dayData.getUser_id());
        contentValues.put("calories",dayData.getCalories());
        contentValues.put("distance",dayData.getDistance());
        contentValues.put("steps",dayData.getSteps());
        contentValues.put("goal",dayData.getGoal());
        contentValues.put("sport_mode",dayData.getSport_mode());
        // The update filter uses the session user id from SPUtil, while the timeline lookup below
        // uses dayData's user id.
        int ok = DataSupport.updateAll(DayData.class, contentValues, "day=? and user_id=?", dayData.getDay(), user_id);
        int clubs = 0;
        UserCollection.getInstance().recordDBAction("result: "+ok+" , "+dayData.toString());
        UserCollection.getInstance().recordDBAction("result: "+ok+" , "+contentValues.get("steps"));
        List<DailyData> list = DataSupport.where("day = ? and user_id=? ", dayData.getDay(), dayData.getUser_id()).find(DailyData.class);
        if (list!=null){
            clubs = list.size();
        }
        // The timeline is replaced only when the incoming list is longer than the stored one.
        // Stored children are deleted before saving so they are not duplicated. An equal, shorter
        // or empty list leaves them untouched.
        if (dayData.getTimeline()!=null &&dayData.getTimeline().size()>0 && dayData.getTimeline().size()>clubs) {
            DataSupport.deleteAll(DailyData.class, "day = ? and user_id=? ", dayData.getDay(), dayData.getUser_id());
            for (DailyData child : dayData.getTimeline()) {
                child.setDay(dayData.getDay());
                child.setUser_id(dayData.getUser_id());
            }
            DataSupport.saveAll(dayData.getTimeline());
        }
        // Number of day rows updated.
        return ok;
    }

}
