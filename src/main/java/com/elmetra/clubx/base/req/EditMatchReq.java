/*
 * Carries a match's settings: a daily limit, pace bounds, a designated window, time strings, team
 * and department lists, and display text. Each field is private with a getter and setter, so with
 * Jackson each JSON property name comes from its accessor, e.g. getDaily_limit gives daily_limit.
 * Because of @JsonInclude(NON_NULL), Jackson leaves null reference fields (strings and lists) out
 * of its output, while int, long and boolean fields are always written, as 0 or false when unset.
 * UpdateMatchReq extends this class without adding anything.
 */
package com.elmetra.clubx.base.req;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * 只编辑比赛
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EditMatchReq{
    private int daily_limit;  // 每天数据上限

    public int getDaily_limit() {
        return daily_limit;
    }

    public void setDaily_limit(int daily_limit) {
        this.daily_limit = daily_limit;
    }

    /**
     * The parameter is named pace, but this sets max_pace; the matching getter sits further down.
     */
    public void setMax_pace(int pace){
        max_pace=pace;
    }

    public int getMin_pace() {
        return min_pace;
    }

    public void setMin_pace(int min_pace) {
        this.min_pace = min_pace;
    }

    public int getMax_pace() {
        return max_pace;
    }

    private int min_pace; // 最低配速

    private int max_pace; // 最高配速

    private int club_id;

    private String content;

    private boolean allow_new_member_started;

    /**
     * Goes with designated_start and designated_end below; the three are set independently, and
     * nothing here checks that start precedes end or that the window is filled only when this flag
     * is true.
     */
    private boolean designated;

    public int getDesignated_end() {
        return designated_end;
    }

    public void setDesignated_end(int designated_end) {
        this.designated_end = designated_end;
    }

    public int getDesignated_start() {
        return designated_start;
    }

    public void setDesignated_start(int designated_start) {
        this.designated_start = designated_start;
    }

    private int designated_end;

    private int designated_start;

    /**
     * Unlike the other numeric limits this is a long, so it can hold totals above 2147483647.
     */
    private long data_total_limit;

    private int data_type;

    public int getData_use_type() {
        return data_use_type;
    }

    public void setData_use_type(int data_use_type) {
        this.data_use_type = data_use_type;
    }

    private int data_use_type;

    /**
     * Both times are raw strings that are neither parsed nor checked here; a null one is left out
     * of the JSON under NON_NULL.
     */
    private String end_time;
    private String start_time;
    private int team_type;

    /**
     * Declared as ArrayList rather than List, so setTeams accepts only an ArrayList; its
     * CreateMatchTeamReq elements are kept as given.
     */
    private ArrayList<CreateMatchTeamReq> teams;
    private String title;

    private int type;

    private String icon_url;

    /**
     * The setter keeps the caller's list, not a copy, so later changes to that list show up here.
     */
    private List<Integer> department_ids;


    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getTeam_type() {
        return team_type;
    }

    public void setTeam_type(int team_type) {
        this.team_type = team_type;
    }

    public ArrayList<CreateMatchTeamReq> getTeams() {
        return teams;
    }

    public void setTeams(ArrayList<CreateMatchTeamReq> teams) {
        this.teams = teams;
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


    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon) {
        this.icon_url = icon;
    }

    public List<Integer> getDepartment_ids() {
        return department_ids;
    }

    public void setDepartment_ids(List<Integer> department_ids) {
        this.department_ids = department_ids;
    }

    public boolean isAllow_new_member_started() {
        return allow_new_member_started;
    }

    public void setAllow_new_member_started(boolean allow_new_member_started) {
        this.allow_new_member_started = allow_new_member_started;
    }

    public boolean isDesignated() {
        return designated;
    }

    public void setDesignated(boolean designated) {
        this.designated = designated;
    }
}
