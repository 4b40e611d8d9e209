/*
 * Reads and writes department rows through LitePal's DataSupport and walks the parent_id links
 * between them. getParentDept resolves one level by loading a department and then the row its
 * parent_id names; findParentDepts repeats that recursively to build the ancestor list, and
 * getParentNamesByDeptId joins those names with slashes. findChildrenDepts walks the other
 * direction by querying rows whose parent_id matches. saveDepts2DB replaces a club's departments
 * on a background thread by deleting them and then saving the new list.
 */
package com.elmetra.clubx.db.dao.impl;

import com.elmetra.clubx.db.dao.ClubDao;
import com.elmetra.clubx.model.bean.DepartmentBean;
import com.elmetra.clubx.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ClubDaoImpl implements ClubDao {
    private final String TAG = "ClubDaoImpl";

    public ClubDaoImpl() {
    }

    /**
     * Starts a new thread and returns at once, so the caller can't tell when the rows are written;
     * on that thread the delete runs before saveAll so the club's old rows aren't kept beside the
     * new list.
     */
    public void saveDepts2DB(final int club_id, final List<DepartmentBean> departmentBeanList) {

        new Thread() {
            @Override
            public void run() {
                super.run();

                cleanDB(club_id);

                DataSupport.saveAll(departmentBeanList);
            }
        }.start();

    }

    public void cleanDB(int club_id) {
        // club_id is an int, so the concatenated condition holds only a number; deleteAll returns
        // the count of rows removed, which is logged.
        int count = DataSupport.deleteAll(DepartmentBean.class, "club_id = " + club_id);
        LogUtil.d(TAG, "本地删除" + count + "条部门数据");

    }


    public DepartmentBean getDepartmentById(int dept_id) {
        // Matches the department_id column, not LitePal's own id; returns null when no row matches
        // and the first row when several do.
        List<DepartmentBean> deptList = DataSupport.where("department_id = ?", String.valueOf(dept_id)).find(DepartmentBean.class);
        return deptList.size() == 0 ? null : deptList.get(0);
    }

    @Override
    public List<DepartmentBean> getParentDepts(int dept_id) {
        List<DepartmentBean> parentDeptsList = new ArrayList<>();
        // findParentDepts fills the list in place, root first.
        findParentDepts(parentDeptsList, dept_id);
        return parentDeptsList;
    }

    public List<DepartmentBean> getChildrenDepts(int dept_id) {
        List<DepartmentBean> childrenDepts = new ArrayList<>();
        findChildrenDepts(childrenDepts, dept_id);
        return childrenDepts;
    }

    /**
     * Two lookups: the department itself, then the row whose department_id equals its parent_id;
     * null if either is missing.
     */
    public DepartmentBean getParentDept(int dept_id) {
        DepartmentBean currentDept = getDepartmentById(dept_id);
        return currentDept == null ? null : getDepartmentById(currentDept.getParent_id());
    }

    @Override
    public String getParentNamesByDeptId(int dept_id, boolean include_current) {
        List<DepartmentBean> parentsList = getParentDepts(dept_id);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parentsList.size(); i++) {
            // The first name gets no slash, so ancestors [A, B] give "A/B", or "A/B/C" with
            // include_current. With no ancestors the current name alone comes out as "C".
            sb.append((i == 0 ? "" : "/") + parentsList.get(i).getName());
        }

        if (include_current) {
            // Loaded again because getParentDepts returns ancestors only; if this id has no row,
            // just the ancestor path is returned.
            DepartmentBean currentDept = getDepartmentById(dept_id);
            if (currentDept != null) {
                sb.append((parentsList.isEmpty() ? "" : "/") + currentDept.getName());
            }
        }


        return sb.toString();
    }

    public void insertNewDepartment(DepartmentBean departmentBean) {

        departmentBean.save();

    }


    private void findParentDepts(List<DepartmentBean> departmentBeanList, int dept_id) {
        DepartmentBean parentDeptBean = getParentDept(dept_id);

        if (parentDeptBean != null) {
            // Inserting at index 0 puts each higher ancestor ahead of those found earlier, so for
            // C under B under A the list ends as [A, B].
            departmentBeanList.add(0, parentDeptBean);
            // Recurses with the parent's getId(); the walk stops once getParentDept returns null.
            findParentDepts(departmentBeanList, parentDeptBean.getId());
        }

    }

    private void findChildrenDepts(List<DepartmentBean> childBeanList, int parent_id) {
        // Direct children only; deeper levels come from the recursion below.
        List<DepartmentBean> children = DataSupport.where("parent_id  = ?", String.valueOf(parent_id)).find(DepartmentBean.class);

        // A whole level goes in before its grandchildren: P with children X, Y and X1 under X
        // yields [X, Y, X1].
        childBeanList.addAll(children);

        for (DepartmentBean departmentBean : children) {
            findChildrenDepts(childBeanList, departmentBean.getId());
        }
    }


}
