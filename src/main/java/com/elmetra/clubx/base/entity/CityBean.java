package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.litepal.crud.DataSupport;

/**
 * Province or city of the local city cache, persisted by LitePal and passed as a Parcelable.
 * The JSON key "id" goes into the column city_id; province_id holds the province code of a city.
 */
public class CityBean extends DataSupport implements Parcelable {

    @JsonProperty("id")
    private String city_id;
    private String name;
    private boolean province;
    private String province_id;

    public CityBean() {
    }

    public CityBean(String id, String name, boolean province) {
        this.city_id = id;
        this.name = name;
        this.province = province;
    }

    protected CityBean(Parcel in) {
        city_id = in.readString();
        name = in.readString();
        province = in.readByte() != 0;
        province_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city_id);
        dest.writeString(name);
        dest.writeByte((byte) (province ? 1 : 0));
        dest.writeString(province_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel in) {
            return new CityBean(in);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    /**
     * getId and setId read and write city_id, which the JSON key "id" also maps to.
     */
    public String getId() {
        return city_id;
    }

    public void setId(String id) {
        this.city_id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isProvince() {
        return province;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }
}
