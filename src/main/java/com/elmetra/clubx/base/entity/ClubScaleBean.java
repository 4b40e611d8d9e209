/*
 * Holds one club size choice (numeric id plus label) and moves it between components as a
 * Parcelable. writeToParcel writes id then name, the Parcel constructor reads them back in that
 * order, and CREATOR rebuilds instances and arrays.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Club size option built locally by CommonCache: id 1 to 6 and its display name.
 */
public class ClubScaleBean implements Parcelable {
    private int id;
    private String name;

    public ClubScaleBean() {
    }

    protected ClubScaleBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, int then string, is the order the Parcel constructor reads; the two must
        // change together.
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<ClubScaleBean> CREATOR = new Creator<ClubScaleBean>() {
        @Override
        public ClubScaleBean createFromParcel(Parcel in) {
            return new ClubScaleBean(in);
        }

        @Override
        public ClubScaleBean[] newArray(int size) {
            return new ClubScaleBean[size];
        }
    };
}
