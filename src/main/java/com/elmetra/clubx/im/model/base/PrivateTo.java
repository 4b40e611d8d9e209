/*
 * Holds the receiver part of a message in its wire shape, which carries only the receiver's user
 * id, with a getter, a setter and toString.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

/**
 * 消息接收者(线上格式), 只有用户id
 */
public class PrivateTo implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "PrivateTo{" +
                "id='" + id + '\'' +
                '}';
    }
}
