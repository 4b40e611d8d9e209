package com.elmetra.clubx.presenter.events;

/**
 * title : 新增一条gps运动记录后通知主页更新
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class OnNewGPSEvent {
}
