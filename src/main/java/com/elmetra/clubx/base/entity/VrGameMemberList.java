/*
 * Holds one member's figures in a game, including rank, daily and total data, vote and passed
 * counts, a scale value, the member's User and two milestone snapshots. Apart from one method,
 * each member is a plain field accessor, so values change only through setters. The exception is
 * the passed-count overload taking a VRGame: it reads the game's start time and can write back
 * into the field. What the plain getter returns therefore depends on whether that overload ran
 * first. Unlike VrGameTeam, this class is not Parcelable.
 */
package com.elmetra.clubx.base.entity;

import com.elmetra.clubx.base.util.TimeUtil;

public class VrGameMemberList  {

    private String create_time;
    /**
     * Both milestone fields hold VrGameMemberMilestone snapshots, and nothing here keeps them
     * consistent with each other or with rank.
     */
    private VrGameMemberMilestone current_milestone;
    private int department_id;
    private int distance;
    private VrGameMemberMilestone latest_milestone;
    private String name;
    private int rank;
    private int team_id;
    private int today_data;
    private int total_data;
    private String update_time;
    private User user;
    private int votes_count;
    private int passed_count;
    private float scale;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public VrGameMemberMilestone getCurrent_milestone() {
        return current_milestone;
    }

    public void setCurrent_milestone(VrGameMemberMilestone current_milestone) {
        this.current_milestone = current_milestone;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(int department_id) {
        this.department_id = department_id;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public VrGameMemberMilestone getLatest_milestone() {
        return latest_milestone;
    }

    public void setLatest_milestone(VrGameMemberMilestone latest_milestone) {
        this.latest_milestone = latest_milestone;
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

    public int getTeam_id() {
        return team_id;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public int getToday_data() {
        return today_data;
    }

    public void setToday_data(int today_data) {
        this.today_data = today_data;
    }

    public int getTotal_data() {
        return total_data;
    }

    public void setTotal_data(int total_data) {
        this.total_data = total_data;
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

    public int getVotes_count() {
        return votes_count;
    }

    public void setVotes_count(int votes_count) {
        this.votes_count = votes_count;
    }

    /**
     * Returns the stored count as is, without the start-time adjustment that the overload below
     * applies.
     */
    public int getPassed_count() {
        return passed_count;
    }

    /**
     * Mutates state as well as reading it. A stored 3 is returned unchanged, and a 0 before the
     * start stays 0. The start-time string is parsed again on each call while the count is 0, and
     * vrGame must be non-null.
     */
    public int getPassed_count(VRGame vrGame) {
        // once the game has started, the start point counts as passed
        if(passed_count == 0 && System.currentTimeMillis() >= TimeUtil.getlongTimeFromRFC3339(vrGame.getStart_time())){
            passed_count = 1;
        }
        return passed_count;
    }

    public void setPassed_count(int passed_count) {
        this.passed_count = passed_count;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
