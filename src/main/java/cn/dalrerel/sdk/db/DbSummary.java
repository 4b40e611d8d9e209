/*
 * Entity for one row of the DB_SUMMARY table, with nullable wrapper fields for the id, time,
 * steps, distance and calories. DbSummaryDao stores time and steps as INTEGER and distance and
 * calories as REAL. Any null field becomes SQL NULL.
 */
package cn.dalrerel.sdk.db;

/**
 * Daily summary: day start (seconds), steps, distance (m), calories (kcal). 注意所有 non-primitive 类型都使用包装类型
 */
public class DbSummary {
    /**
     * Null before insert. DbSummaryDao.updateKeyAfterInsert fills it with the row id.
     */
    private Long id;
    private Long time;
    private Integer steps;
    private Float distance;
    private Float calories;

    public DbSummary() {
    }

    /**
     * Argument order is the column order that DbSummaryDao.readEntity uses: id, time, steps,
     * distance, calories.
     */
    public DbSummary(Long id, Long time, Integer steps, Float distance, Float calories) {
        this.id = id;
        this.time = time;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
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

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Float getCalories() {
        return calories;
    }

    public void setCalories(Float calories) {
        this.calories = calories;
    }
}
