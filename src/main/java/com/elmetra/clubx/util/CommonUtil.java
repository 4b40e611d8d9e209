/*
 * Static helpers for club VIP access and wristband settings. The VIP check compares the current
 * time with the club's RFC 3339 VIP dates through TimeUtil. The time-window helper turns hour and
 * minute bounds into timestamps for a given day. The no-disturb getter reads saved strings and the
 * switch state from BleConfigAction and wraps them in an event object. The phone check forwards to
 * CUtil.
 */
package com.elmetra.clubx.util;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.rep.VipLockRep;
import com.elmetra.clubx.wristband.BleConfigAction;
import com.elmetra.clubx.wristband.event.NoDisturbSettingEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 俱乐部 VIP、手环 (蓝牙、勿扰、睡眠时段) 相关的小工具
 */
public class CommonUtil {

    /**
     * 俱乐部付费功能是否可用: 锁定说明为空 (没有上锁) 时可用; 否则要求俱乐部是付费等级
     * (不是 FREE) 且当前时间在 vip_start 与 vip_end 之间
     */
    public static boolean isClubVipAvailable(ClubBean club, VipLockRep lock) {
        // A missing lock, or one whose title, content and link are all empty, means nothing is
        // locked.
        if (lock == null || (TextUtils.isEmpty(lock.getTitle()) && TextUtils.isEmpty(lock.getContent())
                && TextUtils.isEmpty(lock.getDetail_url()))) {
            return true;
        }
        if (club == null || TextUtils.isEmpty(club.getVip_level()) || "FREE".equalsIgnoreCase(club.getVip_level())) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A missing start counts as 0 and a missing end as Long.MAX_VALUE, so either side can be
        // open-ended.
        long start = TextUtils.isEmpty(club.getVip_start()) ? 0 : TimeUtil.getTimeFromRFC3339(club.getVip_start());
        long end = TextUtils.isEmpty(club.getVip_end()) ? Long.MAX_VALUE : TimeUtil.getTimeFromRFC3339(club.getVip_end());
        return now >= start && now <= end;
    }

    /**
     * 睡眠 (或勿扰) 时段在 dayMillis 这一天的起止时间戳 (毫秒): 开始晚于结束时 (如 22:00-07:00)
     * 从前一天开始. 返回 {开始, 结束}
     */
    public static long[] calStartEndTimestamp(Calendar calendar, SimpleDateFormat timeFormat, SimpleDateFormat dayFormat,
                                              long dayMillis, int startH, int startM, int endH, int endM) throws ParseException {
        // The caller's Calendar is changed: afterwards it points at the start day.
        calendar.setTimeInMillis(dayMillis);
        String endDay = dayFormat.format(calendar.getTime());
        // For 22:00-07:00 on day D, 1320 > 420, so the window runs from D-1 22:00 to D 07:00.
        // Equal start and end times are not shifted and give a zero-length window.
        if (startH * 60 + startM > endH * 60 + endM) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        String startDay = dayFormat.format(calendar.getTime());
        // timeFormat must parse dayFormat's output followed by " HH:mm:ss", or parse throws
        // ParseException.
        Date start = timeFormat.parse(startDay + " " + twoDigits(startH) + ":" + twoDigits(startM) + ":00");
        Date end = timeFormat.parse(endDay + " " + twoDigits(endH) + ":" + twoDigits(endM) + ":00");
        return new long[]{start.getTime(), end.getTime()};
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * areaCode 不带 "+", 规则同 CUtil.isMobile
     */
    public static boolean isMobile(String areaCode, String phone) {
        return CUtil.isMobile(areaCode, phone);
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, which is reported as
        // disabled.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 手环勿扰设置: 保存的 "HH:mm" 起止时间 (没有时默认 22:00-08:00) 和开关
     */
    public static NoDisturbSettingEvent getBLENoDisturbTime() {
        int startH = 22, startM = 0, endH = 8, endM = 0;
        String[] times = BleConfigAction.getNoDisturbTime();
        // Each saved value is split at ":" into hour and minute; a value without ":" or with
        // non-numeric parts throws instead of falling back to the defaults.
        if (times != null && times.length >= 2 && !TextUtils.isEmpty(times[0]) && !TextUtils.isEmpty(times[1])) {
            startH = Integer.parseInt(times[0].split(":")[0]);
            startM = Integer.parseInt(times[0].split(":")[1]);
            endH = Integer.parseInt(times[1].split(":")[0]);
            endM = Integer.parseInt(times[1].split(":")[1]);
        }
        return new NoDisturbSettingEvent(startH, startM, endH, endM, BleConfigAction.isNoDisturbOn());
    }
}
