/*
 * Holds three public profile strings, with no logic at all.
 */
package com.elmetra.clubx.base.entity;

public class WBUserInfoJson {

    public String screen_name;
    public String gender;
    public String profile_image_url;
}
