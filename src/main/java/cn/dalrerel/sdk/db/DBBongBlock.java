/*
 * Entity for one row of the DBBONG_BLOCK table, which DBBongBlockDao reads and writes: start and
 * end times, a type, energy, steps, distance, swings, cycles and an upload flag. Every field uses
 * a wrapper type, so null can stand for an SQL NULL column. The DAO skips binding null fields and
 * reads NULL columns back as null.
 */
package cn.dalrerel.sdk.db;

import com.dalrerel.ble.x.BongUtil;

/**
 * block entity. 注意所有 non-primitive 类型都使用包装类型
 */
public class DBBongBlock {
    /**
     * The row key. It stays null until the DAO inserts the entity and stores the generated rowid
     * through setId.
     */
    private Long id;
    /**
     * Held in seconds, because toString multiplies it by 1000 before formatting. The table
     * declares this column and end_time UNIQUE.
     */
    private Long start_time;
    private Long end_time;
    private Integer present_type;
    private Float energy;
    private Integer steps;
    private Integer distance;
    private Integer swings;
    private Integer cycles;
    /**
     * The DAO stores this as INTEGER 1 or 0.
     */
    private Boolean is_uploaded;

    /**
     * Leaves every field null. The DAO's in-place readEntity can then fill the instance.
     */
    public DBBongBlock() {
    }

    public DBBongBlock(Long id) {
        this.id = id;
    }

    /**
     * The parameters follow the same column order that DBBongBlockDao.readEntity reads from the
     * cursor.
     */
    public DBBongBlock(Long id, Long start_time, Long end_time, Integer present_type, Float energy, Integer steps,
                       Integer distance, Integer swings, Integer cycles, Boolean is_uploaded) {
        this.id = id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.present_type = present_type;
        this.energy = energy;
        this.steps = steps;
        this.distance = distance;
        this.swings = swings;
        this.cycles = cycles;
        this.is_uploaded = is_uploaded;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long block_id) {
        this.id = block_id;
    }

    public Long getStart_time() {
        return start_time;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public Integer getPresent_type() {
        return present_type;
    }

    public void setPresent_type(Integer present_type) {
        this.present_type = present_type;
    }

    public Float getEnergy() {
        return energy;
    }

    public void setEnergy(Float energy) {
        this.energy = energy;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getSwings() {
        return swings;
    }

    public void setSwings(Integer swings) {
        this.swings = swings;
    }

    public Integer getCycles() {
        return cycles;
    }

    public void setCycles(Integer cycles) {
        this.cycles = cycles;
    }

    public Boolean getIs_uploaded() {
        return is_uploaded;
    }

    public void setIs_uploaded(Boolean is_uploaded) {
        this.is_uploaded = is_uploaded;
    }

    @Override
    public String toString() {
        // The id is not shown. start_time and end_time are unboxed for the multiplication, so
        // calling this while either is null throws NullPointerException.
        return "DBBongBlock{" +
                "start_time=" + BongUtil.formatDateDefault(start_time * 1000L) +
                ", end_time=" + BongUtil.formatDateDefault(end_time * 1000L) +
                ", present_type=" + present_type +
                ", energy=" + energy +
                ", steps=" + steps +
                ", distance=" + distance +
                ", swings=" + swings +
                ", cycles=" + cycles +
                ", is_uploaded=" + is_uploaded +
                '}';
    }
}
