package com.elmetra.clubx.presenter.events;

/**
 * title :
 * package : com.elmetra.clubx.presenter.events
 * description :  密码重置成功事件
 */

public class PswRestEvent {
}
