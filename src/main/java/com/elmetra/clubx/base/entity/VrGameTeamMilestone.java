/*
 * One entry in a team's track: an arrival time, a milestone id and a rank. It is parcelled with
 * the same three-field layout as VrGameMemberMilestone, and VrGameTeam rebuilds a list of these
 * through createTypedArrayList with this class's CREATOR.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VrGameTeamMilestone implements Parcelable {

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

    public VrGameTeamMilestone() {
    }

    protected VrGameTeamMilestone(Parcel in) {
        this.arrived_time = in.readString();
        this.milestone_id = in.readInt();
        this.rank = in.readInt();
    }

    /**
     * createTypedArrayList in VrGameTeam calls this CREATOR once for each track entry.
     */
    public static final Creator<VrGameTeamMilestone> CREATOR = new Creator<VrGameTeamMilestone>() {
        @Override
        public VrGameTeamMilestone createFromParcel(Parcel source) {
            return new VrGameTeamMilestone(source);
        }

        @Override
        public VrGameTeamMilestone[] newArray(int size) {
            return new VrGameTeamMilestone[size];
        }
    };
}
