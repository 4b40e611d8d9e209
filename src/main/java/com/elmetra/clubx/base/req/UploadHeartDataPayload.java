/*
 * Carries a curday string, a source string and a list of HeartItemPayload points, and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and each point is rebuilt through HeartItemPayload.CREATOR.
 * toString prints all three fields.
 */
package com.elmetra.clubx.base.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.base.entity.HeartItemPayload;

import java.util.List;

public class UploadHeartDataPayload implements Parcelable {
    /**
     * curday : 20160921
     * source : bluetooth
     * points : [{"start_time": 15030208011,"end_time": 16083208011,"heart_average": 28}]
     */

    private String curday;
    private String source;
    private List<HeartItemPayload> points;


    public String getCurday() {
        return curday;
    }

    public void setCurday(String curday) {
        this.curday = curday;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<HeartItemPayload> getPoints() {
        return points;
    }

    public void setPoints(List<HeartItemPayload> points) {
        this.points = points;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes curday, source and then points, the order the Parcel constructor reads;
        // writeTypedList writes each element through its own writeToParcel and records a null list
        // as a null marker.
        dest.writeString(this.curday);
        dest.writeString(this.source);
        dest.writeTypedList(this.points);
    }

    public UploadHeartDataPayload() {
    }

    protected UploadHeartDataPayload(Parcel in) {
        this.curday = in.readString();
        this.source = in.readString();
        // createTypedArrayList builds a new ArrayList with HeartItemPayload.CREATOR, or returns
        // null when a null list was written, so points can be null after unparcelling.
        this.points = in.createTypedArrayList(HeartItemPayload.CREATOR);
    }

    public static final Parcelable.Creator<UploadHeartDataPayload> CREATOR = new Parcelable.Creator<UploadHeartDataPayload>() {
        @Override
        public UploadHeartDataPayload createFromParcel(Parcel source) {
            return new UploadHeartDataPayload(source);
        }

        @Override
        public UploadHeartDataPayload[] newArray(int size) {
            return new UploadHeartDataPayload[size];
        }
    };

    @Override
    public String toString() {
        return "UploadHeartDataPayload{" +
                "curday='" + curday + '\'' +
                ", source='" + source + '\'' +
                ", points=" + points +
                '}';
    }
}
