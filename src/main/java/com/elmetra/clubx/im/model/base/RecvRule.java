/*
 * Carries two flags for whether friend messages and group messages are to be received. Both are
 * false until set, and the object can be passed through Java serialization.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

public class RecvRule implements Serializable {
    private boolean recv_friend_msg;
    private boolean recv_group_msg;

    public boolean isRecv_friend_msg() {
        return recv_friend_msg;
    }

    public void setRecv_friend_msg(boolean recv_friend_msg) {
        this.recv_friend_msg = recv_friend_msg;
    }

    public boolean isRecv_group_msg() {
        return recv_group_msg;
    }

    public void setRecv_group_msg(boolean recv_group_msg) {
        this.recv_group_msg = recv_group_msg;
    }

    @Override
    public String toString() {
        return "RecvRule{" +
                "recv_friend_msg=" + recv_friend_msg +
                ", recv_group_msg=" + recv_group_msg +
                '}';
    }
}
