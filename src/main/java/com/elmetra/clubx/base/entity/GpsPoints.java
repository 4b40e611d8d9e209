/*
 * One tracked location sample, stored as a LitePal row that is also Serializable and Cloneable.
 * Besides position, elevation and distance, it records timing, upload state, pause markers, pace
 * and milestone data. Most accessors are plain, but a few keep derived state: setStart_time also
 * refreshes start_time_hashcode, setKmStone may set stone_type, and getPace hides positive
 * infinity. clone copies a point through super.clone.
 */
package com.elmetra.clubx.base.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class GpsPoints extends DataSupport implements Serializable ,Cloneable{

    private double latitude;
    private double longitude;
    /**
     * 海拔
     */
    private double elevation;
    /**
     * 距离点
     */
    private float distance;
    /**
     * 与上一个距离点距离
     */
    public float toDistance;
    /**
     * 打点时间戳
     */
    private long timestamp;
    /**
     * 本次运动开始时间
     */
    private String start_time;
    /**
     * Set together with start_time by setStart_time, giving an integer key for the session string;
     * calling the setter below directly can leave the two out of step.
     */
    private int start_time_hashcode;

    private int stone_index;

    /**
     * 点在数据库的id
     */

    private int nIndex;
    /**
     * 到达时间
     */
    private float durationTime;
    /**
     * 上传状态  0:本地   1:准备上传  2:已上传
     */
    private int isUpload;
    /**
     * 暂停和恢复标识 默认为false,true表示暂停或者恢复的点
     */
    private boolean pause;
    /**
     * 地图标识 本次点是暂停或者恢复有值 1:开始  2:恢复   3:暂停
     */
    private int tag;
    /**
     * 距离开始总用时
     */
    public long total_use_time;

    public long utc_time;

    /**
     * Stored exactly as set; getPace filters out one special value on read.
     */
    private double pace;

    private String kmStone;
    private int kmStoneIndex; //里程碑序号 如：2公里，即为 kmStoneIndex = 2
    private int stone_type;   //0 普通 1 公里数 2  pb 3 百分比

    public int getStart_time_hashcode() {
        return start_time_hashcode;
    }

    public void setStart_time_hashcode(int start_time_hashcode) {
        this.start_time_hashcode = start_time_hashcode;
    }

    public int getStone_index() {
        return stone_index;
    }

    public void setStone_index(int stone_index) {
        this.stone_index = stone_index;
    }

    public int getStone_type() {
        return stone_type;
    }

    public void setStone_type(int stone_type) {
        this.stone_type = stone_type;
    }

    /**
     * Maps positive infinity to 0, so a pace computed as 5.0 / 0.0 reads as 0. NaN and negative
     * infinity pass through unchanged.
     */
    public double getPace() {
        return pace == Double.POSITIVE_INFINITY ? 0 : pace;
    }

    public void setPace(double pace) {
        this.pace = pace;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean getPause() {
        return pause;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public float getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(float durationTime) {
        this.durationTime = durationTime;
    }

    public int getnIndex() {
        return nIndex;
    }

    public void setnIndex(int nIndex) {
        this.nIndex = nIndex;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * start_time must be non-null, because its hashCode is taken here. Equal strings always give
     * equal hashcodes, but distinct strings may share one.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
        this.start_time_hashcode = start_time.hashCode();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * The getter and setter use the name time_stamp although the field is timestamp, and toString
     * labels it the same way.
     */
    public long getTime_stamp() {
        return timestamp;
    }

    public String getKmStone() {
        return kmStone;
    }

    /**
     * Safe with null because equals is called on the literals. The values "1", "1.0" and "true"
     * all set stone_type to 1. Any other value, including null, leaves stone_type as it was rather
     * than resetting it.
     */
    public void setKmStone(String kmStone) {
        this.kmStone = kmStone;
        if("1.0".equals(kmStone) || "1".equals(kmStone)) {
            this.stone_type = 1;
        } else if("true".equals(kmStone)) {
            this.stone_type = 1;
        }
    }

    public int getKmStoneIndex() {
        return kmStoneIndex;
    }

    public void setKmStoneIndex(int kmStoneIndex) {
        this.kmStoneIndex = kmStoneIndex;
    }

    public void setTime_stamp(long time_stamp) {
        this.timestamp = time_stamp;
    }


    /**
     * If super.clone throws CloneNotSupportedException, the stack trace is printed and null is
     * returned, so callers get either a copy or null.
     */
    @Override
    public GpsPoints clone() {
        GpsPoints points = null;
        try {
            points = (GpsPoints)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * Covers the position, timing, upload and pause fields, but not the milestone, stone or
     * hashcode fields.
     */
    @Override
    public String toString() {
        return "GpsPoints{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", elevation=" + elevation +
                ", distance=" + distance +
                ", toDistance=" + toDistance +
                ", time_stamp='" + timestamp + '\'' +
                ", start_time='" + start_time + '\'' +
                ", nIndex=" + nIndex +
                ", durationTime=" + durationTime +
                ", isUpload=" + isUpload +
                ", pause=" + pause +
                ", tag=" + tag +
                ", total_use_time=" + total_use_time +
                ", utc_time=" + utc_time +
                ", pace=" + pace +
                '}';
    }

    /**
     * Returns the same field as getPause; both names read pause.
     */
    public boolean isPause() {
        return pause;
    }
}
