/*
 * Stores a message receiver as a LitePal row holding only the receiver's user id, the stored form
 * of the wire receiver, which names the same value id instead of user_id.
 */
package com.elmetra.clubx.im.model.session;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 消息接收者的数据库行 (表 imprivateto, 外键 privatemsg_id / imsession_id)
 */
public class ImPrivateTo extends DataSupport implements Serializable {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "ImPrivateTo{" +
                "user_id='" + user_id + '\'' +
                '}';
    }
}
