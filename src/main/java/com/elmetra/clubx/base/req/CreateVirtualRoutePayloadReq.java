/*
 * Request body for a new virtual-route game, filled through setters and written by Jackson from
 * the getters. All setters store values and list references as given, with no checks or copies, so
 * the caller must build a complete, consistent payload before sending.
 */
package com.elmetra.clubx.base.req;

import com.elmetra.clubx.base.entity.VRGameMilestonePayload;
import com.elmetra.clubx.base.entity.VRGameTeamPayload;

import java.util.List;

/**
 * Body of a new virtual-route game (POST virtual-route/games); field names follow VRGame.
 */
public class CreateVirtualRoutePayloadReq {
    private String title;
    private String description;
    private String cover;
    /**
     * Both times are kept as strings exactly as set; no date parsing or format check happens here.
     */
    private String start_time;
    private String end_time;
    /**
     * Int fields stay 0 when never set, and 0 is then sent as the value.
     */
    private int club_id;
    private int template_id;
    private int data_type;
    private int team_type;
    private int daily_limit;
    /**
     * The getter uses the is prefix, from which Jackson still derives the property name
     * allow_new_member_started.
     */
    private boolean allow_new_member_started;
    /**
     * The list fields stay null until set.
     */
    private List<Integer> department_ids;
    /**
     * Stored by reference, so changes the caller makes to the list after setMilestones also show
     * in the body.
     */
    private List<VRGameMilestonePayload> milestones;
    /**
     * Also stored by reference, like milestones.
     */
    private List<VRGameTeamPayload> teams;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public int getTeam_type() {
        return team_type;
    }

    public void setTeam_type(int team_type) {
        this.team_type = team_type;
    }

    public int getDaily_limit() {
        return daily_limit;
    }

    public void setDaily_limit(int daily_limit) {
        this.daily_limit = daily_limit;
    }

    public boolean isAllow_new_member_started() {
        return allow_new_member_started;
    }

    public void setAllow_new_member_started(boolean allow_new_member_started) {
        this.allow_new_member_started = allow_new_member_started;
    }

    public List<Integer> getDepartment_ids() {
        return department_ids;
    }

    public void setDepartment_ids(List<Integer> department_ids) {
        this.department_ids = department_ids;
    }

    public List<VRGameMilestonePayload> getMilestones() {
        return milestones;
    }

    public void setMilestones(List<VRGameMilestonePayload> milestones) {
        // Replaces the whole list; there is no method that adds one milestone at a time.
        this.milestones = milestones;
    }

    public List<VRGameTeamPayload> getTeams() {
        return teams;
    }

    public void setTeams(List<VRGameTeamPayload> teams) {
        // Replaces the whole list of teams.
        this.teams = teams;
    }
}
