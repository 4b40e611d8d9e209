/*
 * Body for updateUserGender; the gender is sent as a free string.
 */
package com.elmetra.clubx.model.request;

public class GenderReq extends BaseReq {
    public String gender;
}
