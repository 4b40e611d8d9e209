/*
 * Heart rate response that holds a list of upload payload entries. It is Parcelable, so it can be
 * placed in Android Intents or Bundles.
 */
package com.elmetra.clubx.base.rep;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.base.req.UploadHeartDataPayload;

import java.util.List;

/**
 * 心率数据
 */

public class HeartDataRep implements Parcelable {
    private List<UploadHeartDataPayload> details;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay paired with createTypedArrayList in the Parcel constructor; any new field has
        // to be written and read back at the same position.
        dest.writeTypedList(this.details);
    }

    public HeartDataRep() {
    }

    protected HeartDataRep(Parcel in) {
        // Each element is rebuilt through UploadHeartDataPayload.CREATOR, so that type has to stay
        // Parcelable.
        this.details = in.createTypedArrayList(UploadHeartDataPayload.CREATOR);
    }

    public static final Creator<HeartDataRep> CREATOR = new Creator<HeartDataRep>() {
    @Override
    public HeartDataRep createFromParcel(Parcel source) {
        return new HeartDataRep(source);
    }

    @Override
    public HeartDataRep[] newArray(int size) {
        return new HeartDataRep[size];
    }
};

    /**
     * There is no setter; details is filled by the Parcel constructor or by direct field access.
     */
    public List<UploadHeartDataPayload> getDetails() {
        return details;
    }
}
