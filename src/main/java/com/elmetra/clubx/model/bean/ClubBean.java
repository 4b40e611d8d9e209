/*
 * Holds one club's data and moves it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order. The fields are
 * mostly strings, ints and booleans, with a nested User and an Avatar icon. Two helpers build
 * image URLs from the icon. Everything else is plain getters and setters.
 */
package com.elmetra.clubx.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable, so both the CREATOR field and the matching writeToParcel and read
 * constructor must change together when a field is added.
 */
public class ClubBean implements Parcelable {
    private boolean authorized;//是否授权
    private String city_code;//城市代码
    private int common_byte;
    private String create_time;
    private String description;//简介
    private int id;//id
    private int industry_id;//行业id
    private String name;//名字
    private int person_count;//人数
    private int scale;
    private String short_url;//短网址
    private int sort_num;
    private boolean state;
    private String verify_code;//验证码
    private User user;

    private String organization_name;
    private Avatar icon;

    private int public_id;
    /**
     * The selected flag is parceled along with the data, so a selection made on one screen
     * survives being passed to another.
     */
    private boolean selected; //是否被选中

    /**
     * Reads fields in exactly the order writeToParcel writes them. organization_name sits right
     * after name here, not in declaration order, so moving a read without moving its write shifts
     * every later value.
     */
    protected ClubBean(Parcel in) {
        // Booleans travel as one byte each: any nonzero byte reads back as true, and writeToParcel
        // only ever writes 1 or 0.
        authorized = in.readByte() != 0;
        city_code = in.readString();
        common_byte = in.readInt();
        create_time = in.readString();
        description = in.readString();
        id = in.readInt();
        industry_id = in.readInt();
        name = in.readString();
        organization_name = in.readString();
        person_count = in.readInt();
        scale = in.readInt();
        short_url = in.readString();
        sort_num = in.readInt();
        state = in.readByte() != 0;
        verify_code = in.readString();
        // Nested parcelables are read with their own class's loader. The User and then Avatar
        // order must match the writes.
        user = in.readParcelable(User.class.getClassLoader());
        icon = in.readParcelable(Avatar.class.getClassLoader());
        public_id = in.readInt();
        selected = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild ClubBean objects and arrays from a
     * Parcel.
     */
    public static final Creator<ClubBean> CREATOR = new Creator<ClubBean>() {
        @Override
        public ClubBean createFromParcel(Parcel in) {
            return new ClubBean(in);
        }

        @Override
        public ClubBean[] newArray(int size) {
            return new ClubBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (authorized ? 1 : 0));
        dest.writeString(city_code);
        dest.writeInt(common_byte);
        dest.writeString(create_time);
        dest.writeString(description);
        dest.writeInt(id);
        dest.writeInt(industry_id);
        dest.writeString(name);
        dest.writeString(organization_name);
        dest.writeInt(person_count);
        dest.writeInt(scale);
        dest.writeString(short_url);
        dest.writeInt(sort_num);
        dest.writeByte((byte) (state ? 1 : 0));
        dest.writeString(verify_code);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(icon, flags);
        dest.writeInt(public_id);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Returns null when there is no icon. Otherwise it starts from icon.getUrl() and appends the
     * first sizes entry only when sizes holds exactly three items. For example, a url "u" with
     * sizes [a, b, c] gives "u" + a, while two or four sizes leave plain "u".
     */
    public String getThumUrl() {
        String url = null;
        if (icon != null) {
            url = icon.getUrl();
            if (icon.getSizes() != null && icon.getSizes().size() == 3) {
                url = url + icon.getSizes().get(0);
            }
        }
        return url;
    }

    /**
     * Unlike getThumUrl, this returns an empty string rather than null when the icon is missing,
     * and it never appends a size.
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

    /**
     * No-argument constructor, which leaves every field at its Java default value.
     */
    public ClubBean() {
    }
}
