package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Image reference: url plus the size suffixes the server offers. LitePal stores it as an
 * associated row (HistoryList.locus, BestRecordBean.icon); it travels as a Parcelable and, inside
 * the Serializable HistoryList, as a Serializable.
 */
public class Avatar extends DataSupport implements Parcelable, Serializable {
    private String url;
    private List<String> sizes = new ArrayList<>();

    public Avatar() {
    }

    protected Avatar(Parcel in) {
        url = in.readString();
        sizes = in.createStringArrayList();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getSizes() {
        return sizes;
    }

    /**
     * Appends the first size suffix only when exactly three sizes exist, so url "img" with sizes
     * ["-s","-m","-l"] gives "img-s". A null list or any other count returns the bare url.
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

    public static final Creator<Avatar> CREATOR = new Creator<Avatar>() {
        @Override
        public Avatar createFromParcel(Parcel in) {
            return new Avatar(in);
        }

        @Override
        public Avatar[] newArray(int size) {
            return new Avatar[size];
        }
    };
}
