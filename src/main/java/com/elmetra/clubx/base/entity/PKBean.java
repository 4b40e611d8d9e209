/*
 * Models one PK record between ker_user and per_user, with their totals, praise counts and a
 * stake. It passes between Android components as a Parcelable, and its Parcel constructor and
 * writeToParcel must handle fields in the same order. getPKState turns the raw state code and the
 * start and end dates into a PKState through getPKStateByTime and caches it in mPKState. That
 * cache travels with the parcel.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.base.network.model.enums.PKState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PKBean implements Parcelable{

    private int id;
    private int club_id;
    private int ker_data_total;
    private int ker_praise_num;
    private int per_data_total;
    private int per_praise_num;
    private int hot_point;
    private int reject_count;
    private String voted;
    /**
     * state is the raw int code that getPKStateByTime maps to a PKState; calling setState later
     * does not clear an mPKState that was already computed.
     */
    private int state;
    private String start_date;
    private String end_date;
    private StakeBean stake;
    private User per_user;
    private User ker_user;
    private String create_time;

    public PKBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. create_time comes before the nested
     * parcelables even though it is declared after them, so both methods must change together.
     */
    protected PKBean(Parcel in) {
        id = in.readInt();
        club_id = in.readInt();
        ker_data_total = in.readInt();
        ker_praise_num = in.readInt();
        per_data_total = in.readInt();
        per_praise_num = in.readInt();
        hot_point = in.readInt();
        reject_count = in.readInt();
        voted = in.readString();
        state = in.readInt();
        start_date = in.readString();
        end_date = in.readString();
        create_time = in.readString();
        // Each nested object is read with its own class's loader so the Parcel can rebuild it; one
        // that was null when written comes back null.
        stake = in.readParcelable(StakeBean.class.getClassLoader());
        per_user = in.readParcelable(User.class.getClassLoader());
        ker_user = in.readParcelable(User.class.getClassLoader());
        // Restoring mPKState means a rebuilt bean keeps the state computed before parceling
        // instead of recomputing it against the current time.
        mPKState = in.readParcelable(PKState.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(club_id);
        dest.writeInt(ker_data_total);
        dest.writeInt(ker_praise_num);
        dest.writeInt(per_data_total);
        dest.writeInt(per_praise_num);
        dest.writeInt(hot_point);
        dest.writeInt(reject_count);
        dest.writeString(voted);
        dest.writeInt(state);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(create_time);
        dest.writeParcelable(stake, flags);
        dest.writeParcelable(per_user, flags);
        dest.writeParcelable(ker_user, flags);
        dest.writeParcelable(mPKState, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PKBean> CREATOR = new Creator<PKBean>() {
        @Override
        public PKBean createFromParcel(Parcel in) {
            return new PKBean(in);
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
     * Null until getPKState first runs or setPKState is called; once set, it is returned without
     * rechecking the dates.
     */
    private PKState mPKState;

    /**
     * Uses a yyyy-MM-dd parser, and parse stops after the date, so any time of day after it is
     * ignored. The result is fixed from the first call onward.
     */
    public PKState getPKState() {
        if (mPKState == null) {
            mPKState = getPKStateByTime(new SimpleDateFormat("yyyy-MM-dd"), this);
        }
        return mPKState;
    }

    /**
     * Replaces the cached state directly; passing null makes the next getPKState call recompute
     * it.
     */
    public void setPKState(PKState PKState) {
        mPKState = PKState;
    }

    /**
     * 1、state 0（未确认）: 当前时间早于start_date为NOACK，否则为CANCEL
     * 2、state 1（已确认）: 当前时间早于start_date为READYSTART；早于end_date次日0点为UNDERWAY；否则为END
     * 3、state 2: REJECT
     * 4、state -1: CANCEL
     * 5、其他: READYSTART
     *
     * @param sdf
     * @param bean
     * @return
     */

    public static PKState getPKStateByTime(SimpleDateFormat sdf, PKBean bean) {
        Date now = new Date();
        Date start = now;
        Date end = now;
        try {
            // end_date次日的开始时间(0点0分0秒)
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(bean.getEnd_date()));
            calendar.add(Calendar.DATE, 1);
            end = calendar.getTime();
            // start and end begin as now. end_date is parsed first, so if it fails neither date is
            // parsed and both stay at now. If only start_date fails, end holds the following
            // midnight and start stays at now.
            start = sdf.parse(bean.getStart_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // With start left at now, now.before(start) is false, so a failed parse sends state 0 to
        // CANCEL and state 1 past READYSTART. If end also stayed at now, state 1 ends in END.
        if (bean.getState() == 0) {
            return now.before(start) ?  PKState.NOACK : PKState.CANCEL;
        } else if (bean.getState() == 1) {
            if (now.before(start)) {
                return PKState.READYSTART;
            } else if (now.before(end)) {
                // Example: end_date parsed as midnight starting day D gives end at midnight
                // starting day D+1. At 23:59 on D this branch still returns UNDERWAY, and at 00:00
                // on D+1 the result is END.
                return PKState.UNDERWAY;
            } else {
                return PKState.END;
            }
        } else if (bean.getState() == 2) {
            return PKState.REJECT;
        } else if (bean.getState() == -1) {
            return PKState.CANCEL;
        } else {
            // Any code other than 0, 1, 2 and -1 returns READYSTART without looking at the dates.
            return PKState.READYSTART;
        }
    }
}
