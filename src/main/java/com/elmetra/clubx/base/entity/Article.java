/*
 * Models an article with its author, cover image, counters, the current user's collect, oppose and
 * support flags, tags and several URLs. Being Parcelable lets it be passed between Android
 * components. writeToParcel and the protected Parcel constructor handle every field in one fixed
 * order: the nested UserSimple and the Avatar cover go through as nested Parcelables, booleans as
 * single bytes, counters as longs, and tag lists as string lists. CREATOR rebuilds instances from
 * that stream, and the nested UserSimple class follows the same pattern for the author's data.
 */
package com.elmetra.clubx.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Article implements Parcelable {
    /**
     * 文章作者信息
     */
    private UserSimple author;

    /**
     * 文章类别名称
     */
    private String category_name;

    /**
     * 收藏数
     */
    private long collection_num;

    /**
     * 内容类型
     */
    private String content_type;

    /**
     * 内容url
     */
    private String content_url;

    /**
     * 封面图信息
     */
    private Avatar cover;

    /**
     * Both timestamps are kept as raw strings and are never parsed in this class.
     */
    private String create_time;

    private String id;

    /**
     * 当前用户是否已收藏该文章
     */
    private boolean is_collection;

    /**
     * 当前用户是否已反对该文章
     */
    private boolean is_oppose;

    /**
     * 当前用户是否已支持该文章
     */
    private boolean is_support;

    /**
     * 反对数量
     */
    private long oppose_num;

    /**
     * 阅读量
     */
    private long read_num;

    /**
     * 分享url
     */
    private String share_url;

    /**
     * 点赞支持数量
     */
    private long support_num;

    private String title;
    private String update_time;

    /**
     * 文章扩展标签
     */
    private List<String> extend_tags;

    /**
     * 文章标签
     */
    private List<String> tags;

    /**
     * Kept separately from content_url and share_url; this class does not relate the three URLs to
     * each other.
     */
    private String url;
    /**
     * 文章批注
     */
    private String summary;

    public void setAuthor(UserSimple author) {
        this.author = author;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCollection_num(long collection_num) {
        this.collection_num = collection_num;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setCover(Avatar cover) {
        this.cover = cover;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public void setIs_oppose(boolean is_oppose) {
        this.is_oppose = is_oppose;
    }

    public void setIs_support(boolean is_support) {
        this.is_support = is_support;
    }

    public void setOppose_num(long oppose_num) {
        this.oppose_num = oppose_num;
    }

    public void setRead_num(long read_num) {
        this.read_num = read_num;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setSupport_num(long support_num) {
        this.support_num = support_num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setExtend_tags(List<String> extend_tags) {
        this.extend_tags = extend_tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public UserSimple getAuthor() {
        return author;
    }

    public String getCategory_name() {
        return category_name;
    }

    public long getCollection_num() {
        return collection_num;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getContent_url() {
        return content_url;
    }

    public Avatar getCover() {
        return cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    /**
     * The three flag getters are named after their fields, with no added get or is prefix.
     */
    public boolean is_collection() {
        return is_collection;
    }

    public boolean is_oppose() {
        return is_oppose;
    }

    public boolean is_support() {
        return is_support;
    }

    public long getOppose_num() {
        return oppose_num;
    }

    public long getRead_num() {
        return read_num;
    }

    public String getShare_url() {
        return share_url;
    }

    public long getSupport_num() {
        return support_num;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public List<String> getExtend_tags() {
        return extend_tags;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the wire format. The Parcel constructor must read the same fields in
        // the same sequence, so adding or moving a field means changing both methods together.
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.category_name);
        dest.writeLong(this.collection_num);
        dest.writeString(this.content_type);
        dest.writeString(this.content_url);
        // A null author or cover is written as a null marker, and readParcelable gives null back
        // for it.
        dest.writeParcelable(this.cover, flags);
        dest.writeString(this.create_time);
        dest.writeString(this.id);
        // Each flag takes one byte: 1 for true, 0 for false.
        dest.writeByte(this.is_collection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_oppose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_support ? (byte) 1 : (byte) 0);
        dest.writeLong(this.oppose_num);
        dest.writeLong(this.read_num);
        dest.writeString(this.share_url);
        dest.writeLong(this.support_num);
        dest.writeString(this.title);
        dest.writeString(this.update_time);
        // Lists are written with their length first, and a null list is written so that
        // createStringArrayList returns null on the reading side.
        dest.writeStringList(this.extend_tags);
        dest.writeStringList(this.tags);
        dest.writeString(this.url);
        dest.writeString(this.summary);
    }

    public Article() {
    }

    /**
     * Mirrors writeToParcel field by field. A mismatch in order or type would not be detected and
     * would silently corrupt every later field.
     */
    protected Article(Parcel in) {
        // The class loader of UserSimple is passed so that the platform can find that class's
        // CREATOR when it rebuilds the nested author.
        this.author = in.readParcelable(UserSimple.class.getClassLoader());
        this.category_name = in.readString();
        this.collection_num = in.readLong();
        this.content_type = in.readString();
        this.content_url = in.readString();
        this.cover = in.readParcelable(Avatar.class.getClassLoader());
        this.create_time = in.readString();
        this.id = in.readString();
        this.is_collection = in.readByte() != 0;
        this.is_oppose = in.readByte() != 0;
        this.is_support = in.readByte() != 0;
        this.oppose_num = in.readLong();
        this.read_num = in.readLong();
        this.share_url = in.readString();
        this.support_num = in.readLong();
        this.title = in.readString();
        this.update_time = in.readString();
        // createStringArrayList builds new ArrayList instances, so the rebuilt article has its own
        // lists.
        this.extend_tags = in.createStringArrayList();
        this.tags = in.createStringArrayList();
        this.url = in.readString();
        this.summary = in.readString();
    }

    /**
     * The platform finds this field by name when unmarshalling Article, so its name and static
     * public form must stay as they are.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /**
     * Author summary for an article, with an avatar, gender, id, name and timestamps. It is
     * written into the article's parcel as a nested Parcelable and has its own CREATOR.
     */
    public static class UserSimple implements Parcelable {
        /**
         * 用户头像
         */
        private Avatar avatar;

        private String create_time;
        /**
         * 用户性别
         */
        private String gender;
        /**
         * 用户Id
         */
        private String id;
        /**
         * 用户昵称
         */
        private String name;
        private String update_time;

        public Avatar getAvatar() {
            return avatar;
        }

        public void setAvatar(Avatar avatar) {
            this.avatar = avatar;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The avatar is written first, followed by five strings. The Parcel constructor below
            // reads them back in this same order.
            dest.writeParcelable(this.avatar, flags);
            dest.writeString(this.create_time);
            dest.writeString(this.gender);
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.update_time);
        }

        public UserSimple() {
        }

        /**
         * Reads the fields in the order writeToParcel used. A null avatar written there comes back
         * as null here.
         */
        protected UserSimple(Parcel in) {
            this.avatar = in.readParcelable(Avatar.class.getClassLoader());
            this.create_time = in.readString();
            this.gender = in.readString();
            this.id = in.readString();
            this.name = in.readString();
            this.update_time = in.readString();
        }

        /**
         * Used by readParcelable in Article to rebuild the author, through the class loader passed
         * there.
         */
        public static final Creator<UserSimple> CREATOR = new Creator<UserSimple>() {
            @Override
            public UserSimple createFromParcel(Parcel source) {
                return new UserSimple(source);
            }

            @Override
            public UserSimple[] newArray(int size) {
                return new UserSimple[size];
            }
        };
    }
}
