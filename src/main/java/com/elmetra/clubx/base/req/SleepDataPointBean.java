package com.elmetra.clubx.base.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * One sleep sample of SleepDataReq.points: grade (100 deep, 1 light...) at timestamp (seconds).
 * LitePal stores it with the owner's key in sleepdatareq_id; Parcelable because SleepDataReq
 * writes its points with writeList.
 */
public class SleepDataPointBean extends DataSupport implements Parcelable {
    private int grade;
    private long timestamp;

    public SleepDataPointBean() {
    }

    public SleepDataPointBean(int grade, long timestamp) {
        this.grade = grade;
        this.timestamp = timestamp;
    }

    protected SleepDataPointBean(Parcel in) {
        this.grade = in.readInt();
        this.timestamp = in.readLong();
    }

    public int getGrade() {
        return grade;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.grade);
        dest.writeLong(this.timestamp);
    }

    public static final Creator<SleepDataPointBean> CREATOR = new Creator<SleepDataPointBean>() {
        @Override
        public SleepDataPointBean createFromParcel(Parcel source) {
            return new SleepDataPointBean(source);
        }

        @Override
        public SleepDataPointBean[] newArray(int size) {
            return new SleepDataPointBean[size];
        }
    };
}
