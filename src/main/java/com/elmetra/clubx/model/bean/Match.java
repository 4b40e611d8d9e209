/*
 * Holds a match's settings, counters, owner and leaderboards, and travels between Android
 * components as a Parcelable. The leaderboards are a list of MatchMember and a list of MatchTeam.
 * writeToParcel writes the scalar fields first, in a fixed order that differs from declaration
 * order. It then writes the icon, the two typed lists and the user. The Parcel constructor must
 * read back in exactly that sequence. The nested lists are rebuilt through the CREATOR fields of
 * MatchMember and MatchTeam.
 */
package com.elmetra.clubx.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Match implements Parcelable {

    private Avatar icon;
    private String start_time;
    private String end_time;
    private String create_time;
    private int calcoin_chip;
    private int calcoin_total;
    private String content;
    private int club_id;
    private int comment_count;
    private int data_type;
    private int data_use_type;
    private int department_id;
    private int id;
    private int person_count;
    private int state;
    private int team_type;
    private int teams_count;
    private String title;
    private int type; //比赛类型
    /**
     * Parceled with writeTypedList, so every element is written by MatchMember.writeToParcel.
     */
    private List<MatchMember> top_members;
    private List<MatchTeam> top_teams;
    private User user;

    /**
     * Kept as a long and parceled with writeLong, unlike the neighbouring int fields.
     */
    private long data_total_limit;//比赛的数据限制 （如 受限 100 距离）


    /**
     * Returns icon.getUrl() as is, or null when there is no icon. No size suffix is added, unlike
     * ClubBean.getThumUrl.
     */
    public String getIconUrl() {
        String url = null;
        if (icon != null) {
            url = icon.getUrl();
        }
        return url;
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

    public int getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(int department_id) {
        this.department_id = department_id;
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
        dest.writeInt(this.calcoin_chip);
        dest.writeInt(this.calcoin_total);
        dest.writeInt(this.club_id);
        dest.writeInt(this.comment_count);
        dest.writeString(this.content);
        dest.writeString(this.create_time);
        // Written as a long, so the read side must use readLong; reading an int here would
        // misalign every later field.
        dest.writeLong(this.data_total_limit);
        dest.writeInt(this.data_type);
        dest.writeInt(this.data_use_type);
        dest.writeInt(this.department_id);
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
        // writeTypedList marks a null list with a length of -1, which createTypedArrayList turns
        // back into null. An empty list comes back empty.
        dest.writeTypedList(this.top_members);
        dest.writeTypedList(this.top_teams);
        dest.writeParcelable(this.user, flags);
    }

    /**
     * No-argument constructor, which leaves every field at its default: zeros, nulls and empty
     * references.
     */
    public Match() {
    }

    /**
     * Mirrors writeToParcel field by field. Any change to one must be made to the other in the
     * same position.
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
        this.department_id = in.readInt();
        this.end_time = in.readString();
        this.id = in.readInt();
        this.person_count = in.readInt();
        this.start_time = in.readString();
        this.state = in.readInt();
        this.team_type = in.readInt();
        this.teams_count = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.icon = in.readParcelable(Avatar.class.getClassLoader());
        // Rebuilds each list element through MatchMember.CREATOR and MatchTeam.CREATOR, so those
        // classes must keep read and write orders that agree.
        this.top_members = in.createTypedArrayList(MatchMember.CREATOR);
        this.top_teams = in.createTypedArrayList(MatchTeam.CREATOR);
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Static factory that Android uses to recreate Match objects and arrays from a Parcel.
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
