/*
 * Holds one match record: settings and counters, time strings, a list of department ids, an icon,
 * a user, and the leading members and teams, each with a getter and setter. Instances pass between
 * Android components through Parcelable. writeToParcel flattens every field in a fixed order, and
 * the protected Parcel constructor, reached through CREATOR, reads the fields back in that same
 * order. The nested MatchMember and MatchTeam lists are rebuilt with those classes' own CREATOR
 * objects, and icon and user go through their own parcel code. The no-argument constructor leaves
 * every field at its Java default, for filling by setters.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Match implements Parcelable {
	private int calcoin_chip;

	private int calcoin_total;

	private int club_id;

	private int comment_count;

	private String content;

	private String create_time;

	/**
	 * The only long field in this class, so it must stay paired with writeLong and readLong; an
	 * int read at this position would shift every later field.
	 */
	private long data_total_limit;

	private int data_type;

	private int data_use_type;

	/**
	 * Null after the no-argument constructor until set. After unparceling it is always a new
	 * ArrayList filled from the parcel.
	 */
	private List<Integer> department_ids;

	private String end_time;

	private int id;

	private int person_count;

	private String start_time;

	private int state;

	private int team_type;

	private int teams_count;

	private String title;

	private int type;

	/**
	 * May be null. It is parceled as a nested Parcelable, and getIconUrl checks for null.
	 */
	private Avatar icon;

	/**
	 * Gives the icon's URL, or null when no icon is set, so callers need not check icon first.
	 */
	public String getIconUrl() {
		return icon != null ? icon.getUrl() : null;
	}

	public int getCalcoin_chip() {
		return calcoin_chip;
	}

	public void setCalcoin_chip(int calcoin_chip) {
		this.calcoin_chip = calcoin_chip;
	}

	public int getCalcoin_total() {
		return calcoin_total;
	}

	public void setCalcoin_total(int calcoin_total) {
		this.calcoin_total = calcoin_total;
	}

	public int getClub_id() {
		return club_id;
	}

	public void setClub_id(int club_id) {
		this.club_id = club_id;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public long getData_total_limit() {
		return data_total_limit;
	}

	public void setData_total_limit(long data_total_limit) {
		this.data_total_limit = data_total_limit;
	}

	public int getData_type() {
		return data_type;
	}

	public void setData_type(int data_type) {
		this.data_type = data_type;
	}

	public int getData_use_type() {
		return data_use_type;
	}

	public void setData_use_type(int data_use_type) {
		this.data_use_type = data_use_type;
	}

	public List<Integer> getDepartment_ids() {
		return department_ids;
	}

	public void setDepartment_ids(List<Integer> department_ids) {
		this.department_ids = department_ids;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPerson_count() {
		return person_count;
	}

	public void setPerson_count(int person_count) {
		this.person_count = person_count;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTeam_type() {
		return team_type;
	}

	public void setTeam_type(int team_type) {
		this.team_type = team_type;
	}

	public int getTeams_count() {
		return teams_count;
	}

	public void setTeams_count(int teams_count) {
		this.teams_count = teams_count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Avatar getIcon() {
		return icon;
	}

	public void setIcon(Avatar icon) {
		this.icon = icon;
	}

	public int getMax_pace() {
		return max_pace;
	}

	public void setMax_pace(int max_pace) {
		this.max_pace = max_pace;
	}

	public int getMin_pace() {
		return min_pace;
	}

	public void setMin_pace(int min_pace) {
		this.min_pace = min_pace;
	}

	public List<MatchMember> getTop_members() {
		return top_members;
	}

	public void setTop_members(List<MatchMember> top_members) {
		this.top_members = top_members;
	}

	public List<MatchTeam> getTop_teams() {
		return top_teams;
	}

	public void setTop_teams(List<MatchTeam> top_teams) {
		this.top_teams = top_teams;
	}

	private int max_pace;

	private int min_pace;

	/**
	 * Parceled as a typed list and rebuilt with MatchMember.CREATOR, so MatchMember's own write
	 * and read order governs each element.
	 */
	private List<MatchMember> top_members;

	/**
	 * Parceled the same way as top_members, with each element rebuilt through MatchTeam.CREATOR.
	 */
	private List<MatchTeam> top_teams;

	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private boolean top;

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	private int daily_limit;

	public int getDaily_limit() {
		return daily_limit;
	}

	public void setDaily_limit(int daily_limit) {
		this.daily_limit = daily_limit;
	}

	private boolean allow_new_member_started;

	public boolean isAllow_new_member_started() {
		return allow_new_member_started;
	}

	public void setAllow_new_member_started(boolean allow_new_member_started) {
		this.allow_new_member_started = allow_new_member_started;
	}

	private int designated_end;

	public int getDesignated_end() {
		return designated_end;
	}

	public void setDesignated_end(int designated_end) {
		this.designated_end = designated_end;
	}

	private int designated_start;

	public int getDesignated_start() {
		return designated_start;
	}

	public void setDesignated_start(int designated_start) {
		this.designated_start = designated_start;
	}

	private boolean designated;

	public boolean isDesignated() {
		return designated;
	}

	public void setDesignated(boolean designated) {
		this.designated = designated;
	}

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.calcoin_chip);
		dest.writeInt(this.calcoin_total);
		dest.writeInt(this.club_id);
		dest.writeInt(this.comment_count);
		dest.writeString(this.content);
		dest.writeString(this.create_time);
		dest.writeLong(this.data_total_limit);
		dest.writeInt(this.data_type);
		dest.writeInt(this.data_use_type);
		// Written as a generic list, so the reader needs a class loader for Integer elements.
		dest.writeList(this.department_ids);
		dest.writeString(this.end_time);
		dest.writeInt(this.id);
		dest.writeInt(this.person_count);
		dest.writeString(this.start_time);
		dest.writeInt(this.state);
		dest.writeInt(this.team_type);
		dest.writeInt(this.teams_count);
		dest.writeString(this.title);
		dest.writeInt(this.type);
		dest.writeParcelable(this.icon, flags);
		dest.writeInt(this.max_pace);
		dest.writeInt(this.min_pace);
		dest.writeTypedList(top_members);
		dest.writeTypedList(top_teams);
		dest.writeParcelable(user, flags);
		dest.writeString(url);
		// Each boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
		// non-zero byte as true.
		dest.writeByte(top ? (byte) 1 : (byte) 0);
		dest.writeInt(daily_limit);
		dest.writeByte(allow_new_member_started ? (byte) 1 : (byte) 0);
		dest.writeInt(designated_end);
		dest.writeInt(designated_start);
		dest.writeByte(designated ? (byte) 1 : (byte) 0);
	}

	public Match() {
	}

	/**
	 * Must read fields in exactly the order and types that writeToParcel wrote them, because the
	 * parcel carries no field names that could recover from a mismatch.
	 */
	protected Match(Parcel in) {
		this.calcoin_chip = in.readInt();
		this.calcoin_total = in.readInt();
		this.club_id = in.readInt();
		this.comment_count = in.readInt();
		this.content = in.readString();
		this.create_time = in.readString();
		this.data_total_limit = in.readLong();
		this.data_type = in.readInt();
		this.data_use_type = in.readInt();
		// readList adds into a list it is given rather than creating one, so the list is allocated
		// first.
		this.department_ids = new ArrayList<Integer>();
		in.readList(this.department_ids, Integer.class.getClassLoader());
		this.end_time = in.readString();
		this.id = in.readInt();
		this.person_count = in.readInt();
		this.start_time = in.readString();
		this.state = in.readInt();
		this.team_type = in.readInt();
		this.teams_count = in.readInt();
		this.title = in.readString();
		this.type = in.readInt();
		// The class loader lets readParcelable resolve the nested object's class when it unpacks
		// it.
		this.icon = in.readParcelable(Avatar.class.getClassLoader());
		this.max_pace = in.readInt();
		this.min_pace = in.readInt();
		// createTypedArrayList builds a new list through the element CREATOR, the counterpart of
		// writeTypedList on the write side.
		this.top_members = in.createTypedArrayList(MatchMember.CREATOR);
		this.top_teams = in.createTypedArrayList(MatchTeam.CREATOR);
		this.user = in.readParcelable(User.class.getClassLoader());
		this.url = in.readString();
		this.top = in.readByte() != 0;
		this.daily_limit = in.readInt();
		this.allow_new_member_started = in.readByte() != 0;
		this.designated_end = in.readInt();
		this.designated_start = in.readInt();
		this.designated = in.readByte() != 0;
	}

	/**
	 * Android finds this static field by name to unparcel a Match. createFromParcel calls the
	 * protected constructor, and newArray makes typed arrays of the requested size.
	 */
	public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {
		@Override
		public Match createFromParcel(Parcel source) {
			return new Match(source);
		}

		@Override
		public Match[] newArray(int size) {
			return new Match[size];
		}
	};
}
