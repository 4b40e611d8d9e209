/*
 * Holds a user's profile and settings so it can be filled from JSON, stored through LitePal and
 * passed between Android components as a Parcel. Jackson fills user_id from the JSON key "id", and
 * getId and setId read and write that same field. writeToParcel and the Parcel constructor must
 * stay in lockstep: each handles the same fields in the same order and with the same types.
 * CREATOR is the hook Android uses to rebuild an instance from that data. The avatar is nested as
 * its own Parcelable, and getAvatarUrl reads through it.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.litepal.crud.DataSupport;

/**
 * Extending LitePal's DataSupport gives instances that library's persistence methods, while
 * Parcelable lets them be put into Intents and Bundles.
 */
public class User extends DataSupport implements Parcelable {

    private boolean app_installed;
    private Avatar avatar;
    private String create_time;
    private boolean dnd_enabled;
    private int dnd_end;
    private int dnd_start;
    private String dob;
    private String email;
    private String gender;
    private int goal;
    private int height;
    /**
     * Jackson maps the JSON key "id" onto this field, so the Java name differs from the wire name,
     * and its accessors are getId and setId rather than a user_id pair.
     */
    @JsonProperty("id")
    private String user_id;
    private String last_login;
    private String mobile;
    private String name;
    private boolean state;
    private String update_time;
    private float weight;
    private boolean register_finished;
    private String band_model;

    private int current_club_id;
    /**
     * Returns the nested avatar's URL, or null when no Avatar is set, so callers need not check
     * avatar themselves.
     */
    public String getAvatarUrl(){
        if(avatar != null){
            return avatar.getUrl();
        }else{
            return null;
        }
    }

    public boolean isApp_installed() {
        return app_installed;
    }

    public void setApp_installed(boolean app_installed) {
        this.app_installed = app_installed;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isDnd_enabled() {
        return dnd_enabled;
    }

    public void setDnd_enabled(boolean dnd_enabled) {
        this.dnd_enabled = dnd_enabled;
    }

    public int getDnd_end() {
        return dnd_end;
    }

    public void setDnd_end(int dnd_end) {
        this.dnd_end = dnd_end;
    }

    public int getDnd_start() {
        return dnd_start;
    }

    public void setDnd_start(int dnd_start) {
        this.dnd_start = dnd_start;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getId() {
        return user_id;
    }

    public void setId(String id) {
        this.user_id = id;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public int getCurrent_club_id() {
        return current_club_id;
    }

    public void setCurrent_club_id(int current_club_id) {
        this.current_club_id = current_club_id;
    }

    /**
     * Declared apart from the other fields but still parceled, as the last value written and read.
     */
    private String nick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isRegister_finished() {
        return register_finished;
    }

    public void setRegister_finished(boolean register_finished) {
        this.register_finished = register_finished;
    }

    public String getBand_model() {
        return band_model;
    }

    public void setBand_model(String band_model) {
        this.band_model = band_model;
    }

    public User() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte each, 1 for true and 0 for false, and the constructor turns
        // any non-zero byte back into true. This sequence, not the field declaration order,
        // defines the Parcel layout: avatar is written after weight, and nick comes last.
        dest.writeByte(this.app_installed ? (byte) 1 : (byte) 0);
        dest.writeString(this.create_time);
        dest.writeByte(this.dnd_enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dnd_end);
        dest.writeInt(this.dnd_start);
        dest.writeString(this.dob);
        dest.writeString(this.email);
        dest.writeString(this.gender);
        dest.writeInt(this.goal);
        dest.writeInt(this.height);
        dest.writeString(this.user_id);
        dest.writeString(this.last_login);
        dest.writeString(this.mobile);
        dest.writeString(this.name);
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        dest.writeString(this.update_time);
        dest.writeFloat(this.weight);
        // The avatar is written as a nested Parcelable with the same flags, and a null avatar
        // comes back as null.
        dest.writeParcelable(this.avatar, flags);
        dest.writeInt(this.current_club_id);
        dest.writeByte(this.register_finished ? (byte) 1 : (byte) 0);
        dest.writeString(this.band_model);
        dest.writeString(this.nick);

    }

    /**
     * Rebuilds a User from data made by writeToParcel. A Parcel carries no field names, so every
     * read must match the write at the same position; one swapped or missing read shifts every
     * value after it into the wrong field.
     */
    protected User(Parcel in) {
        this.app_installed = in.readByte() != 0;
        this.create_time = in.readString();
        this.dnd_enabled = in.readByte() != 0;
        this.dnd_end = in.readInt();
        this.dnd_start = in.readInt();
        this.dob = in.readString();
        this.email = in.readString();
        this.gender = in.readString();
        this.goal = in.readInt();
        this.height = in.readInt();
        this.user_id = in.readString();
        this.last_login = in.readString();
        this.mobile = in.readString();
        this.name = in.readString();
        this.state = in.readByte() != 0;
        this.update_time = in.readString();
        this.weight = in.readFloat();
        // Avatar's class loader is passed so the nested object's class can be resolved while
        // unparceling.
        this.avatar = in.readParcelable(Avatar.class.getClassLoader());
        this.current_club_id = in.readInt();
        this.register_finished = in.readByte() != 0;
        this.band_model = in.readString();
        this.nick = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a User, and newArray to allocate typed arrays when
     * it unparcels several users.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
