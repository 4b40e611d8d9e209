package com.dalrerel.sdk.util;

import cn.dalrerel.sdk.ble.x.BongHexUtils;
import cn.dalrerel.sdk.util.BongUtil;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Command frames of the bong band that CommandApi does not build. Layout as CommandApi's: a class
 * byte (20 read, 26 device, 29 setting), 00 00 00, a sub-command, then the arguments; times are 5
 * bytes yy MM dd HH mm of local time, flags one byte 00/01.
 * <pre>
 * 2000000011                     read info; answer one frame of >= 14 bytes, firmware version in
 *                                bytes 6 and 7 ("b6.b7"), then the end frame
 * 2600000010                     read battery; answer one frame of >= 11 bytes, byte 10 = percent,
 *                                then the end frame
 * 2000000016 t0 t1               read manual sport blocks from t0 to t1; answer 11-byte frames
 *                                start(5) end(5) present type(1), then the end frame
 * 2600000054 oo [ii]             automatic heart measuring on/off, ii = interval in minutes
 * 2900000010 yy MM dd HH mm ss   set the band's clock
 * 2900000011 ww mm cc            screen content: weather, message, call
 * 2900000012 mm cc aa vv         notify switches: message, call, app, vibrate
 * 2900000014 oo [dd sh sm eh em] sit reminder on/off [days, window]
 * 2900000015 ix oo dd tttt ll rr alarm index, on, days, minutes after midnight (2 bytes), lazy
 *                                mode, remind-before minutes
 * 2900000016 oo sh sm eh em      do not disturb
 * 290000001A nn + <= 14 bytes    uid (ASCII), split into frames numbered nn = 1, 2, ...; the band
 *                                answers 290000001A ss: ss 00 same user, 01 waiting for the user
 *                                to confirm on the band (more frames follow), 02 bound anew,
 *                                03 refused
 * 290000001B                     clear the band's data
 * </pre>
 * days: bit 0 = Monday ... bit 6 = Sunday.
 */
public final class BongCoder {
    private static final int UID_CHUNK = 14;

    private BongCoder() {
    }

    public static byte[] encodeTimeSync() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        return BongUtil.hexStringToBytes("2900000010" + BongHexUtils.getStrTimeForHex(now)
                + String.format(Locale.ENGLISH, "%02X", calendar.get(Calendar.SECOND)));
    }

    public static byte[] encodeGetBong2sInfoCode() {
        return BongUtil.hexStringToBytes("2000000011");
    }

    public static byte[] encodeReadBattery() {
        return BongUtil.hexStringToBytes("2600000010");
    }

    /**
     * Times in milliseconds.
     */
    public static byte[] encodeReadManualSportByTime(long startTime, long endTime) {
        return BongUtil.hexStringToBytes("2000000016" + BongHexUtils.getStrTimeForHex(startTime)
                + BongHexUtils.getStrTimeForHex(endTime));
    }

    public static String encode2sHeartSwitch(boolean open) {
        return "2600000054" + flag(open);
    }

    public static byte[] encodeHeartSwitch(boolean open, int minutes) {
        return BongUtil.hexStringToBytes(encode2sHeartSwitch(open) + hex(minutes));
    }

    public static String encode2sSitReminder(boolean open) {
        return "2900000014" + flag(open);
    }

    public static byte[] encodeSitReminder(boolean open, Iterable<? extends Boolean> days, int startHour, int startMin, int endHour, int endMin) {
        int mask = 0;
        int i = 0;
        for (Boolean day : days) {
            if (day != null && day) {
                mask |= 1 << i;
            }
            i++;
        }
        return BongUtil.hexStringToBytes(encode2sSitReminder(open) + hex(mask) + hex(startHour) + hex(startMin) + hex(endHour) + hex(endMin));
    }

    public static byte[] encodeScreenContent(boolean weather, boolean message, boolean call) {
        return BongUtil.hexStringToBytes("2900000011" + flag(weather) + flag(message) + flag(call));
    }

    public static byte[] encodeNotifyEnable(boolean message, boolean call, boolean app, boolean vibrate) {
        return BongUtil.hexStringToBytes("2900000012" + flag(message) + flag(call) + flag(app) + flag(vibrate));
    }

    public static byte[] encodeAlarm(AlarmSettings alarm) {
        return BongUtil.hexStringToBytes("2900000015" + hex(alarm.getIndex()) + flag(alarm.isOn()) + hex(alarm.getDayMask())
                + String.format(Locale.ENGLISH, "%04X", alarm.getTime() & 0xFFFF) + hex(alarm.getLazyMode()) + hex(alarm.getRemindBefore()));
    }

    public static byte[] encodeNotDisturb(boolean on, int startHour, int startMin, int endHour, int endMin) {
        return BongUtil.hexStringToBytes("2900000016" + flag(on) + hex(startHour) + hex(startMin) + hex(endHour) + hex(endMin));
    }

    public static byte[][] encodeUid(String uid) {
        byte[] bytes = uid.getBytes(Charset.forName("US-ASCII"));
        int count = (bytes.length + UID_CHUNK - 1) / UID_CHUNK;
        byte[][] frames = new byte[count][];
        for (int i = 0; i < count; i++) {
            byte[] head = BongUtil.hexStringToBytes("290000001A" + hex(i + 1));
            byte[] part = Arrays.copyOfRange(bytes, i * UID_CHUNK, Math.min(bytes.length, (i + 1) * UID_CHUNK));
            frames[i] = new byte[head.length + part.length];
            System.arraycopy(head, 0, frames[i], 0, head.length);
            System.arraycopy(part, 0, frames[i], head.length, part.length);
        }
        return frames;
    }

    public static byte[] encodeClearData() {
        return BongUtil.hexStringToBytes("290000001B");
    }

    private static String flag(boolean on) {
        return on ? "01" : "00";
    }

    private static String hex(int value) {
        return String.format(Locale.ENGLISH, "%02X", value & 0xFF);
    }
}
