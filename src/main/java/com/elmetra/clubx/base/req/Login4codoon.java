/*
 * Carries one public String token field on top of the empty BaseReq.
 */
package com.elmetra.clubx.base.req;

/**
 * 目前只需 elmetra_token
 */
public class Login4codoon  extends  BaseReq{
    public String elmetra_token;
}
