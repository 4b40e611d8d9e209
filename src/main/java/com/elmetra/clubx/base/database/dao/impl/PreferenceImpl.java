/*
 * Saves string key-value preferences in LitePal's XPreference table, scoped to the user id given
 * at construction. Each save looks up the row for that user and key. An existing row has its value
 * updated, and otherwise a new row is inserted, so saves made here leave one row per user and key.
 */
package com.elmetra.clubx.base.database.dao.impl;

import android.content.ContentValues;
import android.text.TextUtils;

import com.elmetra.clubx.base.entity.XPreference;
import com.elmetra.clubx.base.util.log.LogUtil;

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
        // A null or empty key is ignored, and nothing is stored.
        if (!TextUtils.isEmpty(key)) {
            XPreference xPreference = new XPreference();
            xPreference.setClubx_p_key(key);
            xPreference.setClubx_p_user_id(userId);
            xPreference.setClubx_p_value(valueString);

            // Looks up the row for this user and key to choose between updating it and inserting a
            // new one.
            XPreference tempPreference = DataSupport.where("clubx_p_user_id = ? and clubx_p_key = ?",
                                                      userId,
                                                      key)
                    .findFirst(XPreference.class);
            if (tempPreference != null) {
                tempPreference.setClubx_p_value(valueString);

                ContentValues contentValues = new ContentValues();
                contentValues.put("clubx_p_value", valueString);
                // The earlier setter only changes the in-memory copy, so this call is what writes
                // the value.
                int updatedRows = DataSupport.updateAll(XPreference.class,
                                        contentValues,
                                        "clubx_p_user_id = ? and clubx_p_key = ?",
                                        userId,
                                        key);

                LogUtil.i("ssssss", updatedRows + "");
            } else {
                // Reached only when no row matched, so this creates the first row for this user
                // and key.
                xPreference.save();
            }

        }
    }

}
