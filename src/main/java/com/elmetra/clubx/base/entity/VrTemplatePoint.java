/*
 * Describes one site on a virtual-route template (id, name, leg distance and cumulative distance)
 * and moves it between components as a Parcelable. writeToParcel writes id, name, distance,
 * total_distance, and the Parcel constructor reads them in that order; CREATOR rebuilds instances
 * when the template's point list is read back.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Site on a virtual-route template (VrTemplate.points): distance is from the previous site,
 * total_distance from the start. Parcelable because VrTemplate writes its points with writeList.
 */
public class VrTemplatePoint implements Parcelable {
    private int id;
    private String name;
    /**
     * Length of the leg from the previous site. After a site at total 500, a site with distance
     * 300 would have total_distance 800.
     */
    private int distance;
    /**
     * Cumulative distance, kept as its own field and set through its own setter; no code here
     * derives it from the distance field.
     */
    private int total_distance;

    public VrTemplatePoint() {
    }

    protected VrTemplatePoint(Parcel in) {
        // Reads must follow the write order in writeToParcel: int, string, int, int.
        this.id = in.readInt();
        this.name = in.readString();
        this.distance = in.readInt();
        this.total_distance = in.readInt();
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(int total_distance) {
        this.total_distance = total_distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same position in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.distance);
        dest.writeInt(this.total_distance);
    }

    public static final Creator<VrTemplatePoint> CREATOR = new Creator<VrTemplatePoint>() {
        @Override
        public VrTemplatePoint createFromParcel(Parcel source) {
            return new VrTemplatePoint(source);
        }

        @Override
        public VrTemplatePoint[] newArray(int size) {
            return new VrTemplatePoint[size];
        }
    };
}
