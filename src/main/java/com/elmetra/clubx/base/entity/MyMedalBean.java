/*
 * Describes one medal as a LitePal row: because the class extends DataSupport, its fields map to
 * table columns. Implementing Serializable lets a whole instance travel inside an Intent or
 * Bundle. Every member is a plain getter and setter pair with no checks, so any value, including a
 * null string, is stored exactly as given.
 */
package com.elmetra.clubx.base.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MyMedalBean extends DataSupport implements Serializable {

    /**
     * start_time and target_val are kept as strings, while complete_time and create_time below are
     * longs, so callers convert between the two forms themselves.
     */
    private String start_time;
    private String target_val;
    private long complete_time;
    /**
     * id is a primitive long, so a bean whose id was never set reports 0 rather than null.
     */
    private long id;
    private String name;
    private String des;
    private String small_icon;
    private String middle_icon;
    private String icon;
    private String middle_gray_icon;
    private String gray_icon;
    /**
     * geted is stored as an int rather than a boolean, so it can hold values other than 0 and 1,
     * and it defaults to 0.
     */
    private int geted;
    private String code;
    private long create_time;
    private int type;
    /**
     * drawableId, like type and geted, defaults to 0 when never set, and a reader cannot tell that
     * apart from an explicit 0.
     */
    private int drawableId;
    /**
     * year is a string, so ordering or comparing years follows string order unless callers parse
     * it.
     */
    private String year;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTarget_val() {
        return target_val;
    }

    public void setTarget_val(String target_val) {
        this.target_val = target_val;
    }

    public long getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(long complete_time) {
        this.complete_time = complete_time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    public String getMiddle_icon() {
        return middle_icon;
    }

    public void setMiddle_icon(String middle_icon) {
        this.middle_icon = middle_icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMiddle_gray_icon() {
        return middle_gray_icon;
    }

    public void setMiddle_gray_icon(String middle_gray_icon) {
        this.middle_gray_icon = middle_gray_icon;
    }

    public String getGray_icon() {
        return gray_icon;
    }

    public void setGray_icon(String gray_icon) {
        this.gray_icon = gray_icon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getGeted() {
        return geted;
    }

    public void setGeted(int geted) {
        this.geted = geted;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
