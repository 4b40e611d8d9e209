/*
 * Holds one team's standing in a game and fills in missing progress values from the game's
 * milestone list and start time. The update methods and the passed-count overload act only while
 * their target field is still 0 or null, so they fill gaps without overwriting values already set.
 * Calling updateLatestMilestoneIsStartTime first matters. It can give a started team the first
 * milestone as its latest, which updatePassedCount then turns into a count of 1 and updateNextNum
 * uses to target the second milestone.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.base.util.TimeUtil;

import java.util.List;

public class VrGameTeam implements Parcelable {


    private int avg_data;
    private String arrived_time;
    private VrGameMemberMilestone current_milestone;
    private int avg_distance;
    private int game_id;
    private int id;
    private VrGameMemberMilestone latest_milestone;
    private int member_count;
    private String name;
    private int rank;
    private int total_data;
    private List<VrGameTeamMilestone> track;
    private int passed_milestones_count;

    /**
     * Cached result of updateNextNum, where 0 means not yet computed or nothing left to reach. It
     * is parcelled, so the cached value survives a round trip.
     */
    private int nextNum;


    public int getAvg_data() {
        return avg_data;
    }

    public void setAvg_data(int avg_data) {
        this.avg_data = avg_data;
    }

    public String getArrived_time() {
        return arrived_time;
    }

    public void setArrived_time(String arrived_time) {
        this.arrived_time = arrived_time;
    }

    public VrGameMemberMilestone getCurrent_milestone() {
        return current_milestone;
    }

    public void setCurrent_milestone(VrGameMemberMilestone current_milestone) {
        this.current_milestone = current_milestone;
    }

    public int getNextNum() {
        return nextNum;
    }

    public void setNextNum(int nextNum) {
        this.nextNum = nextNum;
    }

    // distance still needed to reach the milestone after the latest one (0 past the last)
    public void updateNextNum(VRGame vrGame) {

        // Computes only while nextNum is 0, so a nonzero value is never refreshed, even if
        // avg_data grows. Calling setNextNum(0) forces a recalculation.
        if(nextNum == 0){
            VrTemplatePointList vrTemplatePointList = null;
            // Looks up the latest milestone by id in the game's ordered list and takes the entry
            // after it. If the id is absent, the target stays null and nextNum ends at 0.
            if(getLatest_milestone() != null){
                for(int i=0;i<vrGame.getMilestones().size();i++){
                    VrTemplatePointList tempPoint = vrGame.getMilestones().get(i);
                    if(tempPoint.getMilestone_id() == getLatest_milestone().getMilestone_id()){
                        if(i==vrGame.getMilestones().size() - 1){
                            vrTemplatePointList = null;

                        }else{
                            vrTemplatePointList = vrGame.getMilestones().get(i+1);

                        }
                        break;
                    }
                }
            }else{
                // With no latest milestone the target is index 1, so the game needs at least two
                // milestones here or get(1) throws IndexOutOfBoundsException.
                vrTemplatePointList = vrGame.getMilestones().get(1);
            }

            // Subtracts avg_data, not avg_distance. A target at 5000 with avg_data 3200 gives
            // 1800. A team already beyond the target gets a negative value, which is nonzero and
            // therefore kept.
            nextNum = vrTemplatePointList == null ? 0 : vrTemplatePointList.getTotal_distance() - getAvg_data();

        }

    }

    public int getAvg_distance() {
        return avg_distance;
    }

    public void setAvg_distance(int avg_distance) {
        this.avg_distance = avg_distance;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public VrGameMemberMilestone getLatest_milestone() {
        return latest_milestone;
    }

    public void setLatest_milestone(VrGameMemberMilestone latest_milestone) {
        this.latest_milestone = latest_milestone;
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

    public int getTotal_data() {
        return total_data;
    }

    public void setTotal_data(int total_data) {
        this.total_data = total_data;
    }

    public List<VrGameTeamMilestone> getTrack() {
        return track;
    }

    public void setTrack(List<VrGameTeamMilestone> track) {
        this.track = track;
    }

    public int getPassed_milestones_count() {
        return passed_milestones_count;
    }

    /**
     * Sets passed_milestones_count to 1 when it is 0 and the start time has been reached. A
     * nonzero count is returned unchanged.
     */
    public int getPassed_milestones_count(VRGame vrGame) {

        if(passed_milestones_count == 0 && System.currentTimeMillis() >= TimeUtil.getlongTimeFromRFC3339(vrGame.getStart_time())){
            passed_milestones_count = 1;

        }
        return passed_milestones_count;
    }

    public void setPassed_milestones_count(int passed_milestones_count) {
        this.passed_milestones_count = passed_milestones_count;
    }

    public void updatePassedCount(VRGame vrGame) {
        // Counts milestones in list order up to and including the one matching the latest id, so a
        // match at the third entry gives 3. With no match the count equals the list size, and an
        // empty list leaves the field at 0.
        if(passed_milestones_count == 0 && getLatest_milestone() != null){
            int count = 0;
            for(VrTemplatePointList pointList : vrGame.getMilestones()){
                count ++;
                if(pointList.getMilestone_id() == getLatest_milestone().getMilestone_id()){
                    break;
                }
            }
            setPassed_milestones_count(count);
        }
    }

    public void updateLatestMilestoneIsStartTime(VRGame vrGame){
        // Synthesizes a latest milestone at the first list entry, with the start time as its
        // arrival and rank 1. This needs a non-empty milestone list.
        if(latest_milestone == null && System.currentTimeMillis() >= TimeUtil.getlongTimeFromRFC3339(vrGame.getStart_time())){
            latest_milestone = new VrGameMemberMilestone();
            latest_milestone.setArrived_time(vrGame.getStart_time());
            latest_milestone.setRank(1);
            latest_milestone.setMilestone_id(vrGame.getMilestones().get(0).getMilestone_id());
        }
    }

    public VrGameTeam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.avg_data);
        dest.writeString(this.arrived_time);
        dest.writeParcelable(this.current_milestone, flags);
        dest.writeInt(this.avg_distance);
        dest.writeInt(this.game_id);
        dest.writeInt(this.id);
        dest.writeParcelable(this.latest_milestone, flags);
        dest.writeInt(this.member_count);
        dest.writeString(this.name);
        dest.writeInt(this.rank);
        dest.writeInt(this.total_data);
        dest.writeTypedList(track);
        dest.writeInt(this.passed_milestones_count);
        dest.writeInt(this.nextNum);
    }

    protected VrGameTeam(Parcel in) {
        this.avg_data = in.readInt();
        this.arrived_time = in.readString();
        this.current_milestone = in.readParcelable(VrGameMemberMilestone.class.getClassLoader());
        this.avg_distance = in.readInt();
        this.game_id = in.readInt();
        this.id = in.readInt();
        this.latest_milestone = in.readParcelable(VrGameMemberMilestone.class.getClassLoader());
        this.member_count = in.readInt();
        this.name = in.readString();
        this.rank = in.readInt();
        this.total_data = in.readInt();
        track = in.createTypedArrayList(VrGameTeamMilestone.CREATOR);
        this.passed_milestones_count = in.readInt();
        this.nextNum = in.readInt();
    }

    public static final Creator<VrGameTeam> CREATOR = new Creator<VrGameTeam>() {
        @Override
        public VrGameTeam createFromParcel(Parcel source) {
            return new VrGameTeam(source);
        }

        @Override
        public VrGameTeam[] newArray(int size) {
            return new VrGameTeam[size];
        }
    };
}
