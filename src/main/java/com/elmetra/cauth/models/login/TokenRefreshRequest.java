/*
 * Serializable request for a refresh_token grant, with a preset client id, grant type and scope,
 * plus refresh_token and token.
 */
package com.elmetra.cauth.models.login;

import java.io.Serializable;

public class TokenRefreshRequest implements Serializable{
    public String client_id = "YOUR_CLIENT_ID";
    public String grant_type ="refresh_token";
    public String scope="user,sports";
    public String refresh_token;
    public String token;
}
