/*
 * Represents one row of a ranking list, either a member or a club, in a form that can be parcelled
 * between Android components. fromRankPerson and fromRankClub fill a row from the two ranking
 * sources and record which source was used in target_type. The Parcel constructor and
 * writeToParcel keep the fields in one shared order. isTotal is set true only for club rows.
 */
package com.elmetra.clubx.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.dao.cache.CommonCache;

public class RankItemBean implements Parcelable {
    private long rank;
    private String name;
    private String avatar;
    private long steps;
    private String user_id; // 成员id
    private int club_id; // 俱乐部id

    private int target_type; // 排行榜对象类型 0为成员 1为俱乐部

    private long steps_per; // 此俱乐部平均步数
    private boolean isTotal; // 区分显示 人均和总步数
    private String industryName; // 所属行业

    private long person_count;// 此俱乐部参与人数

    /**
     * Builds a member row with target_type 0, isTotal false and user_id taken from the member's
     * user. club_id, steps_per, industryName and person_count keep their defaults of 0 or null.
     * rankPerson and its user must be non-null.
     */
    public static RankItemBean fromRankPerson(RankPerson rankPerson) {
        RankItemBean rankItemBean = new RankItemBean();
        rankItemBean.setRank(rankPerson.getRank());
        rankItemBean.setAvatar(rankPerson.getUser().getAvatarUrl());
        rankItemBean.setName(rankPerson.getUser().getName());
        rankItemBean.setSteps(rankPerson.getSteps());
        rankItemBean.setUser_id(rankPerson.getUser().getId());
        rankItemBean.setTarget_type(0);
        rankItemBean.setTotal(false);

        return rankItemBean;
    }

    /**
     * Builds a club row with target_type 1 and isTotal true. steps comes from the club's
     * steps_total and steps_per from its step_avg, while user_id stays null. The industry name is
     * looked up in CommonCache by the club's industry id, and getName is called on the result
     * without a check, so the lookup must find a match.
     */
    public static RankItemBean fromRankClub(RankClub rankClub) {
        RankItemBean rankItemBean = new RankItemBean();
        rankItemBean.setRank(rankClub.getRank());
        rankItemBean.setAvatar(rankClub.getClub().getThumUrl());
        rankItemBean.setName(rankClub.getClub().getOrganization_name());
        rankItemBean.setSteps(rankClub.getSteps_total());
        rankItemBean.setClub_id(rankClub.getClub().getId());
        rankItemBean.setTarget_type(1);
        rankItemBean.setSteps_per(rankClub.getStep_avg());
        rankItemBean.setIndustryName(CommonCache.getInstance().getIndustryById(rankClub.getClub().getIndustry_id()).getName());
        rankItemBean.setPerson_count(rankClub.getPerson_count());
        rankItemBean.setTotal(true);
        return rankItemBean;
    }

    public RankItemBean() {
    }

    /**
     * Reads in the order writeToParcel writes; isTotal comes back from one byte, where nonzero
     * means true.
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
        isTotal = in.readByte() != 0;
        industryName = in.readString();
        person_count = in.readLong();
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

    @Override
    public int describeContents() {
        return 0;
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

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public long getPerson_count() {
        return person_count;
    }

    public void setPerson_count(long person_count) {
        this.person_count = person_count;
    }
}
