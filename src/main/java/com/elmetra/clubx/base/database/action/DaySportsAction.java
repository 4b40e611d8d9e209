/*
 * Reads and writes per-day activity records through the app's content provider and looks up
 * per-day sleep records, going to a server model when local data is absent or must be refreshed.
 * getDayDataByTime tries the local row through getDayData first and calls getDayDatas4Server only
 * when that gives null. Sleep lookups run on a worker thread and report back through a Handler
 * created on the calling thread, so the callback runs on that thread's looper. Sleep records for
 * days other than today and yesterday are read from and saved to LitePal tables, while today and
 * yesterday always go to the server. The singleton holds one ContentResolver, which clean() clears
 * along with the instance.
 */
package com.elmetra.clubx.base.database.action;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elmetra.clubx.base.database.ClubxProvider;
import com.elmetra.clubx.base.database.DaoFactory;
import com.elmetra.clubx.base.database.DayDataDao;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.SleepDataDetail;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.DailyData;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.base.rep.DayDataRep;
import com.elmetra.clubx.base.req.SleepDataPointBean;
import com.elmetra.clubx.base.req.SleepDataReq;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DaySportsAction extends BaseAction{

    /**
     * Read without the lock in getInstance; volatile makes a fully built instance visible to other
     * threads once the double-checked lock has set it.
     */
    private static volatile DaySportsAction instance = null;

    private DaySportsAction(){
    }

    public static DaySportsAction getInstance() {
        if (instance == null) {
            synchronized (DaySportsAction.class) {
                if (instance == null) {
                    instance = new DaySportsAction();
                }
            }
        }
        return instance;
    }

    /**
     * Runs during construction, so getApplication() must already return a live application the
     * first time getInstance is called.
     */
    protected ContentResolver contentResolver = getApplication().getContentResolver();


    public void insertDayData(DayData bean) {
        ContentValues contentValues = new ContentValues();
        // The ContentValues holds a single pair keyed by the day string with the whole record as
        // JSON, unlike updateGoal, which uses real column names.
        contentValues.put(bean.getDay(), bean.toJsonString());
        contentResolver.insert(ClubxProvider.CONTENT_URI_DAY_DATA, contentValues);
    }

    public void insertDayDataList(final List<DayData> list) {

        // The bulk insert runs on an unjoined thread, so this method returns before rows are
        // written, and the caller must not change the list while it is being read there.
        new Thread() {
            @Override
            public void run() {
                int size = list.size();
                ContentValues[] contentValueses = new ContentValues[size];
                for (int i = 0; i < size; i++) {
                    contentValueses[i] = new ContentValues();
                    DayData dayData = list.get(i);
                    contentValueses[i].put(dayData.getDay(), dayData.toJsonString());
                }
                // Fetches a fresh resolver instead of using the field, so this thread does not
                // depend on the field that clean() sets to null.
                getApplication().getContentResolver().bulkInsert(ClubxProvider.CONTENT_URI_DAY_DATA, contentValueses);
            }
        }.start();

    }

    public void getDayDataByTime(final String day, final DataCallback<DayData> callback) {
        // A null callback throws on the caller's thread; every other problem is reported through
        // onFailure.
        if (callback == null) {
            throw new NullPointerException("callback is null");
        }

        if (TextUtils.isEmpty(day)) {
            Error error = new Error();
            error.setDetail("day is null");
            callback.onFailure(error);
            return;
        }
        final String userid = UserAction.getInstance().getUserId();
        if (TextUtils.isEmpty(userid)) {
            Error error = new Error();
            error.setDetail("userid is null");
            callback.onFailure(error);
            return;
        }
        DayData dayData = getDayData(userid, day);
        if (dayData != null) {
            callback.onSuccess(dayData);
        } else {
            // Reached when no usable local row exists; the server result is handed to the callback
            // and not written back here.
            getDayDatas4Server(day, callback);
        }
    }

    public DayData getDayData(String userid, String day) {
        DayData dayData = new DayData();
        // Selection is null and the args are user id then day, so the provider decides how these
        // two values filter the rows.
        Cursor cursor = contentResolver.query(ClubxProvider.CONTENT_URI_DAY_DATA, null, null, new String[]{userid, day}, null);
        if (cursor != null) {
            DayDataDao dataBeanDao = DaoFactory.getInstance().getDayDao();
            // On an empty cursor moveToFirst fails, isAfterLast is true and the loop is skipped,
            // so the freshly built DayData reaches the check below unchanged.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each row overwrites dayData, so when several rows match, the last one wins.
                dayData = dataBeanDao.readEntity(cursor, 0);
                dayData.setDay(day);
                dayData.setUser_id(userid);
                dayData.__setDaoSession(DaoFactory.getInstance().getDaoSession());
                // The return value is discarded; the call is made only after the DAO session has
                // been attached on the line above.
                dayData.getTimeline();
                cursor.moveToNext();
            }
            cursor.close();
            // A goal of 0 counts as no record, so a stored day whose goal is 0 always falls
            // through to the server in getDayDataByTime.
            if (dayData.getGoal() == 0 || dayData.getUser_id() == null || dayData.getDay() == null) {
                dayData = null;
            }

        } else {
            dayData = null;
        }

        return dayData;
    }

    public void getSleepDataByTime(Context mContext, final String day, final DataCallback<SleepDataDetail> callback) {
        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called from a thread that has one; what 0 carries an Error and what 1 a SleepDataDetail.
        final Handler sleepHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {  //failure
                    Error error = (Error) msg.obj;
                    callback.onFailure(error);
                } else if (msg.what == 1) { //success
                    SleepDataDetail sleepDataDetail = (SleepDataDetail) msg.obj;
                    callback.onSuccess(sleepDataDetail);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This check runs on the worker thread and only ParseException is caught, so a
                    // null callback ends that thread with the exception and nothing is reported.
                    if (callback == null) {
                        throw new NullPointerException("callback is null");
                    }

                    if (TextUtils.isEmpty(day)) {
                        Error error = new Error();
                        error.setDetail("day is null");
                        sleepHandler.obtainMessage(0, error).sendToTarget();
                        return;
                    }
                    final String userid = UserAction.getInstance().getUserId();
                    if (TextUtils.isEmpty(userid)) {
                        Error error = new Error();
                        error.setDetail("userid is null");
                        sleepHandler.obtainMessage(0, error).sendToTarget();
                        return;
                    }

                    // The format is yyyy-MM-dd. On a ParseException the callback receives a
                    // failure.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(sdf.parse(day).getTime());

                    // For a requested day D, startDay is the day before D; Calendar handles month
                    // and year rollover.
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    final String startDay = sdf.format(new Date(calendar.getTimeInMillis()));

                    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
                    boolean isToday = formater.format(new Date()).equals(day); // 今天和昨天的数据要重新拿
                    calendar.setTime(new Date());
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    String yesterDay = formater.format(calendar.getTime());
                    boolean isYesterday = yesterDay.equals(day);


                    // Only older days use the local cache, and an empty or null local result still
                    // falls through to the server call below.
                    if (!isToday && !isYesterday) {
                        List<SleepDataReq> list = getSleepData(userid, startDay, day);
                        if (list != null && list.size() > 0) {
                            SleepDataDetail sleepDataDetail = new SleepDataDetail();
                            sleepDataDetail.setDetails(list);
                            // Reverses, in place, the list returned by getDetails, so the two days
                            // come back in the opposite order to the LitePal query.
                            Collections.reverse(sleepDataDetail.getDetails());
                            sleepHandler.obtainMessage(1, sleepDataDetail).sendToTarget();
                            return;
                        }
                    }


                    getSleepDatasFromServer(isToday, isYesterday, userid, startDay, day, sleepHandler);


                } catch (ParseException e) {
                    e.printStackTrace();
                    Error error = new Error();
                    error.setDetail("day format is invalid");
                    sleepHandler.obtainMessage(0, error).sendToTarget();
                }
            }
        }).start();
    }

    private void getSleepDatasFromServer(final boolean isToday, final boolean isYesterday, final String userid, final String startDay, final String endDay, final Handler sleepHandler) {
        // The server is asked with the current user id again, while the userid parameter is only
        // stamped on the rows that get saved.
        new UserDataModle().getSleepData(UserAction.getInstance().getUserId(), startDay, endDay, new DataCallback<SleepDataDetail>() {
            @Override
            public void onSuccess(SleepDataDetail sleepDataDetail) {
                super.onSuccess(sleepDataDetail);
                // A response with no details is still passed on as a success.
                if (sleepDataDetail.getDetails() == null) {
                    sleepHandler.obtainMessage(1, sleepDataDetail).sendToTarget();
                } else {
                    // Mirrors the read path: today's and yesterday's results are never stored, so
                    // they are fetched again next time.
                    if (!isToday && !isYesterday) {
                        for (SleepDataReq sleepDataReq: sleepDataDetail.getDetails()){
                            sleepDataReq.setUser_id(userid);
                            // Points are saved before their parent record; saveThrows throws on
                            // failure and nothing here catches it, so the success message is then
                            // not sent.
                            DataSupport.saveAll(sleepDataReq.getPoints());
                            sleepDataReq.saveThrows();
                        }
                    }
                    sleepHandler.obtainMessage(1, sleepDataDetail).sendToTarget();

                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                sleepHandler.obtainMessage(0, error).sendToTarget();
            }
        });
    }

    private List<SleepDataReq> getSleepData(String userid, String startTime, String endTime) {
        // Matches rows of this user for either day, then attaches each record's points by its id
        // through the sleepdatareq_id column.
        List<SleepDataReq> list = DataSupport.where("user_id = ? AND (curday = ? OR curday = ?)", userid, startTime, endTime).find(SleepDataReq.class);
        for (SleepDataReq d : list) {
            d.setPoints(DataSupport.where("sleepdatareq_id = ?", "" + d.getId()).find(SleepDataPointBean.class));
        }
        return list;
    }

    private void getDayDatas4Server(final String time, final DataCallback<DayData> dayDataDataCallback) {
        final String userid = UserAction.getInstance().getUserId();
        UserDataModle dataModle = new UserDataModle();
        dataModle.getUserDayDatas(userid, time, new DataCallback<DayDataRep>() {
            @Override
            public void onSuccess(DayDataRep dataRep) {
                super.onSuccess(dataRep);
                DayData dayData;
                // Only the first returned day is used; an empty list yields a placeholder with the
                // requested day and the current user's goal, reported as a success and not stored.
                if (dataRep.getDays().size() > 0) {
                    dayData = dataRep.getDays().get(0);
                } else {
                    dayData = new DayData();
                    dayData.setDay(time);
                    dayData.setGoal(UserAction.getInstance().getCurrentUserInfo().getGoal());
                }
                dayDataDataCallback.onSuccess(dayData);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                dayDataDataCallback.onFailure(error);
            }
        });
    }


    public void updateGoal(String userid, String day, int goal) {
        ContentValues values = new ContentValues();
        values.put("goal", goal);
        // Only the goal column changes, on rows matching both day and user id, in that argument
        // order.
        contentResolver.update(ClubxProvider.CONTENT_URI_DAY_DATA, values, "day=? and user_id=?", new String[]{day, userid});
    }

    /**
     * Static and independent of the singleton; copies eight named columns into a new DailyData.
     */
    public static DailyData ContentValue2DailyData(ContentValues contentValues) {
        DailyData data = new DailyData();
        data.setCalories(contentValues.getAsInteger("calories"));
        data.setUser_id(contentValues.getAsString("user_id"));
        data.setDistance(contentValues.getAsInteger("distance"));
        data.setSteps(contentValues.getAsInteger("steps"));
        data.setEnd_time(contentValues.getAsString("end_time"));
        data.setStart_time(contentValues.getAsString("start_time"));
        data.setLevel(contentValues.getAsInteger("level"));
        data.setDay(contentValues.getAsString("day"));
        return data;
    }

    /**
     * After this the next getInstance builds a new instance with a new resolver, but code still
     * holding the old instance sees a null contentResolver.
     */
    public static void clean(){
        if (instance != null){
            instance.contentResolver = null;
        }
        instance = null;
    }
}
