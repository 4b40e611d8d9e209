/*
 * ContentProvider that maps four URIs onto the app's two databases. Day summaries and per-minute
 * step data go to greenDAO through DaySportsImpl, MinSportImpl and DaoFactory, while preferences
 * and users go through LitePal. sUriMatcher turns each URI into a case code, and every method
 * switches on that code. An unknown URI gives null from query and insert and 0 from delete and
 * update. Callers pass values by position in selectionArgs, and each case fixes the order it
 * expects.
 */
package com.elmetra.clubx.base.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elmetra.clubx.base.database.dao.impl.DaySportsImpl;
import com.elmetra.clubx.base.database.dao.impl.MinSportImpl;
import com.elmetra.clubx.base.database.dao.impl.PreferenceImpl;
import com.elmetra.clubx.base.entity.SportOneMinDataBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.BaseModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 应用内数据的统一入口(SPaction/PreferenceAction/UserAction/DaySportsAction/MinSportsAction 经
 * ContentResolver 调用): 偏好与用户存 LitePal, 步数日汇总与分钟数据存 greenDAO.
 */
public class ClubxProvider extends ContentProvider {

    /**
     * Must match the authority declared for this provider, or none of the content URIs below will
     * resolve.
     */
    private static final String AUTHORITY = "com.elmetra.clubx.base.database.ClubxProvider";

    public static final Uri CONTENT_URI_DAY_DATA = Uri.parse("content://" + AUTHORITY + "/day_data");
    public static final Uri CONTENT_URI_MIN_DATA_LIST = Uri.parse("content://" + AUTHORITY + "/min_data_list");
    public static final Uri CONTENT_URI_CLUBX_PREFERENCE_SETTING = Uri.parse("content://" + AUTHORITY + "/clubx_preference_setting");
    public static final Uri CONTENT_URI_CLUBX_USER_INFO = Uri.parse("content://" + AUTHORITY + "/clubx_user_info");

    /**
     * The codes only need to be distinct; 2 is not used.
     */
    private static final int DAY_DATA = 1;
    private static final int MIN_DATA_LIST = 3;
    private static final int PREFERENCE_SETTING = 4;
    private static final int USER_INFO = 5;

    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "day_data", DAY_DATA);
        sUriMatcher.addURI(AUTHORITY, "min_data_list", MIN_DATA_LIST);
        sUriMatcher.addURI(AUTHORITY, "clubx_preference_setting", PREFERENCE_SETTING);
        sUriMatcher.addURI(AUTHORITY, "clubx_user_info", USER_INFO);
    }

    @Override
    public boolean onCreate() {
        // Returns true without opening anything; storage is reached through DaoFactory and LitePal
        // when a call arrives.
        return true;
    }

    /**
     * DAY_DATA: selectionArgs [userId, day]; MIN_DATA_LIST: [userId, day];
     * PREFERENCE: [userId, key]; USER_INFO: 无参数为全部用户, [userId] 为该用户
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        switch (sUriMatcher.match(uri)) {
            case DAY_DATA:
                // The order is swapped here: getDayDataByTime takes the day first and the user id
                // second, while callers pass [userId, day].
                return new DaySportsImpl().getDayDataByTime(selectionArgs[1], selectionArgs[0]);
            case MIN_DATA_LIST:
                return new MinSportImpl().getMinDataListCursor(selectionArgs[0], selectionArgs[1]);
            case PREFERENCE_SETTING:
                // Both values are bound as SQL arguments, not joined into the statement text.
                return DataSupport.findBySQL("select * from xpreference where clubx_p_user_id=? and clubx_p_key=?",
                        selectionArgs[0], selectionArgs[1]);
            case USER_INFO:
                // A null array and an empty first element both fall back to returning every user
                // row.
                if (selectionArgs != null && !TextUtils.isEmpty(selectionArgs[0])) {
                    return DataSupport.findBySQL("select * from user where user_id=?", selectionArgs[0]);
                }
                return DataSupport.findBySQL("select * from user");
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * DAY_DATA: 一个键(当天日期), 值为 DayData JSON; PREFERENCE: clubx_p_key/clubx_p_value/clubx_p_user_id;
     * USER_INFO: user_str 为 User JSON, 按 user_id 覆盖
     */
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (sUriMatcher.match(uri)) {
            case DAY_DATA:
                // DaySportsImpl reads the ContentValues itself. Every matched case returns the
                // input URI, not a URI for the new row.
                new DaySportsImpl().insertDayData(values);
                return uri;
            case PREFERENCE_SETTING:
                // getAsString returns null for a missing key, so each of the three keys reaches
                // PreferenceImpl as null if the caller leaves it out.
                new PreferenceImpl(values.getAsString("clubx_p_user_id"))
                        .save(values.getAsString("clubx_p_key"), values.getAsString("clubx_p_value"));
                return uri;
            case USER_INFO:
                insertUser(values.getAsString("user_str"));
                return uri;
            default:
                return null;
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only DAY_DATA has a batch path here, and it returns the array length, not a count of
        // rows actually written. Other URIs fall back to the default, which calls insert once per
        // entry.
        if (sUriMatcher.match(uri) == DAY_DATA) {
            new DaySportsImpl().insertDayData(values);
            return values.length;
        }
        return super.bulkInsert(uri, values);
    }

    /**
     * MIN_DATA_LIST: selectionArgs 为要删的 min_time..., 最后一个元素是 userId; 只删该用户的这些分钟
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Needs at least two elements: one minute time plus the trailing user id. For example,
        // [t1, t2, "u7"] deletes the rows of user u7 whose min_time is t1 or t2.
        if (sUriMatcher.match(uri) == MIN_DATA_LIST && selectionArgs != null && selectionArgs.length > 1) {
            String userId = selectionArgs[selectionArgs.length - 1];
            List<String> minTimes = Arrays.asList(selectionArgs).subList(0, selectionArgs.length - 1);
            SportOneMinDataBeanDao minDao = DaoFactory.getInstance().getMinDao();
            List<SportOneMinDataBean> rows = minDao.queryBuilder()
                    .where(SportOneMinDataBeanDao.Properties.User_id.eq(userId),
                            SportOneMinDataBeanDao.Properties.Min_time.in(minTimes))
                    .list();
            // The matching rows are loaded first and then deleted in one transaction, so the
            // return value is the number of rows matched.
            minDao.deleteInTx(rows);
            return rows.size();
        }
        return 0;
    }

    /**
     * DAY_DATA: 按调用方的 selection/selectionArgs(如 "day=? and user_id=?")更新 values 中的列(如 goal)
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        if (sUriMatcher.match(uri) == DAY_DATA) {
            // Uses the raw SQLite database so that the caller's selection string is applied as
            // written. The cast works because DaoFactory opens the session through
            // DaoMaster.OpenHelper on a standard SQLite database.
            SQLiteDatabase db = (SQLiteDatabase) DaoFactory.getInstance().getDaoSession().getDatabase().getRawDatabase();
            // Returns the number of rows SQLite changed.
            return db.update(DayDataDao.TABLENAME, values, selection, selectionArgs);
        }
        return 0;
    }

    /**
     * Replaces a user: the stored row with the same id is deleted before the new one is saved. If
     * the JSON cannot be parsed, the exception is printed and nothing is stored.
     */
    private void insertUser(String user_str) {
        try {
            User user = BaseModel.mMapper.readValue(user_str, User.class);
            // findFirst returns null when the id is new; in that case only the save runs.
            User cUser = DataSupport.where("user_id=?", user.getId()).findFirst(User.class);
            if (cUser != null) {
                cUser.delete();
            }
            user.saveThrows();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
