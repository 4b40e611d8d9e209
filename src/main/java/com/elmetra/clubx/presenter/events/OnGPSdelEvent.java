/*
 * Wraps one HistoryList passed to the constructor in a package-private field, so only classes in
 * this package can read it.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.entity.HistoryList;

/**
 * title : 在运动主页当删除了某一条GPS运动记录后通知主页
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class OnGPSdelEvent {

    HistoryList historyList;

    public OnGPSdelEvent(HistoryList historyList){
        this.historyList = historyList;
    }
}
