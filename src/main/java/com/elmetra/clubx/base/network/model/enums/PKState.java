/*
 * Enum of six PK states that Android can pass in a Parcel: writeToParcel stores each constant's
 * state code, and CREATOR turns the int it reads back into a constant by indexing values().
 */
package com.elmetra.clubx.base.network.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: PKState
 */
public enum PKState implements Parcelable {

    UNDERWAY(0), READYSTART(1), END(2), CANCEL(3), NOACK(4), REJECT(5);

    private final int state;

    PKState(int state) {
        this.state = state;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
    }

    public static final Creator<PKState> CREATOR = new Creator<PKState>() {


        @Override
        public PKState createFromParcel(Parcel source) {
            // Indexing by position round-trips because each state code equals the constant's
            // position, UNDERWAY 0 through REJECT 5. An int outside 0 to 5 throws
            // ArrayIndexOutOfBoundsException.
            return values()[source.readInt()];
        }

        @Override
        public PKState[] newArray(int size) {
            return new PKState[size];
        }
    };
}
