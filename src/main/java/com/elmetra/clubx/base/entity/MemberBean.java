/*
 * Holds one club member: ids, contact details, a role code, department links, preference flags and
 * a selection flag, with accessors for each. Identity rests on the user_id string, because equals,
 * hashCode and toString all go through it. As a result, two members with the same non-null user_id
 * compare equal and share a hash code. The role code can be turned into a display label or a
 * RoleEnum, and the two have different fallbacks for unknown codes. Parcelable support writes and
 * reads the fields in one shared order.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberBean implements Parcelable {

	
	private int club_id;

	private String user_id;

	private String create_time;

	private int department_id;
	
	private int old_department_id;;
	
	private String deptName;
	
	private String email;

	private String name;

	private int role;

	private boolean state;

	private String update_time;

	private User user;
	
	private String mobile;
	
	private boolean selected;

	private DepartmentBean department;
	
	/**
	 * Both preference flags start as true, so a member built with the no-argument constructor
	 * accepts both until a setter says otherwise.
	 */
	private boolean accept_pk = true;
	
	private boolean accept_private_msg = true;
	
	private DepartmentAdmin admin_department;
	
	public DepartmentAdmin getAdmin_department() {
		return admin_department;
	}

	public void setAdmin_department(DepartmentAdmin admin_department) {
		this.admin_department = admin_department;
	}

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
		// Stores a department id of -1 as 0. For example, setDepartment_id(-1) followed by
		// getDepartment_id() gives 0, while 7 stays 7. The Parcel constructor assigns the field
		// directly and skips this mapping.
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
	 * Returns a fixed label for role codes 0, 1 and 2 and null for any other code, so callers must
	 * handle null.
	 */
	public String getRoleName(){
		if (role == 0)
			return "\u666e\u901a\u6210\u5458";
		else if (role == 1){
			return "\u7ba1\u7406\u5458";
		}else if (role == 2){
			return "\u8d85\u7ea7\u7ba1\u7406\u5458";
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
	
	public boolean isAccept_pk() {
		return accept_pk;
	}
	
	public void setAccept_pk(boolean accept_pk) {
		this.accept_pk = accept_pk;
	}
	
	public boolean isAccept_private_msg() {
		return accept_private_msg;
	}
	
	public void setAccept_private_msg(boolean accept_private_msg) {
		this.accept_private_msg = accept_private_msg;
	}

	/**
	 * 将role转换为枚举的RoleENUM返回。
	 */
	public RoleEnum getRoleEnum() {
		// Unknown codes take the default branch, so a role of 3 or -1 gives MEMBER here while
		// getRoleName gives null for the same codes.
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
		}
		return re;
	}

	@Override
	public boolean equals(Object o) {
		// True for the same instance, or when the other object's equals accepts this member's
		// user_id. For two MemberBeans holding "42", the call reaches the other's equals with
		// "42", which compares it to its own id and returns true. A null user_id makes toString
		// null, so only the same instance is equal.
		return o == this || (o != null && toString() != null && o.equals(toString()));
	}

	@Override
	public int hashCode() {
		// Hashes user_id alone, so members that equals treats as equal by id hash alike. A null id
		// hashes to 0.
		return user_id == null ? 0 : user_id.hashCode();
	}

	@Override
	public String toString() {
		// Returns user_id, which equals depends on, so changing this output changes equality.
		return getUser_id();
	}

	public MemberBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.club_id);
		dest.writeString(this.user_id);
		dest.writeString(this.create_time);
		dest.writeInt(this.department_id);
		dest.writeInt(this.old_department_id);
		dest.writeString(this.deptName);
		dest.writeString(this.email);
		dest.writeString(this.name);
		dest.writeInt(this.role);
		dest.writeByte(state ? (byte) 1 : (byte) 0);
		dest.writeString(this.update_time);
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.mobile);
		dest.writeByte(selected ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.department, flags);
		dest.writeByte(accept_pk ? (byte) 1 : (byte) 0);
		dest.writeByte(accept_private_msg ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.admin_department, flags);
	}

	/**
	 * Field initializers run before this body, so accept_pk and accept_private_msg start as true
	 * and are then replaced by the parceled bytes.
	 */
	protected MemberBean(Parcel in) {
		this.club_id = in.readInt();
		this.user_id = in.readString();
		this.create_time = in.readString();
		this.department_id = in.readInt();
		this.old_department_id = in.readInt();
		this.deptName = in.readString();
		this.email = in.readString();
		this.name = in.readString();
		this.role = in.readInt();
		this.state = in.readByte() != 0;
		this.update_time = in.readString();
		this.user = in.readParcelable(User.class.getClassLoader());
		this.mobile = in.readString();
		this.selected = in.readByte() != 0;
		this.department = in.readParcelable(DepartmentBean.class.getClassLoader());
		this.accept_pk = in.readByte() != 0;
		this.accept_private_msg = in.readByte() != 0;
		this.admin_department = in.readParcelable(DepartmentAdmin.class.getClassLoader());
	}

	/**
	 * Android uses this to rebuild MemberBean instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<MemberBean> CREATOR = new Parcelable.Creator<MemberBean>() {
		@Override
		public MemberBean createFromParcel(Parcel source) {
			return new MemberBean(source);
		}

		@Override
		public MemberBean[] newArray(int size) {
			return new MemberBean[size];
		}
	};
}
