package com.elmetra.clubx.presenter.events;

/**
 * title : 刷新每日任务事件
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class OnDailyTaskRefresh {
}
