/*
 * Holds one minute of the activity curve as a plain bean that DBCurveDao maps to and from the
 * DBCURVE table: a row id, the minute's time in seconds, its steps, energy and swings. Every field
 * is a wrapper, so any of them can be null; the DAO writes a null as SQL NULL and reads NULL back
 * as null.
 */
package cn.dalrerel.sdk.db;

/**
 * Per-minute curve: time (seconds, one row per minute), steps, energy, swings. 注意所有 non-primitive 类型都使用包装类型
 */
public class DBCurve {
    /**
     * Null until the row is inserted, when DBCurveDao writes the row id SQLite assigned back into
     * it.
     */
    private Long id;
    private Long time;
    private Integer steps;
    private Float energy;
    private Integer swings;

    public DBCurve() {
    }

    public DBCurve(Long id, Long time, Integer steps, Float energy, Integer swings) {
        this.id = id;
        this.time = time;
        this.steps = steps;
        this.energy = energy;
        this.swings = swings;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Float getEnergy() {
        return energy;
    }

    public void setEnergy(Float energy) {
        this.energy = energy;
    }

    public Integer getSwings() {
        return swings;
    }

    public void setSwings(Integer swings) {
        this.swings = swings;
    }
}
