/*
 * Holds one PK record between a ker user and a per user in a club, and passes it between Android
 * components as a Parcelable. The record covers each side's data total and praise count, the
 * dates, the stake and both users. writeToParcel and the Parcel constructor walk the fields in the
 * same order, ending with the cached PKState, so both must change together. getPKState derives the
 * state from this bean through CUtil the first time it is asked and caches it in mPKState.
 * setPKState can seed or replace that cached value.
 */
package com.elmetra.clubx.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.model.enums.PKState;
import com.elmetra.clubx.util.CUtil;

import java.text.SimpleDateFormat;

public class PKBean implements Parcelable{
    private int id;
    private int club_id;
    private int ker_data_total;// 挑战者数据量
    private int ker_praise_num;//被赞次数
    private int per_data_total;// 应战者数据量
    private int per_praise_num;// 被赞次数
    private int hot_point;
    private int reject_count;
    /**
     * Kept and parcelled as a String through writeString and readString, not as a boolean.
     */
    private String voted;// 当天是否已投票
    private int state;
    private String start_date;
    private String end_date;
    private String create_time;

    private StakeBean stake;
    private User per_user;

    private User ker_user;
    /**
     * Cached state. It is null until getPKState computes it or setPKState assigns it. It is
     * parcelled too, so a receiver gets the cached value rather than computing its own.
     */
    private PKState mPKState;

    public PKBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.club_id);
        dest.writeInt(this.ker_data_total);
        dest.writeInt(this.ker_praise_num);
        dest.writeInt(this.per_data_total);
        dest.writeInt(this.per_praise_num);
        dest.writeInt(this.hot_point);
        dest.writeInt(this.reject_count);
        dest.writeString(this.voted);
        dest.writeInt(this.state);
        dest.writeString(this.start_date);
        dest.writeString(this.end_date);
        dest.writeString(this.create_time);
        dest.writeParcelable(this.stake, flags);
        dest.writeParcelable(this.per_user, flags);
        dest.writeParcelable(this.ker_user, flags);
        dest.writeParcelable(this.mPKState, flags);
    }

    /**
     * Reads back in writeToParcel's order, loading each nested Parcelable through its own class's
     * loader.
     */
    protected PKBean(Parcel in) {
        this.id = in.readInt();
        this.club_id = in.readInt();
        this.ker_data_total = in.readInt();
        this.ker_praise_num = in.readInt();
        this.per_data_total = in.readInt();
        this.per_praise_num = in.readInt();
        this.hot_point = in.readInt();
        this.reject_count = in.readInt();
        this.voted = in.readString();
        this.state = in.readInt();
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.create_time = in.readString();
        this.stake = in.readParcelable(StakeBean.class.getClassLoader());
        this.per_user = in.readParcelable(User.class.getClassLoader());
        this.ker_user = in.readParcelable(User.class.getClassLoader());
        this.mPKState = in.readParcelable(PKState.class.getClassLoader());
    }

    public static final Parcelable.Creator<PKBean> CREATOR = new Parcelable.Creator<PKBean>() {
        @Override
        public PKBean createFromParcel(Parcel source) {
            return new PKBean(source);
        }

        @Override
        public PKBean[] newArray(int size) {
            return new PKBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public int getKer_data_total() {
        return ker_data_total;
    }

    public void setKer_data_total(int ker_data_total) {
        this.ker_data_total = ker_data_total;
    }

    public int getKer_praise_num() {
        return ker_praise_num;
    }

    public void setKer_praise_num(int ker_praise_num) {
        this.ker_praise_num = ker_praise_num;
    }

    public int getPer_data_total() {
        return per_data_total;
    }

    public void setPer_data_total(int per_data_total) {
        this.per_data_total = per_data_total;
    }

    public int getPer_praise_num() {
        return per_praise_num;
    }

    public void setPer_praise_num(int per_praise_num) {
        this.per_praise_num = per_praise_num;
    }

    public int getHot_point() {
        return hot_point;
    }

    public void setHot_point(int hot_point) {
        this.hot_point = hot_point;
    }

    public int getReject_count() {
        return reject_count;
    }

    public void setReject_count(int reject_count) {
        this.reject_count = reject_count;
    }

    public String getVoted() {
        return voted;
    }

    public void setVoted(String voted) {
        this.voted = voted;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public StakeBean getStake() {
        return stake;
    }

    public void setStake(StakeBean stake) {
        this.stake = stake;
    }

    public User getPer_user() {
        return per_user;
    }

    public void setPer_user(User per_user) {
        this.per_user = per_user;
    }

    public User getKer_user() {
        return ker_user;
    }

    public void setKer_user(User ker_user) {
        this.ker_user = ker_user;
    }

    /**
     * Computes the state lazily. On the first call with no cached value, it passes a day-level
     * yyyy-MM-dd formatter and this bean to CUtil.getPKState, then stores the result. Later calls
     * return the stored value even after dates or counts change, until setPKState replaces it. If
     * CUtil returns null, the computation runs again on the next call.
     */
    public PKState getPKState() {
        if (mPKState == null) {
            mPKState = CUtil.getPKState(new SimpleDateFormat("yyyy-MM-dd"), this);
        }
        return mPKState;
    }

    /**
     * Replaces the cached state; passing null makes the next getPKState derive it again.
     */
    public void setPKState(PKState PKState) {
        this.mPKState = PKState;
    }
}
