/*
 * Stores a day's sport summary and its timeline segments through greenDAO DAOs obtained from
 * DaoFactory, and returns raw cursors over the DAY_DATA and DAILY_DATA tables. Each ContentValues
 * entry carries a JSON day record, which is parsed to DayData and passed to
 * insertDayData(DayData). That method writes each segment after deleting stored rows that match
 * it, then writes the day row. Segments are linked to their day by day, user and a combined id.
 */
package com.elmetra.clubx.base.database.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.elmetra.clubx.base.database.DailyDataDao;
import com.elmetra.clubx.base.database.DaoFactory;
import com.elmetra.clubx.base.database.DayDataDao;
import com.elmetra.clubx.base.rep.DailyData;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.base.util.log.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.database.Database;

public class DaySportsImpl {



    public static String TAG ="DaySportsImpl";

    public void insertDayData(ContentValues cv) {

        Set<String> keySet = cv.keySet();
        Iterator<String> iterator = keySet.iterator();
        // Only the first key is read, and the key is used just to fetch its value. An empty
        // ContentValues makes next() throw NoSuchElementException.
        String dayTime = iterator.next();
        String jsonStr = cv.getAsString(dayTime);
        DayData dayData = new DayData();
        dayData = dayData.json2DayData(jsonStr);
        insertDayData(dayData);

    }


    public void insertDayData(DayData dayData) {

        DayDataDao dayDataDao = DaoFactory.getInstance().getDayDao();
        List<DailyData> timeLineList = dayData.getTimeline();

        if (timeLineList != null && timeLineList.size()>0){
            int sizes = timeLineList.size();
            DailyDataDao dailyDataDao = DaoFactory.getInstance().getDailyDao();
            for (int i = 0; i < sizes ; i++) {
                DailyData dailyData = timeLineList.get(i);
                // Segments take their day and user from the parent record, because the duplicate
                // match below and getTimeLineList filter on these fields.
                dailyData.setDay(dayData.getDay());
                dailyData.setUser_id(dayData.getUser_id());
                // Plain string concatenation: day "D" and user "U" give "DU".
                dailyData.setDayDataId(dayData.getDay()+dayData.getUser_id());
                List<DailyData> dailyDatas=null;
                try {
                    // Rows of the same user and day with the same start and end time are deleted
                    // before the insert.
                    dailyDatas=dailyDataDao.queryBuilder().where(DailyDataDao.Properties.Start_time.eq(dailyData.getStart_time()), DailyDataDao.Properties.End_time.eq(dailyData.getEnd_time()), DailyDataDao.Properties.Day.eq(dailyData.getDay()), DailyDataDao.Properties.User_id.eq(dailyData.getUser_id())).build().list();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed query leaves the list null, so no delete happens but the insert below
                // still runs.
                if (dailyDatas!=null) {
                    dailyDataDao.deleteInTx(dailyDatas);
                }
                // insertOrReplace overwrites a row that has the same key instead of failing.
                dailyDataDao.insertOrReplaceInTx(dailyData);
            }

        }

        DayData dayData1=null;
        try {
            List<DayData> mList=dayDataDao.queryBuilder().where(DayDataDao.Properties.Day.eq(dayData.getDay()), DayDataDao.Properties.User_id.eq(dayData.getUser_id())).list();
            // Only duplicates, meaning more than one stored row for this day and user, are
            // deleted. A single existing row is left for the insertOrReplace below.
            if (mList!=null && mList.size()>1 ) {
                dayDataDao.deleteInTx(mList);
            }
        } catch (Exception e) {
            // Fallback when the query throws: this deletes every row for the day and user directly
            // in the database, without detaching cached entities.
            dayDataDao.queryBuilder().where(DayDataDao.Properties.Day.eq(dayData.getDay()), DayDataDao.Properties.User_id.eq(dayData.getUser_id())).buildDelete().executeDeleteWithoutDetachingEntities();
        } finally {
            if (dayData1==null) {
                // This runs in finally, so the day record is written after either the duplicate
                // cleanup or the fallback delete.
                dayDataDao.insertOrReplaceInTx(dayData);
            }else {
                dayData1.setCalories(dayData.getCalories());
                dayData1.setGoal(dayData.getGoal());
                dayData1.setSteps(dayData.getSteps());
                dayData1.setDistance(dayData.getDistance());
                dayData1.setUser_id(dayData.getUser_id());
                dayData1.setTimeline(dayData.getTimeline());
                dayDataDao.updateInTx(dayData1);
            }

        }
        
        
        
        LogUtil.i("contentProvider","saveOrUpdate: "+dayData1+" ,"+dayData.toString());


    }

    public void insertDayData(ContentValues[] contentValues) {
        int size = contentValues.length;
        for (int i = 0; i < size; i++) {
            // Each element follows the same first-key rule as the single-value overload.
            ContentValues tempValues = contentValues[i];
            Set<String> keySet = tempValues.keySet();
            Iterator<String> iterator = keySet.iterator();
            String dayTime = iterator.next();
            String jsonStr = tempValues.getAsString(dayTime);
            DayData dayData = new DayData();
            dayData = dayData.json2DayData(jsonStr);
            insertDayData(dayData);
        }
    }

    
    public Cursor getDayDataByTime(String time,String mUserId) {
        Database db=DaoFactory.getInstance().getDayDao().getDatabase();
        String sql="select * from DAY_DATA where day = ? and user_id=?";
        // Arguments bind in order, day then user. The caller owns the returned cursor and must
        // close it.
        return db.rawQuery(sql,new String[]{time,mUserId});
    }

    public void insertTimeLine(List<DailyData> daily) {
        updateTimeLineList(daily);

    }


    public void updateTimeLineList(List<DailyData> daily){
    }

    public Cursor getTimeLineList(String userId, String dayTime) {
        Database db=DaoFactory.getInstance().getDailyDao().getDatabase();
        String sql="select * from DAILY_DATA where user_id=? and day=?";
        // The argument order here is user then day, the reverse of getDayDataByTime.
        return db.rawQuery(sql, new String[]{userId,dayTime });
    }

}
