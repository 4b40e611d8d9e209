/*
 * Tracks one member's progress through a VRGame: totals, rank, team, and the milestones reached.
 * Helpers derive missing progress values from the game's ordered milestone list.
 * updateLatestMilestoneIsStartTime, updatePassedCount, getPassed_milestones_count(VRGame) and
 * updateNextNum act only while their target is null or 0, so they never overwrite a value that is
 * already set. If updateLatestMilestoneIsStartTime runs first, a started member with no reported
 * milestone gets a synthetic one at the first milestone, and the later helpers treat it like a
 * real one.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.base.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class VrGameMember implements Parcelable {

    private String create_time;
    private VrGameMemberMilestone current_milestone;
    private VrGameMemberMilestone latest_milestone;

    private int passed_milestones_count;
    private int distance;
    private int total_data;
    private int department_id;
    private String name;
    private int rank;
    private int team_id;
    private int today_data;
    private List<VrGameMemberMilestone> track;
    private String update_time;
    private User user;
    private int votes_count;

    /**
     * Distance left to the next milestone, set by updateNextNum. A value of 0 means it has not
     * been computed yet, or there is no next milestone.
     */
    private int nextNum;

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

    public VrGameMemberMilestone getLatest_milestone() {
        return latest_milestone;
    }

    public void setLatest_milestone(VrGameMemberMilestone latest_milestone) {
        this.latest_milestone = latest_milestone;
    }

    /**
     * Sets the count to the 1-based position of the latest milestone in the game's list, only
     * while the count is 0 and a latest milestone exists. Example: with ids 7, 9, 12 and latest 9,
     * the loop counts 7 and 9 and then stops, giving 2. If the id is absent, the loop runs to the
     * end and the count equals the list size.
     */
    public void updatePassedCount(VRGame game) {
        if (getPassed_milestones_count() == 0 && getLatest_milestone() != null) {
            int count = 0;

            for (VrTemplatePointList point : game.getMilestones()) {
                count++;
                if (point.getMilestone_id() == getLatest_milestone().getMilestone_id()) {
                    break;
                }
            }

            setPassed_milestones_count(count);
        }
    }

    public int getPassed_milestones_count() {
        return passed_milestones_count;
    }

    /**
     * While the count is 0 and the current epoch time has reached TimeUtil's value for the game's
     * start time, this stores 1 so the start counts as passed; before the start it returns 0. It
     * changes the stored count, so the no-argument getter also sees 1 afterwards.
     */
    public int getPassed_milestones_count(VRGame game) {
        if (getPassed_milestones_count() == 0) {
            if (  System.currentTimeMillis() >= TimeUtil.getlongTimeFromRFC3339(game.getStart_time())) {
                passed_milestones_count = 1;
            }
        }
        return passed_milestones_count;
    }

    public void setPassed_milestones_count(int passed_milestones_count) {
        this.passed_milestones_count = passed_milestones_count;
    }

    public int getTotal_data() {
        return total_data;
    }

    public void setTotal_data(int total_data) {
        this.total_data = total_data;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(int department_id) {
        this.department_id = department_id;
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

    /**
     * If the track is null or empty and a latest milestone exists, replaces it with a one-item
     * list holding that milestone; otherwise the stored track, possibly null or empty, is returned
     * unchanged.
     */
    public List<VrGameMemberMilestone> getTrack() {
        if (track == null || track.size() == 0) {
            if (latest_milestone != null) {
                updateTrack();
            }
        }
        return track;
    }

    /**
     * Always builds a new list, so a previously set empty list is replaced rather than filled.
     */
    private void updateTrack() {
        track = new ArrayList<>();
        track.add(getLatest_milestone());
    }

    public void setTrack(List<VrGameMemberMilestone> track) {
        this.track = track;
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getNextNum() {
        return nextNum;
    }

    public void setNextNum(int nextNum) {
        this.nextNum = nextNum;
    }

    /**
     * Fills nextNum only while it is 0. With a latest milestone, the next point is the entry after
     * the matching id. It is null when that match is the last entry or when no id matches.
     */
    public void updateNextNum(VRGame game) {
        if (getNextNum() == 0) {

            VrTemplatePointList nextPoint = null;
            //存在最新里程碑的情况
            if (getLatest_milestone() != null) {
                for (int i = 0; i < game.getMilestones().size(); i++) {
                    VrTemplatePointList point = game.getMilestones().get(i);
                    if (point.getMilestone_id() == getLatest_milestone().getMilestone_id()) {
                        if (i == game.getMilestones().size() - 1) {
                            nextPoint = null;
                            break;
                        } else {
                            nextPoint = game.getMilestones().get(i + 1);
                            break;
                        }
                    }
                }
            } else {
                // Without any milestone, index 1 is the target, which skips index 0, the milestone
                // updateLatestMilestoneIsStartTime uses as the start; this needs at least two
                // milestones.
                nextPoint = game.getMilestones().get(1);
            }

            // The remaining distance is the next milestone's total minus total_data. Example:
            // totals 0, 5000 and 12000, latest at index 0 and total_data 3200 give 5000 - 3200 =
            // 1800. No next point, or an exact hit, stores 0, so a later call recomputes; the
            // result goes negative if total_data is already past that milestone.
            nextNum = nextPoint == null ? 0 : nextPoint.getTotal_distance() - getTotal_data();
        }
    }

    /**
     * When no latest milestone is set and the game's start time has passed, creates one at the
     * first milestone with arrival time equal to the start time and rank 1. Before the start
     * nothing changes, and once the game has started it needs at least one milestone.
     */
    public void updateLatestMilestoneIsStartTime(VRGame game) {
        if (latest_milestone == null) {
            if (  System.currentTimeMillis() >= TimeUtil.getlongTimeFromRFC3339(game.getStart_time())) {
                latest_milestone = new VrGameMemberMilestone();
                latest_milestone.setArrived_time(game.getStart_time());
                latest_milestone.setRank(1);
                latest_milestone.setMilestone_id(game.getMilestones().get(0).getMilestone_id());
            }
        }
    }

    public VrGameMember() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout and must match the constructor. nextNum is included,
        // so a computed remaining distance survives being passed between components.
        dest.writeString(this.create_time);
        dest.writeParcelable(this.current_milestone, flags);
        dest.writeParcelable(this.latest_milestone, flags);
        dest.writeInt(this.passed_milestones_count);
        dest.writeInt(this.distance);
        dest.writeInt(this.total_data);
        dest.writeInt(this.department_id);
        dest.writeString(this.name);
        dest.writeInt(this.rank);
        dest.writeInt(this.team_id);
        dest.writeInt(this.today_data);
        // Written as a typed list and rebuilt with VrGameMemberMilestone.CREATOR in the
        // constructor.
        dest.writeTypedList(this.track);
        dest.writeString(this.update_time);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.votes_count);
        dest.writeInt(this.nextNum);
    }

    /**
     * Reads values in the exact order and types that writeToParcel wrote them; the nested
     * milestones and the user are resolved with their own classes' loaders.
     */
    protected VrGameMember(Parcel in) {
        this.create_time = in.readString();
        this.current_milestone = in.readParcelable(VrGameMemberMilestone.class.getClassLoader());
        this.latest_milestone = in.readParcelable(VrGameMemberMilestone.class.getClassLoader());
        this.passed_milestones_count = in.readInt();
        this.distance = in.readInt();
        this.total_data = in.readInt();
        this.department_id = in.readInt();
        this.name = in.readString();
        this.rank = in.readInt();
        this.team_id = in.readInt();
        this.today_data = in.readInt();
        this.track = in.createTypedArrayList(VrGameMemberMilestone.CREATOR);
        this.update_time = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.votes_count = in.readInt();
        this.nextNum = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild a member, and newArray to size arrays of members.
     */
    public static final Creator<VrGameMember> CREATOR = new Creator<VrGameMember>() {
        @Override
        public VrGameMember createFromParcel(Parcel source) {
            return new VrGameMember(source);
        }

        @Override
        public VrGameMember[] newArray(int size) {
            return new VrGameMember[size];
        }
    };
}
