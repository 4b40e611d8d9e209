/*
 * Carries one ranking card's name and on/off flag between Android components as a Parcelable. The
 * Parcel constructor must read fields in the order writeToParcel writes them: name, then enable.
 * CREATOR is what unparcelling code uses to rebuild each instance.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ranking card of a club (ClubBean.open_rankings): name such as members_step or
 * departments_step, and whether it is enabled.
 */
public class ClubRanking implements Parcelable {
    private String name;
    private boolean enable;

    public ClubRanking() {
    }

    protected ClubRanking(Parcel in) {
        name = in.readString();
        // A boolean is parceled as one byte, 1 for true and 0 for false, so any non-zero byte
        // reads back as true.
        enable = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor; swapping these two lines would misread
        // the data.
        dest.writeString(name);
        dest.writeByte((byte) (enable ? 1 : 0));
    }

    /**
     * ClubBean rebuilds open_rankings with this CREATOR.
     */
    public static final Creator<ClubRanking> CREATOR = new Creator<ClubRanking>() {
        @Override
        public ClubRanking createFromParcel(Parcel in) {
            return new ClubRanking(in);
        }

        @Override
        public ClubRanking[] newArray(int size) {
            return new ClubRanking[size];
        }
    };
}
