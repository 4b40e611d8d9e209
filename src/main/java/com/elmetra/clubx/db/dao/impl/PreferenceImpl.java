/*
 * Stores string settings per user as XPreference rows keyed by user id and key. The user id is
 * fixed at construction, and save writes a value under it, updating the existing row for that key
 * or inserting a new one.
 */
package com.elmetra.clubx.db.dao.impl;

import android.content.ContentValues;

import com.elmetra.clubx.model.bean.XPreference;
import com.elmetra.clubx.util.LogUtil;

import org.litepal.crud.DataSupport;

public class PreferenceImpl {

    private String userId;

    public PreferenceImpl(String userId) {
        this.userId = userId;
    }


    public void save(String key, String value) {
        save2Db(key, value);
    }

    private void save2Db(String key, String valueString) {
        // 已存在则更新，否则新增

        XPreference preference = new XPreference();
        preference.setClubx_p_key(key);
        preference.setClubx_p_user_id(userId);
        preference.setClubx_p_value(valueString);

        // Looks for an existing row for this user and key to choose between update and insert.
        XPreference temp = DataSupport.where("clubx_p_user_id = ? and clubx_p_key = ?", userId, key).findFirst(XPreference.class);

        if (temp != null) {
            temp.setClubx_p_value(valueString);
            ContentValues contentValues = new ContentValues();
            contentValues.put("clubx_p_value", valueString);
            // Updates every row matching user and key, so duplicates all get the new value; x is
            // the count changed.
            int x = XPreference.updateAll(XPreference.class, contentValues, "clubx_p_user_id = ? and clubx_p_key = ?", userId, key);
            LogUtil.e("ssssss", x + "");

        } else {
            // Insert path; the object built above is used only here.
            preference.save();
        }

    }

}
