/*
 * Carries the data of one route point and lets it travel through an Android Parcel: cover and icon
 * images, coordinates as strings, distances, a sequence number, milestone and arrival flags, and
 * the first and latest team and member. The fields are set and read only through the getters and
 * setters. writeToParcel and the Parcel constructor form a pair that must stay in step, because
 * every field is written and read back in one fixed order. CREATOR is the entry point Android uses
 * to reach that constructor.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VrTemplatePointList implements Parcelable {
    private Avatar cover;
    private int distance;
    private Avatar icon;
    private Avatar icon_grey;
    private boolean is_milestone;
    /**
     * Coordinates are kept as strings and never parsed here, so whatever text is set survives a
     * parcel round trip unchanged.
     */
    private String longitude;
    private String latitude;
    private int milestone_id;
    private String name;
    private int passed_num;
    private int sequence;
    private int total_distance;
    private boolean is_arrived;
    /**
     * Team and member objects are nested Parcelables and may be null; writeParcelable and
     * readParcelable carry a null through as null.
     */
    private VrGameTeam first_team;
    private MemberBean first_member;
    private VrGameTeam latest_team;
    private MemberBean latest_member;

    public Avatar getCover() {
        return cover;
    }

    public void setCover(Avatar cover) {
        this.cover = cover;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public Avatar getIcon() {
        return icon;
    }

    public void setIcon(Avatar icon) {
        this.icon = icon;
    }

    public Avatar getIcon_grey() {
        return icon_grey;
    }

    public void setIcon_grey(Avatar icon_grey) {
        this.icon_grey = icon_grey;
    }

    public boolean is_milestone() {
        return is_milestone;
    }

    public void setIs_milestone(boolean is_milestone) {
        this.is_milestone = is_milestone;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getMilestone_id() {
        return milestone_id;
    }

    public void setMilestone_id(int milestone_id) {
        this.milestone_id = milestone_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPassed_num() {
        return passed_num;
    }

    public void setPassed_num(int passed_num) {
        this.passed_num = passed_num;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(int total_distance) {
        this.total_distance = total_distance;
    }

    public boolean is_arrived() {
        return is_arrived;
    }

    public void setIs_arrived(boolean is_arrived) {
        this.is_arrived = is_arrived;
    }

    public VrGameTeam getFirst_team() {
        return first_team;
    }

    public void setFirst_team(VrGameTeam first_team) {
        this.first_team = first_team;
    }

    public VrGameTeam getLatest_team() {
        return latest_team;
    }

    public void setLatest_team(VrGameTeam latest_team) {
        this.latest_team = latest_team;
    }

    public MemberBean getFirst_member() {
        return first_member;
    }

    public void setFirst_member(MemberBean first_member) {
        this.first_member = first_member;
    }

    public MemberBean getLatest_member() {
        return latest_member;
    }

    public void setLatest_member(MemberBean latest_member) {
        this.latest_member = latest_member;
    }


    /**
     * Leaves every object field null, every int zero and both flags false until setters fill them.
     */
    public VrTemplatePointList() {
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, and the Parcel constructor reads fields in exactly
        // this sequence; adding, removing or reordering a line on one side without the other
        // shifts every later value.
        dest.writeParcelable(this.cover, flags);
        dest.writeInt(this.distance);
        dest.writeParcelable(this.icon, flags);
        dest.writeParcelable(this.icon_grey, flags);
        // Booleans go out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.is_milestone ? (byte) 1 : (byte) 0);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeInt(this.milestone_id);
        dest.writeString(this.name);
        dest.writeInt(this.passed_num);
        dest.writeInt(this.sequence);
        dest.writeInt(this.total_distance);
        dest.writeByte(this.is_arrived ? (byte) 1 : (byte) 0);
        // Members are written before their teams, unlike the field declarations, and the reader
        // follows the same member-then-team order.
        dest.writeParcelable(this.first_member, flags);
        dest.writeParcelable(this.first_team, flags);
        dest.writeParcelable(this.latest_member, flags);
        dest.writeParcelable(this.latest_team, flags);
    }

    /**
     * Rebuilds an instance by reading values in the order writeToParcel wrote them; each nested
     * object is loaded with its own class's loader so that Android can find its CREATOR.
     */
    protected VrTemplatePointList(Parcel in) {
        this.cover = in.readParcelable(Avatar.class.getClassLoader());
        this.distance = in.readInt();
        this.icon = in.readParcelable(Avatar.class.getClassLoader());
        this.icon_grey = in.readParcelable(Avatar.class.getClassLoader());
        // Any nonzero byte counts as true, so a written 1 maps back to true and a written 0 to
        // false.
        this.is_milestone = in.readByte() != 0;
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.milestone_id = in.readInt();
        this.name = in.readString();
        this.passed_num = in.readInt();
        this.sequence = in.readInt();
        this.total_distance = in.readInt();
        this.is_arrived = in.readByte() != 0;
        this.first_member = in.readParcelable(MemberBean.class.getClassLoader());
        this.first_team = in.readParcelable(VrGameTeam.class.getClassLoader());
        this.latest_member = in.readParcelable(MemberBean.class.getClassLoader());
        this.latest_team = in.readParcelable(VrGameTeam.class.getClassLoader());
    }

    /**
     * Android looks up this field by name to unparcel the type, so it must stay public, static and
     * final.
     */
    public static final Creator<VrTemplatePointList> CREATOR = new Creator<VrTemplatePointList>() {
        @Override
        public VrTemplatePointList createFromParcel(Parcel source) {
            return new VrTemplatePointList(source);
        }

        @Override
        public VrTemplatePointList[] newArray(int size) {
            // Returns an array of nulls of the given size, which Android fills as it reads each
            // element.
            return new VrTemplatePointList[size];
        }
    };
}
