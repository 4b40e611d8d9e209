/*
 * Carries one health snapshot for a user, such as BMI, body fat rate, height, weight and a step
 * total, as a Parcelable so it can be handed between Android components. writeToParcel flattens
 * the fields in a fixed order, and the Parcel constructor reads them back in exactly that order.
 * CREATOR is the hook Android uses to rebuild instances.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserHealth implements Parcelable {

    private float bmi;
    private float body_fat_rate;
    private String dob;
    private String gender;
    private int height;
    private String start_time;
    private String summary;
    private int total_steps;
    private String user_id;
    private float weight;
    /**
     * Stored as a plain int, and the class attaches no meaning to particular values.
     */
    private int data_source;

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getBody_fat_rate() {
        return body_fat_rate;
    }

    public void setBody_fat_rate(float body_fat_rate) {
        this.body_fat_rate = body_fat_rate;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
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

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public void setTotal_steps(int total_steps) {
        this.total_steps = total_steps;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getData_source() {
        return data_source;
    }

    public void setData_source(int data_source) {
        this.data_source = data_source;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special objects such as file descriptors are flattened here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout, with bmi first and data_source last. A new field
        // must be added at the same position here and in the Parcel constructor, or every later
        // value is read into the wrong field.
        dest.writeFloat(this.bmi);
        dest.writeFloat(this.body_fat_rate);
        dest.writeString(this.dob);
        dest.writeString(this.gender);
        dest.writeInt(this.height);
        dest.writeString(this.start_time);
        dest.writeString(this.summary);
        dest.writeInt(this.total_steps);
        dest.writeString(this.user_id);
        dest.writeFloat(this.weight);
        dest.writeInt(this.data_source);
    }

    public UserHealth() {
    }

    /**
     * Reads the fields in the same order and with the same types that writeToParcel used; strings
     * written as null come back as null.
     */
    protected UserHealth(Parcel in) {
        this.bmi = in.readFloat();
        this.body_fat_rate = in.readFloat();
        this.dob = in.readString();
        this.gender = in.readString();
        this.height = in.readInt();
        this.start_time = in.readString();
        this.summary = in.readString();
        this.total_steps = in.readInt();
        this.user_id = in.readString();
        this.weight = in.readFloat();
        this.data_source = in.readInt();
    }

    /**
     * Android uses createFromParcel to rebuild a UserHealth, and newArray to size arrays when it
     * unparcels several.
     */
    public static final Parcelable.Creator<UserHealth> CREATOR = new Parcelable.Creator<UserHealth>() {
        @Override
        public UserHealth createFromParcel(Parcel source) {
            return new UserHealth(source);
        }

        @Override
        public UserHealth[] newArray(int size) {
            return new UserHealth[size];
        }
    };
}
