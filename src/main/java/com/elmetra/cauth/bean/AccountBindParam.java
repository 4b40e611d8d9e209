/*
 * Request body for binding an external account, built by AccountCore.bindAccount from a
 * LoginExReq.
 */
package com.elmetra.cauth.bean;

public class AccountBindParam {
    public String token = "";
    public String secret = "";
    public String external_user_id = "";
    public String source = "";
    public String catalog = "";
    public String sub_catalog = "";
    public long expire_in = 0L;
}
