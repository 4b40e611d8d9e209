/*
 * A flat Parcelable record of a team in a list: ids, member count, averaged, total and daily data,
 * rank, votes and three time strings. Unlike VrGameTeam, it keeps the current milestone only as an
 * id plus an arrival time, with no milestone object. It derives nothing, so each value is read
 * exactly as it was set. VrGameTeamRank nests it and parcels it with writeParcelable.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VrGameTeamList implements Parcelable {

    private String create_time;
    private String current_milestone_arrived_time;
    /**
     * Because this is a plain int, an unset milestone cannot be told apart from milestone id 0.
     */
    private int current_milestone_id;
    private int data_avg;
    private int data_total;
    private int id;
    private int member_count;
    private String name;
    private int rank;
    private int today_data;
    private String update_time;
    private int votes_count;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCurrent_milestone_arrived_time() {
        return current_milestone_arrived_time;
    }

    public void setCurrent_milestone_arrived_time(String current_milestone_arrived_time) {
        this.current_milestone_arrived_time = current_milestone_arrived_time;
    }

    public int getCurrent_milestone_id() {
        return current_milestone_id;
    }

    public void setCurrent_milestone_id(int current_milestone_id) {
        this.current_milestone_id = current_milestone_id;
    }

    public int getData_avg() {
        return data_avg;
    }

    public void setData_avg(int data_avg) {
        this.data_avg = data_avg;
    }

    public int getData_total() {
        return data_total;
    }

    public void setData_total(int data_total) {
        this.data_total = data_total;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getToday_data() {
        return today_data;
    }

    public void setToday_data(int today_data) {
        this.today_data = today_data;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getVotes_count() {
        return votes_count;
    }

    public void setVotes_count(int votes_count) {
        this.votes_count = votes_count;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns null for it, so unset names and time
        // strings survive the round trip.
        dest.writeString(this.create_time);
        dest.writeString(this.current_milestone_arrived_time);
        dest.writeInt(this.current_milestone_id);
        dest.writeInt(this.data_avg);
        dest.writeInt(this.data_total);
        dest.writeInt(this.id);
        dest.writeInt(this.member_count);
        dest.writeString(this.name);
        dest.writeInt(this.rank);
        dest.writeInt(this.today_data);
        dest.writeString(this.update_time);
        dest.writeInt(this.votes_count);
    }

    public VrGameTeamList() {
    }

    /**
     * Reads by position only. A mismatch with writeToParcel need not fail here, but it would shift
     * every value that follows.
     */
    protected VrGameTeamList(Parcel in) {
        this.create_time = in.readString();
        this.current_milestone_arrived_time = in.readString();
        this.current_milestone_id = in.readInt();
        this.data_avg = in.readInt();
        this.data_total = in.readInt();
        this.id = in.readInt();
        this.member_count = in.readInt();
        this.name = in.readString();
        this.rank = in.readInt();
        this.today_data = in.readInt();
        this.update_time = in.readString();
        this.votes_count = in.readInt();
    }

    /**
     * Android rebuilds single instances and arrays of this type through this CREATOR.
     */
    public static final Creator<VrGameTeamList> CREATOR = new Creator<VrGameTeamList>() {
        @Override
        public VrGameTeamList createFromParcel(Parcel source) {
            return new VrGameTeamList(source);
        }

        @Override
        public VrGameTeamList[] newArray(int size) {
            return new VrGameTeamList[size];
        }
    };
}
