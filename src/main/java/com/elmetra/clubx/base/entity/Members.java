/*
 * Carries a JSON payload of departments and members; Jackson skips unknown JSON keys instead of
 * failing.
 */
package com.elmetra.clubx.base.entity;

import com.elmetra.clubx.base.rep.BaseRep;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Members extends BaseRep {
	public List<DepartmentBean> departments;// 部门信息
	public List<MemberBean> members;// 成员信息
}
