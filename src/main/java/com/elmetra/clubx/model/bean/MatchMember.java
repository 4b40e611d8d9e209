/*
 * Holds one participant's result in a match and is Parcelable, so it can be nested inside
 * Match.top_members or MatchTeam. Getters and setters sit above the fields they access.
 * writeToParcel and the Parcel constructor walk the fields in a fixed order that both must share.
 * The class extends BaseRep, but only the fields declared here are written to and read from a
 * Parcel.
 */
package com.elmetra.clubx.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.model.response.BaseRep;

/**
 * writeToParcel does not call into BaseRep, so any state inherited from it is not carried across a
 * parcel.
 */
public class MatchMember  extends BaseRep implements Parcelable{

    private int calcoin_distributed;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Declared apart from the other fields but parceled between update_time and user, so its place
     * in the parcel order does not follow its place in the source.
     */
    private String memberName;

    public int getCalcoin_distributed() {
        return calcoin_distributed;
    }

    public void setCalcoin_distributed(int calcoin_distributed) {
        this.calcoin_distributed = calcoin_distributed;
    }

    public boolean isCaptain() {
        return captain;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getData_modify() {
        return data_modify;
    }

    public void setData_modify(int data_modify) {
        this.data_modify = data_modify;
    }

    public int getData_total() {
        return data_total;
    }

    public void setData_total(int data_total) {
        this.data_total = data_total;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTeam_id() {
        return team_id;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Field block sitting below the accessors. It is parceled in this order, with
     * calcoin_distributed written first and memberName written just before user.
     */
    private boolean captain;
    private String create_time;
    private int data_modify;
    private int data_total;
    private int duration;
    private int match_id;
    private int position;
    private int rank;
    private boolean success;
    private int team_id;
    private String update_time;
    private User user;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is calcoin_distributed, captain, create_time, the int counters, success, team_id,
        // update_time, memberName, then user. The read constructor follows the same sequence.
        dest.writeInt(this.calcoin_distributed);
        dest.writeByte(this.captain ? (byte) 1 : (byte) 0);
        dest.writeString(this.create_time);
        dest.writeInt(this.data_modify);
        dest.writeInt(this.data_total);
        dest.writeInt(this.duration);
        dest.writeInt(this.match_id);
        dest.writeInt(this.position);
        dest.writeInt(this.rank);
        // Uses the same 0/1 byte encoding as captain, so the read side turns any nonzero byte into
        // true.
        dest.writeByte(this.success == false ? (byte) 0 : (byte) 1);
        dest.writeInt(this.team_id);
        dest.writeString(this.update_time);
        dest.writeString(this.memberName);
        // The nested User goes last, written with the caller's flags and read back with User's
        // class loader.
        dest.writeParcelable(this.user, flags);
    }

    public MatchMember() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Adding a field means adding it at
     * the same position in both places.
     */
    protected MatchMember(Parcel in) {
        this.calcoin_distributed = in.readInt();
        this.captain = in.readByte() != 0;
        this.create_time = in.readString();
        this.data_modify = in.readInt();
        this.data_total = in.readInt();
        this.duration = in.readInt();
        this.match_id = in.readInt();
        this.position = in.readInt();
        this.rank = in.readInt();
        this.success = in.readByte() != 0;
        this.team_id = in.readInt();
        this.update_time = in.readString();
        this.memberName = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Static factory that Android uses to rebuild MatchMember objects. Match and MatchTeam also
     * rely on it to restore nested members.
     */
    public static final Parcelable.Creator<MatchMember> CREATOR = new Parcelable.Creator<MatchMember>() {
        @Override
        public MatchMember createFromParcel(Parcel source) {
            return new MatchMember(source);
        }

        @Override
        public MatchMember[] newArray(int size) {
            return new MatchMember[size];
        }
    };
}
