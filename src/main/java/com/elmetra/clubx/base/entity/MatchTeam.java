/*
 * Holds one team's result in a match: totals, an average, rank, member count, name, time strings
 * and one nested MatchMember, each with a getter and setter. Its parcel write and read methods
 * mirror each other in order and type. Match rebuilds its top_teams list through this CREATOR.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.base.rep.BaseRep;

public class MatchTeam extends BaseRep implements Parcelable {
	private String create_time;

	/**
	 * A long, so it must stay on writeLong and readLong in both parcel methods, or every later
	 * field is misread.
	 */
	private long data_average;

	private int data_total;

	private int duration;

	private int id;

	private int match_id;

	private int members_count;

	private String name;

	private int rank;

	private boolean success;

	private String update_time;

	/**
	 * Reached through getMember and setMember, not through accessors named after the field. It may
	 * be null and is parceled as a nested MatchMember.
	 */
	private MatchMember mMember;

	private int elapsed_time;

	public int getElapsed_time() {
		return elapsed_time;
	}

	public void setElapsed_time(int elapsed_time) {
		this.elapsed_time = elapsed_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public long getData_average() {
		return data_average;
	}

	public void setData_average(long data_average) {
		this.data_average = data_average;
	}

	public int getData_total() {
		return data_total;
	}

	public void setData_total(int data_total) {
		this.data_total = data_total;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMatch_id() {
		return match_id;
	}

	public void setMatch_id(int match_id) {
		this.match_id = match_id;
	}

	public int getMembers_count() {
		return members_count;
	}

	public void setMembers_count(int members_count) {
		this.members_count = members_count;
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

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public MatchMember getMember() {
		return mMember;
	}

	public void setMember(MatchMember member) {
		mMember = member;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.create_time);
		dest.writeLong(this.data_average);
		dest.writeInt(this.data_total);
		dest.writeInt(this.duration);
		dest.writeInt(this.id);
		dest.writeInt(this.match_id);
		dest.writeInt(this.members_count);
		dest.writeString(this.name);
		dest.writeInt(this.rank);
		dest.writeByte(success ? (byte) 1 : (byte) 0);
		dest.writeString(this.update_time);
		dest.writeParcelable(this.mMember, flags);
		dest.writeInt(this.elapsed_time);
	}

	public MatchTeam() {
	}

	/**
	 * Reads in writeToParcel's order. The MatchMember class loader lets readParcelable find that
	 * class for the nested member.
	 */
	protected MatchTeam(Parcel in) {
		this.create_time = in.readString();
		this.data_average = in.readLong();
		this.data_total = in.readInt();
		this.duration = in.readInt();
		this.id = in.readInt();
		this.match_id = in.readInt();
		this.members_count = in.readInt();
		this.name = in.readString();
		this.rank = in.readInt();
		this.success = in.readByte() != 0;
		this.update_time = in.readString();
		this.mMember = in.readParcelable(MatchMember.class.getClassLoader());
		this.elapsed_time = in.readInt();
	}

	/**
	 * Used by Android to build MatchTeam instances from a parcel, including when Match rebuilds
	 * top_teams.
	 */
	public static final Parcelable.Creator<MatchTeam> CREATOR = new Parcelable.Creator<MatchTeam>() {
		@Override
		public MatchTeam createFromParcel(Parcel source) {
			return new MatchTeam(source);
		}

		@Override
		public MatchTeam[] newArray(int size) {
			return new MatchTeam[size];
		}
	};
}
