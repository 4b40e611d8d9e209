/*
 * Carries a set of alert and schedule options and moves them through an Android Parcel. These are
 * call, SMS, QQ and WeChat alert flags, do-not-disturb and sleep time windows, a long-time alert
 * with start, end and an hour count, and a list of AlarmClockSetting. writeToParcel and the Parcel
 * constructor must list the fields in the same order, with booleans packed as single bytes and the
 * alarm list last. Both constructors start with an empty alarm list, so getAlarm_clocks returns
 * null only after a caller sets null.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WristbandSettingDetail implements Parcelable {
    private boolean call_in_alert;
    private boolean dnd;
    /**
     * Time window bounds are stored as plain strings, and nothing in this class parses or checks
     * their format.
     */
    private String dnd_end_time;
    private String dnd_start_time;
    private boolean long_time_alert;
    private String long_time_end_time;
    /**
     * A plain count with no range check, parceled as a full int.
     */
    private int long_time_hours;
    private String long_time_start_time;
    private boolean qq_alert;
    private String sleep_time_end_time;
    private String sleep_time_start_time;
    private boolean sms_alert;
    private boolean wechat_alert;
    /**
     * setAlarm_clocks stores the reference it is given, so the caller and this object share one
     * list rather than a copy.
     */
    private List<AlarmClockSetting> alarm_clocks;

    public boolean isCall_in_alert() {
        return call_in_alert;
    }

    public void setCall_in_alert(boolean call_in_alert) {
        this.call_in_alert = call_in_alert;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public String getDnd_end_time() {
        return dnd_end_time;
    }

    public void setDnd_end_time(String dnd_end_time) {
        this.dnd_end_time = dnd_end_time;
    }

    public String getDnd_start_time() {
        return dnd_start_time;
    }

    public void setDnd_start_time(String dnd_start_time) {
        this.dnd_start_time = dnd_start_time;
    }

    public boolean isLong_time_alert() {
        return long_time_alert;
    }

    public void setLong_time_alert(boolean long_time_alert) {
        this.long_time_alert = long_time_alert;
    }

    public String getLong_time_end_time() {
        return long_time_end_time;
    }

    public void setLong_time_end_time(String long_time_end_time) {
        this.long_time_end_time = long_time_end_time;
    }

    public int getLong_time_hours() {
        return long_time_hours;
    }

    public void setLong_time_hours(int long_time_hours) {
        this.long_time_hours = long_time_hours;
    }

    public String getLong_time_start_time() {
        return long_time_start_time;
    }

    public void setLong_time_start_time(String long_time_start_time) {
        this.long_time_start_time = long_time_start_time;
    }

    public boolean isQq_alert() {
        return qq_alert;
    }

    public void setQq_alert(boolean qq_alert) {
        this.qq_alert = qq_alert;
    }

    public String getSleep_time_end_time() {
        return sleep_time_end_time;
    }

    public void setSleep_time_end_time(String sleep_time_end_time) {
        this.sleep_time_end_time = sleep_time_end_time;
    }

    public String getSleep_time_start_time() {
        return sleep_time_start_time;
    }

    public void setSleep_time_start_time(String sleep_time_start_time) {
        this.sleep_time_start_time = sleep_time_start_time;
    }

    public boolean isSms_alert() {
        return sms_alert;
    }

    public void setSms_alert(boolean sms_alert) {
        this.sms_alert = sms_alert;
    }

    public boolean isWechat_alert() {
        return wechat_alert;
    }

    public void setWechat_alert(boolean wechat_alert) {
        this.wechat_alert = wechat_alert;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<AlarmClockSetting> getAlarm_clocks() {
        return alarm_clocks;
    }

    public void setAlarm_clocks(List<AlarmClockSetting> alarm_clocks) {
        this.alarm_clocks = alarm_clocks;
    }

    @Override
    public String toString() {
        // alarm_clocks is printed through the list's own toString, which calls each element's
        // toString in turn.
        return "WristbandSettingDetail{" +
                "call_in_alert=" + call_in_alert +
                ", dnd=" + dnd +
                ", dnd_end_time='" + dnd_end_time + '\'' +
                ", dnd_start_time='" + dnd_start_time + '\'' +
                ", long_time_alert=" + long_time_alert +
                ", long_time_end_time='" + long_time_end_time + '\'' +
                ", long_time_hours=" + long_time_hours +
                ", long_time_start_time='" + long_time_start_time + '\'' +
                ", qq_alert=" + qq_alert +
                ", sleep_time_end_time='" + sleep_time_end_time + '\'' +
                ", sleep_time_start_time='" + sleep_time_start_time + '\'' +
                ", sms_alert=" + sms_alert +
                ", wechat_alert=" + wechat_alert +
                ", alarm_clocks=" + alarm_clocks +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed wire order: the Parcel constructor reads these fields in exactly this sequence, so
        // a change to one side needs the same change on the other.
        dest.writeByte(this.call_in_alert ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dnd ? (byte) 1 : (byte) 0);
        dest.writeString(this.dnd_end_time);
        dest.writeString(this.dnd_start_time);
        dest.writeByte(this.long_time_alert ? (byte) 1 : (byte) 0);
        dest.writeString(this.long_time_end_time);
        dest.writeInt(this.long_time_hours);
        dest.writeString(this.long_time_start_time);
        dest.writeByte(this.qq_alert ? (byte) 1 : (byte) 0);
        dest.writeString(this.sleep_time_end_time);
        dest.writeString(this.sleep_time_start_time);
        dest.writeByte(this.sms_alert ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wechat_alert ? (byte) 1 : (byte) 0);
        // Each element is written through Parcel's generic value encoding, which tags it with its
        // type so that readList can rebuild it.
        dest.writeList(this.alarm_clocks);
    }

    public WristbandSettingDetail() {
        alarm_clocks = new ArrayList<>();
    }

    protected WristbandSettingDetail(Parcel in) {
        alarm_clocks = new ArrayList<>();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.call_in_alert = in.readByte() != 0;
        this.dnd = in.readByte() != 0;
        this.dnd_end_time = in.readString();
        this.dnd_start_time = in.readString();
        this.long_time_alert = in.readByte() != 0;
        this.long_time_end_time = in.readString();
        this.long_time_hours = in.readInt();
        this.long_time_start_time = in.readString();
        this.qq_alert = in.readByte() != 0;
        this.sleep_time_end_time = in.readString();
        this.sleep_time_start_time = in.readString();
        this.sms_alert = in.readByte() != 0;
        this.wechat_alert = in.readByte() != 0;
        // readList adds elements to the list it is given instead of returning a new one, so a
        // fresh empty list must be in place before the call. The AlarmClockSetting class loader
        // lets the elements' classes be found.
        alarm_clocks = new ArrayList<>();
        in.readList(this.alarm_clocks, AlarmClockSetting.class.getClassLoader());
    }

    public static final Creator<WristbandSettingDetail> CREATOR = new Creator<WristbandSettingDetail>() {
        @Override
        public WristbandSettingDetail createFromParcel(Parcel source) {
            // Android finds this CREATOR by name to unparcel the type, including when it is nested
            // inside WristbandSetting.
            return new WristbandSettingDetail(source);
        }

        @Override
        public WristbandSettingDetail[] newArray(int size) {
            // Array slots start out null.
            return new WristbandSettingDetail[size];
        }
    };
}
