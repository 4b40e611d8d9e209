/*
 * Represents one row of a ranking list and is passed between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel move all eleven fields in the same order, encoding the
 * boolean isTotal as a single byte. fromRankPerson builds a row from a RankPerson by copying its
 * rank, steps and user details and fixing target_type and isTotal to defaults.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 排行榜列表
 */

public class RankItemBean implements Parcelable{

    private long rank;
    private String name;
    private String avatar;
    private long steps;
    private String user_id;
    private int club_id;
    private int target_type;
    private long steps_per;
    private boolean isTotal;

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    //行业名
    private String industryName;

    public long getPerson_count() {
        return person_count;
    }

    public void setPerson_count(long person_count) {
        this.person_count = person_count;
    }

    /**
     * person_count is declared after its accessors, but the parcel still writes and reads it last,
     * after industryName.
     */
    private long person_count;

    public RankItemBean() {
    }

    /**
     * Must read in the order writeToParcel writes. Adding a field to only one of the two shifts
     * every later value, for example reading a long where a string was written.
     */
    protected RankItemBean(Parcel in) {
        rank = in.readLong();
        name = in.readString();
        avatar = in.readString();
        steps = in.readLong();
        user_id = in.readString();
        club_id = in.readInt();
        target_type = in.readInt();
        steps_per = in.readLong();
        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false.
        isTotal = in.readByte() != 0;
        industryName = in.readString();
        person_count = in.readLong();
    }

    public static final Creator<RankItemBean> CREATOR = new Creator<RankItemBean>() {
        @Override
        public RankItemBean createFromParcel(Parcel in) {
            return new RankItemBean(in);
        }

        @Override
        public RankItemBean[] newArray(int size) {
            return new RankItemBean[size];
        }
    };

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public long getSteps_per() {
        return steps_per;
    }

    public void setSteps_per(long steps_per) {
        this.steps_per = steps_per;
    }

    public boolean isTotal() {
        return isTotal;
    }

    public void setTotal(boolean total) {
        isTotal = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rank);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeLong(steps);
        dest.writeString(user_id);
        dest.writeInt(club_id);
        dest.writeInt(target_type);
        dest.writeLong(steps_per);
        dest.writeByte((byte) (isTotal ? 1 : 0));
        dest.writeString(industryName);
        dest.writeLong(person_count);
    }

    /**
     * Copies only rank, avatar URL, name, steps and user id; club_id, steps_per, industryName and
     * person_count keep their defaults of 0 or null.
     */
    public static RankItemBean fromRankPerson(RankPerson rankPerson) {
        RankItemBean rankItemBean = new RankItemBean();
        rankItemBean.setRank(rankPerson.getRank());
        // getUser() is called three times and must return a non-null User, or this method throws a
        // NullPointerException.
        rankItemBean.setAvatar(rankPerson.getUser().getAvatarUrl());
        rankItemBean.setName(rankPerson.getUser().getName());
        rankItemBean.setSteps(rankPerson.getSteps());
        rankItemBean.setUser_id(rankPerson.getUser().getId());
        // target_type is forced to 0 and isTotal to false whatever the source holds.
        rankItemBean.setTarget_type(0);
        rankItemBean.setTotal(false);
        return rankItemBean;
    }
}
