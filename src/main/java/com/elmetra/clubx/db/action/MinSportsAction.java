/*
 * Reads today's per-minute step rows for a user and returns them as a continuous minute-by-minute
 * list. Rows come from the content provider keyed by user and today's day string, are logged as
 * JSON, then indexed by their parsed minute time. Minutes with no row between the start point and
 * the last stored row are filled with zero-step entries. cleanAllData deletes rows on a background
 * thread, and clean discards the shared instance.
 */
package com.elmetra.clubx.db.action;

import android.content.ContentResolver;
import android.database.Cursor;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.model.BaseModel;
import com.elmetra.clubx.pedometer.CLog;
import com.elmetra.clubx.pedometer.Common;
import com.elmetra.clubx.pedometer.SportOneMinDataBean;
import com.elmetra.clubx.util.ClubxProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MinSportsAction {
	private static volatile MinSportsAction instance = null;
	/**
	 * Set by the instance initializer at construction; clean sets it to null on the discarded
	 * instance.
	 */
	protected ContentResolver contentResolver;
	{
		contentResolver = ElmetraApp.getContext().getContentResolver();
	}

	private MinSportsAction() {
	}

	public static MinSportsAction getInstance() {
		if (instance == null) {
			synchronized (MinSportsAction.class) {
				if (instance == null) {
					instance = new MinSportsAction();
				}
			}
		}
		return instance;
	}
	/**
	 * target is the last sync time; the returned list starts at the earlier of the first stored
	 * minute and the minute after target.
	 */
	public List<SportOneMinDataBean> getCurrentList(String userid,String target) {
		// query
		String day = Common.get_YYMMDD_W_String(System.currentTimeMillis());
		Cursor cursor = contentResolver.query(ClubxProvider.CONTENT_URI_MIN_DATA_LIST, null, null, new String[] { userid, day }, null);
		List<SportOneMinDataBean> list_db = new ArrayList<SportOneMinDataBean>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SportOneMinDataBean data_domain = new SportOneMinDataBean();
			data_domain.min_time = cursor.getString(cursor.getColumnIndex("min_time"));
			data_domain.steps = cursor.getInt(cursor.getColumnIndex("steps"));
			data_domain.user_id = userid;
			data_domain.day_time = day;
			list_db.add(data_domain);
			cursor.moveToNext();
		}
		cursor.close();
		List<SportOneMinDataBean> list = null;
		try {
			// The JSON is only logged, and any serialization failure is caught so the list is
			// still built.
			String all_data_list = BaseModel.mMapper.writeValueAsString(list_db);
			
			CLog.r("lastSyncTime", target);
			CLog.r("all_data_list_old", all_data_list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//防止数据库里带进来的list_db为空
		if (list_db.size() == 0) {
			list = null;
		} else {
			long start = 0;
			long lastSync = 0;
			long end = 0;
			try {
				//取到数据库里取到的第一个数据
				start = Common.formatter_f_m.parse(list_db.get(0).min_time).getTime();
				//取到数据库里取到的最后一个数据
				end = Common.formatter_f_m.parse(list_db.get(list_db.size() - 1).min_time).getTime();
				if (target == null || "".equals(target)) {
					lastSync = start;
				} else {
					//上次同步时间的下一分钟
					lastSync = Common.formatter_f_m.parse(target).getTime() + 60000;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				lastSync = start;
			}
			// For example, with a first row at 10:05 and target 10:00, lastSync is 10:01, so
			// 10:01–10:04 are filled with zero-step entries. A target at or after 10:05 puts
			// lastSync past start, so the list begins at 10:05.
			long first = lastSync > start ? start : lastSync;
			HashMap<Long, SportOneMinDataBean> map = new HashMap<Long, SportOneMinDataBean>();
			long tmp;
			for (SportOneMinDataBean data_domain : list_db) {
				tmp = 0;
				try {
					// A row whose time fails to parse is stored under key 0, which the loop below
					// can only reach if first is 0.
					tmp = Common.formatter_f_m.parse(data_domain.min_time).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				map.put(tmp, data_domain);
			}
			list = new ArrayList<SportOneMinDataBean>();
			// Walks whole minutes inclusive of end. A row is reused only when its parsed time
			// equals the step value exactly; otherwise a zero-step entry is created for that
			// minute.
			while (first <= end) {
				SportOneMinDataBean value = map.get(first);
				if (value == null) {
					value = new SportOneMinDataBean();
					value.steps = 0;
					value.min_time = Common.get_Ten_HHmm_String(first);
					value.day_time = Common.get_YYMMDD_W_String(first);
					value.user_id = userid;
				}
				list.add(value);
				first = first + 60000;
			}
		}
		return list;
	}
	/**
	 * Runs asynchronously, so the rows may still exist when this method returns; target is the
	 * delete's only selection argument.
	 */
	public void cleanAllData(final String target){
		new Thread(){
			public void run() {
				contentResolver.delete(ClubxProvider.CONTENT_URI_MIN_DATA_LIST, null, new String[]{target});
			};
		}.start();
	}
	/**
	 * Drops the old instance's resolver so a later getInstance creates a new instance with a fresh
	 * resolver.
	 */
	public static void clean() {
		if (instance != null) {
			instance.contentResolver = null;
		}
		instance = null;
	}
}
