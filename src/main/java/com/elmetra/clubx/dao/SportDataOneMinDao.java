package com.elmetra.clubx.dao;

import android.content.ContentValues;

import com.elmetra.clubx.model.BaseModel;
import com.elmetra.clubx.pedometer.CLog;
import com.elmetra.clubx.pedometer.Common;
import com.elmetra.clubx.pedometer.SportOneMinDataBean;
import com.elmetra.clubx.pedometer.UserCollection;
import com.elmetra.clubx.util.LogUtil;
import com.elmetra.clubx.util.SPUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SportDataOneMinDao {
    static String TAG = SportDataOneMinDao.class.getSimpleName();

    /**
     * Returns the first row matching day, minute and user, or null when there is none. The
     * provider uses that null to choose insert over update.
     */
    public SportOneMinDataBean getTenMinSportData(String day, String time, String userId) {
        SportOneMinDataBean data = null;
        List<SportOneMinDataBean> dataList = DataSupport.where("day_time=? and min_time=? and user_id=?", day, time, userId).find(SportOneMinDataBean.class);
        if(dataList !=null && dataList.size()>0){
            data = dataList.get(0);
        }
        return data;
    }

    //获取追补的数据列表 arrayList<SportOneMinDataBean>
    public List<SportOneMinDataBean> getDataList(String lastsyncTime) {
        // Returns null when today has no rows, when the last row is not after the sync minute, or
        // when anything throws. Otherwise it returns one entry per minute from the sync minute to
        // the last row's minute, both included. Minutes with no stored row get unsaved zero-step
        // placeholders.
        List<SportOneMinDataBean> tenMinList = null;
        CLog.r(TAG,  "sendEmptyMessageDelayed : 13");
        try {
            String currentDay = Common.get_YYMMDD_W_String(System.currentTimeMillis());
            List<SportOneMinDataBean> dataList = DataSupport.where("day_time=? and user_id=?", currentDay, SPUtil.getString("userId")).find(SportOneMinDataBean.class);
            if (dataList == null || dataList.size() == 0) {
                return null;
            } else {
                // The last row comes from today's query for the stored user, in whatever order the
                // query returns.
                SportOneMinDataBean bean = dataList.get(dataList.size() - 1);
                //追补从最近一次同步到最后一条记录之间的每一分钟
                if (bean != null) {
                    String all_data_list = BaseModel.mMapper.writeValueAsString(dataList);
                    CLog.r(TAG + "_ all_data_list", all_data_list);
                    Date lasSyncDate = Common.formatter_f_m.parse(lastsyncTime);
                    Date lasMinDate = Common.formatter_f_m.parse(bean.min_time);
                    UserCollection.getInstance().recordDBAction("lastsync: " + lastsyncTime + " , lastLoop: " + bean.min_time);
                    Calendar lastSyncCal = Calendar.getInstance();
                    lastSyncCal.setTime(lasSyncDate);
                    lastSyncCal.set(Calendar.MINUTE, lastSyncCal.get(Calendar.MINUTE));
                    // Only seconds and milliseconds are cleared, so the walk starts on a whole
                    // minute.
                    lastSyncCal.set(Calendar.SECOND, 0);
                    lastSyncCal.set(Calendar.MILLISECOND, 0);
                    long lastSyncTimeMilis = lastSyncCal.getTimeInMillis();
                    // Whole minutes rounded toward zero. For example, a sync at 10:05 and a last
                    // row at 10:09 give 4.
                    int surplusMinTime = (int) ((lasMinDate.getTime() - lastSyncTimeMilis) / (60 * 1000));
                    if (surplusMinTime <= 0) {
                        //最后的时间早于最近一次同步的时间都算异常情况
                    } else {
                        tenMinList = new ArrayList<>();
                        //有分钟间隔还没有追补
                        String userId = SPUtil.getString("userId");
                        // The >= 0 test makes both ends inclusive, so a gap of 4 yields 5 entries
                        // (10:05 through 10:09).
                        while (surplusMinTime >= 0) {
                            String min_time = Common.formatter_f_m.format(new Date(lastSyncCal.getTimeInMillis()));

                            // This lookup filters by the stored user id, like the day-wide query
                            // above.
                            SportOneMinDataBean min = DataSupport.where("day_time=? and min_time=? and user_id=?", currentDay, min_time, userId).findFirst(SportOneMinDataBean.class);
                            if (min==null){
                                min = new SportOneMinDataBean();
                                min.steps = 0;
                                min.min_time = min_time;
                                min.day_time = currentDay;
                                min.user_id = userId;
                            }
                            tenMinList.add(min);
                            // Calendar is lenient by default, so minute 60 rolls into the next
                            // hour and 10:59 becomes 11:00.
                            lastSyncCal.set(Calendar.MINUTE, lastSyncCal.get(Calendar.MINUTE) + 1);
                            lastSyncCal.set(Calendar.SECOND, 0);
                            lastSyncCal.set(Calendar.MILLISECOND, 0);
                            surplusMinTime--;
                            String s = BaseModel.mMapper.writeValueAsString(min);
                            LogUtil.e("today_data_sport",s);
                        }
                        test(currentDay);
                    }
                }
            }
        } catch (Exception e) {
            tenMinList = null;
            e.printStackTrace();
        }
        return tenMinList;
    }

    /**
     * Logs each of the stored user's rows for the day as JSON. A row that fails to serialize is
     * left out of the log and does not stop the loop.
     */
    public List<SportOneMinDataBean> test(String currentDay) {
        String userId = SPUtil.getString("userId");
        List<SportOneMinDataBean> data = DataSupport.where("day_time=? and user_id=?", currentDay, userId).find(SportOneMinDataBean.class);
        for (SportOneMinDataBean bean:data){
            try {
                String string = BaseModel.mMapper.writeValueAsString(bean);
                LogUtil.e("today_data_test",string);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Returns 1 when the save succeeds and -1 otherwise.
     */
    public int insert(SportOneMinDataBean sportOneMinData) {
        int ok=-1;
        if(sportOneMinData.save()){
            ok=1;
        }
        return ok;
    }

    /**
     * Writes only the five metric columns, matching rows by day, minute and user_id. Returns the
     * number of rows changed.
     */
    public int updateValue(SportOneMinDataBean mSportOneMinDataBen) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("steps",mSportOneMinDataBen.steps);
        contentValues.put("calories",mSportOneMinDataBen.calories);
        contentValues.put("distances",mSportOneMinDataBen.distances);
        contentValues.put("sport_duration",mSportOneMinDataBen.sport_duration);
        contentValues.put("timeSec",mSportOneMinDataBen.timeSec);
        int ok = DataSupport.updateAll(SportOneMinDataBean.class, contentValues, "day_time=? and min_time=? and user_id=?", mSportOneMinDataBen.day_time, mSportOneMinDataBen.min_time, mSportOneMinDataBen.user_id);
        return ok;
    }
}
