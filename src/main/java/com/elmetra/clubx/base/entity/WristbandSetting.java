/*
 * Pairs a model string and an sn string with a WristbandSettingDetail, and lets the whole group
 * travel through an Android Parcel with the detail nested as its own Parcelable. The equal method
 * compares two instances by their Jackson JSON text rather than field by field. toString gives a
 * readable dump of all three parts.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

public class WristbandSetting implements Parcelable {
    private String model;
    /**
     * The no-argument constructor keeps this empty detail, so a new instance has non-null
     * settings; the other two constructors replace it and can leave it null.
     */
    private WristbandSettingDetail settings = new WristbandSettingDetail();
    private String sn;

    public WristbandSetting(String model, WristbandSettingDetail settings, String sn) {
        this.model = model;
        this.settings = settings;
        this.sn = sn;
    }

    public WristbandSetting() {
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public WristbandSettingDetail getSettings() {
        return settings;
    }

    public void setSettings(WristbandSettingDetail settings) {
        this.settings = settings;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        return "WristbandSetting{" +
                "model='" + model + '\'' +
                ", settings=" + settings +
                ", sn='" + sn + '\'' +
                '}';
    }

    /**
     * Serializes both objects with a fresh Jackson ObjectMapper and compares the strings, so two
     * settings match only when every property Jackson emits, including the nested detail, produces
     * the same text. A null argument or any serialization exception yields false instead of an
     * error.
     */
    public boolean equal(WristbandSetting wristbandSetting) {
        if (wristbandSetting == null) {
            return false;
        }
        try {
            String json = new ObjectMapper().writeValueAsString(wristbandSetting);
            String json2 = new ObjectMapper().writeValueAsString(this);
            return TextUtils.equals(json, json2);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: model, then settings, then sn.
        dest.writeString(this.model);
        dest.writeParcelable(this.settings, flags);
        dest.writeString(this.sn);
    }

    protected WristbandSetting(Parcel in) {
        this.model = in.readString();
        // Replaces the default empty detail with whatever was written, which is null if settings
        // was null when the object was parceled.
        this.settings = in.readParcelable(WristbandSettingDetail.class.getClassLoader());
        this.sn = in.readString();
    }

    public static final Creator<WristbandSetting> CREATOR = new Creator<WristbandSetting>() {
        @Override
        public WristbandSetting createFromParcel(Parcel source) {
            return new WristbandSetting(source);
        }

        @Override
        public WristbandSetting[] newArray(int size) {
            return new WristbandSetting[size];
        }
    };
}
