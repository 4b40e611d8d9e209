/*
 * Serializable holder for a token response: access and refresh tokens, status, error code, user
 * id, description, and a new_created flag that defaults to false.
 */
package com.elmetra.cauth.models.login;

import java.io.Serializable;

public class AuthorizationJSON implements Serializable{
    public String access_token;
    public String refresh_token;
    public String status;
    public int error_code;
    public String user_id;
    public String description;
    public boolean new_created = false;

}
