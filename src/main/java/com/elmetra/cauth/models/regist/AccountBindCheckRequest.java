/*
 * Request holding an external user id, with source defaulting to "addressbook".
 */
package com.elmetra.cauth.models.regist;

public class AccountBindCheckRequest {

    /**
     * 第三方平台用户id
     */
    public String external_id;

    /**
     * 第三方平台来源
     */
    public String source = "addressbook";
}
