/*
 * Receives gender, profile image URL and screen name from IExInfo.GetWBUserInfo.
 */
package com.elmetra.clubx.model.bean;

public class WBUserInfoJson {
    public String gender;
    public String profile_image_url;
    public String screen_name;
}
