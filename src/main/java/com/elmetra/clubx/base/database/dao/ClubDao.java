/*
 * Declares lookups of stored departments by id and along their parent chain, plus removal of the
 * cached department listings kept per club.
 */
package com.elmetra.clubx.base.database.dao;

import com.elmetra.clubx.base.entity.DepartmentBean;

import java.util.List;

public interface ClubDao {
    
    DepartmentBean getDepartmentById(int dept_id);

    List<DepartmentBean> getParentDepts(int dept_id);

    String getParentNamesByDeptId(int dept_id, boolean isContainSelf);

    void removeDeptCache(int clubId, int currentDeptId);

    void cleanDeptCache(int clubId);
}
