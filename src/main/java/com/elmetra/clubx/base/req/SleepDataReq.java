/*
 * Holds a day's record: a curday string, start and end time strings, a user id and a list of
 * SleepDataPointBean points. It extends LitePal's DataSupport so it can be stored, and getId
 * exposes the id that base class keeps. It can be passed between Android components as a
 * Parcelable, and instances sort by curday.
 */
package com.elmetra.clubx.base.req;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SleepDataReq extends DataSupport implements Parcelable, Comparable{

    private String curday;
    /**
     * Starts as an empty list, so getPoints returns null only after setPoints or the four-argument
     * constructor supplies null.
     */
    private List<SleepDataPointBean> points = new ArrayList<>();
    private String start_time;
    private String end_time;

    public SleepDataReq() {
    }

    /**
     * Reads curday, start_time, end_time, user_id and then points, the same order writeToParcel
     * writes them; changing one side without the other shifts every later value.
     */
    protected SleepDataReq(Parcel in) {
        this.curday = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.user_id = in.readString();
        // readList appends into the list it is given, so points must hold a non-null list before
        // the call.
        this.points = new ArrayList<>();
        in.readList(this.points, SleepDataPointBean.class.getClassLoader());
    }

    /**
     * Keeps the caller's list itself, not a copy, and leaves user_id null.
     */
    public SleepDataReq(String curday, List<SleepDataPointBean> points, String start_time, String end_time) {
        this.curday = curday;
        this.points = points;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public String getCurday() {
        return curday;
    }

    public void setCurday(String curday) {
        this.curday = curday;
    }

    public List<SleepDataPointBean> getPoints() {
        return points;
    }

    public void setPoints(List<SleepDataPointBean> points) {
        this.points = points;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String user_id;

    @Override
    public String toString() {
        return "SleepDataReq{" +
                "curday='" + curday + '\'' +
                ", points=" + points +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", user_id='" + user_id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; points goes last through writeList, so each element must be a type
     * Parcel.writeValue supports or writing fails.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.curday);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.user_id);
        dest.writeList(this.points);
    }

    public static final Creator<SleepDataReq> CREATOR = new Creator<SleepDataReq>() {
        @Override
        public SleepDataReq createFromParcel(Parcel source) {
            return new SleepDataReq(source);
        }

        @Override
        public SleepDataReq[] newArray(int size) {
            return new SleepDataReq[size];
        }
    };

    /**
     * Returns the id held by LitePal's DataSupport base class for this object.
     */
    public long getId() {
        return getBaseObjId();
    }

    /**
     * Orders by curday alone with String.compareTo, character by character, so "20160921" sorts
     * before "20161001" at the fifth character. An argument that is not a SleepDataReq throws
     * ClassCastException, and a null curday on either side throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        SleepDataReq anotherReq = (SleepDataReq)another;
        return this.curday.compareTo(anotherReq.getCurday());
    }
}
