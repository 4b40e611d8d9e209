/*
 * Write-only holder for one body-fat scale reading, filled field by field through its setters.
 * Nothing shown reads the fields back. The measures mix float and int fields, and every field
 * starts at 0 until set.
 */
package cn.dalrerel.sdk.model;

/**
 * A body-fat scale reading (FitUtils.parseFitResponse).
 */
public class BongFit {
    private long dataTime;
    private int status;
    private int userId;
    private int accountId;
    private float weight;
    private float bfp;
    private float tbw;
    private float mmp;
    private float bm;
    private int bmr;
    private float vf;
    private int bodyAge;

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setBfp(float bfp) {
        this.bfp = bfp;
    }

    public void setTbw(float tbw) {
        this.tbw = tbw;
    }

    public void setMmp(float mmp) {
        this.mmp = mmp;
    }

    public void setBm(float bm) {
        this.bm = bm;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public void setVf(float vf) {
        this.vf = vf;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }
}
