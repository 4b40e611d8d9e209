package com.elmetra.clubx.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.elmetra.clubx.dao.SportDataOneMinDao;
import com.elmetra.clubx.dao.SportsDataDayDao;
import com.elmetra.clubx.model.response.DayData;
import com.elmetra.clubx.pedometer.SportOneMinDataBean;
import com.elmetra.clubx.pedometer.UserCollection;

import org.litepal.crud.DataSupport;

/**
 * Serves day and per-minute sport rows by URI. Queries take their keys from selectionArgs and
 * ignore projection, selection and sortOrder.
 */
public class SportDataProvider extends ContentProvider {

    public static final Uri CONTENT_URI_DAY_DATA = Uri.parse("content://com.elmetra.clubx.util.SportDataProvider/day_data");
    public static final Uri CONTENT_URI_MIN_DATA = Uri.parse("content://com.elmetra.clubx.util.SportDataProvider/min_data");
    public static final Uri CONTENT_URI_MIN_DATA_LIST = Uri.parse("content://com.elmetra.clubx.util.SportDataProvider/min_data_list");
    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.elmetra.clubx.util.SportDataProvider", "day_data", 1);
        sUriMatcher.addURI("com.elmetra.clubx.util.SportDataProvider", "min_data", 2);
        sUriMatcher.addURI("com.elmetra.clubx.util.SportDataProvider", "min_data_list", 3);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (sUriMatcher.match(uri)) {
            case 1://day_data
                // day_data expects selectionArgs as {userId, day}, matching getDayData's parameter
                // order.
                cursor = getDayData(selectionArgs[0], selectionArgs[1]);
                break;
            case 2://min_data
                // min_data and min_data_list both expect {dayTime, minTime, userId} and run the
                // same single-minute query. Unmatched URIs yield a null cursor.
                cursor = getMinData(selectionArgs[0], selectionArgs[1], selectionArgs[2]);
                break;
            case 3://min_data_list
                cursor = getMinData(selectionArgs[0], selectionArgs[1], selectionArgs[2]);
                break;
            default:
                break;
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only day_data and min_data are stored; min_data_list and unknown URIs do nothing. The
        // result is always null, so callers get no row URI.
        switch (sUriMatcher.match(uri)) {
            case 1://day_data insert
                insertDayData(values);
                break;
            case 2://min data insert
                insertMinData(values);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }


    /**
     * Upsert keyed by day and user. The ContentValues carry no timeline, so the insert path stores
     * none and the update path keeps the stored timeline rows.
     */
    private void insertDayData(ContentValues contentValues) {
        UserCollection.getInstance().recordDBAction("daydata: from provider");
        SportsDataDayDao dayDao = new SportsDataDayDao();
        DayData dayData = contentValue2DayData(contentValues);
        UserCollection.getInstance().recordDBAction("daydata: from provider "+dayData.toString());
        DayData day = dayDao.getCurrentClubStepData(dayData.getDay(), dayData.getUser_id());
        if (day == null) {
            boolean ok = dayDao.insert(dayData);
            LogUtil.e("contentProvider", "day_insert: " + ok);
            UserCollection.getInstance().recordDBAction("daydata: from provider day_insert: "+ok);
        } else {
            int ok = dayDao.updateValue(dayData);
            LogUtil.e("contentProvider", "day_update: " + ok);
            UserCollection.getInstance().recordDBAction("daydata: from provider day_update: "+ok);
        }
    }

    /**
     * Upsert keyed by day, minute and user; the update path itself matches by day and minute only.
     */
    private void insertMinData(ContentValues contentValues) {
        SportDataOneMinDao dao = new SportDataOneMinDao();
        SportOneMinDataBean data = contentValue2SportOneMinDataBean(contentValues);
        SportOneMinDataBean min = dao.getTenMinSportData(data.day_time, data.min_time, data.user_id);
        if (min == null) {
            //insert data
            int ok = dao.insert(data);
            LogUtil.e("contentProvider", "min_insert: " + ok);
        } else {
            //update data
            int ok = dao.updateValue(data);
            LogUtil.e("contentProvider", "min_update: " + ok);
        }
    }

    public Cursor getDayData(String userid, String time) {
        // The raw table and column names must stay in step with the model classes, because no
        // mapping is applied to them here.
        Cursor cursor = DataSupport.findBySQL("select * from daydata where day=? and user_id=?", time, userid);
        return cursor;
    }

    public Cursor getMinData(String dayTime, String minTime, String userId) {
        Cursor cursor = DataSupport.findBySQL("select * from sportonemindatabean where day_time=? and min_time=? and user_id=?", dayTime, minTime, userId);
        return cursor;
    }

    /**
     * Walks every row but keeps only the last row's values; an empty cursor gives an empty
     * DayData. Every listed column must exist in the cursor. The cursor is closed on return, so
     * callers must not reuse it.
     */
    public static DayData cursor2DayData(Cursor cursor) {
        DayData dayData = new DayData();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dayData.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            dayData.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
            dayData.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
            dayData.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
            dayData.setGoal(cursor.getInt(cursor.getColumnIndex("goal")));
            dayData.setSport_mode(cursor.getInt(cursor.getColumnIndex("sport_mode")));
            dayData.setDay(cursor.getString(cursor.getColumnIndex("day")));
            cursor.moveToNext();
        }
        cursor.close();
        return dayData;
    }
    /**
     * Reverses dayData2ContentValue; no timeline is carried in either direction.
     */
    public static DayData contentValue2DayData(ContentValues contentValues) {
        DayData dayData = new DayData();
        dayData.setDay(contentValues.getAsString("day"));
        dayData.setUser_id(contentValues.getAsString("user_id"));
        dayData.setCalories(contentValues.getAsInteger("calories"));
        dayData.setDistance(contentValues.getAsInteger("distance"));
        dayData.setGoal(contentValues.getAsInteger("goal"));
        dayData.setSteps(contentValues.getAsInteger("steps"));
        dayData.setSport_mode(contentValues.getAsInteger("sport_mode"));
        return dayData;
    }
    /**
     * Reads the same keys the min_data insert expects; timeSec is not among them.
     */
    public static SportOneMinDataBean contentValue2SportOneMinDataBean(ContentValues contentValues) {
        SportOneMinDataBean bean = new SportOneMinDataBean();
        bean.calories = contentValues.getAsFloat("calories");
        bean.day_time = contentValues.getAsString("day_time");
        bean.user_id = contentValues.getAsString("user_id");
        bean.distances = contentValues.getAsInteger("distances");
        bean.min_time = contentValues.getAsString("min_time");
        bean.sport_duration = contentValues.getAsInteger("sport_duration");
        bean.steps = contentValues.getAsInteger("steps");
        return bean;
    }
    public static ContentValues dayData2ContentValue(DayData dayData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("day", dayData.getDay());
        contentValues.put("user_id", dayData.getUser_id());
        contentValues.put("calories", dayData.getCalories());
        contentValues.put("distance", dayData.getDistance());
        contentValues.put("steps", dayData.getSteps());
        contentValues.put("goal", dayData.getGoal());
        contentValues.put("sport_mode", dayData.getSport_mode());
        return contentValues;
    }
}
