/*
 * Describes one club as received from the server and as passed between Android components. Its
 * fields follow the server's snake_case keys listed in the class comment, plus a selected flag
 * that is kept only on the device. Apart from plain accessors, two methods derive icon addresses
 * from the nested icon. The Parcelable pair, writeToParcel and the Parcel constructor, serialise
 * every field in one fixed order that both sides must share, including the nested user, icon and
 * rankings list. CREATOR is the link Android uses to call that constructor.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClubBean  implements Parcelable{
    /**
     * user : {"name":"xxx","avatar":"","color":0,"nickname":"","id":0}
     * icon : {"sizes":["/club/icon/2.jpg","/club/icon/2.jpg_48","/club/icon/2.jpg_100"],"url":""}
     * open_rankings : [{"name":"","content":""}]
     * authorized : false
     * city_code :
     * common_byte : 0
     * create_time :
     * description :
     * id : 0
     * industry_id : 0
     * name :
     * organization_name :
     * person_count : 0
     * public_id : 0
     * scale : 0
     * short_url :
     * sort_num : 0
     * state : false
     * verify_code :
     * selected       未进行api net 数据转换前 本地的选中状态
     * invite_qrcode_type : 1       显示邀请二维码的能力
     * open_type: 0,                 0打开   1 关闭
     * mobile: "",                   对外公开电话
     * email": "",                   对外公开邮箱
     * display_member_mobile: true,  是否公开成员电话给管理员
     * display_member_email: true,   是否公开成员邮箱给管理员
     * new_member_alert: true        当有新成员加入时，是否需要告知管理员
     */

    private boolean authorized;
    private String city_code;
    private int common_byte;
    private String create_time;
    private String description;
    private int id;
    private int industry_id;
    private String name;
    private String organization_name;
    private int person_count;
    private int scale;
    private String short_url;
    private int sort_num;
    private boolean state;
    private String verify_code;
    private User user;
    /**
     * Holds a base url plus a list of size variants; getThumUrl and getRealUrl both read it, and
     * both cope with it being null.
     */
    private Avatar icon;
    private int public_id;
    /**
     * Always the last entry in the parcel, written as a typed list and rebuilt element by element
     * through ClubRanking.CREATOR.
     */
    private List<ClubRanking> open_rankings;
    /**
     * Although the server ignores it, this flag is parcelled, so a selection survives when the
     * bean is passed through a Parcel.
     */
    private boolean selected;                 //显示是否选中(本地使用,服务器不关心有无本字段)
    private int invite_qrcode_type;           //显示二维码 : 1     不显示 : other
    private int open_type;
    private String mobile;
    private String vip_end;                   //付费结束时间
    private String vip_level;                 //付费等级 "FREE", "BRONZE", "SILVER", "GOLD",
    private String vip_start;                 //付费开始时间
    private String email;
    private String position;                  //我的职位
    /**
     * These initial values hold only for beans made with the no-arg constructor; the Parcel
     * constructor overwrites both from the stream.
     */
    private boolean display_member_mobile = false;
    private boolean display_member_email = true;
    private boolean new_member_alert;

    /**
     * Leaves every field at its declared default, so setters must fill in the rest.
     */
    public ClubBean() {
    }

    /**
     * Rebuilds a bean from a Parcel that writeToParcel filled. The reads must follow exactly the
     * same sequence and types as the writes, or every later field is read from the wrong place.
     * Booleans travel as one byte each, and any nonzero byte reads as true.
     */
    protected ClubBean(Parcel in) {
        this.authorized = in.readByte() != 0;
        this.city_code = in.readString();
        this.common_byte = in.readInt();
        this.create_time = in.readString();
        this.description = in.readString();
        this.id = in.readInt();
        this.industry_id = in.readInt();
        this.name = in.readString();
        this.organization_name = in.readString();
        this.person_count = in.readInt();
        this.scale = in.readInt();
        this.short_url = in.readString();
        this.sort_num = in.readInt();
        this.state = in.readByte() != 0;
        this.verify_code = in.readString();
        // Each nested bean is restored with its own class loader; a null written by
        // writeParcelable comes back as null.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.icon = in.readParcelable(Avatar.class.getClassLoader());
        this.public_id = in.readInt();
        this.selected = in.readByte() != 0;
        this.invite_qrcode_type = in.readInt();
        this.open_type = in.readInt();
        this.mobile = in.readString();
        this.display_member_mobile = in.readByte() != 0;
        this.display_member_email = in.readByte() != 0;
        this.new_member_alert = in.readByte() != 0;

        // These five strings come after the three display flags in the stream, not in declaration
        // order. A new field must be added at the same position in both this constructor and
        // writeToParcel.
        this.vip_end = in.readString();
        this.vip_level = in.readString();
        this.vip_start = in.readString();
        this.email = in.readString();
        this.position = in.readString();


        // The rankings list is last on both the read and the write side.
        this.open_rankings = in.createTypedArrayList(ClubRanking.CREATOR);
    }

    public String getVip_end() {
        return vip_end;
    }

    public void setVip_end(String vip_end) {
        this.vip_end = vip_end;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getVip_start() {
        return vip_start;
    }

    public void setVip_start(String vip_start) {
        this.vip_start = vip_start;
    }

    /**
     * Builds a thumbnail address by appending the first size variant to the icon's url, but only
     * when the sizes list has exactly three entries. For example, with url U and the sample sizes
     * from the class comment, it returns U followed by /club/icon/2.jpg. Any other count, or a
     * null sizes list, returns the bare url, and a null icon returns null.
     */
    public String getThumUrl() {
        String thumUrl = null;
        if(icon != null) {
            thumUrl = icon.getUrl();
            if(icon.getSizes() != null && icon.getSizes().size() == 3) {
                thumUrl = thumUrl + icon.getSizes().get(0);
            }
        }
        return thumUrl;
    }

    /**
     * Returns the icon's url with no size suffix. When the icon is missing this method yields an
     * empty string, whereas getThumUrl yields null.
     */
    public String getRealUrl() {
        return icon == null ? "" : icon.getUrl();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Avatar getIcon() {
        return icon;
    }

    public void setIcon(Avatar icon) {
        this.icon = icon;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public int getCommon_byte() {
        return common_byte;
    }

    public void setCommon_byte(int common_byte) {
        this.common_byte = common_byte;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(int industry_id) {
        this.industry_id = industry_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPerson_count() {
        return person_count;
    }

    public void setPerson_count(int person_count) {
        this.person_count = person_count;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getShort_url() {
        return short_url;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getOrganization_name() {
        return organization_name;
    }

    public int getPublic_id() {
        return public_id;
    }

    public void setPublic_id(int public_id) {
        this.public_id = public_id;
    }

    public void setOrganization_name(String organization_name) {
        this.organization_name = organization_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getInvite_qrcode_type() {
        return invite_qrcode_type;
    }

    public void setInvite_qrcode_type(int invite_qrcode_type) {
        this.invite_qrcode_type = invite_qrcode_type;
    }

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isDisplay_member_email() {
        return display_member_email;
    }

    public void setDisplay_member_email(boolean display_member_email) {
        this.display_member_email = display_member_email;
    }

    public boolean isDisplay_member_mobile() {
        return display_member_mobile;
    }

    public void setDisplay_member_mobile(boolean display_member_mobile) {
        this.display_member_mobile = display_member_mobile;
    }

    public boolean isNew_member_alert() {
        return new_member_alert;
    }

    public void setNew_member_alert(boolean new_member_alert) {
        this.new_member_alert = new_member_alert;
    }

    public List<ClubRanking> getOpen_rankings() {
        return open_rankings;
    }

    public void setOpen_rankings(List<ClubRanking> open_rankings) {
        this.open_rankings = open_rankings;
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the one order the Parcel constructor reads them, turning each boolean
     * into byte 1 or 0. Adding, removing or moving a write here without the matching read breaks
     * unparcelling of every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.authorized ? (byte) 1 : (byte) 0);
        dest.writeString(this.city_code);
        dest.writeInt(this.common_byte);
        dest.writeString(this.create_time);
        dest.writeString(this.description);
        dest.writeInt(this.id);
        dest.writeInt(this.industry_id);
        dest.writeString(this.name);
        dest.writeString(this.organization_name);
        dest.writeInt(this.person_count);
        dest.writeInt(this.scale);
        dest.writeString(this.short_url);
        dest.writeInt(this.sort_num);
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        dest.writeString(this.verify_code);
        // The caller's flags are passed on, so nested beans are written with the same write
        // context.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.icon, flags);
        dest.writeInt(this.public_id);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.invite_qrcode_type);
        dest.writeInt(this.open_type);
        dest.writeString(this.mobile);
        dest.writeByte(this.display_member_mobile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.display_member_email ? (byte) 1 : (byte) 0);
        dest.writeByte(this.new_member_alert ? (byte) 1 : (byte) 0);

        dest.writeString(this.vip_end);
        dest.writeString(this.vip_level);
        dest.writeString(this.vip_start);
        dest.writeString(this.email);
        dest.writeString(this.position);
        dest.writeTypedList(this.open_rankings);
    }


    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<ClubBean> CREATOR = new Parcelable.Creator<ClubBean>() {
        @Override
        public ClubBean createFromParcel(Parcel source) {
            return new ClubBean(source);
        }

        @Override
        public ClubBean[] newArray(int size) {
            return new ClubBean[size];
        }
    };

    /**
     * Lists every field, with the nested user, icon and rankings shown through their own toString.
     */
    @Override
    public String toString() {
        return "ClubBean{" +
                "authorized=" + authorized +
                ", city_code='" + city_code + '\'' +
                ", common_byte=" + common_byte +
                ", create_time='" + create_time + '\'' +
                ", description='" + description + '\'' +
                ", id=" + id +
                ", industry_id=" + industry_id +
                ", name='" + name + '\'' +
                ", organization_name='" + organization_name + '\'' +
                ", person_count=" + person_count +
                ", scale=" + scale +
                ", short_url='" + short_url + '\'' +
                ", sort_num=" + sort_num +
                ", state=" + state +
                ", verify_code='" + verify_code + '\'' +
                ", user=" + user +
                ", icon=" + icon +
                ", public_id=" + public_id +
                ", selected=" + selected +
                ", invite_qrcode_type=" + invite_qrcode_type +
                ", open_type=" + open_type +
                ", mobile='" + mobile + '\'' +
                ", display_member_mobile=" + display_member_mobile +
                ", display_member_email=" + display_member_email +
                ", new_member_alert=" + new_member_alert +
                ", vip_end='" + vip_end + '\'' +
                ", vip_level='" + vip_level + '\'' +
                ", vip_start='" + vip_start + '\'' +
                ", email='" + email + '\'' +
                ", position='" + position + '\'' +
                ", open_rankings=" + open_rankings +
                '}';
    }
}
