/*
 * Lists the states of a PK and carries each one across a parcel as its int code. Reading back
 * indexes values() with that int, which works only because each code equals the constant's
 * declaration position, UNDERWAY 0 through REJECT 5; reordering or renumbering constants changes
 * what is read, and a code outside 0 to 5 throws ArrayIndexOutOfBoundsException.
 */
package com.elmetra.clubx.model.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum PKState implements Parcelable {
    UNDERWAY(0),//进行中
    READYSTART(1),//待开始
    END(2),//已结束
    CANCEL(3),//已取消
    NOACK(4),//待确认
    REJECT(5);//已拒绝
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
        dest.writeInt(state);
    }

    public static final Creator<PKState> CREATOR = new Creator<PKState>() {
        @Override
        public PKState createFromParcel(Parcel source) {
            return PKState.values()[source.readInt()];
        }

        @Override
        public PKState[] newArray(int size) {
            return new PKState[size];
        }
    };
}
