/*
 * Describes one game: its club, timing, teams, template, creator and an ordered list of
 * milestones, parceled so it can be passed between Android components. Most accessors are plain.
 * getTotal_distance is the exception: it fills a zero total from the last milestone and caches it,
 * so it depends on milestones being loaded first. VrGameMember walks the milestone list by index
 * to work out progress, so list order carries meaning. writeToParcel and the Parcel constructor
 * must keep the same field sequence, including the nested cover, creator, template and milestone
 * list.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VRGame implements Parcelable {

    /**
     * The explicit 0 here, and on state and team_type, equals the int default, so a new VRGame
     * reads 0 for all three until they are set.
     */
    private int club_id = 0;
    private Avatar cover;
    private String create_time;
    private User creator;
    private int data_type;
    private String description;
    private String end_time;
    private int id;
    private int match_id;
    private int member_count;
    /**
     * Kept in list order: getTotal_distance takes the last element, and VrGameMember looks up
     * neighbours by index.
     */
    private ArrayList<VrTemplatePointList> milestones;
    private String start_time;
    private int state = 0;
    private int team_count;
    private int team_type = 0;
    private int template_id;
    private String title;
    private int total_distance;
    private int total_meters;
    private String update_time;
    /**
     * Named isJoined, so its accessors are isJoined and setJoined rather than following the
     * underscore style of the other fields.
     */
    private boolean isJoined;
    private int daily_limit;
    private List<Integer> department_ids;
    private VrTemplate template;
    private boolean allow_new_member_started;

    public VRGame() {

    }



    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public Avatar getCover() {
        return cover;
    }

    public void setCover(Avatar cover) {
        this.cover = cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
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

    public int getTeam_count() {
        return team_count;
    }

    public void setTeam_count(int team_count) {
        this.team_count = team_count;
    }

    public int getTeam_type() {
        return team_type;
    }

    public void setTeam_type(int team_type) {
        this.team_type = team_type;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal_meters() {
        return total_meters;
    }

    public void setTotal_meters(int total_meters) {
        this.total_meters = total_meters;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Lazily derives the total. When the field is 0, it copies the last milestone's total distance
     * and caches it, so later calls skip the lookup. Example: milestones with totals 0, 5000 and
     * 12000 give 12000. Milestones must be non-null and non-empty whenever the stored total is 0.
     * If the last milestone also reports 0, the lookup repeats on every call.
     */
    public int getTotal_distance() {
        if (total_distance == 0) {
            total_distance = getMilestones().get(milestones.size() - 1).getTotal_distance();
        }
        return total_distance;
    }

    public void setTotal_distance(int total_distance) {
        this.total_distance = total_distance;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public ArrayList<VrTemplatePointList> getMilestones() {
        return milestones;
    }

    public void setMilestones(ArrayList<VrTemplatePointList> milestones) {
        this.milestones = milestones;
    }

    public int getDaily_limit() {
        return daily_limit;
    }

    public void setDaily_limit(int daily_limit) {
        this.daily_limit = daily_limit;
    }

    public VrTemplate getTemplate() {
        return template;
    }

    public void setTemplate(VrTemplate template) {
        this.template = template;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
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

    @Override
    public int describeContents() {
        // Returns 0, as no file descriptors are among the flattened values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout and differs from the field declarations:
        // department_ids follows data_type, and isJoined and allow_new_member_started come last.
        // total_distance is written raw, so a derived total is included only if getTotal_distance
        // ran before parceling.
        dest.writeInt(this.club_id);
        dest.writeParcelable(this.cover, flags);
        dest.writeString(this.create_time);
        dest.writeParcelable(this.creator, flags);
        dest.writeInt(this.data_type);
        // writeList tags each element with its type, and readList in the constructor decodes these
        // tags using Integer's class loader.
        dest.writeList(this.department_ids);
        dest.writeString(this.description);
        dest.writeString(this.end_time);
        dest.writeInt(this.id);
        dest.writeInt(this.match_id);
        dest.writeInt(this.member_count);
        // Written as a typed list, so the constructor must rebuild it with
        // VrTemplatePointList.CREATOR rather than a class loader.
        dest.writeTypedList(this.milestones);
        dest.writeString(this.start_time);
        dest.writeInt(this.state);
        dest.writeInt(this.team_count);
        dest.writeInt(this.team_type);
        dest.writeInt(this.template_id);
        dest.writeString(this.title);
        dest.writeInt(this.total_distance);
        dest.writeInt(this.total_meters);
        dest.writeString(this.update_time);
        dest.writeInt(this.daily_limit);
        dest.writeParcelable(this.template, flags);
        dest.writeByte(this.isJoined ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allow_new_member_started ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order and with the same types; one
     * mismatch shifts every later value.
     */
    protected VRGame(Parcel in) {
        this.club_id = in.readInt();
        this.cover = in.readParcelable(Avatar.class.getClassLoader());
        this.create_time = in.readString();
        this.creator = in.readParcelable(User.class.getClassLoader());
        this.data_type = in.readInt();
        // A fresh ArrayList is made first because readList fills an existing list, so
        // department_ids is never null after unparceling.
        this.department_ids = new ArrayList<Integer>();
        in.readList(this.department_ids, Integer.class.getClassLoader());
        this.description = in.readString();
        this.end_time = in.readString();
        this.id = in.readInt();
        this.match_id = in.readInt();
        this.member_count = in.readInt();
        this.milestones = in.createTypedArrayList(VrTemplatePointList.CREATOR);
        this.start_time = in.readString();
        this.state = in.readInt();
        this.team_count = in.readInt();
        this.team_type = in.readInt();
        this.template_id = in.readInt();
        this.title = in.readString();
        this.total_distance = in.readInt();
        this.total_meters = in.readInt();
        this.update_time = in.readString();
        this.daily_limit = in.readInt();
        // Read with VrTemplate's class loader to match the writeParcelable call that stored it.
        this.template = in.readParcelable(VrTemplate.class.getClassLoader());
        this.isJoined = in.readByte() != 0;
        this.allow_new_member_started = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a game, and newArray to size arrays of games.
     */
    public static final Creator<VRGame> CREATOR = new Creator<VRGame>() {
        @Override
        public VRGame createFromParcel(Parcel source) {
            return new VRGame(source);
        }

        @Override
        public VRGame[] newArray(int size) {
            return new VRGame[size];
        }
    };
}
