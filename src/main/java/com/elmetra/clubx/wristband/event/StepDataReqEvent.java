package com.elmetra.clubx.wristband.event;

/**
 * 读取手环详细数据的时间段, 均为 yyyyMMddHHmm
 */
public class StepDataReqEvent {
    private String startTime;
    private String endTime;

    public StepDataReqEvent(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
