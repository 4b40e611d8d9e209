/*
 * Plain serializable holder for a server acknowledgement. It has getters and setters for the four
 * fields and a toString that lists all of them. No field is validated.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

/**
 * 回执: client_msg_id 指向被确认的包, msg_id 为服务端消息id, errno 为 AckErrorNo 的序号
 */
public class Ack implements Serializable {
    /**
     * Stays 0 until set, so an unset id cannot be told apart from an id of 0.
     */
    private long msg_id;
    private long client_msg_id;
    private int errno;
    /**
     * Free text that may be null. toString then prints null inside the quotes.
     */
    private String desc;

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public long getClient_msg_id() {
        return client_msg_id;
    }

    public void setClient_msg_id(long client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "Ack{" +
                "msg_id=" + msg_id +
                ", client_msg_id=" + client_msg_id +
                ", errno=" + errno +
                ", desc='" + desc + '\'' +
                '}';
    }
}
