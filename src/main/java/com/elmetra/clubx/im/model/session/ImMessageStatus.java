/*
 * Lists the states a chat message can be in, from image upload through sending to blocked or
 * delivered, each tied to a fixed integer code that getStatus returns. Codes run 0 to 7, and 90 is
 * set apart for messages the user received.
 */
package com.elmetra.clubx.im.model.session;

public enum ImMessageStatus {

    /**
     * 消息成功接收
     */
    IMMSG_NONE(0),
    /**
     * 正在上传图片
     */
    IMMSG_UPLOADING(1),

    /**
     * 上传图片异常
     */
    IMMSG_UPLOAD_ERROR(2),

    /**
     * 上传图片完成
     */
    IMMsg_UPLOAD_LOADED(3),

    /**
     * 消息正在发送中
     */
    IMMSG_SENDING(4),

    /**
     * 消息发送异常
     */
    IMMSG_ERROR(5),

    /**
     * 对方已设置对你阻止设置
     */
    IMMSG_BLOCKED(6),


    /**
     * 消息发送成功
     */
    IMMSG_SENDED(7),

    /**
     *  是我接收的
     */
    IMMSG_I_RECVED(90);


    private int status;

    ImMessageStatus(int code) {
        this.status = code;
    }

    public int getStatus() {
        return status;
    }


}
