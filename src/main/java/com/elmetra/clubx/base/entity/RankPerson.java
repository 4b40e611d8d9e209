/*
 * Holds one row of a person ranking (rank, steps, distance, praise count and flag, user, member)
 * and moves it between components as a Parcelable. writeToParcel writes the five scalar fields,
 * then user and member as nested Parcelables; the protected Parcel constructor reads them back in
 * that same order and is what subclasses call before reading their own fields. CREATOR rebuilds
 * plain RankPerson instances.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Person ranking row. member is not sent by the server: the presenters fill it locally from the
 * members info. RankMyRep extends this class and parcels its own fields after these.
 */
public class RankPerson implements Parcelable {
    private int rank;
    private int steps;
    private int distance;
    private int praise_num;
    private boolean is_praised;
    private User user;
    /**
     * Local-only field; because writeToParcel includes it, it still survives a parcel round trip.
     */
    private MemberBean member;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public boolean is_praised() {
        return is_praised;
    }

    public void setIs_praised(boolean is_praised) {
        this.is_praised = is_praised;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rank);
        dest.writeInt(this.steps);
        dest.writeInt(this.distance);
        dest.writeInt(this.praise_num);
        // The boolean is stored as one byte, 1 or 0, since it is written with writeByte.
        dest.writeByte(this.is_praised ? (byte) 1 : (byte) 0);
        // writeParcelable also records the object's class name, and a null user or member is
        // written as null and read back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.member, flags);
    }

    public RankPerson() {
    }

    /**
     * Subclasses call this first, so the reads here must consume exactly what writeToParcel
     * writes, or every field after them would be misaligned.
     */
    protected RankPerson(Parcel in) {
        this.rank = in.readInt();
        this.steps = in.readInt();
        this.distance = in.readInt();
        this.praise_num = in.readInt();
        this.is_praised = in.readByte() != 0;
        // Each nested object is read with its own class's class loader so readParcelable can find
        // the class named in the parcel.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.member = in.readParcelable(MemberBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<RankPerson> CREATOR = new Parcelable.Creator<RankPerson>() {
        @Override
        public RankPerson createFromParcel(Parcel source) {
            return new RankPerson(source);
        }

        @Override
        public RankPerson[] newArray(int size) {
            return new RankPerson[size];
        }
    };
}
