/*
 * Plain entity for one row of the DBWAITING_BLOCK table, holding an id, start and end times and a
 * present type. DBWaitingBlockDao reads and writes it field by field, and every field can be null.
 * A null field is stored as SQL NULL and read back as null.
 */
package cn.dalrerel.sdk.db;

/**
 * Manual sport block read from the band (times in seconds), fed to the algorithm as a fixed block. 注意所有 non-primitive 类型都使用包装类型
 */
public class DBWaitingBlock {
    /**
     * Null until the row is inserted. DBWaitingBlockDao.updateKeyAfterInsert then sets it to the
     * new row id.
     */
    private Long id;
    private Long start_time;
    private Long end_time;
    private Integer present_type;

    public DBWaitingBlock() {
    }

    /**
     * Argument order matches the column order that DBWaitingBlockDao.readEntity reads from the
     * cursor.
     */
    public DBWaitingBlock(Long id, Long start_time, Long end_time, Integer present_type) {
        this.id = id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.present_type = present_type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
