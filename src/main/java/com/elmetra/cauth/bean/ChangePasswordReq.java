/*
 * Request body for a password change: username, old and new password.
 */
package com.elmetra.cauth.bean;

public class ChangePasswordReq {
    public String new_password;
    public String old_password;
    public String username;
}
