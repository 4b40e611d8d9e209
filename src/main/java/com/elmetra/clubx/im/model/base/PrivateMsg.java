/*
 * Personal or notify payload of a message, persisted through LitePal, with two views of its
 * endpoints: wire-side from and to, and database-side dbFrom and dbTo. Four copy methods move
 * values between these views in each direction and report false when the source is missing or
 * incomplete. The FromDb lookups load related content, sender and recipient rows keyed by a
 * private message's base id, and deleteAllPrivateMsg removes content and private-message rows.
 * PrivateBuilder, the route for other classes since the constructor is private, creates from, to
 * and content lazily as its setters touch them.
 */
package com.elmetra.clubx.im.model.base;

import android.text.TextUtils;

import com.elmetra.clubx.im.model.session.ImPrivateFrom;
import com.elmetra.clubx.im.model.session.ImPrivateTo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PrivateMsg extends DataSupport implements Serializable {

    private PrivateContent content;
    private PrivateFrom from;
    private PrivateTo to;

    /**
     * Database-side copies of sender and recipient, filled from from/to by the copy methods or
     * loaded by getPrivateFromDb and getPrivateToFromDb.
     */
    private ImPrivateFrom dbFrom;
    private ImPrivateTo dbTo;

    private PrivateMsg() {

    }

    public PrivateFrom getFrom() {
        return from;
    }

    public void setFrom(PrivateFrom from) {
        this.from = from;
    }

    public PrivateTo getTo() {
        return to;
    }

    public void setTo(PrivateTo to) {
        this.to = to;
    }

    public PrivateContent getContent() {
        return content;
    }

    public void setContent(PrivateContent content) {
        this.content = content;
    }

    public ImPrivateFrom getDbFrom() {
        return dbFrom;
    }

    public void setDbFrom(ImPrivateFrom dbFrom) {
        this.dbFrom = dbFrom;
    }

    public ImPrivateTo getDbTo() {
        return dbTo;
    }

    public void setDbTo(ImPrivateTo dbTo) {
        this.dbTo = dbTo;
    }

    /**
     * Creates dbFrom if needed and overwrites all six sender fields from from, including the
     * profile and reply flags; returns false and leaves dbFrom unchanged when from is null. No
     * field is checked for emptiness in this direction.
     */
    public boolean setPrivateFromIntoDbFrom() {
        boolean isOk = false;
        if (null == from) {
            isOk = false;
        } else {
            if (null == dbFrom) {
                dbFrom = new ImPrivateFrom();
            }

            dbFrom.setUser_id(from.getId());
            dbFrom.setAvatar(from.getAvatar());
            dbFrom.setNick(from.getNick());
            dbFrom.setProfile(from.isProfile());
            dbFrom.setReply_enabled(from.isReply_enabled());
            dbFrom.setClub_id(from.getClub_id());
            isOk = true;
        }

        return isOk;
    }

    /**
     * Only the user id is carried over for the recipient.
     */
    public boolean setPrivateToIntoDbTo() {
        boolean isOk = false;
        if (null == to) {
            isOk = false;
        } else {
            if (null == dbTo) {
                dbTo = new ImPrivateTo();
            }

            dbTo.setUser_id(to.getId());
            isOk = true;
        }
        return isOk;
    }

    /**
     * Returns false when dbFrom is null or its user id, avatar or nick is null or empty. Only id,
     * avatar, nick and club id are copied back, so profile and reply flags on an existing from
     * keep their values, and a newly created from keeps its defaults.
     */
    public boolean setDbFromIntoPrivateFrom() {
        boolean isOk;
        if (null == dbFrom ||
                TextUtils.isEmpty(dbFrom.getUser_id()) || TextUtils.isEmpty(dbFrom.getAvatar()) || TextUtils.isEmpty(dbFrom.getNick())) {
            isOk = false;
        } else {
            if (null == from) {
                from = new PrivateFrom();
            }
            from.setId(dbFrom.getUser_id());
            from.setAvatar(dbFrom.getAvatar());
            from.setNick(dbFrom.getNick());
            from.setClub_id(dbFrom.getClub_id());
            isOk = true;
        }

        return isOk;
    }

    /**
     * Requires a non-empty stored recipient id; otherwise returns false and leaves to untouched.
     */
    public boolean setDbToIntoPrivateTo() {
        boolean isOk;
        if (null == dbTo || TextUtils.isEmpty(dbTo.getUser_id())) {
            isOk = false;
        } else {
            if (null == to) {
                to = new PrivateTo();
            }
            to.setId(dbTo.getUser_id());
            isOk = true;
        }

        return isOk;
    }

    /**
     * Finds the content row whose privatemsg_id is the argument's base id, not this object's, and
     * attaches its picture, which may be null; returns null when no content row exists.
     */
    public PrivateContent getContentFromDb(PrivateMsg privateMsg) {
        PrivateContent privateContent = null;
        privateContent = DataSupport.where(
                "privatemsg_id = ?",
                String.valueOf(privateMsg.getBaseObjId())).findFirst(PrivateContent.class);

        if (null != privateContent) {
            PrivatePic tempPic = privateContent.getContentPicFromDb(privateContent);
            privateContent.setPic(tempPic);
        }
        return privateContent;
    }

    /**
     * Like the content lookup, these two key on the argument's base id and return null when no row
     * matches.
     */
    public ImPrivateFrom getPrivateFromDb(PrivateMsg privateMsg) {
        return DataSupport.where(
                "privatemsg_id = ?",
                String.valueOf(privateMsg.getBaseObjId())).findFirst(ImPrivateFrom.class);
    }

    public ImPrivateTo getPrivateToFromDb(PrivateMsg privateMsg) {
        return DataSupport.where(
                "privatemsg_id = ?",
                String.valueOf(privateMsg.getBaseObjId())).findFirst(ImPrivateTo.class);
    }

    /**
     * Deletes this object's content rows keyed by its own base id, but only when content is loaded
     * in memory, then every PrivateMsg row whose message_id equals messageId.
     */
    public void deleteAllPrivateMsg(long messageId) {
        if (null != content) {
            content.deleteAllPrivateContent(getBaseObjId());
        }

        DataSupport.deleteAll(PrivateMsg.class, "message_id = ?", String.valueOf(messageId));

    }

    /**
     * Each setter creates the part it writes on first use, so parts never touched remain null
     * after build, which returns the builder's own instance.
     */
    public static class PrivateBuilder {
        private PrivateMsg mPrivate;

        public PrivateBuilder() {
            mPrivate = new PrivateMsg();
        }

        private void checkPrivateFromObjNull() {
            if (null == mPrivate.getFrom()) {
                mPrivate.setFrom(new PrivateFrom());
            }
        }

        private void checkPrivateToObjNull() {
            if (null == mPrivate.getTo()) {
                mPrivate.setTo(new PrivateTo());
            }
        }

        private void checkPrivateContentObjNull() {
            if (null == mPrivate.getContent()) {
                mPrivate.setContent(new PrivateContent());
            }
        }

        public PrivateBuilder setPriContentStyle(int style) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setStyle(style);
            return this;
        }

        public PrivateBuilder setPriContentTitle(String title) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setTitle(title);
            return this;
        }

        public PrivateBuilder setPriContentText(String text) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setText(text);
            return this;
        }

        public PrivateBuilder setPriContentPic(PrivatePic picurl) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setPic(picurl);
            return this;
        }

        public PrivateBuilder setPriContentUrl(String url) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setUrl(url);
            return this;
        }

        public PrivateBuilder setPrivateToId(String id) {
            checkPrivateToObjNull();
            mPrivate.getTo().setId(id);
            return this;
        }

        public PrivateBuilder setPrivateFromId(String id) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setId(id);
            return this;
        }

        public PrivateBuilder setPrivateFromAvatar(String avatar) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setAvatar(avatar);
            return this;
        }

        public PrivateBuilder setPrivateFromClubId(int club_id) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setClub_id(club_id);
            return this;
        }

        public PrivateBuilder setPrivateFromNick(String nick) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setNick(nick);
            return this;
        }

        public PrivateBuilder setPrivateFromReplyEnabled(boolean enable) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setReply_enabled(enable);
            return this;
        }

        public PrivateBuilder setPrivateFromProfile(boolean isShowProfile) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setProfile(isShowProfile);
            return this;
        }

        public PrivateMsg build() {
            return mPrivate;
        }
    }


    /**
     * Prints both the wire-side and database-side views.
     */
    @Override
    public String toString() {
        return "PrivateMsg{" +
                "content=" + content +
                ", from=" + from +
                ", to=" + to +
                ", dbFrom=" + dbFrom +
                ", dbTo=" + dbTo +
                '}';
    }
}
