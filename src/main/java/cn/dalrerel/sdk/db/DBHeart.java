/*
 * Holds one heart-rate sample keyed by its timestamp in seconds, with the rate and a flag for an
 * on-demand measurement; DBHeartDao maps it to DBHEART, and BongDecode matches samples to raw
 * minutes by timestamp / 60.
 */
package cn.dalrerel.sdk.db;

/**
 * Heart rate sample: timestamp (seconds, the key), heart (bpm), manual (measured on demand). 注意所有 non-primitive 类型都使用包装类型
 */
public class DBHeart {
    private Long timestamp;
    private Short heart;
    private Boolean manual;

    public DBHeart() {
    }

    public DBHeart(Long timestamp, Short heart, Boolean manual) {
        this.timestamp = timestamp;
        this.heart = heart;
        this.manual = manual;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Short getHeart() {
        return heart;
    }

    public void setHeart(Short heart) {
        this.heart = heart;
    }

    public Boolean getManual() {
        return manual;
    }

    public void setManual(Boolean manual) {
        this.manual = manual;
    }
}
