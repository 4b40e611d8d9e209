package cn.dalrerel.sdk.model;

import android.text.TextUtils;

/**
 * The band user as BongSdk.setUser stores it. gender is "1" male, "0" female; height in cm,
 * weight in kg.
 */
public class User {
    private int targetCalorie;
    private int targetSleepTime;
    private String gender;
    private int height;
    private float weight;
    private String uid;

    public void setTargetCalorie(int targetCalorie) {
        this.targetCalorie = targetCalorie;
    }

    /**
     * @param targetSleepTime minutes
     */
    public void setTargetSleepTime(int targetSleepTime) {
        this.targetSleepTime = targetSleepTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Everything the algorithm and the bind need: uid, gender, height and weight.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(uid) && gender != null && height > 0 && weight > 0;
    }
}
