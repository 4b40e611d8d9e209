/*
 * Image reference made of a base URL and a list of size suffixes. It is stored by LitePal through
 * DataSupport and passed between Android components as a Parcelable.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class Avatar2 extends DataSupport implements Parcelable {
    private String url;
    /**
     * Starts as an empty list, but unparcelling can replace it with null, which getSmallUrl allows
     * for.
     */
    private List<String> sizes = new ArrayList<>();

    public Avatar2() {
    }

    protected Avatar2(Parcel in) {
        url = in.readString();
        sizes = in.createStringArrayList();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Appends the first suffix only when exactly three sizes exist. For a null list or any other
     * count it returns the bare url. Example: url "a/b" with sizes ["_s","_m","_l"] gives "a/b_s".
     */
    public String getSmallUrl() {
        if (null != sizes && sizes.size() == 3) {
            return url + sizes.get(0);
        } else {
            return url;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeStringList(sizes);
    }

    public static final Creator<Avatar2> CREATOR = new Creator<Avatar2>() {
        @Override
        public Avatar2 createFromParcel(Parcel in) {
            return new Avatar2(in);
        }

        @Override
        public Avatar2[] newArray(int size) {
            return new Avatar2[size];
        }
    };
}
