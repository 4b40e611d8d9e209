package com.elmetra.clubx.model.request;

/**
 * Login request body; elmetra_token is the only field sent.
 */
public class Login4codoon extends BaseReq {
    public String elmetra_token;
}
