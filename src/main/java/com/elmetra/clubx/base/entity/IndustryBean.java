/*
 * Holds an industry entry with an id, name, parent_id, creation time and hot flag. LitePal stores
 * it through DataSupport, Jackson reads it from JSON, and it can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor share one field order, and
 * CREATOR rebuilds instances from it.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.litepal.crud.DataSupport;

public class IndustryBean extends DataSupport implements Parcelable {

    /**
     * id : 行业ID
     * parent_id : 父ID
     */
    @JsonProperty("id")
    private int industry_id;
    private String create_time;
    private String name;
    private int parent_id;
    private boolean is_hot;

    public IndustryBean() {
    }

    public IndustryBean(int id, String name, int parent_id) {
        this.industry_id = id;
        this.name = name;
        this.parent_id = parent_id;
    }

    protected IndustryBean(Parcel in) {
        industry_id = in.readInt();
        create_time = in.readString();
        name = in.readString();
        parent_id = in.readInt();
        // The flag travels as a byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        is_hot = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, create_time, name, parent_id, is_hot, matching the Parcel
        // constructor, so changing one requires changing the other.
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

    /**
     * Exposes industry_id, the field Jackson fills from the JSON key id.
     */
    public int getId() {
        return industry_id;
    }

    public void setId(int id) {
        this.industry_id = id;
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

    public boolean is_hot() {
        return is_hot;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    @Override
    public String toString() {
        // Leaves out create_time and is_hot.
        return "IndustryBean{" +
                "id=" + industry_id +
                ", name='" + name + '\'' +
                ", parent_id=" + parent_id +
                '}';
    }
}
