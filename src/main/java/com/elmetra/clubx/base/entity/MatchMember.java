/*
 * Holds one member's standing in a match: counters, rank and position, time strings, a display
 * name and a nested user, each with a getter and setter. writeToParcel and the protected Parcel
 * constructor mirror each other field by field, and CREATOR connects them. Match relies on this
 * CREATOR to rebuild its top_members list.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.base.rep.BaseRep;

public class MatchMember extends BaseRep implements Parcelable {
	private int calcoin_distributed;

	private boolean captain;

	private String create_time;

	private int data_modify;

	private int data_total;

	private int duration;

	private int match_id;

	private int position;

	private int rank;

	private boolean success;

	private int team_id;

	private String update_time;

	private String memberName;

	private User user;

	private int elapsed_time;

	public int getElapsed_time() {
		return elapsed_time;
	}

	public void setElapsed_time(int elapsed_time) {
		this.elapsed_time = elapsed_time;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public int getCalcoin_distributed() {
		return calcoin_distributed;
	}

	public void setCalcoin_distributed(int calcoin_distributed) {
		this.calcoin_distributed = calcoin_distributed;
	}

	public boolean isCaptain() {
		return captain;
	}

	public void setCaptain(boolean captain) {
		this.captain = captain;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getData_modify() {
		return data_modify;
	}

	public void setData_modify(int data_modify) {
		this.data_modify = data_modify;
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

	public int getMatch_id() {
		return match_id;
	}

	public void setMatch_id(int match_id) {
		this.match_id = match_id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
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

	public int getTeam_id() {
		return team_id;
	}

	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.calcoin_distributed);
		dest.writeByte(captain ? (byte) 1 : (byte) 0);
		dest.writeString(this.create_time);
		dest.writeInt(this.data_modify);
		dest.writeInt(this.data_total);
		dest.writeInt(this.duration);
		dest.writeInt(this.match_id);
		dest.writeInt(this.position);
		dest.writeInt(this.rank);
		dest.writeByte(success ? (byte) 1 : (byte) 0);
		dest.writeInt(this.team_id);
		dest.writeString(this.update_time);
		dest.writeString(this.memberName);
		// The nested user may be null. It is written as a Parcelable and read back with User's
		// class loader.
		dest.writeParcelable(this.user, flags);
		dest.writeInt(this.elapsed_time);
	}

	/**
	 * Leaves every field at its Java default for setters to fill.
	 */
	public MatchMember() {
	}

	/**
	 * Reads in the same sequence as writeToParcel. For instance, elapsed_time is last on both
	 * sides, so a field appended after it must also be read last here.
	 */
	protected MatchMember(Parcel in) {
		this.calcoin_distributed = in.readInt();
		this.captain = in.readByte() != 0;
		this.create_time = in.readString();
		this.data_modify = in.readInt();
		this.data_total = in.readInt();
		this.duration = in.readInt();
		this.match_id = in.readInt();
		this.position = in.readInt();
		this.rank = in.readInt();
		this.success = in.readByte() != 0;
		this.team_id = in.readInt();
		this.update_time = in.readString();
		this.memberName = in.readString();
		this.user = in.readParcelable(User.class.getClassLoader());
		this.elapsed_time = in.readInt();
	}

	/**
	 * Lets createTypedArrayList and readParcelable build MatchMember instances, as Match and
	 * MatchTeam do when unparceling.
	 */
	public static final Parcelable.Creator<MatchMember> CREATOR = new Parcelable.Creator<MatchMember>() {
		@Override
		public MatchMember createFromParcel(Parcel source) {
			return new MatchMember(source);
		}

		@Override
		public MatchMember[] newArray(int size) {
			return new MatchMember[size];
		}
	};
}
