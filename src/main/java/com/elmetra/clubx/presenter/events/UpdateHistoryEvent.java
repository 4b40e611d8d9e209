/*
 * Mutable holder for one HistoryList, null until setHistoryList is called. getHistoryList returns
 * the exact reference that was set, with no copy made.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.entity.HistoryList;

/**
 * title : 记录GPS测廉巷之后通知主页
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class UpdateHistoryEvent {
    private HistoryList historyList;

    public HistoryList getHistoryList() {
        return historyList;
    }

    public void setHistoryList(HistoryList historyList) {
        this.historyList = historyList;
    }
}
