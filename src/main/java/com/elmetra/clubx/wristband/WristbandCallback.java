package com.elmetra.clubx.wristband;

/**
 * 手环全局回调，子类重写以处理事件
 *
 */

public class WristbandCallback {

    /**
     * 手环新增数据回调函数，默认不处理
     */
    public void onNewEvent(Object event) {

    }

}
