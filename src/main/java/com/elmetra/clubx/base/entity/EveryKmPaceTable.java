/*
 * A LitePal row holding one per-kilometre record: the distance, a start index and that kilometre's
 * time, plus a public running total and a linked GPS point.
 */
package com.elmetra.clubx.base.entity;

import org.litepal.crud.DataSupport;

public class EveryKmPaceTable extends DataSupport {

    private long distance;//米
    private long start_time;//开始索引
    private long km_pace;//每公里用时
    public long totalUseTime;//距离开始总用时
    public GpsPoints point;

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getKm_pace() {
        return km_pace;
    }

    public void setKm_pace(long km_pace) {
        this.km_pace = km_pace;
    }
}
