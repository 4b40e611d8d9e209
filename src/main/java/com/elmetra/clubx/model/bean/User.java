/*
 * Holds a user's profile, stored locally through LitePal's DataSupport base and passed between
 * Android components as a Parcelable. Jackson fills it from JSON, with the JSON key "id" landing
 * in user_id, which getId and setId expose. writeToParcel and the protected Parcel constructor
 * must handle the same fields in the same order with the same types, because a parcel carries no
 * field names. CREATOR is what Android uses to rebuild instances, and getAvatarUrl gives callers
 * the avatar's URL without a null check of their own.
 */
package com.elmetra.clubx.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.litepal.crud.DataSupport;

public class User extends DataSupport implements Parcelable {
    private boolean app_installed;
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
     * The JSON name is "id" but the field is user_id, so the accessors are getId and setId rather
     * than names matching the field.
     */
    @JsonProperty("id")
    private String user_id;
    private String last_login;
    private String mobile;
    private String name;
    private long state;
    private String update_time;
    private float weight;
    private Avatar avatar;
    private int current_club_id;
    private boolean register_finished;
    private String nick;//昵称

    /**
     * Returns null when no avatar is set, otherwise whatever the avatar's getUrl returns, so
     * callers need not check avatar first.
     */
    public String getAvatarUrl() {
        return avatar != null ? avatar.getUrl() : null;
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

    public long getState() {
        return state;
    }

    public void setState(long state) {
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

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * one is declared for code that builds a User without arguments.
     */
    public User() { }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeLong(this.state);
        dest.writeString(this.update_time);
        dest.writeFloat(this.weight);
        // Writes the avatar's class name and then its own fields; a null avatar is written as a
        // null marker and reads back as null.
        dest.writeParcelable(this.avatar, flags);
        dest.writeInt(this.current_club_id);
        dest.writeByte(this.register_finished ? (byte) 1 : (byte) 0);
        dest.writeString(this.nick);
    }

    /**
     * Reads in exactly the order writeToParcel writes, one call per field with matching types,
     * such as readLong for state and readFloat for weight.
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
        this.state = in.readLong();
        this.update_time = in.readString();
        this.weight = in.readFloat();
        // Avatar's class loader lets Android find the Avatar class when it unmarshals the nested
        // Parcelable.
        this.avatar = in.readParcelable(Avatar.class.getClassLoader());
        this.current_club_id = in.readInt();
        this.register_finished = in.readByte() != 0;
        this.nick = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild User objects from a parcel; newArray
     * only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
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
