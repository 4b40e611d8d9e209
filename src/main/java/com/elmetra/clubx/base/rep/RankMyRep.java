/*
 * Extends a ranked person entry with the user's rank change, the neighbouring persons before and
 * after, the club id and the member count. It stays Parcelable by writing its own fields after the
 * parent's.
 */
package com.elmetra.clubx.base.rep;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.base.entity.RankPerson;

public class RankMyRep extends RankPerson {

    private int rank_change;
    private RankPerson after; //  返回当前排名后一个队员
    private RankPerson before; //  返回当前排名前一个队员
    private int club_id;
    private int person_count;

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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent's fields go first so that the Parcel constructor can call super(in) before
     * reading its own. Then after, before, club_id, person_count and rank_change must be read back
     * in exactly this order, or the three ints would land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.after, flags);
        dest.writeParcelable(this.before, flags);
        dest.writeInt(this.club_id);
        dest.writeInt(this.person_count);
        dest.writeInt(this.rank_change);
    }

    public RankMyRep() {
    }

    protected RankMyRep(Parcel in) {
        super(in);
        // The RankPerson class loader lets readParcelable find the neighbour's creator. A null
        // neighbour written by writeParcelable comes back as null, so the first and last ranked
        // users still round-trip.
        this.after = in.readParcelable(RankPerson.class.getClassLoader());
        this.before = in.readParcelable(RankPerson.class.getClassLoader());
        this.club_id = in.readInt();
        this.person_count = in.readInt();
        this.rank_change = in.readInt();
    }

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
