/*
 * Stores settings in the same provider preference table as PreferenceAction but under one fixed
 * user id, so the values are not tied to a signed-in user. Values are saved as strings and the
 * getters parse them back, falling back to defaults. Unlike the other actions here, clean() keeps
 * the singleton and blanks three keys instead.
 */
package com.elmetra.clubx.base.database.action;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elmetra.clubx.base.database.ClubxProvider;

public class SPaction  extends BaseAction{

    private static volatile SPaction instance = null;

    private SPaction() {

    }

    public static SPaction getInstance(){
        if (instance == null){
            synchronized (SPaction.class){
                if (instance == null){
                    instance = new SPaction();
                }
            }
        }
        return instance;
    }

    ContentResolver contentResolver = getApplication().getContentResolver();

    public void save(String key, String value){
                save2Resolver(key, value);
    }

    public void save(String key, int value) {
        save(key, value + "");
    }

    public void save(String key, float value) {
        save(key, value + "");
    }

    public void save(String key, boolean value) {
        save(key, value + "");
    }

    private void save2Resolver(String key, String value){
        if (value != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("clubx_p_key", key);
            contentValues.put("clubx_p_value", value);
            // The same fixed id must be used in getFromResolver, or saved values will not be
            // found.
            contentValues.put("clubx_p_user_id", "clubx_default_android_luffy_user_id_-100");
            contentResolver.insert(ClubxProvider.CONTENT_URI_CLUBX_PREFERENCE_SETTING, contentValues);
        }
    }

    private String getFromResolver(String key){
        String value = null;
        Cursor cursor = contentResolver.query(ClubxProvider.CONTENT_URI_CLUBX_PREFERENCE_SETTING, null, null, new String[]{"clubx_default_android_luffy_user_id_-100", key}, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                value = cursor.getString(cursor.getColumnIndex("clubx_p_value"));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return value;
    }

    public String getString(String key) {
        return getFromResolver(key);
    }


    public String getString(String key, String defaultValue){
        String value = getString(key);
        if (value == null || "".equals(value)){
            value = defaultValue;
        }
        return value;
    }

    /**
     * Catches every Exception, so a missing key (parseInt of null) or an empty value returns the
     * default, printing a stack trace.
     */
    public int getInt(String key, int defaultValue) {
        String value = getFromResolver(key);
        int v = defaultValue;
        try {
            v = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue){
        String booleanV = getFromResolver(key);
        boolean v = defaultValue;
        if ("true".equals(booleanV)){
            v = true;
        } else if("false".equals(booleanV)){
            v = false;
        }

        return v;
    }

    /**
     * An instance method that writes empty strings rather than deleting rows; getString with a
     * default then returns that default for these keys.
     */
    public void clean(){
        getInstance().save("user_expire", "");
        getInstance().save("user_token", "");
        getInstance().save("x_device_id", "");
    }

}
