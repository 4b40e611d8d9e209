/*
 * Plain public fields; department_id starts at -1 until a caller assigns it.
 */
package com.elmetra.clubx.model.bean;

import java.util.List;

public class RoleBean {
    public int department_id = -1;
    public String role;
    public String action;
    public String user_id;
    public List<String> user_ids;
}
