/*
 * Stores and reads one user's daily sports summary and its timeline entries through the app's
 * content provider. insertDayData writes the summary row, then bulk-inserts the timeline entries
 * after stamping each with the parent's user and day. getDayData reads the summary by user and day
 * and, only if a usable summary exists, reads the timeline rows for the same pair. The static
 * converters map model objects to and from column values. One lazily created instance is shared,
 * and clean discards it so the next getInstance builds a fresh one.
 */
package com.elmetra.clubx.db.action;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.model.response.DailyData;
import com.elmetra.clubx.model.response.DayData;
import com.elmetra.clubx.util.ClubxProvider;

import java.util.ArrayList;
import java.util.List;

public class DaySportsAction {
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile DaySportsAction instance = null;

	/**
	 * Taken from the application context when the instance is built; clean sets it to null on the
	 * discarded instance.
	 */
	protected ContentResolver contentResolver = ElmetraApp.getContext().getContentResolver();

	private DaySportsAction() {
	}

	public static DaySportsAction getInstance() {
		if (instance == null) {
			synchronized (DaySportsAction.class) {
				if (instance == null) {
					instance = new DaySportsAction();
				}
			}
		}
		return instance;
	}

	/**
	 * The summary row is inserted even when the timeline is empty; the early return below only
	 * skips the bulk insert.
	 */
	public void insertDayData(DayData data) {
		ContentValues cv = dayData2ContentValue(data);
		contentResolver.insert(ClubxProvider.CONTENT_URI_DAY_DATA, cv);

		int length = data.getTimeline().size();
		if (length == 0) {
			return;
		}

		ContentValues[] cvs = new ContentValues[length];
		for (int i = 0; i < length; i++) {
			DailyData dd = data.getTimeline().get(i);
			// DailyData2ContentValue writes user_id and day from the entry itself, so stamping
			// here keys every timeline row to the same user and day as its summary.
			dd.setUser_id(data.getUser_id());
			dd.setDay(data.getDay());
			cvs[i] = DailyData2ContentValue(data.getTimeline().get(i));
		}

		contentResolver.bulkInsert(ClubxProvider.CONTENT_URI_DAY_TIMELINE_LIST, cvs);
	}

	/**
	 * Returns null when no summary row matches; otherwise returns a DayData whose timeline is
	 * empty if the second query returns null.
	 */
	public DayData getDayData(String userid, String day) {
		DayData daydata = new DayData();
		List<DailyData> timeline = new ArrayList<DailyData>();

		Cursor daydata_cursor = contentResolver.query(ClubxProvider.CONTENT_URI_DAY_DATA, null, null, new String[] { userid, day }, null);
		daydata_cursor.moveToFirst();
		// If several rows match, each overwrites the previous one, so the last row's values win.
		while (!daydata_cursor.isAfterLast()) {
			daydata.setDay(day);
			daydata.setUser_id(userid);
			daydata.setSteps(daydata_cursor.getInt(daydata_cursor.getColumnIndex("steps")));
			daydata.setCalories(daydata_cursor.getInt(daydata_cursor.getColumnIndex("calories")));
			daydata.setDistance(daydata_cursor.getInt(daydata_cursor.getColumnIndex("distance")));
			daydata.setGoal(daydata_cursor.getInt(daydata_cursor.getColumnIndex("goal")));
			daydata.setSport_mode(daydata_cursor.getInt(daydata_cursor.getColumnIndex("sport_mode")));
			// Reverses the 1/0 encoding written by dayData2ContentValue.
			daydata.setSuccess(daydata_cursor.getInt(daydata_cursor.getColumnIndex("success")) == 1);
			daydata.setAngle(daydata_cursor.getInt(daydata_cursor.getColumnIndex("angle")));
			daydata_cursor.moveToNext();
		}

		// Treats a missing row and a zero goal alike. For example, with no matching row the loop
		// never runs, user_id stays null and null is returned; a stored row with goal 0 also
		// returns null.
		if (daydata.getGoal() == 0 || daydata.getUser_id() == null || daydata.getDay() == null) {
			daydata_cursor.close();
			return null;
		}

		daydata_cursor.close();
		// Attached before the second query so the result carries a list even if that query yields
		// no cursor.
		daydata.setTimeline(timeline);

		daydata_cursor = contentResolver.query(ClubxProvider.CONTENT_URI_DAY_TIMELINE_LIST, null, null, new String[] { userid, day }, null);
		if (daydata_cursor != null) {
			daydata_cursor.moveToFirst();
			while (!daydata_cursor.isAfterLast()) {
				DailyData dailyinfo = new DailyData();
				dailyinfo.setDay(day);
				dailyinfo.setUser_id(userid);
				dailyinfo.setSteps(daydata_cursor.getInt(daydata_cursor.getColumnIndex("steps")));
				dailyinfo.setCalories(daydata_cursor.getInt(daydata_cursor.getColumnIndex("calories")));
				dailyinfo.setDistance(daydata_cursor.getInt(daydata_cursor.getColumnIndex("distance")));
				dailyinfo.setLevel(daydata_cursor.getInt(daydata_cursor.getColumnIndex("level")));
				dailyinfo.setStart_time(daydata_cursor.getString(daydata_cursor.getColumnIndex("start_time")));
				dailyinfo.setEnd_time(daydata_cursor.getString(daydata_cursor.getColumnIndex("end_time")));
				timeline.add(dailyinfo);
				daydata_cursor.moveToNext();
			}
			daydata_cursor.close();
			daydata.setTimeline(timeline);
		}
		return daydata;
	}

	public static ContentValues DailyData2ContentValue(DailyData obj) {
		ContentValues cv = new ContentValues();
		cv.put("calories", obj.getCalories());
		cv.put("user_id", obj.getUser_id());
		cv.put("distance", obj.getDistance());
		cv.put("steps", obj.getSteps());
		cv.put("end_time", obj.getEnd_time());
		cv.put("start_time", obj.getStart_time());
		cv.put("level", obj.getLevel());
		cv.put("day", obj.getDay());
		return cv;
	}

	public static DailyData ContentValue2DailyData(ContentValues cv) {
		DailyData obj = new DailyData();
		obj.setCalories(cv.getAsInteger("calories"));
		obj.setUser_id(cv.getAsString("user_id"));
		obj.setDistance(cv.getAsInteger("distance"));
		obj.setSteps(cv.getAsInteger("steps"));
		obj.setEnd_time(cv.getAsString("end_time"));
		obj.setStart_time(cv.getAsString("start_time"));
		obj.setLevel(cv.getAsInteger("level"));
		obj.setDay(cv.getAsString("day"));
		return obj;
	}

	/**
	 * Booleans go in as 1 or 0, since the read side compares the stored int to 1.
	 */
	public static ContentValues dayData2ContentValue(DayData obj) {
		ContentValues cv = new ContentValues();
		cv.put("day", obj.getDay());
		cv.put("user_id", obj.getUser_id());
		cv.put("calories", obj.getCalories());
		cv.put("distance", obj.getDistance());
		cv.put("steps", obj.getSteps());
		cv.put("goal", obj.getGoal());
		cv.put("sport_mode", obj.getSport_mode());
		cv.put("success", obj.isSuccess() ? 1 : 0);
		cv.put("angle", obj.getAngle());
		return cv;
	}

	/**
	 * Also drops the old instance's resolver, so code still holding that instance cannot use it
	 * afterwards.
	 */
	public static void clean() {
		if (instance != null) {
			instance.contentResolver = null;
		}
		instance = null;
	}

}
