/*
 * Describes a match kind and can be passed between Android components as a Parcelable. Its fields
 * are filled only by Jackson from the response or by the Parcel constructor, since it has no
 * setters.
 */
package com.elmetra.clubx.base.rep;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Kind of match a club can create: type 0, 2, 3 and 1002 are built in the app, any other kind
 * through its create_url web form. rule may contain \r line breaks.
 */
public class MatchType implements Parcelable {
    private int type;
    private String name;
    private String subtitle;
    private String cover_url;
    private String rule;
    private String create_url;
    private boolean vip;
    private boolean designated;

    public MatchType() {
    }

    /**
     * Read order must match writeToParcel exactly; adding a field means changing both in the same
     * position.
     */
    protected MatchType(Parcel in) {
        type = in.readInt();
        name = in.readString();
        subtitle = in.readString();
        cover_url = in.readString();
        rule = in.readString();
        create_url = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        vip = in.readByte() != 0;
        designated = in.readByte() != 0;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getRule() {
        return rule;
    }

    public String getCreate_url() {
        return create_url;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isDesignated() {
        return designated;
    }

    @Override
    public int describeContents() {
        // No file descriptors inside, so no special contents flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(subtitle);
        dest.writeString(cover_url);
        dest.writeString(rule);
        dest.writeString(create_url);
        dest.writeByte((byte) (vip ? 1 : 0));
        dest.writeByte((byte) (designated ? 1 : 0));
    }

    /**
     * Android finds this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MatchType> CREATOR = new Creator<MatchType>() {
        @Override
        public MatchType createFromParcel(Parcel in) {
            return new MatchType(in);
        }

        @Override
        public MatchType[] newArray(int size) {
            return new MatchType[size];
        }
    };
}
