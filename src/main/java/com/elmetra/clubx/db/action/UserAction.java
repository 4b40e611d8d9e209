/*
 * Loads, caches and saves the signed-in user, and keeps the user's club membership in memory. The
 * user and member are held in static fields shared by all callers. getCurrentUserInfo fills the
 * user field from the provider's last row on first use, and saveUser updates it and inserts the
 * user as JSON. The club-id accessors and canOptionMatch work from these cached values. clean
 * clears both caches and the singleton.
 */
package com.elmetra.clubx.db.action;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.db.dao.impl.PreferenceImpl;
import com.elmetra.clubx.model.BaseModel;
import com.elmetra.clubx.model.bean.MemberBean;
import com.elmetra.clubx.model.bean.User;
import com.elmetra.clubx.util.ClubxProvider;
import com.fasterxml.jackson.core.JsonProcessingException;

public class UserAction {
    private static volatile UserAction instance = null;

    protected ContentResolver contentResolver;

    {
        contentResolver = ElmetraApp.getContext().getContentResolver();
    }

    private UserAction() {
    }

    public static UserAction getInstance() {
        if (instance == null) {
            // Locks on PreferenceImpl.class rather than UserAction.class.
            synchronized (PreferenceImpl.class) {
                if (instance == null) {
                    instance = new UserAction();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so these values outlive a cleaned instance until clean sets them to null.
     */
    protected static User userInfo;
    protected static MemberBean memberBean;

    public User getCurrentUserInfo() {
        // A null result from the database is not cached, so the next call queries again.
        return UserAction.userInfo != null ? UserAction.userInfo : (UserAction.userInfo = getUserFromDB());
    }

    /**
     * Returns null when the cursor is null or empty; otherwise maps the last row, which makes the
     * most recently inserted user the current one.
     */
    public User getUserFromDB() {

        User user = null;
        Cursor cursor = contentResolver.query(ClubxProvider.CONTENT_URI_CLUBX_USER_INFO, null, null, null, null);
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
        } else if (cursor != null) {
            user = new User();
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

            int register = cursor.getInt(cursor.getColumnIndex("register_finished"));
            // register_finished is stored as an int; only 1 counts as finished.
            user.setRegister_finished((register == 1) ? true : false);
            cursor.close();
        }
        return user;
    }


    public void saveUser(User user) {
        // The cache is updated before serialization, so if JSON conversion fails the in-memory
        // user changes but nothing is written.
        UserAction.userInfo = user;
        ContentValues cv = new ContentValues();
        try {
            String userStr = BaseModel.mMapper.writeValueAsString(user);
            // The whole user is written as one JSON string, while getUserFromDB reads individual
            // columns.
            cv.put("user_str", userStr);
            contentResolver.insert(ClubxProvider.CONTENT_URI_CLUBX_USER_INFO, cv);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes userId as the only selection argument and returns true when there is no cursor or no
     * matching row.
     */
    public boolean isNewUser(String userId) {
        Cursor cursor = contentResolver.query(ClubxProvider.CONTENT_URI_CLUBX_USER_INFO,
                null,
                null,
                new String[]{userId},
                null);
        if (cursor == null)
            return true;
        if (cursor.moveToFirst()) {
            if (cursor.getCount() == 0) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } else {
            cursor.close();
            return true;
        }
    }


    public MemberBean getClubMemberInfo() {
        return UserAction.memberBean;
    }

    public void setClubMemberInfo(MemberBean memberBean) {
        UserAction.memberBean = memberBean;
    }

    /**
     * Returns false whenever no member info has been set.
     */
    public boolean canOptionMatch() {
        // roles 1 and 2 are manager and super manager
        if (memberBean != null) {
            return memberBean.getRole() == 1
                    || memberBean.getRole() == 2;
        } else {
            return false;
        }
    }

    public String getUserId() {
        // Goes through getCurrentUserInfo, so it may trigger a database read and returns null when
        // no user exists.
        UserAction.userInfo = getCurrentUserInfo();
        return UserAction.userInfo != null ? UserAction.userInfo.getId() : null;
    }

    public int getCurrentClubId() {
        UserAction.userInfo = getCurrentUserInfo();
        // Returns 0 when no user is stored.
        return UserAction.userInfo != null ? UserAction.userInfo.getCurrent_club_id() : 0;
    }

    /**
     * Does nothing when no user exists; otherwise the change is persisted through saveUser.
     */
    public void setCurrentClubId(final int currentClubId) {
        UserAction.userInfo = getCurrentUserInfo();
        if (UserAction.userInfo != null) {
            UserAction.userInfo.setCurrent_club_id(currentClubId);
            saveUser(UserAction.userInfo);
        }
    }


    /**
     * Clears the cached user and member, so the next getCurrentUserInfo reloads from the database.
     */
    public static void clean() {
        UserAction.userInfo = null;
        UserAction.memberBean = null;
        if (instance != null) {
            instance.contentResolver = null;
        }
        instance = null;
    }

}
