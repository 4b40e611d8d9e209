/*
 * Carries the fields of a login through an external account (tokens, secret, ids, profile data and
 * expiry) and can travel between Android components as a Parcelable; AccountCore.bindAccount reads
 * it to build a bind request.
 */
package com.elmetra.cauth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginExReq implements Parcelable {
    /**
     * Android's Parcelable contract requires this public static CREATOR; it rebuilds an instance
     * from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<LoginExReq> CREATOR = new Parcelable.Creator<LoginExReq>() {
        public LoginExReq createFromParcel(Parcel parcel) {
            return new LoginExReq(parcel);
        }

        public LoginExReq[] newArray(int size) {
            return new LoginExReq[size];
        }
    };
    public String catalog = "";
    public String device_id = "";
    public long expire_in = 0L;
    public String external_user_id = "";
    public String gender = "0";
    public String nickname = "";
    public String portrait = "";
    public String refresh_token = "";
    public String secret = "";
    public String source = "";
    public String sub_catalog = "";
    public String token = "";

    public LoginExReq() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, with expire_in as the fifth
     * entry; changing either order alone assigns values to the wrong fields. Values read here
     * replace the field defaults, so a null written stays null.
     */
    protected LoginExReq(Parcel parcel) {
        this.token = parcel.readString();
        this.secret = parcel.readString();
        this.external_user_id = parcel.readString();
        this.source = parcel.readString();
        this.catalog = parcel.readString();
        this.expire_in = parcel.readLong();
        this.sub_catalog = parcel.readString();
        this.refresh_token = parcel.readString();
        this.nickname = parcel.readString();
        this.gender = parcel.readString();
        this.portrait = parcel.readString();
        this.device_id = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the class must be written here and read at the same position in the
     * parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.token);
        parcel.writeString(this.secret);
        parcel.writeString(this.external_user_id);
        parcel.writeString(this.source);
        parcel.writeString(this.catalog);
        parcel.writeLong(this.expire_in);
        parcel.writeString(this.sub_catalog);
        parcel.writeString(this.refresh_token);
        parcel.writeString(this.nickname);
        parcel.writeString(this.gender);
        parcel.writeString(this.portrait);
        parcel.writeString(this.device_id);
    }
}
