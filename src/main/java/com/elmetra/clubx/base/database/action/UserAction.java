/*
 * Keeps the signed-in user and their club membership in static fields shared through one lazily
 * created instance, with the user backed by the user-info table of the app's content provider.
 * Reads go through getCurrentUserInfo, which queries the last stored row on first use and then
 * serves the cached object until saveUser replaces it or clean clears it. Writes serialize the
 * whole user to JSON and insert it as a single value. After clean, the next getInstance builds a
 * new instance with a fresh resolver.
 */
package com.elmetra.clubx.base.database.action;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elmetra.clubx.base.database.ClubxProvider;
import com.elmetra.clubx.base.database.dao.impl.PreferenceImpl;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.BaseModel;
import com.fasterxml.jackson.core.JsonProcessingException;

public class UserAction extends BaseAction {
    /**
     * Cached current user. Null means it is not loaded yet or no row is stored, so each read
     * retries the query until a row exists.
     */
    protected static User                userInfo;
    protected static MemberBean          memberBean;
    protected ContentResolver            contentResolver;
    /**
     * Volatile, so a thread that reads the field without the lock in getInstance sees a fully
     * constructed instance.
     */
    private volatile static UserAction instance = null;

    //单例模式
    private UserAction() {
        // The resolver is fetched once per instance; clean drops it together with the instance.
        contentResolver = getApplication().getContentResolver();
    }

    public static UserAction getInstance() {
        if (instance == null) {
            synchronized (PreferenceImpl.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each constructing an instance.
                if (instance == null) {
                    instance = new UserAction();
                }
            }
        }
        return instance;
    }

    public User getCurrentUserInfo() {
        // A null result from the database is not cached, so later calls query again.
        if (userInfo != null) {
            return userInfo;
        }
        userInfo = getUserFromDB();
        return userInfo;
    }

    public User getUserFromDB() {
        User user = null;
        // The query has no selection and reads every row; only the last one is used below.
        Cursor cursor = contentResolver.query(ClubxProvider.CONTENT_URI_CLUBX_USER_INFO, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                user = new User();
                // Because saveUser inserts a new row on every save, the last row is the most
                // recent save.
                cursor.moveToLast();
                user.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                user.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                user.setCurrent_club_id(cursor.getInt(cursor.getColumnIndex("current_club_id")));
                user.setGoal(cursor.getInt(cursor.getColumnIndex("goal")));
                user.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                user.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));

                user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
                user.setName(cursor.getString(cursor.getColumnIndex("name")));

                user.setEmail(cursor.getString(cursor.getColumnIndex("email")));

                //设置佩戴的运动手环型号，避免空指针问题
                try {
                    user.setBand_model(cursor.getString(cursor.getColumnIndex("band_model")));
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The avatar is always a new empty object; no avatar column is read.
                user.setAvatar(new Avatar());
                int register_finished = cursor.getInt(cursor.getColumnIndex("register_finished"));
                // Only the stored integer 1 maps to true; any other value gives false.
                user.setRegister_finished(register_finished == 1 ? true : false);
                cursor.close();
            }
        }
        return user;
    }

    public void saveUser(User user) {
        // The cache is replaced before serializing, so if JSON conversion fails the in-memory user
        // changes but nothing is written.
        userInfo = user;
        ContentValues contentValues = new ContentValues();
        try {
            String userStr = BaseModel.mMapper.writeValueAsString(user);
            contentValues.put("user_str", userStr);
            contentResolver.insert(ClubxProvider.CONTENT_URI_CLUBX_USER_INFO, contentValues);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public boolean isNewUser(String id) {
        // The id is passed only as a selection argument with a null selection. The result is true
        // when the cursor is null or empty, and false when at least one row comes back.
        Cursor cursor = contentResolver.query(ClubxProvider.CONTENT_URI_CLUBX_USER_INFO, null, null, new String[]{id}, null);
        if (cursor == null) {
            return true;
        }
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    public MemberBean getClubMemberInfo() {
        return memberBean;
    }

    public void setClubMemberInfo(MemberBean memberBean) {
        UserAction.memberBean = memberBean;
    }

    public boolean canOptionMatch() {
        // Only roles 1 and 2 pass; with no member info set, the answer is false.
        if (memberBean != null && (memberBean.getRole() == 1 || memberBean.getRole() == 2)) {
            return true;
        }
        return false;
    }

    public String getUserId() {
        // Goes through the cache loader, so it returns null when no user row exists yet.
        userInfo = getCurrentUserInfo();
        return userInfo == null ? null : userInfo.getId();
    }

    public int getCurrentClubId() {
        userInfo = getCurrentUserInfo();
        // 0 stands for "no user stored"; the caller cannot tell this apart from a stored club id
        // of 0.
        return userInfo == null ? 0 : userInfo.getCurrent_club_id();
    }

    public void setCurrentClubId(int id) {
        userInfo = getCurrentUserInfo();
        // Does nothing without a stored user; otherwise it persists through saveUser, which adds
        // another row.
        if (userInfo != null) {
            userInfo.setCurrent_club_id(id);
            saveUser(userInfo);
        }
    }

    /**
     * Resets both static caches and the singleton, so the next getInstance constructs anew and the
     * next read queries the database.
     */
    public static void clean(){
        userInfo = null;
        memberBean = null;
        if (instance != null)
            instance.contentResolver = null;
        instance = null;
    }
}
