/*
 * Holds one person's rank response. It extends RankPerson with the entries just before and after
 * that person, the club id, the person count and the rank change. As a Parcelable it can pass
 * between Android components. writeToParcel and the Parcel constructor must stay in step: first
 * the superclass part, then after, before, club_id, person_count and rank_change in that order.
 * Any change to one order must be copied to the other.
 */
package com.elmetra.clubx.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.model.bean.RankPerson;

public class RankMyRep extends RankPerson {
    private RankPerson after;
    private RankPerson before;
    private int club_id;
    private int person_count;
    private int rank_change;

    public RankPerson getAfter() {
        return after;
    }

    public void setAfter(RankPerson after) {
        this.after = after;
    }

    public RankPerson getBefore() {
        return before;
    }

    public void setBefore(RankPerson before) {
        this.before = before;
    }

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public int getPerson_count() {
        return person_count;
    }

    public void setPerson_count(int person_count) {
        this.person_count = person_count;
    }

    public int getRank_change() {
        return rank_change;
    }

    public void setRank_change(int rank_change) {
        this.rank_change = rank_change;
    }

    /**
     * 0 means the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records each neighbour's class so readParcelable can rebuild it, and
        // writes a null marker when the neighbour is absent.
        dest.writeParcelable(this.after, flags);
        dest.writeParcelable(this.before, flags);
        dest.writeInt(this.club_id);
        dest.writeInt(this.person_count);
        dest.writeInt(this.rank_change);
    }

    public RankMyRep() {
    }

    /**
     * Reads fields in exactly the write order. RankPerson's class loader lets readParcelable
     * resolve the recorded class name.
     */
    protected RankMyRep(Parcel in) {
        super(in);
        this.after = in.readParcelable(RankPerson.class.getClassLoader());
        this.before = in.readParcelable(RankPerson.class.getClassLoader());
        this.club_id = in.readInt();
        this.person_count = in.readInt();
        this.rank_change = in.readInt();
    }

    /**
     * Declared here so unparcelling goes through the protected Parcel constructor and yields a
     * RankMyRep with its extra fields.
     */
    public static final Parcelable.Creator<RankMyRep> CREATOR = new Parcelable.Creator<RankMyRep>() {
        @Override
        public RankMyRep createFromParcel(Parcel source) {
            return new RankMyRep(source);
        }

        @Override
        public RankMyRep[] newArray(int size) {
            return new RankMyRep[size];
        }
    };
}
