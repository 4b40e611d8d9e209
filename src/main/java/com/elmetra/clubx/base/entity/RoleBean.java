/*
 * Carries public role fields; department_id starts at -1 rather than 0 unless assigned.
 */
package com.elmetra.clubx.base.entity;

import java.util.List;

/**
 * Description:角色实体类
 */

public class RoleBean {

    public String user_id;
    public List<String> user_ids;
    public String role;
    public int department_id= -1;
    public String action;
}
