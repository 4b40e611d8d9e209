/*
 * Carries a member's administered department as a Parcelable: its name, the parent department's
 * name and the club id. writeToParcel writes name, parent_name, club_id, and the Parcel
 * constructor reads the same three in that order. CREATOR rebuilds instances.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Department a member administers (MemberBean.admin_department); club_id is 0 when there is none.
 */
public class DepartmentAdmin implements Parcelable {
    private String name;
    private String parent_name;
    /**
     * Reads 0 when absent, since an int field defaults to 0 and the Parcel round trip keeps it.
     */
    private int club_id;

    public DepartmentAdmin() {
    }

    protected DepartmentAdmin(Parcel in) {
        name = in.readString();
        parent_name = in.readString();
        club_id = in.readInt();
    }

    public String getName() {
        return name;
    }

    public String getParent_name() {
        return parent_name;
    }

    public int getClub_id() {
        return club_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: two strings, then the int.
        dest.writeString(name);
        dest.writeString(parent_name);
        dest.writeInt(club_id);
    }

    public static final Creator<DepartmentAdmin> CREATOR = new Creator<DepartmentAdmin>() {
        @Override
        public DepartmentAdmin createFromParcel(Parcel in) {
            return new DepartmentAdmin(in);
        }

        @Override
        public DepartmentAdmin[] newArray(int size) {
            return new DepartmentAdmin[size];
        }
    };
}
