package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.User;

/**
 * Answer of the web bridge handler "getCurrentUser", written by Jackson as
 * {"status":"success","user":{...}}; the getters are what Jackson writes.
 */
public class JsUserInfoRep {
    private String status;
    private User user;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
