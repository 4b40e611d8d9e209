/*
 * Carries one club member's record (ids, contact data, role code, department and linked user) and
 * passes it between Android components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so adding or reordering a field means changing
 * both. getRoleName turns the integer role code into display text and getRoleEnum turns it into a
 * RoleEnum. Equality and hashing both rest on user_id, which toString also returns.
 */
package com.elmetra.clubx.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.common.RoleEnum;

public class MemberBean implements Parcelable {
    private int club_id;
    private String user_id;
    private String create_time;
    private int department_id;
    private int old_department_id;
    private String email;
    private String name;
    private int role;
    private boolean state;
    private String update_time;
    private User user;
    private String mobile;
    private boolean selected;
    private DepartmentBean department;
    private String deptName;

    /**
     * Reads fields in the same order writeToParcel writes them. Each boolean comes back from one
     * byte, where nonzero means true. The nested user and department are loaded through their own
     * classes' loaders.
     */
    protected MemberBean(Parcel in) {
        club_id = in.readInt();
        user_id = in.readString();
        create_time = in.readString();
        department_id = in.readInt();
        old_department_id = in.readInt();
        email = in.readString();
        name = in.readString();
        role = in.readInt();
        state = in.readByte() != 0;
        update_time = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        mobile = in.readString();
        selected = in.readByte() != 0;
        department = in.readParcelable(DepartmentBean.class.getClassLoader());
        deptName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(club_id);
        dest.writeString(user_id);
        dest.writeString(create_time);
        dest.writeInt(department_id);
        dest.writeInt(old_department_id);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeInt(role);
        // Booleans go out as a single byte, 1 or 0, which the constructor turns back into a
        // boolean with its readByte != 0 check.
        dest.writeByte((byte) (state ? 1 : 0));
        dest.writeString(update_time);
        dest.writeParcelable(user, flags);
        dest.writeString(mobile);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeParcelable(department, flags);
        dest.writeString(deptName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberBean> CREATOR = new Creator<MemberBean>() {
        @Override
        public MemberBean createFromParcel(Parcel in) {
            return new MemberBean(in);
        }

        @Override
        public MemberBean[] newArray(int size) {
            return new MemberBean[size];
        }
    };

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(int department_id) {
        // A department id of -1 is stored as 0, so setDepartment_id(-1) leaves 0 and
        // setDepartment_id(5) keeps 5. RoleBean also starts its department_id at -1.
        this.department_id = department_id == -1 ? 0 : department_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public DepartmentBean getDepartment() {
        return department;
    }

    public void setDepartment(DepartmentBean department) {
        this.department = department;
    }

    /**
     * Maps role 0, 1 and 2 to fixed Chinese labels for ordinary member, administrator and super
     * administrator. Any other code, such as 3 or -1, returns null, so callers must handle null.
     */
    public String getRoleName() {
        if (role == 0) {
            return "普通成员";
        } else if (role == 1) {
            return "管理员";
        } else if (role == 2) {
            return "超级管理员";
        }
        return null;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDeptName() {
        return deptName;
    }

    public int getOld_department_id() {
        return old_department_id;
    }

    public void setOld_department_id(int old_department_id) {
        this.old_department_id = old_department_id;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public MemberBean() {
    }

    /**
     * Unlike getRoleName, an unknown role code falls back to RoleEnum.MEMBER here, so role 7
     * yields MEMBER rather than null.
     */
    public RoleEnum getRoleEnum() {
        RoleEnum re;
        switch (role) {
            case 0:
                re = RoleEnum.MEMBER;
                break;
            case 1:
                re = RoleEnum.MANAGER;
                break;
            case 2:
                re = RoleEnum.SUPERNAMAGER;
                break;
            default:
                re = RoleEnum.MEMBER;
                break;
        }
        return re;
    }

    @Override
    public boolean equals(Object o) {
        // Equality runs through user ids. toString returns user_id, and when that is non-null the
        // check is handed to o.equals with the id string. Another MemberBean then compares that
        // string with its own user_id, so two members with the same user_id are equal. With a null
        // user_id, only the same instance matches.
        String id = this.toString();
        return id == null ? o == this : o.equals(id);
    }

    @Override
    public int hashCode() {
        // Hashes the same user_id that equals compares, using 0 for a null id, so members that are
        // equal always share a hash code.
        return user_id == null ? 0 : user_id.hashCode();
    }

    @Override
    public String toString() {
        // Returns the raw user id, which equals relies on; it can be null.
        return this.getUser_id();
    }

}
