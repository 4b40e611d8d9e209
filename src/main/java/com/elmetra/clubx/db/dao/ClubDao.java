/*
 * Declares department lookups by id: the ancestor chain, a single department, and a slash-joined
 * path of ancestor names.
 */
package com.elmetra.clubx.db.dao;

import com.elmetra.clubx.model.bean.DepartmentBean;

import java.util.List;

public interface ClubDao {

    List<DepartmentBean> getParentDepts(int dept_id);

    DepartmentBean getDepartmentById(int dept_id);

    String getParentNamesByDeptId(int dept_id, boolean include_current);
}
