package com.elmetra.clubx.im.model.session;

/**
 * 消息内容类型, getMsgType() 即线上 content.style 的值
 */
public enum ImMessageType {
    IM_TEXT(0), //文本
    IM_PIC(1);  //图片

    private int msgType;

    ImMessageType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}
