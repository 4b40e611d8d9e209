/*
 * Represents one department of a club and is used in three ways: Jackson maps it from JSON,
 * LitePal stores it as a row through DataSupport, and it is passed between Android components as a
 * Parcelable. Its identity rests only on the department id, because equals, hashCode and toString
 * all reduce to it. As a result, collections treat two beans with the same id as one, whatever
 * their name or selection state. A department may carry a list of parent departments, which is
 * parcelled recursively but kept out of the database.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class DepartmentBean extends DataSupport implements Parcelable {

    /**
     * club_id : 0
     * count : 0
     * create_time :
     * id : 0
     * name :
     * parent_id : 0
     */

    private int club_id;
    private int count;
    private String create_time;
    /**
     * The JSON key id is mapped onto department_id, which getId and setId expose under the shorter
     * name.
     */
    @JsonProperty("id")
    private int department_id;
    private String name;
    private int parent_id;

    /**
     * Excluded from LitePal's table, but still written to the Parcel, with each element rebuilt
     * through this class's own CREATOR.
     */
    @Column(ignore = true)
    List<DepartmentBean> parents;

    private boolean selected;  //显示是否选中(本地使用,服务器不关心有无本字段)
    /**
     * Kept out of JSON, so these two flags start true on a newly built bean and change only
     * through setters or a Parcel.
     */
    @JsonIgnore
    private boolean select_enable = true;     //是否可选中
    @JsonIgnore
    private boolean click_enable = true;      //对应的布局是否响应点击事件


    public DepartmentBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the ids and strings, the two enable flags,
     * the parents list, and selected last. Any mismatch would shift every later read.
     */
    protected DepartmentBean(Parcel in) {
        this.club_id = in.readInt();
        this.count = in.readInt();
        this.create_time = in.readString();
        this.department_id = in.readInt();
        this.name = in.readString();
        this.parent_id = in.readInt();
        this.select_enable = in.readByte() != 0;
        this.click_enable = in.readByte() != 0;
        this.parents = in.createTypedArrayList(DepartmentBean.CREATOR);

        this.selected = in.readByte() != 0;
    }

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getId() {
        return department_id;
    }

    public void setId(int id) {
        this.department_id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelect_enable() {
        return select_enable;
    }

    public void setSelect_enable(boolean select_enable) {
        this.select_enable = select_enable;
    }

    public boolean isClick_enable() {
        return click_enable;
    }

    public void setClick_enable(boolean click_enable) {
        this.click_enable = click_enable;
    }

    public List<DepartmentBean> getParents() {
        return parents;
    }

    public void setParents(List<DepartmentBean> parents) {
        this.parents = parents;
    }

    /**
     * Compares ids through their decimal strings, which gives the same result as comparing the
     * ints; for example, ids 7 and 7 both become "7". Name, parents and selection state play no
     * part.
     */
    @Override
    public boolean equals(Object o) {
        return ("" + this.getId()).equals("" + ((DepartmentBean) o).getId());
    }

    /**
     * Returns the id itself, so beans that are equal under equals always hash alike.
     */
    @Override
    public int hashCode() {
        return department_id;
    }

    /**
     * Prints only the id; for example, id 7 prints "7".
     */
    @Override
    public String toString() {
        return department_id + "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as one byte. selected is written after the parents list, matching
     * the read side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.club_id);
        dest.writeInt(this.count);
        dest.writeString(this.create_time);
        dest.writeInt(this.department_id);
        dest.writeString(this.name);
        dest.writeInt(this.parent_id);
        dest.writeByte(this.select_enable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.click_enable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.parents);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Also used when reading the parents list, so nested departments are rebuilt through the same
     * Parcel constructor.
     */
    public static final Creator<DepartmentBean> CREATOR = new Creator<DepartmentBean>() {
        @Override
        public DepartmentBean createFromParcel(Parcel source) {
            return new DepartmentBean(source);
        }

        @Override
        public DepartmentBean[] newArray(int size) {
            return new DepartmentBean[size];
        }
    };

}
