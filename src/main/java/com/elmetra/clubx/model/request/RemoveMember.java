/*
 * Body carrying a single user_id, supplied through the constructor.
 */
package com.elmetra.clubx.model.request;

public class RemoveMember {
    public String user_id;

    public RemoveMember(String user_id) {
        this.user_id = user_id;
    }
}
