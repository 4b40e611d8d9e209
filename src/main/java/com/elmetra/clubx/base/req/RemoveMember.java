/*
 * Wraps one user id string, set by the constructor in a public field.
 */
package com.elmetra.clubx.base.req;

public class RemoveMember {
    public String user_id;

    public RemoveMember(String user_id) {
        this.user_id = user_id;
    }
}
