/*
 * Holds three long values and a day string as a Parcelable so an instance can be passed between
 * Android components inside a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same fixed order. CREATOR is how the platform rebuilds instances from that stream.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HeartDataSummary implements Parcelable {
    private long basic;
    private String curday;
    private long highest;
    private long lowest;

    public HeartDataSummary()
    {

    }

    public long getBasic() {
        return basic;
    }

    public void setBasic(long basic) {
        this.basic = basic;
    }

    public String getCurday() {
        return curday;
    }

    public void setCurday(String curday) {
        this.curday = curday;
    }

    public long getHighest() {
        return highest;
    }

    public void setHighest(long highest) {
        this.highest = highest;
    }

    public long getLowest() {
        return lowest;
    }

    public void setLowest(long lowest) {
        this.lowest = lowest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is basic, curday, highest, lowest. The Parcel constructor reads in that
        // same order, so adding or moving a field means changing both places.
        dest.writeLong(this.basic);
        dest.writeString(this.curday);
        dest.writeLong(this.highest);
        dest.writeLong(this.lowest);
    }

    /**
     * Reads back the values written by writeToParcel in the identical sequence. If the two orders
     * drift apart, values land in the wrong fields instead of raising an error.
     */
    protected HeartDataSummary(Parcel in) {
        this.basic = in.readLong();
        this.curday = in.readString();
        this.highest = in.readLong();
        this.lowest = in.readLong();
    }

    public static final Parcelable.Creator<HeartDataSummary> CREATOR = new Parcelable.Creator<HeartDataSummary>() {
        @Override
        public HeartDataSummary createFromParcel(Parcel source) {
            return new HeartDataSummary(source);
        }

        @Override
        public HeartDataSummary[] newArray(int size) {
            return new HeartDataSummary[size];
        }
    };

    @Override
    public String toString() {
        return "HeartDataSummary{" +
                "basic=" + basic +
                ", curday='" + curday + '\'' +
                ", highest=" + highest +
                ", lowest=" + lowest +
                '}';
    }
}
