package com.elmetra.clubx.presenter.events;

/**
 * title : 更新到服务器后，重新加载GPS列表
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class ReloadGpsEvent {
}
