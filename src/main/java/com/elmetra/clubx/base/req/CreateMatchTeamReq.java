/*
 * Carries a team definition both as a JSON request body and as a Parcelable between screens.
 * departments and names are two parallel lists, so an index in one must refer to the same
 * department in the other.
 */
package com.elmetra.clubx.base.req;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Team of a match being created: name and department ids. names holds the department names in
 * the same order as departments, for display.
 */
public class CreateMatchTeamReq implements Parcelable {
    private String name;
    private List<Integer> departments;
    private List<String> names;

    public CreateMatchTeamReq() {
    }

    /**
     * Reads in the same order that writeToParcel writes: name, then departments, then names.
     */
    protected CreateMatchTeamReq(Parcel in) {
        this.name = in.readString();
        // readList fills an existing list, so one is created first; departments therefore comes
        // back non-null even if it held nothing.
        this.departments = new ArrayList<Integer>();
        in.readList(this.departments, Integer.class.getClassLoader());
        // names comes back null when null was written, unlike departments.
        this.names = in.createStringArrayList();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Integer> departments) {
        this.departments = departments;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeList tags each element with its type, while writeStringList writes plain strings,
        // so the two lists are read back with different calls.
        dest.writeList(this.departments);
        dest.writeStringList(this.names);
    }

    public static final Creator<CreateMatchTeamReq> CREATOR = new Creator<CreateMatchTeamReq>() {
        @Override
        public CreateMatchTeamReq createFromParcel(Parcel source) {
            return new CreateMatchTeamReq(source);
        }

        @Override
        public CreateMatchTeamReq[] newArray(int size) {
            return new CreateMatchTeamReq[size];
        }
    };
}
