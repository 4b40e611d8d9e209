package com.elmetra.clubx.base.req;

/**
 * Push-token registration: push_platform names the push service, push_token is its token.
 */
public class RegisterDeviceReq {
    public String push_platform;
    public String push_token;
}
