package com.elmetra.clubx.im.model.base;

/**
 * No explicit codes are stored, so ordinal() is the only numeric form; inserting or reordering
 * constants shifts every later value.
 */
public enum AckErrorNo {
    ME_OK,                  //操作成功
    ME_NOT_ONLINE,          //用户不在线
    ME_FMT_INVALID,         //数据包非法
    ME_INTERNAL_ERROR,      //服务器内部错误
    ME_UNKNOWN_MSG_TYPE,    //未知消息类型
    ME_INVLIAD_FROM,        //消息来源非法
    ME_TOKEN_INVALID,       //令牌非法
    ME_NOT_GROUP_MEM,       //不是club成员
    ME_RELATION,             //无好友关系
    ME_TEXT_TOO_LONG,       //消息内容过长
    ME_TO_SELF,             //消息目的地不能是自己
    ME_BE_BLOCKED           //消息被对方拒绝
}
