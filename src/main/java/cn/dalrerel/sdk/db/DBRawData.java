/*
 * Holds one decoded minute of band data, keyed by its start time in seconds, which DBRawDataDao
 * maps to the DBRAW_DATA table. BongDecode.decodeMinute fills every field but heartrate from one
 * half of a 16-byte frame. decodeRawDataAndHeartDate then sets heartrate from the stored DBHeart
 * sample of that minute, or to 0 when there is none. All fields are wrappers, so a field that was
 * never set stays null and is stored as NULL.
 */
package cn.dalrerel.sdk.db;

/**
 * Decoded raw minute of the band: timestamp (seconds, the key), the counts of 2-second windows spent quiet, alert, move, walk, run and swim, the bong and charge flags, steps, amplitude and heart rate. 注意所有 non-primitive 类型都使用包装类型
 */
public class DBRawData {
    private Long timestamp;
    /**
     * When decoded by BongDecode, quiet to run come from 5-bit fields (0..31) and swim from a
     * 4-bit field (0..15).
     */
    private Short quiet;
    private Short alert;
    private Short move;
    private Short walk;
    private Short run;
    private Short swim;
    private Short bongflag;
    private Short chargeflag;
    /**
     * steps join a 7-bit count with a high bit worth 128, giving 0..255; for example, a count of
     * 100 with the high bit set gives 228.
     */
    private Short steps;
    /**
     * amp comes from a 12-bit field, so it lies in 0..4095 when decoded.
     */
    private Integer amp;
    private Integer heartrate;

    public DBRawData() {
    }

    public DBRawData(Long timestamp, Short quiet, Short alert, Short move, Short walk, Short run, Short swim, Short bongflag, Short chargeflag, Short steps, Integer amp, Integer heartrate) {
        this.timestamp = timestamp;
        this.quiet = quiet;
        this.alert = alert;
        this.move = move;
        this.walk = walk;
        this.run = run;
        this.swim = swim;
        this.bongflag = bongflag;
        this.chargeflag = chargeflag;
        this.steps = steps;
        this.amp = amp;
        this.heartrate = heartrate;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Short getQuiet() {
        return quiet;
    }

    public void setQuiet(Short quiet) {
        this.quiet = quiet;
    }

    public Short getAlert() {
        return alert;
    }

    public void setAlert(Short alert) {
        this.alert = alert;
    }

    public Short getMove() {
        return move;
    }

    public void setMove(Short move) {
        this.move = move;
    }

    public Short getWalk() {
        return walk;
    }

    public void setWalk(Short walk) {
        this.walk = walk;
    }

    public Short getRun() {
        return run;
    }

    public void setRun(Short run) {
        this.run = run;
    }

    public Short getSwim() {
        return swim;
    }

    public void setSwim(Short swim) {
        this.swim = swim;
    }

    public Short getBongflag() {
        return bongflag;
    }

    public void setBongflag(Short bongflag) {
        this.bongflag = bongflag;
    }

    public Short getChargeflag() {
        return chargeflag;
    }

    public void setChargeflag(Short chargeflag) {
        this.chargeflag = chargeflag;
    }

    public Short getSteps() {
        return steps;
    }

    public void setSteps(Short steps) {
        this.steps = steps;
    }

    public Integer getAmp() {
        return amp;
    }

    public void setAmp(Integer amp) {
        this.amp = amp;
    }

    public Integer getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(Integer heartrate) {
        this.heartrate = heartrate;
    }
}
