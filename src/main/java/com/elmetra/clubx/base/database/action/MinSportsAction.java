/*
 * Loads today's per-minute step rows for one user from the content provider, splits them into rows
 * to return and rows to discard, deletes the discarded ones in the background and logs both lists.
 * getCurrentList is synchronized on the singleton, so overlapping calls read and sort rows one
 * after another. deleteSportMinDataByTime packs the minute stamps of the bad rows and the user id
 * into selection args for one provider delete. clean() drops the singleton and clears its resolver
 * field.
 */
package com.elmetra.clubx.base.database.action;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.elmetra.clubx.base.database.ClubxProvider;
import com.elmetra.clubx.base.database.SportOneMinDataBeanDao;
import com.elmetra.clubx.base.entity.SportOneMinDataBean;
import com.elmetra.clubx.base.network.model.BaseModel;
import com.elmetra.clubx.base.util.DateUtil;
import com.elmetra.clubx.base.util.log.LogCollection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MinSportsAction extends BaseAction {

    private static volatile MinSportsAction instance = null;

    private MinSportsAction() {
    }

    public static MinSportsAction getInstance() {
        if (instance == null) {
            synchronized (MinSportsAction.class) {
                if (instance == null) {
                    instance = new MinSportsAction();
                }
            }
        }
        return instance;
    }

    protected ContentResolver contentResolver = getApplication().getContentResolver();

    public List<SportOneMinDataBean> getCurrentList(final String userId, final String lastSyncTime) {
        // The lock covers reading and sorting only; the delete and logging threads started inside
        // it may still run after it is released.
        synchronized (this) {
            SimpleDateFormat formatter_f_m = new SimpleDateFormat("yyyyMMddHHmm");
            //获取当天分钟数据
            String currentDay = DateUtil.format(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
            long currentMinLong = System.currentTimeMillis();

            // Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in an
            // int.
            int max = 1000 * 60 * 60 * 24 * 7;
            //取得当前用户userId，当天currentDay的分钟数据
            Cursor cursor = getApplication().getContentResolver().query(ClubxProvider.CONTENT_URI_MIN_DATA_LIST, null, null, new String[]{userId, currentDay}, null);

            List<SportOneMinDataBean> tempList = new ArrayList<>();//返回正常的数据

            final List<SportOneMinDataBean> errorList = new ArrayList<>();//错误数据
            // A null day or a null cursor makes the method return null rather than an empty list,
            // so callers must handle both.
            if (currentDay == null) {
                tempList = null;
            } else if (cursor == null) {
                tempList = null;
            } else {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SportOneMinDataBean bean = new SportOneMinDataBean();
                    //取得分钟时间
                    String timestamp = cursor.getString(cursor.getColumnIndex(SportOneMinDataBeanDao.Properties.Min_time.columnName));
                    bean.min_time = timestamp;
                    bean.steps = cursor.getInt(cursor.getColumnIndex(SportOneMinDataBeanDao.Properties.Steps.columnName));
                    bean.user_id = userId;
                    bean.day_time = currentDay;
                    // A row is kept only if its stamp has 12 characters, parses as yyyyMMddHHmm
                    // and is at most seven days old; a stamp eight days old gives age above max
                    // and is discarded, while a future stamp gives a negative age and is kept.
                    if (!TextUtils.isEmpty(timestamp) && timestamp.length() == 12) {
                        try {
                            // SimpleDateFormat is lenient by default, so out-of-range fields such
                            // as minute 75 roll over instead of throwing.
                            long time = formatter_f_m.parse(timestamp).getTime();
                            long age = currentMinLong - time;
                            if (age > max) {
                                errorList.add(bean);
                            } else {
                                tempList.add(bean);
                            }
                        } catch (ParseException e) {
                            errorList.add(bean);
                            e.printStackTrace();
                        }
                    } else {
                        errorList.add(bean);
                    }
                    cursor.moveToNext();
                }
                cursor.close();


                if (errorList.size() > 0) {

                    // The delete runs on its own thread, so the bad rows may still be in the
                    // provider when this method returns.
                    deleteSportMinDataByTime(userId, errorList);
                }


                final List<SportOneMinDataBean> list = tempList;
                // Logging happens off the lock on a separate thread, and any serialization or
                // logging error is only printed.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {

                            String all_data_list = BaseModel.mMapper.writeValueAsString(list);
                            LogCollection.recordDBAction("all_data_list_old " + lastSyncTime + "\r\n" + all_data_list);

                            String error_list = BaseModel.mMapper.writeValueAsString(errorList);
                            LogCollection.recordDBAction("error_list \n" + error_list);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            // The same list object is also read by the logging thread.
            return tempList;
        }


    }

    public void deleteSportMinDataByTime(final String userId, final List<SportOneMinDataBean> list) {
        if (list == null || list.size() == 0 || TextUtils.isEmpty(userId)) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                int size = list.size();
                // Layout is every minute stamp followed by the user id last; two bad rows give an
                // array of length 3: stamp, stamp, user id.
                String[] strings = new String[size + 1];
                for (int i = 0; i < size; i++) {
                    SportOneMinDataBean temp = list.get(i);
                    strings[i] = temp.min_time;
                }
                strings[size] = userId;
                getApplication().getContentResolver().delete(ClubxProvider.CONTENT_URI_MIN_DATA_LIST, null, strings);
            }
        }.start();

    }

    public static void clean(){
        if (instance != null){
            instance.contentResolver = null;
        }
        instance = null;
    }

}
