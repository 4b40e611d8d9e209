/*
 * Holds a list of DepartmentBean in one public field named departments.
 */
package com.elmetra.clubx.base.entity;

import java.util.List;

public class Departments {
    public List<DepartmentBean> departments;
}
