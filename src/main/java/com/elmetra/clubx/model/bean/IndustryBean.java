/*
 * Describes one industry entry with an id, name, parent id, creation time and hot flag. It can be
 * stored through LitePal, because it extends DataSupport, and passed between Android components as
 * a Parcelable. Jackson fills industry_id from the JSON key "id". The Parcel constructor and
 * writeToParcel must list the fields in the same order.
 */
package com.elmetra.clubx.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.litepal.crud.DataSupport;

/**
 * 行业列表
 */
public class IndustryBean extends DataSupport implements Parcelable {

    /**
     * Binds the JSON key "id" to industry_id; getId and setId read and write this same field.
     */
    @JsonProperty("id")
    private int industry_id;
    private String create_time;
    private String name;
    private int parent_id;

    private boolean is_hot;//是否是热门行业(保持接口字段不变)

    public IndustryBean() {
    }

    /**
     * Leaves create_time null and is_hot false.
     */
    public IndustryBean(int industry_id, String name, int parent_id) {
        this.industry_id = industry_id;
        this.name = name;
        this.parent_id = parent_id;
    }

    /**
     * Read order here must mirror writeToParcel: industry_id, create_time, name, parent_id, then
     * the is_hot byte.
     */
    protected IndustryBean(Parcel in) {
        industry_id = in.readInt();
        create_time = in.readString();
        name = in.readString();
        parent_id = in.readInt();
        is_hot = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(industry_id);
        dest.writeString(create_time);
        dest.writeString(name);
        dest.writeInt(parent_id);
        dest.writeByte((byte) (is_hot ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required static factory used by Android to rebuild IndustryBean instances and arrays from a
     * Parcel.
     */
    public static final Creator<IndustryBean> CREATOR = new Creator<IndustryBean>() {
        @Override
        public IndustryBean createFromParcel(Parcel in) {
            return new IndustryBean(in);
        }

        @Override
        public IndustryBean[] newArray(int size) {
            return new IndustryBean[size];
        }
    };

    public int getId() {
        return industry_id;
    }

    public void setId(int industry_id) {
        this.industry_id = industry_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    /**
     * The accessor shares the field's name rather than following the usual isX/getX pattern.
     */
    public boolean is_hot() {
        return is_hot;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    /**
     * Leaves out create_time and is_hot, so two beans that differ only in those fields print the
     * same.
     */
    @Override
    public String toString() {
        return "IndustryBean{" +
                "id=" + industry_id +
                ", name='" + name + '\'' +
                ", parent_id=" + parent_id +
                '}';
    }
}
