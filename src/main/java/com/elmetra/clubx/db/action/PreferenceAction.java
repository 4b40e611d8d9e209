/*
 * Saves and reads per-user key/value settings through the content provider. Every value is stored
 * as a string together with the current userId, and the typed getters parse that string back,
 * falling back to a default. One shared instance serves every caller. getInstance overwrites
 * userId on each call, so later reads and writes use whichever id was passed last.
 */
package com.elmetra.clubx.db.action;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.db.dao.impl.PreferenceImpl;
import com.elmetra.clubx.util.ClubxProvider;
import com.elmetra.clubx.util.LogUtil;

public class PreferenceAction {
	private static volatile PreferenceAction instance = null;
	protected String userId;

	ContentResolver contentResolver;
	{
		contentResolver = ElmetraApp.getContext().getContentResolver();
	}

	private PreferenceAction() {
	}

	/**
	 * The userId assignment happens outside the lock on every call, not only when the instance is
	 * created.
	 */
	public static PreferenceAction getInstance(String userId) {
		if (instance == null) {
			// Locks on PreferenceImpl.class rather than PreferenceAction.class.
			synchronized (PreferenceImpl.class) {
				if (instance == null) {
					instance = new PreferenceAction();
				}
			}
		}
		instance.userId = userId;
		return instance;
	}

	public void save(String key, String value) {
		save2Resolver(key, value);
	}

	public void save(String key, int value) {
		// Stored through string concatenation, so 42 becomes "42" and getInt parses it back.
		save(key, "" + value);
	}

	public void save(String key, long value) {
		save(key, "" + value);
	}

	public void save(String key, boolean value) {
		save(key, "" + value);
	}

	private void save2Resolver(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("clubx_p_key", key);
		cv.put("clubx_p_value", value);
		cv.put("clubx_p_user_id", userId);
		contentResolver.insert(ClubxProvider.CONTENT_URI_CLUBX_PREFERENCE_SETTING, cv);
	}

	/**
	 * Selection arguments are userId then key. If several rows match, the last one's value is
	 * returned; if none match, null is returned.
	 */
	private String getFromResolver(String key) {
		Cursor cursor = contentResolver.query(ClubxProvider.CONTENT_URI_CLUBX_PREFERENCE_SETTING, null, null, new String[] { userId, key }, null);

		String value = null;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			value = cursor.getString(cursor.getColumnIndex("clubx_p_value"));
			cursor.moveToNext();
		}

		LogUtil.i("prefrence", "get from provider " + key + " -- " + value);
		cursor.close();

		return value;
	}

	public String getString(String key) {
		return getFromResolver(key);
	}

	public String getString(String key, String defaultValue) {
		String value = getString(key);

		// An empty stored string counts as missing, the same as null.
		if (value == null || "".equals(value)) {
			value = defaultValue;
		}

		return value;
	}

	public int getInt(String key, int defaultValue) {
		int value = defaultValue;
		String s = getFromResolver(key);

		try {
			// A missing value arrives as null, and parseInt(null) throws NumberFormatException.
			// For that case and for non-numeric text, the default is returned.
			value = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return value;
	}
	public int getInt(String key) {
		return getInt(key, 0);
	}
	public long getLong(String key, long defaultValue) {
		long value = defaultValue;
		String s = getFromResolver(key);

		try {
			// As in getInt, null or non-numeric text leaves the default in place.
			value = Long.parseLong(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return value;
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean value = defaultValue;
		String s = getFromResolver(key);

		try {
			// keep the default when nothing is stored for the key
			if (s != null) {
				// parseBoolean gives true only for "true" in any letter case; any other stored
				// text becomes false rather than the default.
				value = Boolean.parseBoolean(s);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Clears userId so nothing keeps the last caller's id; the next getInstance sets a new one.
	 */
	public static void clean() {
		if (instance != null) {
			instance.userId = null;
		}
		instance = null;
	}

}
