/*
 * Stores one department cache entry as a LitePal row that is also Serializable. It holds the club
 * and department ids, a person count and the list of child departments. The private constructor
 * leaves childDepts as an empty list. The public constructor and setChildDepts replace it with
 * whatever list reference is passed, including null, without copying it.
 */
package com.elmetra.clubx.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DepartmentCache extends DataSupport implements Serializable {

    private int club_id;
    private int dept_id;
    private int personCount;
    private List<DepartmentBean> childDepts = new ArrayList();

    private DepartmentCache() {

    }

    public DepartmentCache(int club_id, int dept_id, int personCount, List<DepartmentBean> childDepts) {
        this.club_id = club_id;
        this.dept_id = dept_id;
        this.childDepts = childDepts;
        this.personCount = personCount;
    }

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public int getDept_id() {
        return dept_id;
    }

    public void setDept_id(int dept_id) {
        this.dept_id = dept_id;
    }

    public List<DepartmentBean> getChildDepts() {
        return childDepts;
    }

    public void setChildDepts(List<DepartmentBean> childDepts) {
        this.childDepts = childDepts;
    }

    public int getPersonCount() {
        return personCount;
    }

    public void setPersonCount(int personCount) {
        this.personCount = personCount;
    }
}
