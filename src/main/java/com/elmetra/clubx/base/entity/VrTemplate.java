/*
 * Describes a route template: Avatar images for the cover, preview and ranking, a name and
 * description, a list of VrTemplatePoint entries, a state, a total distance and point and game
 * counts. It computes nothing. point_count and total_distance are stored as given and are not
 * derived from the points list. The Parcel methods carry every field in a fixed order, so a
 * template can be parcelled and rebuilt.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VrTemplate implements Parcelable {
    private Avatar cover;
    private String create_time;
    private String description;
    private int games_count;
    private int id;
    private String name;
    /**
     * points uses the untyped writeList and readList pair instead of the typed list calls used by
     * VrGameTeam and VrGameTeamsRanking, so each element is written along with its type
     * information.
     */
    private List<VrTemplatePoint> points;
    private Avatar preview;
    private int state;
    private int total_distance;
    private int point_count;
    private Avatar ranking_cover;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGames_count() {
        return games_count;
    }

    public void setGames_count(int games_count) {
        this.games_count = games_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<VrTemplatePoint> getPoints() {
        return points;
    }

    public void setPoints(List<VrTemplatePoint> points) {
        this.points = points;
    }

    public Avatar getPreview() {
        return preview;
    }

    public void setPreview(Avatar preview) {
        this.preview = preview;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(int total_distance) {
        this.total_distance = total_distance;
    }

    public Avatar getRanking_cover() {
        return ranking_cover;
    }

    public void setRanking_cover(Avatar ranking_cover) {
        this.ranking_cover = ranking_cover;
    }

    public int getPoint_count() {
        return point_count;
    }

    public void setPoint_count(int point_count) {
        this.point_count = point_count;
    }

    public VrTemplate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All twelve fields must be read back at the same positions in the Parcel constructor,
        // because Parcel keeps no field names.
        dest.writeParcelable(this.cover, flags);
        dest.writeString(this.create_time);
        dest.writeString(this.description);
        dest.writeInt(this.games_count);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // writeList passes each element through Parcel's generic value writing, which needs every
        // element to be of a type Parcel can write.
        dest.writeList(this.points);
        dest.writeParcelable(this.preview, flags);
        dest.writeInt(this.state);
        dest.writeInt(this.total_distance);
        dest.writeInt(this.point_count);
        dest.writeParcelable(this.ranking_cover, flags);
    }

    protected VrTemplate(Parcel in) {
        // Avatar values are read with Avatar's class loader. A null cover, preview or
        // ranking_cover written by writeParcelable comes back as null.
        this.cover = in.readParcelable(Avatar.class.getClassLoader());
        this.create_time = in.readString();
        this.description = in.readString();
        this.games_count = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        // A new ArrayList is created before readList fills it, so points is not null after a round
        // trip. A list written as null comes back empty.
        this.points = new ArrayList<VrTemplatePoint>();
        in.readList(this.points, VrTemplatePoint.class.getClassLoader());
        this.preview = in.readParcelable(Avatar.class.getClassLoader());
        this.state = in.readInt();
        this.total_distance = in.readInt();
        this.point_count = in.readInt();
        this.ranking_cover = in.readParcelable(Avatar.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild single templates and arrays of them from a Parcel.
     */
    public static final Creator<VrTemplate> CREATOR = new Creator<VrTemplate>() {
        @Override
        public VrTemplate createFromParcel(Parcel source) {
            return new VrTemplate(source);
        }

        @Override
        public VrTemplate[] newArray(int size) {
            return new VrTemplate[size];
        }
    };
}
