/*
 * Stores one chat message as a LitePal row and links it to its wire message body, which is spread
 * over several related tables. Received messages enter through saveRecvToDatabase and sent ones
 * through saveSendToDatabase. Both fill the row's ownership fields and then call saveMsgObj, which
 * saves the referenced rows before the rows that point at them. Reading goes the other way:
 * getImMessageFromDb loads the body by its immessage_id foreign key, and the static queries call
 * it for each row they return. Later status and timestamp changes are written straight to this row
 * without saving the body again.
 */
package com.elmetra.clubx.im.model.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.MessageType;
import com.elmetra.clubx.im.model.base.PrivateContent;
import com.elmetra.clubx.im.model.base.PrivateMsg;
import com.elmetra.clubx.im.model.base.PrivatePic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 一条聊天消息 (LitePal 表 immessage). userId 是本机用户, sessionId 是会话对方; 线上消息体 mMsgObj
 * 存在 message 表 (外键 immessage_id), 其私信/内容/图片/收发者各在自己的表里.
 * timeStamp 为毫秒: 发出的消息先存 client_msg_id, 收到 ack 后改为服务端时间.
 */
public class ImMessage extends DataSupport implements Serializable {
    private String userId;//当前用户id
    private int status;//ImMessageStatus 的值
    private String sessionId;//会话对方id
    private String fromId;//发送者id
    private String toId;//接收者id
    private long timeStamp;//消息时间(毫秒)
    /**
     * Stored as 0 or 1; the unread count and mark-read queries below filter on read = 0.
     */
    private boolean read;//是否已读
    private int club_id;//发送者俱乐部id
    private Message mMsgObj;//线上消息体

    public Message getmMsgObj() {
        return mMsgObj;
    }

    public void setmMsgObj(Message mMsgObj) {
        this.mMsgObj = mMsgObj;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getClub_id() {
        return club_id;
    }

    /**
     * 私信消息取 personal, 通知消息取 notify
     */
    private static PrivateMsg getPrivateMsg(Message msg) {
        // A null body yields null, so the helpers that chain through here return null or a default
        // instead of throwing.
        if (msg == null) {
            return null;
        }
        // The type is compared with the enum ordinal, so reordering the MessageType constants
        // would change which branch a stored type selects.
        return msg.getType() == MessageType.MSG_NOTIFY.ordinal() ? msg.getNotify() : msg.getPersonal();
    }

    private PrivateContent getPrivateContent() {
        PrivateMsg privateMsg = getPrivateMsg(mMsgObj);
        // Null when the body or its private message is missing, which makes getMsgType fall back
        // to text.
        return privateMsg != null ? privateMsg.getContent() : null;
    }

    private PrivatePic getPrivatePic() {
        PrivateContent content = getPrivateContent();
        return content != null ? content.getPic() : null;
    }

    /**
     * 保存收到的消息: 状态 IMMSG_I_RECVED, 未读, 时间取服务端接收时间, 没有则取 client_msg_id.
     * 消息体缺少发送者或接收者时不保存.
     */
    public boolean saveRecvToDatabase(Message msg) {
        // A null msg also ends here as false; the checks run before any field is touched, so a
        // rejected message leaves this object and the database unchanged.
        PrivateMsg privateMsg = getPrivateMsg(msg);
        if (privateMsg == null || privateMsg.getFrom() == null || privateMsg.getTo() == null) {
            return false;
        }
        // Runs the from/to conversion that matches the message type; saveMsgObj later saves
        // whatever getDbFrom and getDbTo hold.
        if (msg.getType() == MessageType.MSG_NOTIFY.ordinal()) {
            msg.setNotifyFromToIntoDbFromTo();
        } else {
            msg.setPrivateFromToIntoDbFromTo();
        }
        mMsgObj = msg;
        // For a received message the receiver is the local user and the sender is the session
        // partner, so fromId equals sessionId and isMsgFromMe returns false.
        userId = privateMsg.getTo().getId();
        sessionId = privateMsg.getFrom().getId();
        fromId = sessionId;
        toId = userId;
        club_id = privateMsg.getFrom().getClub_id();
        status = ImMessageStatus.IMMSG_I_RECVED.getStatus();
        read = false;
        // Server time is in seconds and is scaled to milliseconds, e.g. recv_time 12 gives 12000.
        // When the server block is absent or its time is 0, client_msg_id is stored as the
        // timestamp unchanged.
        if (msg.getServer() != null && msg.getServer().getRecv_time() != 0) {
            timeStamp = msg.getServer().getRecv_time() * 1000L;
        } else {
            timeStamp = msg.getClient_msg_id();
        }
        return saveMsgObj(privateMsg);
    }

    /**
     * 保存我发出的私信: 已读, 时间为 client_msg_id (上传服务和 ack 都靠它找到这一行),
     * 文本为发送中, 图片为上传中.
     */
    public boolean saveSendToDatabase(Message msg) {
        // Sent messages are read from the personal slot only, never from notify.
        PrivateMsg privateMsg = msg.getPersonal();
        msg.setPrivateFromToIntoDbFromTo();
        mMsgObj = msg;
        // Mirror of the received case: the local user is the sender, so fromId equals userId and
        // isMsgFromMe returns true.
        userId = privateMsg.getFrom().getId();
        sessionId = privateMsg.getTo().getId();
        fromId = userId;
        toId = sessionId;
        club_id = privateMsg.getFrom().getClub_id();
        // Own messages are stored as read, so they never add to countSessionUnreadMsgs.
        read = true;
        // updateImMsgObjStatus and updateImMsgObjPicUrl find the row by this value, so they only
        // match it until updateAckTimeStatus replaces the timestamp.
        timeStamp = msg.getClient_msg_id();
        // getMsgType reads the body assigned to mMsgObj above, so that assignment must come first;
        // pictures start as uploading, text as sending.
        status = getMsgType() == ImMessageType.IM_PIC ? ImMessageStatus.IMMSG_UPLOADING.getStatus()
                : ImMessageStatus.IMMSG_SENDING.getStatus();
        return saveMsgObj(privateMsg);
    }

    /**
     * 自下而上保存: 图片, 内容, 收发者, 私信, 消息体, 最后是本行, 这样每一行保存时它引用的行都已有 id.
     */
    private boolean saveMsgObj(PrivateMsg privateMsg) {
        // A missing content, picture, from or to skips only its own save; the private message, the
        // body and this row are saved in every case.
        PrivateContent content = privateMsg.getContent();
        if (content != null) {
            if (content.getPic() != null) {
                content.getPic().save();
            }
            content.save();
        }
        if (privateMsg.getDbFrom() != null) {
            privateMsg.getDbFrom().save();
        }
        if (privateMsg.getDbTo() != null) {
            privateMsg.getDbTo().save();
        }
        privateMsg.save();
        mMsgObj.save();
        // The returned value comes from this row's save alone.
        return save();
    }

    /**
     * 从数据库读出某行的消息体, 连同私信内容/图片/收发者, 并还原线上的 from/to. 没有消息体时返回 null.
     */
    public Message getImMessageFromDb(ImMessage imMessage) {
        // Keys on the passed row's base id rather than this object's; callers pass the row itself.
        Message dbMsg = DataSupport.where("immessage_id = ?",
                String.valueOf(imMessage.getBaseObjId())).findFirst(Message.class);
        if (dbMsg != null) {
            // The loaded private message goes into the notify or personal slot by type, the same
            // choice getPrivateMsg makes when reading it back.
            PrivateMsg privateMsg = dbMsg.getPrivateMsgFromDb(dbMsg);
            if (dbMsg.getType() == MessageType.MSG_NOTIFY.ordinal()) {
                dbMsg.setNotify(privateMsg);
            } else {
                dbMsg.setPersonal(privateMsg);
            }
            dbMsg.setDbFromToIntoPrivateFromTo();
        }
        return dbMsg;
    }

    /**
     * 按消息体的 client_msg_id 找我的一条消息 (带消息体), 找不到返回 null
     */
    public ImMessage getImMessageByClientMsgId(long clientMsgId, String userId) {
        ImMessage imMessage = null;
        // Joins the two tables on the foreign key to match client_msg_id, which is stored on the
        // body, and reloads the full row by id because the query returns only the id column; only
        // the first match is used.
        Cursor cursor = DataSupport.findBySQL(
                "SELECT a.id FROM immessage a, message b WHERE a.userid = ? AND a.id = b.immessage_id AND b.client_msg_id = ?",
                String.valueOf(userId), String.valueOf(clientMsgId));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imMessage = DataSupport.where("id = ?", String.valueOf(cursor.getLong(0))).findFirst(ImMessage.class);
            }
            // The cursor is closed whether or not a row matched.
            cursor.close();
        }
        if (imMessage != null) {
            imMessage.setmMsgObj(imMessage.getImMessageFromDb(imMessage));
        }
        return imMessage;
    }

    /**
     * Changes the in-memory field and the stored row by base id; the body tables are left as they
     * are.
     */
    public void updateMessageStatus(int status) {
        this.status = status;
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        DataSupport.update(ImMessage.class, cv, getBaseObjId());
    }

    /**
     * 收到 ack: 时间改为服务端接收时间 (秒转毫秒), 并更新状态
     */
    public void updateAckTimeStatus(long recvTime, int status) {
        // Both the field and the row change, e.g. recvTime 12 stores 12000. After this the
        // timestamp no longer equals client_msg_id, so lookups by the old value stop matching this
        // row.
        this.timeStamp = recvTime * 1000L;
        this.status = status;
        ContentValues cv = new ContentValues();
        cv.put("timestamp", timeStamp);
        cv.put("status", status);
        DataSupport.update(ImMessage.class, cv, getBaseObjId());
    }

    public ImMessageType getMsgType() {
        PrivateContent content = getPrivateContent();
        // Any other style, or missing content, counts as text.
        if (content != null && content.getStyle() == ImMessageType.IM_PIC.getMsgType()) {
            return ImMessageType.IM_PIC;
        }
        return ImMessageType.IM_TEXT;
    }

    public boolean isMsgFromMe() {
        // A null or empty fromId counts as not sent by me.
        return !TextUtils.isEmpty(fromId) && fromId.equals(userId);
    }

    public String getPrivateMsgAvatar() {
        PrivateMsg privateMsg = getPrivateMsg(mMsgObj);
        if (privateMsg == null) {
            return null;
        }
        // Uses the wire sender when it is set and falls back to the stored sender row only when it
        // is null.
        if (privateMsg.getFrom() != null) {
            return privateMsg.getFrom().getAvatar();
        }
        return privateMsg.getDbFrom() != null ? privateMsg.getDbFrom().getAvatar() : null;
    }

    public String getPrivateMsgContent() {
        PrivateContent content = getPrivateContent();
        // Never returns null: missing content or text gives an empty string.
        return content != null && content.getText() != null ? content.getText() : "";
    }

    public String getPrivateMsgPicSdPath() {
        PrivatePic pic = getPrivatePic();
        return pic != null ? pic.getSdpath() : null;
    }

    public String getPrivateMsgPicUrl() {
        PrivatePic pic = getPrivatePic();
        return pic != null ? pic.getUrl() : null;
    }

    /**
     * 只改内存里消息体的图片 url (随后就要发出); 数据库由 updateImMsgObjPicUrl 更新
     */
    public void setPrivateMsgPicUrl(String url) {
        PrivatePic pic = getPrivatePic();
        if (pic != null) {
            pic.setUrl(url);
        }
    }

    /**
     * 我发出的某状态的消息 (带消息体)
     */
    public static List<ImMessage> getMySendMsgsByStatus(String userId, int status) {
        // Requiring fromid to equal userid keeps only messages this user sent; each result then
        // loads its body with its own queries.
        List<ImMessage> list = DataSupport.where("userid = ? and fromid = ? and status = ?",
                String.valueOf(userId), String.valueOf(userId), String.valueOf(status)).find(ImMessage.class);
        for (ImMessage imMessage : list) {
            imMessage.setmMsgObj(imMessage.getImMessageFromDb(imMessage));
        }
        return list;
    }

    /**
     * 与某人在某俱乐部的会话里的未读消息数
     */
    public static int countSessionUnreadMsgs(String ownId, String otherId, int clubId) {
        // The club id is part of the match, so the same pair of users in two clubs counts
        // separately; the count is the size of the loaded list.
        return DataSupport.where("userid = ? and sessionid = ? and club_id = ? and read = 0",
                String.valueOf(ownId), String.valueOf(otherId), String.valueOf(clubId)).find(ImMessage.class).size();
    }

    public static void updateImMsgObjStatus(long timeStamp, int status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        // Rows are matched by timestamp only, which for a sent message that has not been
        // acknowledged is its client_msg_id.
        DataSupport.updateAll(ImMessage.class, cv, "timestamp = ?", String.valueOf(timeStamp));
    }

    /**
     * 图片上传完成后把 url 写进这条消息的图片行
     */
    public static void updateImMsgObjPicUrl(long timeStamp, String userId, String sessionId, String url) {
        // Finds the row by its timestamp from before the ack, plus user and session, loads its
        // body and writes the url into the picture row; nothing happens when the row or the
        // picture is missing.
        ImMessage imMessage = DataSupport.where("timestamp = ? and userid = ? and sessionid = ?",
                String.valueOf(timeStamp), String.valueOf(userId), String.valueOf(sessionId)).findFirst(ImMessage.class);
        if (imMessage != null) {
            imMessage.setmMsgObj(imMessage.getImMessageFromDb(imMessage));
            PrivatePic pic = imMessage.getPrivatePic();
            if (pic != null) {
                pic.updateUrlDb(url);
            }
        }
    }

    /**
     * 删除我与某人的全部消息, 连同消息体各表的行
     */
    public static int deleteSomeSession(String userId, String sessionId) {
        List<ImMessage> list = DataSupport.where("userid = ? and sessionid = ?",
                String.valueOf(userId), String.valueOf(sessionId)).find(ImMessage.class);
        for (ImMessage imMessage : list) {
            // Each body and its dependent rows are deleted first, then all message rows go in one
            // statement; the returned count covers immessage rows only.
            Message msg = imMessage.getImMessageFromDb(imMessage);
            if (msg != null) {
                msg.deleteAllMsg();
                msg.delete();
            }
        }
        return DataSupport.deleteAll(ImMessage.class, "userid = ? and sessionid = ?",
                String.valueOf(userId), String.valueOf(sessionId));
    }

    /**
     * 聊天记录: 我与某人的全部消息 (带消息体), 按时间先后
     */
    public static List<ImMessage> getSessionMsgs(String userId, String sessionId) {
        List<ImMessage> result = new ArrayList<>();
        // Ordered oldest first.
        List<ImMessage> list = DataSupport.where("userid = ? and sessionid = ?",
                String.valueOf(userId), String.valueOf(sessionId)).order("timestamp asc").find(ImMessage.class);
        for (ImMessage imMessage : list) {
            imMessage.setmMsgObj(imMessage.getImMessageFromDb(imMessage));
            // Rows whose body cannot be loaded are left out, so the result can be shorter than the
            // row count.
            if (imMessage.getmMsgObj() != null) {
                result.add(imMessage);
            }
        }
        return result;
    }

    /**
     * 把我与某人的消息全部标为已读
     */
    public static void setSessionMsgsRead(String userId, String sessionId) {
        ContentValues cv = new ContentValues();
        cv.put("read", true);
        // The read = 0 condition limits the update to rows that actually change.
        DataSupport.updateAll(ImMessage.class, cv, "userid = ? and sessionid = ? and read = 0",
                String.valueOf(userId), String.valueOf(sessionId));
    }

    @Override
    public String toString() {
        return "ImMessage{" +
                "userId='" + userId + '\'' +
                ", status=" + status +
                ", sessionId='" + sessionId + '\'' +
                ", fromId='" + fromId + '\'' +
                ", toId='" + toId + '\'' +
                ", timeStamp=" + timeStamp +
                ", read=" + read +
                ", club_id=" + club_id +
                ", mMsgObj=" + mMsgObj +
                '}';
    }
}
