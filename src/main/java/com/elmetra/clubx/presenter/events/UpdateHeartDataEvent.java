package com.elmetra.clubx.presenter.events;

/**
 * title : 更新本地手表数据事件
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class UpdateHeartDataEvent {
}
