/*
 * Holds one highlighted team-rank entry and the full list of team-rank entries, and parcels both.
 * Each entry is a VrGameTeamRank carrying its own nested VrGameTeamList.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VrGameTeamsRanking implements Parcelable {
    private VrGameTeamRank current;
    private List<VrGameTeamRank> teams;

    public VrGameTeamRank getCurrent() {
        return current;
    }

    public void setCurrent(VrGameTeamRank current) {
        this.current = current;
    }

    public List<VrGameTeamRank> getTeams() {
        return teams;
    }

    public void setTeams(List<VrGameTeamRank> teams) {
        this.teams = teams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // current goes through writeParcelable and teams through writeTypedList. The constructor
        // must read them back in this order with the matching calls: readParcelable, then
        // createTypedArrayList.
        dest.writeParcelable(this.current, flags);
        dest.writeTypedList(teams);
    }

    public VrGameTeamsRanking() {
    }

    protected VrGameTeamsRanking(Parcel in) {
        this.current = in.readParcelable(VrGameTeamRank.class.getClassLoader());
        // A null teams list is written as a null marker and comes back as null.
        teams = in.createTypedArrayList(VrGameTeamRank.CREATOR);
    }

    public static final Parcelable.Creator<VrGameTeamsRanking> CREATOR = new Parcelable.Creator<VrGameTeamsRanking>() {
        @Override
        public VrGameTeamsRanking createFromParcel(Parcel source) {
            return new VrGameTeamsRanking(source);
        }

        @Override
        public VrGameTeamsRanking[] newArray(int size) {
            return new VrGameTeamsRanking[size];
        }
    };
}
