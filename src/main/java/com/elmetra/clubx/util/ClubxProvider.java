/*
 * Exposes local sports data, per-user preferences and user records through content URIs. The
 * UriMatcher maps each path to a code from 1 to 6, and query, insert, bulkInsert and delete switch
 * on that code. Each handler passes the values to a DAO or runs a LitePal call. query reads its
 * keys from selectionArgs by position and ignores projection, selection and sortOrder. Writes are
 * upserts: day data, minute data and users are looked up first and then updated or replaced
 * instead of duplicated.
 */
package com.elmetra.clubx.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elmetra.clubx.db.action.DaySportsAction;
import com.elmetra.clubx.db.dao.impl.DaySportsImpl;
import com.elmetra.clubx.db.dao.impl.MinSportImpl;
import com.elmetra.clubx.db.dao.impl.PreferenceImpl;
import com.elmetra.clubx.model.BaseModel;
import com.elmetra.clubx.model.bean.User;
import com.elmetra.clubx.model.response.DailyData;
import com.elmetra.clubx.model.response.DayData;
import com.elmetra.clubx.pedometer.SportOneMinDataBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ClubxProvider extends ContentProvider {

    public static final Uri CONTENT_URI_DAY_DATA = Uri.parse("content://com.elmetra.clubx.util.ClubxProvider/day_data");
    public static final Uri CONTENT_URI_MIN_DATA = Uri.parse("content://com.elmetra.clubx.util.ClubxProvider/min_data");
    public static final Uri CONTENT_URI_MIN_DATA_LIST = Uri.parse("content://com.elmetra.clubx.util.ClubxProvider/min_data_list");
    public static final Uri CONTENT_URI_CLUBX_PREFERENCE_SETTING = Uri.parse("content://com.elmetra.clubx.util.ClubxProvider/clubx_preference_setting");
    public static final Uri CONTENT_URI_CLUBX_USER_INFO = Uri.parse("content://com.elmetra.clubx.util.ClubxProvider/clubx_user_info");
    public static final Uri CONTENT_URI_DAY_TIMELINE_LIST = Uri.parse("content://com.elmetra.clubx.util.ClubxProvider/day_timeline_list");

    /**
     * Codes: 1 day data, 2 minute data, 3 minute list, 4 preference, 5 user, 6 day timeline. The
     * same codes appear in every switch below.
     */
    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.elmetra.clubx.util.ClubxProvider", "day_data", 1);
        sUriMatcher.addURI("com.elmetra.clubx.util.ClubxProvider", "min_data", 2);
        sUriMatcher.addURI("com.elmetra.clubx.util.ClubxProvider", "min_data_list", 3);
        sUriMatcher.addURI("com.elmetra.clubx.util.ClubxProvider", "clubx_preference_setting", 4);
        sUriMatcher.addURI("com.elmetra.clubx.util.ClubxProvider", "clubx_user_info", 5);
        sUriMatcher.addURI("com.elmetra.clubx.util.ClubxProvider", "day_timeline_list", 6);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Apart from code 5, each case indexes selectionArgs directly, so the caller must pass a
        // user id in [0] and a second key in [1]. Code 2 has no query and returns null, like an
        // unmatched URI.
        switch (sUriMatcher.match(uri)) {
            case 1:
                // selectionArgs[0] is the user id and [1] the time; getDayData forwards them to
                // the DAO in the order it expects.
                cursor = getDayData(selectionArgs[0],selectionArgs[1]);
                break;
            case 3:
                cursor = getMinDataList(selectionArgs[0],selectionArgs[1]);
                break;
            case 4:
                cursor = getXpreference(selectionArgs[0],selectionArgs[1]);
                break;
                // For code 5, a null array or an empty id returns every stored user.
                case 5:
                if (selectionArgs != null)
                cursor = getUser(selectionArgs[0]);
                else cursor = getUser(null);
                break;
            case 6:
                cursor = getTimeLineList(selectionArgs[0],selectionArgs[1]);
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
        // insert always returns null, whether or not a row was written; code 3 and code 6 are not
        // handled here.
        switch (sUriMatcher.match(uri)) {
            case 1:
                insertDayData(values);
                break;
            case 2:
                insertMinData(values);
                break;
            case 4:
                insertXpreferenc(values);
                break;
            case 5:
                insertUser(values);
                break;

            default:
                break;
        }
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        switch (sUriMatcher.match(uri)) {
            case 6:
                insertTimeLine(values);
                break;
            default:
                break;
        }
        // The framework's default bulkInsert calls insert once per value, and insert ignores code
        // 6, so the timeline rows are written only by insertTimeLine. The count returned equals
        // the number of values.
        return super.bulkInsert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only code 3 deletes. selectionArgs[0] is the user id, and every minute row for that user
        // is removed.
        switch (sUriMatcher.match(uri)) {
            case 3:
                deleteOneMinSport(selectionArgs[0]);
                break;
            default:
                break;
        }
        // Returns 0 even after rows were deleted.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Upsert keyed by day and user_id. A new pair is inserted with all fields.
     */
    private void insertDayData(ContentValues contentValues) {
        DaySportsImpl dayDao = new DaySportsImpl();
        DayData dayData = contentValue2DayData(contentValues);
        DayData temp = dayDao.getCurrentClubStepData(dayData.getDay(),dayData.getUser_id());
        if (temp == null) {
            boolean result = dayDao.insert(dayData);
            LogUtil.e("contentProvider", "day_insert: " + result);
        } else {
            // For an existing row, only steps, calories and timeline are copied over; the stored
            // distance, goal and sport_mode stay as they were.
            temp.setSteps(dayData.getSteps());
            temp.setCalories(dayData.getCalories());
            temp.setTimeline(dayData.getTimeline());
            int result = dayDao.updateValue(temp);
            LogUtil.e("contentProvider", "day_update: " + result);
        }

    }

    /**
     * Upsert keyed by day_time, min_time and user_id that keeps the highest step count. If 120
     * steps are stored, an incoming 95 is ignored, while an incoming 150 replaces both steps and
     * calories. distances and sport_duration are never updated.
     */
    private void insertMinData(ContentValues contentValues) {
        MinSportImpl dao = new MinSportImpl();
        SportOneMinDataBean bean = contentValue2SportOneMinDataBean(contentValues);
        SportOneMinDataBean temp = dao.getTenMinSportData(bean.day_time, bean.min_time,bean.user_id);
        if (temp == null) {
            int result = dao.insert(bean);
            LogUtil.e("contentProvider", "min_insert: " + result);
        } else {
            if (bean.steps > temp.steps) {
                temp.steps = bean.steps;
                temp.calories = bean.calories;
                int result = dao.updateValue(temp);
                LogUtil.e("contentProvider", "min_update: " + result);
            }
        }

    }

    public Cursor getDayData(String userid,String time){
        DaySportsImpl daySports = new DaySportsImpl();
         Cursor cursor = daySports.getDayDataByTime(time,userid);
         return cursor;
    }
    public Cursor getMinDataList(String userId,String dayTime){
        MinSportImpl minSport = new MinSportImpl();
        Cursor cursor = minSport.getMinDataListCursor(userId,dayTime);
        return cursor;
    }

    /**
     * Maps the keys day, user_id, calories, distance, goal, steps and sport_mode; timeline is not
     * read here.
     */
    public static DayData contentValue2DayData(ContentValues values){
        DayData dayData = new DayData();
        dayData.setDay(values.getAsString("day"));
        dayData.setUser_id(values.getAsString("user_id"));
        dayData.setCalories(values.getAsInteger("calories"));
        dayData.setDistance(values.getAsInteger("distance"));
        dayData.setGoal(values.getAsInteger("goal"));
        dayData.setSteps(values.getAsInteger("steps"));
        dayData.setSport_mode(values.getAsInteger("sport_mode"));
        return dayData;
    }

    /**
     * The bean's numeric fields are primitives, so a missing calories, distances, sport_duration
     * or steps key makes the unboxing throw a NullPointerException. timeSec is not set.
     */
    public static SportOneMinDataBean contentValue2SportOneMinDataBean(ContentValues values){
        SportOneMinDataBean bean = new SportOneMinDataBean();
        bean.calories = values.getAsFloat("calories");
        bean.day_time = values.getAsString("day_time");
        bean.user_id = values.getAsString("user_id");
        bean.distances = values.getAsInteger("distances");
        bean.min_time = values.getAsString("min_time");
        bean.sport_duration = values.getAsInteger("sport_duration");
        bean.steps = values.getAsInteger("steps");
        return bean;
    }

    private void insertXpreferenc(ContentValues contentValues){
        String userId = contentValues.getAsString("clubx_p_user_id");
        Object value = contentValues.get("clubx_p_value");
        String key = contentValues.getAsString("clubx_p_key");
        PreferenceImpl impl = new PreferenceImpl(userId);
        // The value is stored as its string form; a null value becomes the text "null".
        impl.save(key, value+"");

    }

    private Cursor getXpreference(String userId,String key){
        LogUtil.e("login_clubx","step2.1.1-- "+userId + " , " + key);
        // Reads the xpreference table directly with the user id and key as bound arguments; the
        // cursor may be empty.
        Cursor cursor = DataSupport.findBySQL("select * from xpreference where clubx_p_user_id=? and clubx_p_key=?",userId, key);
        return cursor;
    }

    private void insertUser(ContentValues contentValues){
        String user_str = contentValues.getAsString("user_str");
        try {
            // user_str must be JSON that the shared mapper can read as a User. If parsing fails,
            // the exception is printed and nothing is stored.
            User user = BaseModel.mMapper.readValue(user_str,User.class);
            User cUser = DataSupport.where("user_id=?",user.getId()).findFirst(User.class);
            if (cUser == null) {
                user.saveThrows();
            } else {
                // An existing row with the same user_id is deleted and a fresh row saved, so the
                // stored record is replaced as a whole, not merged.
                cUser.delete();
                user.saveThrows();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private Cursor getUser(String userId) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(userId)) {
            cursor = DataSupport.findBySQL("select * from user where user_id=?",userId);
        } else {
            cursor = DataSupport.findBySQL("select * from user");
        }
        return cursor;
    }

    /**
     * Each ContentValues is converted first, and the whole list is handed to the DAO in one call.
     */
    private void insertTimeLine(ContentValues[] list){
        List<DailyData> dailyDataList = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            dailyDataList.add(DaySportsAction.ContentValue2DailyData(list[i]));
        }

        DaySportsImpl impl = new DaySportsImpl();
        impl.insertTimeLine(dailyDataList);
    }

    private Cursor getTimeLineList(String userId,String day){
        DaySportsImpl impl = new DaySportsImpl();
        return impl.getTimeLineList(userId,day);
    }

    private void deleteOneMinSport(String userId){
        DataSupport.deleteAll(SportOneMinDataBean.class,"user_id=?",userId);
    }
}
