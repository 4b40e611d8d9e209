package com.elmetra.clubx.presenter.events;

/**
 * title : 更新数据到服务器事件
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class Sync2ServerEvent {
}
