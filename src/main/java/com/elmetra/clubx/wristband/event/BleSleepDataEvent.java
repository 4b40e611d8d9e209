/*
 * Wraps a list of sleep data requests as an event; the list is held as given and is also exposed
 * as a public field.
 */
package com.elmetra.clubx.wristband.event;

import com.elmetra.clubx.base.req.SleepDataReq;

import java.util.List;

/**
 *
 * 处理蓝牙睡眠数据
 */

public class BleSleepDataEvent {
    public List<SleepDataReq> getSleepDatas() {
        return sleepDatas;
    }

    public List<SleepDataReq> sleepDatas;

    public BleSleepDataEvent(List<SleepDataReq> sleepDatas) {
        this.sleepDatas = sleepDatas;
    }
}
