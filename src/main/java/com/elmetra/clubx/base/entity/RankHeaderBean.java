/*
 * Gathers ranking-header values in one mutable bean. Fields prefixed my_ and top_ form two
 * parallel groups of names, avatars and long counts, and isTotal and hasCurrent are flags kept
 * alongside them. There is no logic: every method is a getter or setter with no checks.
 */
package com.elmetra.clubx.base.entity;

public class RankHeaderBean {
    private String my_avatar;
    private String my_name;
    /**
     * my_rank and the other counts are longs defaulting to 0, so a value that was never set reads
     * as 0 rather than absent.
     */
    private long my_rank;
    private long my_steps;
    private long my_steps_per;
    private long my_person_count;
    private String top_avatar;
    private String top_name;
    private String top_club_name;
    private String top_rank_name;
    /**
     * top_time is a string, unlike the long counts, so any formatting or parsing is left to
     * callers.
     */
    private String top_time;
    private long top_per_count;
    private long top_steps_per;

    /**
     * The accessors for top_industry and top_city sit before their field declarations; Java allows
     * this, so moving them changes nothing.
     */
    public String getTop_industry() {
        return top_industry;
    }

    public void setTop_industry(String top_industry) {
        this.top_industry = top_industry;
    }

    private String top_industry;
    private String top_desc;

    public String getTop_city() {
        return top_city;
    }

    public void setTop_city(String top_city) {
        this.top_city = top_city;
    }

    private String top_city;

    /**
     * Bean introspection sees this field as a boolean property named total, through isTotal and
     * setTotal, while field-based JSON mapping uses the name isTotal.
     */
    private boolean isTotal;
    /**
     * hasCurrent is exposed through isHasCurrent and setHasCurrent; both flags default to false.
     */
    private boolean hasCurrent;


    public String getTop_name() {
        return top_name;
    }

    public void setTop_name(String top_name) {
        this.top_name = top_name;
    }

    public String getTop_avatar() {
        return top_avatar;
    }

    public void setTop_avatar(String top_avatar) {
        this.top_avatar = top_avatar;
    }

    public String getTop_club_name() {
        return top_club_name;
    }

    public void setTop_club_name(String top_club_name) {
        this.top_club_name = top_club_name;
    }

    public String getTop_rank_name() {
        return top_rank_name;
    }

    public void setTop_rank_name(String top_rank_name) {
        this.top_rank_name = top_rank_name;
    }

    public String getTop_time() {
        return top_time;
    }

    public void setTop_time(String top_time) {
        this.top_time = top_time;
    }

    public boolean isTotal() {
        return isTotal;
    }

    /**
     * The parameter name differs from the field, so the plain assignment writes isTotal without a
     * this qualifier.
     */
    public void setTotal(boolean total) {
        isTotal = total;
    }

    public String getMy_avatar() {
        return my_avatar;
    }

    public void setMy_avatar(String my_avatar) {
        this.my_avatar = my_avatar;
    }

    public String getMy_name() {
        return my_name;
    }

    public void setMy_name(String my_name) {
        this.my_name = my_name;
    }

    public long getMy_rank() {
        return my_rank;
    }

    public void setMy_rank(long my_rank) {
        this.my_rank = my_rank;
    }

    public long getMy_steps() {
        return my_steps;
    }

    public void setMy_steps(long my_steps) {
        this.my_steps = my_steps;
    }

    public long getMy_steps_per() {
        return my_steps_per;
    }

    public void setMy_steps_per(long my_steps_per) {
        this.my_steps_per = my_steps_per;
    }

    public String getTop_desc() {
        return top_desc;
    }

    public void setTop_desc(String top_desc) {
        this.top_desc = top_desc;
    }

    public long getMy_person_count() {
        return my_person_count;
    }

    public void setMy_person_count(long my_person_count) {
        this.my_person_count = my_person_count;
    }

    public long getTop_per_count() {
        return top_per_count;
    }

    public void setTop_per_count(long top_per_count) {
        this.top_per_count = top_per_count;
    }

    public long getTop_steps_per() {
        return top_steps_per;
    }

    public void setTop_steps_per(long top_steps_per) {
        this.top_steps_per = top_steps_per;
    }

    public boolean isHasCurrent() {
        return hasCurrent;
    }

    public void setHasCurrent(boolean hasCurrent) {
        this.hasCurrent = hasCurrent;
    }
}
