/*
 * Represents one milestone entry (an arrival time string, a milestone id and a rank) and makes it
 * Parcelable. That lets VrGameTeam embed it through writeParcelable and readParcelable.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VrGameMemberMilestone implements Parcelable {
    private String arrived_time;
    private int milestone_id;
    private int rank;


    public String getArrived_time() {
        return arrived_time;
    }

    public void setArrived_time(String arrived_time) {
        this.arrived_time = arrived_time;
    }

    public int getMilestone_id() {
        return milestone_id;
    }

    public void setMilestone_id(int milestone_id) {
        this.milestone_id = milestone_id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.arrived_time);
        dest.writeInt(this.milestone_id);
        dest.writeInt(this.rank);
    }

    public VrGameMemberMilestone() {
    }

    protected VrGameMemberMilestone(Parcel in) {
        this.arrived_time = in.readString();
        this.milestone_id = in.readInt();
        this.rank = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<VrGameMemberMilestone> CREATOR = new Parcelable.Creator<VrGameMemberMilestone>() {
        @Override
        public VrGameMemberMilestone createFromParcel(Parcel source) {
            return new VrGameMemberMilestone(source);
        }

        @Override
        public VrGameMemberMilestone[] newArray(int size) {
            return new VrGameMemberMilestone[size];
        }
    };
}
