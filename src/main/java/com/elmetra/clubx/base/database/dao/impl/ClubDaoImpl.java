/*
 * Reads and writes departments and per-department cache records through LitePal's DataSupport.
 * Parent chains are built by repeated lookups by department id, following each row's parent_id
 * until no stored department matches, and child trees by querying parent_id one level at a time.
 * Cache records are keyed by club id and department id. insertDeptCache writes only when no record
 * exists, so callers remove the old record first to refresh it.
 */
package com.elmetra.clubx.base.database.dao.impl;

import com.elmetra.clubx.base.database.dao.ClubDao;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.DepartmentCache;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ClubDaoImpl implements ClubDao {
    private final String TAG = "ClubDaoImpl";

    public ClubDaoImpl(){
    }

    @Override
    public DepartmentBean getDepartmentById(int dept_id) {
        // If several rows share the department_id, the first found is returned; null means none is
        // stored.
        List<DepartmentBean> depts = DataSupport.where("department_id = ?", String.valueOf(dept_id))
                .find(DepartmentBean.class);
        return depts.size() == 0 ? null : depts.get(0);
    }

    @Override
    public List<DepartmentBean> getParentDepts(int dept_id) {
        List<DepartmentBean> parentDeptsList = new ArrayList<>();
        findParentDepts(parentDeptsList,dept_id);
        return parentDeptsList;
    }

    public List<DepartmentBean> getChildrenDepts(int dept_id){
        List<DepartmentBean> childrenDepts = new ArrayList<>();
        findChildrenDepts(childrenDepts, dept_id);
        return childrenDepts;
    }


    public DepartmentBean getParentDept(int dept_id){
        DepartmentBean departmentBean = getDepartmentById(dept_id);
        // Takes two lookups; gives null when either the department itself or its parent is not
        // stored.
        return departmentBean == null ? null : getDepartmentById(departmentBean.getParent_id());
    }

    /**
     * 获取部门的父级列表和当前部门的名称
     *
     * @param dept_id 当前部门id
     * @return 父部门名称，以“/”分隔
     */
    @Override
    public String getParentNamesByDeptId(int dept_id, boolean isContainSelf) {
        // Parents come root-first. For C under B under A, this gives "A/B", or "A/B/C" with
        // isContainSelf. A department with no stored parents yields "C".
        List<DepartmentBean> parentsList = getParentDepts(dept_id);

        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < parentsList.size(); i++) {
            stringBuffer.append((i == 0 ? "" : "/") + parentsList.get(i)
                    .getName());
        }
        if (isContainSelf) {
            DepartmentBean currentDept = getDepartmentById(dept_id);
            if (currentDept != null) {
                stringBuffer.append((parentsList.isEmpty() ? "" : "/") + currentDept.getName());
            }
        }
        return stringBuffer.toString();
    }

    public void insertNewDepartment(DepartmentBean departmentBean){ departmentBean.save();}

    /**
     * 根据部门id查找当前的缓存信息
     *
     * @param currentDeptId 当前部门id
     * @return 不为空，表示当前有缓存。否则没有缓存
     */
    public DepartmentCache getDeptCache(int clubId, int currentDeptId) {
        // The eager flag makes LitePal also load the models associated with each cache record.
        List<DepartmentCache> departmentCaches = DataSupport
                .where("club_id = ? AND dept_id = ?", clubId + "", currentDeptId + "")
                .find(DepartmentCache.class, true);
        // A non-null result tells insertDeptCache to skip writing.
        return departmentCaches.size() > 0 ? departmentCaches.get(0) : null;
    }

    public void insertNewDepartmens(List<DepartmentBean> departmentBeen) {
        List<DepartmentBean> cache = new ArrayList<>();
        cache.addAll(departmentBeen);
        DataSupport.saveAll(cache);
        DataSupport.saveAll(departmentBeen);
    }

    /**
     * 缓存一个部门下的缓存信息
     */
    public void insertDeptCache(int clubId,int currentDeptId,int totalCount,List<DepartmentBean> departmentList) {
        // When a cache already exists, nothing is written, including the department rows.
        DepartmentCache cache = getDeptCache(clubId,currentDeptId);
        if (cache == null) {
            //保存部门数据
            DataSupport.saveAll(departmentList);
            //缓存部门下的人数和部门列表
            DepartmentCache departmentCache = new DepartmentCache(clubId,currentDeptId,totalCount,departmentList);
            departmentCache.save();
        }
    }

    /**
     * 清除一个部门下的缓存数据
     */
    @Override
    public void removeDeptCache(int clubId,int currentDeptId) {
        DepartmentCache cache = getDeptCache(clubId, currentDeptId);
        if(cache != null){
            cache.delete();
        }
    }

    /**
     * 清除整个运动圈的缓存数据
     * @param clubId id
     */
    @Override
    public void cleanDeptCache(int clubId) {
        // Removes only this club's cache records, then deletes every DepartmentBean row without a
        // condition.
        DataSupport.deleteAll(DepartmentCache.class,
                "club_id = ?", clubId + "");
        DataSupport.deleteAll(DepartmentBean.class);
    }

    /**
     * 递归的方式查找所有的父部门
     */
    private void findParentDepts(List<DepartmentBean> departmentBeanList ,int dept_id){
        // Each ancestor is inserted at the front of the list. For C under B under A, B is added
        // first, then A goes before it, giving [A, B]. Recursion stops at the first department
        // with no stored parent.
        DepartmentBean parentDeptBean = getParentDept(dept_id);
        if(parentDeptBean != null){
            departmentBeanList.add(0,parentDeptBean);//注意这里一定是0，因为这样才能保证顺序
            findParentDepts(departmentBeanList,parentDeptBean.getId());
        }
    }

    /**
     * 递归的方式查找所有的子部门
     */
    private void findChildrenDepts(List<DepartmentBean> childBeanList , int parent_id){
        // Depth-first: a level's children are all appended before each one's own children are
        // searched. The list holds every descendant but not the starting department.
        List<DepartmentBean> childBeanCacheList = DataSupport.where("parent_id  = ?", String.valueOf(parent_id)).find(
                DepartmentBean.class);
        childBeanList.addAll(childBeanCacheList);
        for (DepartmentBean dept : childBeanCacheList) {
            findChildrenDepts(childBeanList, dept.getId());
        }
    }
}
