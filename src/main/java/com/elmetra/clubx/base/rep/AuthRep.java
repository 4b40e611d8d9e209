package com.elmetra.clubx.base.rep;

/**
 * Club session token and its expiry, both kept as the server sends them.
 */
public class AuthRep {
    private String token;
    private String expire;

    public String getToken() {
        return token;
    }

    public String getExpire() {
        return expire;
    }
}
