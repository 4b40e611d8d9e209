/*
 * Carries a sleep summary, with curday, start_time and end_time as strings and deep_sleep,
 * light_sleep, grade and total as ints. It passes between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle all seven fields in declaration order, and
 * CREATOR ties the constructor into the Parcelable contract.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SleepDataSummary implements Parcelable {

    private String curday;
    private int deep_sleep;
    private int grade;
    private int light_sleep;
    private String start_time;
    private String end_time;
    /**
     * total is stored on its own; nothing here checks it against deep_sleep or light_sleep.
     */
    private int total;

    public String getCurday() {
        return curday;
    }

    public void setCurday(String curday) {
        this.curday = curday;
    }

    public int getDeep_sleep() {
        return deep_sleep;
    }

    public void setDeep_sleep(int deep_sleep) {
        this.deep_sleep = deep_sleep;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getLight_sleep() {
        return light_sleep;
    }

    public void setLight_sleep(int light_sleep) {
        this.light_sleep = light_sleep;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor below, so a new field must be
     * added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.curday);
        dest.writeInt(this.deep_sleep);
        dest.writeInt(this.grade);
        dest.writeInt(this.light_sleep);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeInt(this.total);
    }

    /**
     * Leaves every int at 0 and every string null until setters fill them.
     */
    public SleepDataSummary() {
    }

    protected SleepDataSummary(Parcel in) {
        this.curday = in.readString();
        this.deep_sleep = in.readInt();
        this.grade = in.readInt();
        this.light_sleep = in.readInt();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.total = in.readInt();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<SleepDataSummary> CREATOR = new Parcelable.Creator<SleepDataSummary>() {
        @Override
        public SleepDataSummary createFromParcel(Parcel source) {
            return new SleepDataSummary(source);
        }

        @Override
        public SleepDataSummary[] newArray(int size) {
            return new SleepDataSummary[size];
        }
    };
}
