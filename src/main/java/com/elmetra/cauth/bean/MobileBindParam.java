/*
 * Request body asking for an SMS code for a mobile number and user.
 */
package com.elmetra.cauth.bean;

public class MobileBindParam {
    public String areaCode = "86";
    public String mobile;
    public String user_id;
}
