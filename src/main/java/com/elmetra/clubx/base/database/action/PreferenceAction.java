/*
 * Stores key-value settings for one user id as rows in the provider's preference table, keeping
 * every value as a string. The typed save overloads turn values into strings by concatenation and
 * the typed getters parse them back, returning the default when the stored text is missing, empty
 * or not parsable. getInstance(userId) rewrites the shared instance's userId on every call, so all
 * holders of the singleton switch to the latest user. getPreference reuses an existing instance or
 * builds one from the user stored in the database, and clean() clears both the id and the
 * instance.
 */
package com.elmetra.clubx.base.database.action;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.elmetra.clubx.base.database.ClubxProvider;
import com.elmetra.clubx.base.database.dao.impl.PreferenceImpl;
import com.elmetra.clubx.base.entity.User;

public class PreferenceAction extends BaseAction {

    protected String userId;

    private static volatile PreferenceAction instance = null;

    private PreferenceAction() {
    }

    public static PreferenceAction getInstance(String userId) {
        if (instance == null) {
            // Locks on PreferenceImpl.class rather than this class, so it contends with any other
            // code that synchronizes on that class.
            synchronized (PreferenceImpl.class) {
                if (instance == null) {
                    instance = new PreferenceAction();
                }
            }
        }
        // Assigned on every call and outside the lock, so the last caller's user id applies to
        // every later read and write.
        instance.userId = userId;
        return instance;
    }

    ContentResolver contentResolver = getApplication().getContentResolver();

    public void save(String key, String value) {
        save2Resolver(key, value);
    }

    public void save(String key, int value) {
        save(key, value + "");
    }

    public void save(String key, long value) {
        save(key, value + "");
    }

    public void save(String key, float value) {
        save(key, value + "");
    }

    public void save(String key, boolean value) {
        save(key, value + "");
    }

    private void save2Resolver(String key, String value) {
        // A null value is dropped without writing, so passing null never changes a stored setting.
        if (value != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("clubx_p_key", key);
            contentValues.put("clubx_p_value", value);
            contentValues.put("clubx_p_user_id", userId);
            contentResolver.insert(ClubxProvider.CONTENT_URI_CLUBX_PREFERENCE_SETTING, contentValues);
        }
    }

    private String getFromResolver(String key) {
        String value = null;
        // Selection args are user id then key; with several matching rows the loop below keeps the
        // last value.
        Cursor cursor = contentResolver.query(ClubxProvider.CONTENT_URI_CLUBX_PREFERENCE_SETTING, null, null, new String[]{userId, key}, null);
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


    public String getString(String key, String defaultValue) {
        String value = getString(key);
        // An empty stored string is treated like a missing one.
        if (value == null || "".equals(value)) {
            value = defaultValue;
        }
        return value;
    }

    public int getInt(String key, int defaultValue) {
        int v = defaultValue;
        String value = getFromResolver(key);

        if (!TextUtils.isEmpty(value)) {
            try {
                // Stored "12" gives 12, while "1.5" or "abc" leaves the default.
                v = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return v;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }


    public long getLong(String key, long defaultValue) {
        long v = defaultValue;
        String value = getFromResolver(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                v = Long.parseLong(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public float getFloat(String key, float defaultValue) {
        float v = defaultValue;
        String value = getFromResolver(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                v = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return v;
    }

    public static PreferenceAction getPreference() {

        // Returns any existing instance as is, with whatever userId the last getInstance call set.
        if (instance != null) {
            return instance;
        }

        User user = UserAction.getInstance().getUserFromDB();
        if (user != null) {
            // Returns null when no user is stored, so callers must handle a null result.
            return PreferenceAction.getInstance(user.getId());
        } else {
            return null;
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String booleanV = getFromResolver(key);
        boolean v = defaultValue;
        // Only the exact lowercase strings written by save(String, boolean) are recognised; any
        // other text keeps the default.
        if ("true".equals(booleanV)) {
            v = true;
        } else if ("false".equals(booleanV)) {
            v = false;
        }

        return v;
    }

    public static void clean() {
        if (instance != null) {
            instance.userId = null;
        }
        instance = null;
    }

}
