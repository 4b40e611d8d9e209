/*
 * Response model for a department ranking: the current user's entry, the ranked list, the queried
 * period and its value, and an update time. The fields are private, so callers go through the
 * plain getters and setters.
 */
package com.elmetra.clubx.base.rep;

import java.util.List;

public class DepartmentsRank{

	private DepartmentRank current;/*当前用户所属的社团*/
	private List<DepartmentRank> departments;/*社团排名*/
	private String period;/*查询的周期*/
	private String period_value;/*周期对应的值，格式请参考str_mktime*/
	/**
	 * Stored as a raw string; nothing here parses or checks it.
	 */
	private String update_time;

	public DepartmentRank getCurrent() {
		return current;
	}

	public void setCurrent(DepartmentRank current) {
		this.current = current;
	}

	public List<DepartmentRank> getDepartments() {
		return departments;
	}

	public void setDepartments(List<DepartmentRank> departments) {
		this.departments = departments;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getPeriod_value() {
		return period_value;
	}

	public void setPeriod_value(String period_value) {
		this.period_value = period_value;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
