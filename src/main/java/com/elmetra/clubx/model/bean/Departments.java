package com.elmetra.clubx.model.bean;

import java.util.List;

/**
 * Holder for the list of departments stored under the key departments.
 */
public class Departments {

    public List<DepartmentBean> departments;

}
