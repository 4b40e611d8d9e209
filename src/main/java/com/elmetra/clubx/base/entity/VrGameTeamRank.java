/*
 * Pairs a rank and an arrival time with the VrGameTeamList they refer to, and parcels all three.
 * That lets it sit inside the lists held by VrGameTeamsRanking.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VrGameTeamRank implements Parcelable {
    private String arrived_time;
    private int rank;
    private VrGameTeamList team;
    public String getArrived_time() {
        return arrived_time;
    }

    public void setArrived_time(String arrived_time) {
        this.arrived_time = arrived_time;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public VrGameTeamList getTeam() {
        return team;
    }

    public void setTeam(VrGameTeamList team) {
        this.team = team;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.arrived_time);
        dest.writeInt(this.rank);
        // writeParcelable records the nested team's class, so readParcelable can rebuild it with
        // VrGameTeamList's class loader. A null team round-trips as null.
        dest.writeParcelable(this.team, flags);
    }

    public VrGameTeamRank() {
    }

    /**
     * Reads in write order: arrival time, then rank, then team.
     */
    protected VrGameTeamRank(Parcel in) {
        this.arrived_time = in.readString();
        this.rank = in.readInt();
        this.team = in.readParcelable(VrGameTeamList.class.getClassLoader());
    }

    public static final Parcelable.Creator<VrGameTeamRank> CREATOR = new Parcelable.Creator<VrGameTeamRank>() {
        @Override
        public VrGameTeamRank createFromParcel(Parcel source) {
            return new VrGameTeamRank(source);
        }

        @Override
        public VrGameTeamRank[] newArray(int size) {
            return new VrGameTeamRank[size];
        }
    };
}
