/*
 * In-memory block with primitive fields, so nothing is ever null and unset values read 0. It is
 * filled from a stored DBBongBlock row through CloneFrom, or partly through its setters. energy,
 * steps and distance have no setters, so CloneFrom is the only way to set them here. getTimeLength
 * and getSportType derive their results from the stored fields.
 */
package cn.dalrerel.sdk.model;

import cn.dalrerel.sdk.db.DBBongBlock;

import com.dalrerel.ble.x.BongUtil;

/**
 * An activity or sleep block; times in seconds, distance in metres, energy in kcal.
 */
public class BongBlock {
    private long start_time;
    private long end_time;
    private int present_type;
    private float energy;
    private int steps;
    private int distance;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getPresent_type() {
        return present_type;
    }

    public void setPresent_type(int present_type) {
        this.present_type = present_type;
    }

    public float getEnergy() {
        return energy;
    }

    public int getSteps() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Length in seconds.
     */
    public long getTimeLength() {
        // For example, a start_time of 3600 and an end_time of 5400 give 1800. If end_time is
        // earlier, the result is negative.
        return end_time - start_time;
    }

    public SportType getSportType() {
        // SportType.valueOf maps any code without a constant to Unknown; for example, 42 becomes
        // Unknown.
        return SportType.valueOf(present_type);
    }

    /**
     * Copies the stored row; null columns become 0.
     */
    public void CloneFrom(DBBongBlock dbb) {
        // Each null check comes before unboxing, because assigning a null wrapper to a primitive
        // field throws NullPointerException.
        start_time = dbb.getStart_time() == null ? 0 : dbb.getStart_time();
        end_time = dbb.getEnd_time() == null ? 0 : dbb.getEnd_time();
        present_type = dbb.getPresent_type() == null ? 0 : dbb.getPresent_type();
        energy = dbb.getEnergy() == null ? 0 : dbb.getEnergy();
        steps = dbb.getSteps() == null ? 0 : dbb.getSteps();
        distance = dbb.getDistance() == null ? 0 : dbb.getDistance();
    }

    @Override
    public String toString() {
        // Times are multiplied by 1000 to turn seconds into the milliseconds the formatter takes.
        return "BongBlock{" + BongUtil.formatDateDefault(start_time * 1000L) + " - " + BongUtil.formatDateDefault(end_time * 1000L)
                + ", present_type=" + present_type + ", steps=" + steps + '}';
    }
}
