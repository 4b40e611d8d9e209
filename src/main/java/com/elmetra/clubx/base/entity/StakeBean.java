package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PK stake option: id is sent as stake_id when a PK is created; state 0 is the free-text stake.
 * selected is a UI flag that the server does not send.
 */
public class StakeBean implements Parcelable {
    private int id;
    private String title;
    private String description;
    private int state;
    private boolean selected;

    public StakeBean() {
    }

    protected StakeBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        state = in.readInt();
        selected = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getState() {
        return state;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The free text typed for a state-0 stake.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(state);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<StakeBean> CREATOR = new Creator<StakeBean>() {
        @Override
        public StakeBean createFromParcel(Parcel in) {
            return new StakeBean(in);
        }

        @Override
        public StakeBean[] newArray(int size) {
            return new StakeBean[size];
        }
    };
}
