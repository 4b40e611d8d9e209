/*
 * Carries one alarm setting (an on/off flag plus repeat days and time kept as strings) as a
 * Parcelable, so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and the platform uses CREATOR to rebuild
 * instances.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmClockSetting implements Parcelable {

    private boolean enable;
    private String repeat_days;
    private String time;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getRepeat_days() {
        return repeat_days;
    }

    public void setRepeat_days(String repeat_days) {
        this.repeat_days = repeat_days;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "AlarmClockSetting{" +
                "enable=" + enable +
                ", repeat_days='" + repeat_days + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.repeat_days);
        dest.writeString(this.time);
    }

    public AlarmClockSetting() {
    }

    /**
     * Reads enable, repeat_days and time in exactly the order writeToParcel wrote them. Reordering
     * either side would shift values into the wrong fields. Any non-zero byte is read back as
     * true.
     */
    protected AlarmClockSetting(Parcel in) {
        this.enable = in.readByte() != 0;
        this.repeat_days = in.readString();
        this.time = in.readString();
    }

    /**
     * The platform looks up this static field by name to unmarshal instances, so it must stay
     * public and named CREATOR.
     */
    public static final Parcelable.Creator<AlarmClockSetting> CREATOR = new Parcelable.Creator<AlarmClockSetting>() {
        @Override
        public AlarmClockSetting createFromParcel(Parcel source) {
            return new AlarmClockSetting(source);
        }

        @Override
        public AlarmClockSetting[] newArray(int size) {
            return new AlarmClockSetting[size];
        }
    };
}
