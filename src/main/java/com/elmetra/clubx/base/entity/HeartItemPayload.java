/*
 * Carries one heart value with its timestamp as a Parcelable. writeToParcel writes the int and
 * then the long, and the Parcel constructor reads them back in that order when CREATOR rebuilds an
 * instance.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HeartItemPayload implements Parcelable {

    /**
     * heart
     * 心率值
     * timestamp
     * 时间
     */

    private int heart;


    private long timestamp;

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The parameter is an int that widens into the long field. A timestamp outside the int range
     * can only be set through the two-argument constructor.
     */
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public HeartItemPayload() {
    }

    public HeartItemPayload(int heart, long timestamp) {
        this.heart = heart;
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.heart);
        dest.writeLong(this.timestamp);
    }

    /**
     * Must mirror writeToParcel exactly: readInt first, then readLong.
     */
    protected HeartItemPayload(Parcel in) {
        this.heart = in.readInt();
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<HeartItemPayload> CREATOR = new Parcelable.Creator<HeartItemPayload>() {
        @Override
        public HeartItemPayload createFromParcel(Parcel source) {
            return new HeartItemPayload(source);
        }

        @Override
        public HeartItemPayload[] newArray(int size) {
            return new HeartItemPayload[size];
        }
    };

    @Override
    public String toString() {
        return "HeartItemPayload{" +
                "heart=" + heart +
                ", timestamp=" + timestamp +
                '}';
    }
}
