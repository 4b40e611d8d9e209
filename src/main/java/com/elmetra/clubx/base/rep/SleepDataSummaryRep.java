/*
 * Sleep summary response returned by getSleepDataSummary. It holds SleepDataSummary items and is
 * Parcelable so it can be passed between Android components.
 */
package com.elmetra.clubx.base.rep;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.base.entity.SleepDataSummary;

import java.util.List;

public class SleepDataSummaryRep implements Parcelable {
    /**
     * Package-private, so classes in this package can read or replace the list without the
     * accessors.
     */
    List<SleepDataSummary> datas;

    public List<SleepDataSummary> getDatas() {
        return datas;
    }

    public void setDatas(List<SleepDataSummary> datas) {
        this.datas = datas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Paired with createTypedArrayList and SleepDataSummary.CREATOR in the Parcel constructor;
        // any field added later must be written and read at the same position.
        dest.writeTypedList(this.datas);
    }

    public SleepDataSummaryRep() {
    }

    protected SleepDataSummaryRep(Parcel in) {
        this.datas = in.createTypedArrayList(SleepDataSummary.CREATOR);
    }

    public static final Parcelable.Creator<SleepDataSummaryRep> CREATOR = new Parcelable.Creator<SleepDataSummaryRep>() {
        @Override
        public SleepDataSummaryRep createFromParcel(Parcel source) {
            return new SleepDataSummaryRep(source);
        }

        @Override
        public SleepDataSummaryRep[] newArray(int size) {
            return new SleepDataSummaryRep[size];
        }
    };
}
