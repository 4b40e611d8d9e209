/*
 * Carries one alarm setting: slot number, on/off flag, hour, minute, per-day flags and a repeat
 * flag. It can be passed between Android components as a Parcelable or stored as Serializable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and the
 * framework uses CREATOR to rebuild the object from a Parcel.
 */
package com.elmetra.clubx.wristband.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

public class AlarmClockEvent implements Parcelable, Serializable {
    int no;
    boolean enable;
    int hour;
    int minute;
    /**
     * Seven flags by default, all false. The full constructor and setDaysEnable replace it with
     * whatever array they get, so its length is not enforced.
     */
    boolean[] daysEnable = new boolean[7];

    /**
     * Has no getter or setter here; it only travels through the Parcel and shows in toString.
     */
    boolean repeat;

    public AlarmClockEvent() {
    }

    public AlarmClockEvent(int no, boolean enable, int hour, int minute, boolean[] daysEnable) {
        this.no = no;
        this.enable = enable;
        this.hour = hour;
        this.minute = minute;
        // Keeps the caller's array itself, so later changes to that array show up in this event.
        this.daysEnable = daysEnable;
    }

    public int getNo() {
        return no;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean[] getDaysEnable() {
        return daysEnable;
    }

    @Override
    public String toString() {
        return "AlarmClockEvent{" +
                "no=" + no +
                ", enable=" + enable +
                ", hour=" + hour +
                ", minute=" + minute +
                ", daysEnable=" + Arrays.toString(daysEnable) +
                ", repeat=" + repeat +
                '}';
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setDaysEnable(boolean[] daysEnable) {
        this.daysEnable = daysEnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.no);
        // Stored as one byte, 1 for true and 0 for false; reading treats any nonzero byte as true.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeBooleanArray(this.daysEnable);
        dest.writeByte(this.repeat ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the write order of writeToParcel; reordering either side shifts every later
     * field.
     */
    protected AlarmClockEvent(Parcel in) {
        this.no = in.readInt();
        this.enable = in.readByte() != 0;
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.daysEnable = in.createBooleanArray();
        this.repeat = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AlarmClockEvent> CREATOR = new Parcelable.Creator<AlarmClockEvent>() {
        @Override
        public AlarmClockEvent createFromParcel(Parcel source) {
            return new AlarmClockEvent(source);
        }

        @Override
        public AlarmClockEvent[] newArray(int size) {
            return new AlarmClockEvent[size];
        }
    };
}
