/*
 * Holds a challenge response (challenge, gt, new_captcha and success) that can travel both as
 * Serializable and as an Android Parcel. writeToParcel and the Parcel constructor must handle the
 * four fields in the same order, or values land in the wrong fields. CREATOR is what Android uses
 * to rebuild the object from a Parcel.
 */
package com.elmetra.cauth.models.regist;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GeetestPreprocessRspJSON implements Parcelable, Serializable{
    public String challenge;
    public String gt;
    public Long new_captcha;
    public Long success;
    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.challenge);
        dest.writeString(this.gt);
        // writeValue is used for the Long fields so that null survives the round trip, which
        // writeLong could not represent.
        dest.writeValue(this.new_captcha);
        dest.writeValue(this.success);
    }

    public GeetestPreprocessRspJSON() {
    }

    protected GeetestPreprocessRspJSON(Parcel in) {
        this.challenge = in.readString();
        this.gt = in.readString();
        // Each readValue must match a writeValue in writeToParcel, and the reads must follow the
        // write order exactly.
        this.new_captcha = (Long) in.readValue(Long.class.getClassLoader());
        this.success = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<GeetestPreprocessRspJSON> CREATOR = new Creator<GeetestPreprocessRspJSON>() {
        @Override
        public GeetestPreprocessRspJSON createFromParcel(Parcel source) {
            return new GeetestPreprocessRspJSON(source);
        }

        @Override
        public GeetestPreprocessRspJSON[] newArray(int size) {
            return new GeetestPreprocessRspJSON[size];
        }
    };
}
