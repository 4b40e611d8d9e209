/*
 * Stores one key/value string pair in LitePal's database, each row tagged with a user id. The
 * three public constants spell out exactly the three field names, so code building LitePal
 * conditions can refer to these columns through the constants instead of repeating the strings.
 */
package com.elmetra.clubx.model.bean;

import org.litepal.crud.DataSupport;

public class XPreference extends DataSupport {
    public static final String CLUBX_P_USER_ID = "clubx_p_user_id";
    public static final String CLUBX_P_KEY = "clubx_p_key";
    public static final String CLUBX_P_VALUE = "clubx_p_value";
    private String clubx_p_key;
    private String clubx_p_value;
    private String clubx_p_user_id;

    public String getClubx_p_user_id() {
        return clubx_p_user_id;
    }

    public void setClubx_p_user_id(String clubx_p_user_id) {
        this.clubx_p_user_id = clubx_p_user_id;
    }

    public String getClubx_p_key() {
        return clubx_p_key;
    }

    public void setClubx_p_key(String clubx_p_key) {
        this.clubx_p_key = clubx_p_key;
    }

    public String getClubx_p_value() {
        return clubx_p_value;
    }

    public void setClubx_p_value(String clubx_p_value) {
        this.clubx_p_value = clubx_p_value;
    }
}
