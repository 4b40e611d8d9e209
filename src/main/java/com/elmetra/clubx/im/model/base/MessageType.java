package com.elmetra.clubx.im.model.base;

public enum MessageType {

    MSG_KEEPALIVE(0), //心跳包
    MSG_ACK(1),       //ACK回执
    MSG_ONLINE(2),    //上线消息
    MSG_PRIVATE(3),   //私信消息
    MSG_GROUP(4),     //群消息
    MSG_COUNT(5),     //未读消息计数
    MSG_NOTIFY(6),    //通知消息
    MSG_TRANSPORT(7), //透传消息
    ;

    private int msgType;
    private MessageType(int msgType) {
        this.msgType = msgType;
    }
}
