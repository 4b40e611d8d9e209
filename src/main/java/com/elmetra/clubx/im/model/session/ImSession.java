/*
 * Stores one conversation row per peer, owner and club in the local LitePal database and serves
 * the conversation list from it. buildImSessionMsgObj first unpacks an incoming Message into this
 * object's fields. saveRecvToDatabase then either updates the matching row or inserts it together
 * with its sender and receiver rows. Static helpers read the list newest first, sum unread counts,
 * and update unread, time or block state, or delete rows, for a given owner and peer. Rows whose
 * isUnBlock flag is set are left out of the list, the unread sum and getImSessionBySessionId.
 */
package com.elmetra.clubx.im.model.session;

import android.content.ContentValues;
import android.text.TextUtils;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.MessageType;
import com.elmetra.clubx.im.model.base.PrivateContent;
import com.elmetra.clubx.im.model.base.PrivateFrom;
import com.elmetra.clubx.im.model.base.PrivateMsg;
import com.elmetra.clubx.im.model.base.PrivateTo;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ImSession extends DataSupport implements Serializable {
    /**
     * Filled from the sender id of the incoming message, so it identifies the other party of the
     * conversation.
     */
    private String sessionId;//会话id
    private String title;//会话title
    /**
     * Filled from the receiver id, the local user who owns this row; every static query and update
     * filters on it.
     */
    private String userId;//统一id
    private int unread;//未读消息条数
    /**
     * Milliseconds taken from the server receive time, or the raw client message id when the
     * server time is missing. updateImSessionTimeByClientMsgId relies on the second case to find
     * the row later.
     */
    private long timeStamp;//会话之间的时间
    private String desc;//会话描述
    private ImPrivateFrom msgFrom;//会话者
    private ImPrivateTo msgTo;//会话被动者
    private int club_id;//俱乐部id
    private String avatar;//头像
    /**
     * Rows with this set to true are hidden by the list and lookup queries, which require
     * isunblock = 0; updateSessionBlockStatus writes it.
     */
    private boolean isUnBlock;//是否被阻止


    public boolean isUnBlock() {
        return isUnBlock;
    }

    public void setUnBlock(boolean unBlock) {
        isUnBlock = unBlock;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }


    public ImPrivateFrom getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(ImPrivateFrom msgFrom) {
        this.msgFrom = msgFrom;
    }

    public ImPrivateTo getMsgTo() {
        return msgTo;
    }

    public void setMsgTo(ImPrivateTo msgTo) {
        this.msgTo = msgTo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getClub_id() {
        return club_id;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    /**
     * Matches on peer, owner and club together, so the same peer seen under two clubs yields two
     * separate rows.
     */
    public ImSession findImSessionInDb() {
        return DataSupport.where("sessionId = ? and userId = ? and club_id = ?", sessionId, userId, String.valueOf(club_id)).findFirst(ImSession.class);
    }


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 设置是否save到数据的 实体
     *
     * @param msg
     * @return
     */
    public synchronized boolean saveRecvToDatabase(Message msg) {
        // Saving is skipped, and false returned, when the message lacks content, a sender or a
        // receiver, or when its database from/to could not be set. The lock is held on this
        // instance, so it only serializes calls made on the same ImSession object.
        boolean isSave = false;
        if (buildImSessionMsgObj(msg)) {
           isSave = saveRecvToDatabase();
        }
        return isSave;
    }

    /**
     * Updates the existing row by its base id when findImSessionInDb finds one; otherwise inserts
     * this session and then its sender and receiver rows.
     */
    public boolean saveRecvToDatabase() {
        boolean result = true;
        ImSession sessionObj = findImSessionInDb();
        if (sessionObj != null) {
            // The update path writes unread as held here rather than adding it to the stored
            // count. It leaves the stored sender and receiver rows and club_id untouched.
            ContentValues cv = new ContentValues();
            cv.put("timeStamp",timeStamp);
            cv.put("desc",desc);
            cv.put("title",title);
            cv.put("sessionId",sessionId);
            cv.put("userId",userId);
            cv.put("avatar",avatar);
            cv.put("unread",unread);
            DataSupport.update(ImSession.class,cv,sessionObj.getBaseObjId());
        } else {
           // The && chain stops at the first failed save, so a failed session insert leaves
           // msgFrom and msgTo unsaved. Both fields must be set here, and buildImSessionMsgObj
           // assigns them when it succeeds.
           result = save() && msgFrom.save() && msgTo.save();
        }
        return result;
    }


    /**
     * 组建字段
     */
    public boolean buildImSessionMsgObj(Message msg) {
        // Returns true only when the message carries content, a sender and a receiver and its
        // database from/to objects could be set. When it returns false, some fields may already
        // have been overwritten.
        boolean result = false;
        PrivateMsg privateMsg;
        // Notify-type messages carry their payload in getNotify, and every other type in
        // getPersonal.
        if (msg.getType() == MessageType.MSG_NOTIFY.ordinal()) {
            privateMsg = msg.getNotify();
        } else {
            privateMsg = msg.getPersonal();
        }
        PrivateContent privateMsgContent = privateMsg != null ? privateMsg.getContent() : null;
        PrivateFrom privateMsgFrom = privateMsg != null ? privateMsg.getFrom() : null;
        PrivateTo privateMsgTo = privateMsg != null ? privateMsg.getTo() : null;

        if (privateMsg != null && privateMsgContent != null && privateMsgFrom != null && privateMsgTo != null) {
            result = true;
            if (msg.getServer() != null && msg.getServer().getRecv_time() != 0) {
                // Server time comes in seconds and is scaled to milliseconds, so a recv_time of
                // 1500 gives 1500000; a recv_time of 0 counts as missing.
                timeStamp = msg.getServer().getRecv_time() * 1000L;
            } else {
                timeStamp = msg.getClient_msg_id();
            }
            desc = privateMsgContent.getText();//描述
            sessionId = privateMsgFrom.getId();//对方id
            title = privateMsgFrom.getNick();//title
            avatar = privateMsgFrom.getAvatar();//头像
            userId = privateMsgTo.getId();//我
            if (msg.getType() == MessageType.MSG_NOTIFY.ordinal()) {
                club_id = msg.getNotify().getFrom().getClub_id();
                if (msg.setNotifyFromToIntoDbFromTo()) {//设置 ，并保存 到数据库
                     msgFrom = msg.getNotify().getDbFrom();
                     msgTo = msg.getNotify().getDbTo();
                } else {
                    result = false;
                }
            } else {
                club_id = msg.getPersonal().getFrom().getClub_id();
                if (msg.setPrivateFromToIntoDbFromTo()) {//设置 ，并保存 到数据库
                    msgFrom = msg.getPersonal().getDbFrom();
                    msgTo = msg.getPersonal().getDbTo();
                }else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Attaches the sender and receiver rows whose imsession_id column equals this row's base id,
     * replacing whatever msgFrom and msgTo held. Either one becomes null when no row matches.
     */
    private ImSession getImPrivateFromDb() {
        ImPrivateFrom isImFromObj = DataSupport.where("imsession_id = ?", String.valueOf(getBaseObjId())).findFirst(ImPrivateFrom.class);
        ImPrivateTo isImToObj = DataSupport.where("imsession_id = ?", String.valueOf(getBaseObjId())).findFirst(ImPrivateTo.class);
        setMsgFrom(isImFromObj);
        setMsgTo(isImToObj);
        return this;
    }

    /**
     * desc  获取我的会话列表 根据时间排序
     *
     * @param user_id
     * @return
     */
    public static List<ImSession> getMySessionRecord(String user_id) {
        // Returns the owner's unblocked sessions for the current club plus those stored with
        // club_id 0, newest first by timestamp, each with its sender and receiver loaded.
        List<ImSession> result = DataSupport.where("userid = ? and isunblock = 0 and (club_id = ? or club_id = 0) ", user_id, String.valueOf(UserAction.getInstance().getCurrentClubId())).order("timestamp desc").find(ImSession.class);
        if (result == null) {
            result = null;
        } else {
            for (ImSession is : result) {
                is.getImPrivateFromDb();
            }
        }
        return result;
    }

    /**
     * Overwrites unread with the given value for exactly one owner, peer and club combination; it
     * does not add to the stored count.
     */
    public static void setSessionUnreadCount(String mMyUserId,String sessionId,int unreadNun,int club_id){
        ContentValues values = new ContentValues();
        values.put("unread",unreadNun);
        DataSupport.updateAll(ImSession.class,values,"userid = ? and sessionid = ? and club_id = ? ",String.valueOf(mMyUserId),String.valueOf(sessionId),String.valueOf(club_id));
    }
    /**
     * desc 获取 未读消息的数量
     *
     * @param user_id
     */
    public static int getMyUnreadMsgsCount(String user_id) {
        // Adds up unread over the sessions getMySessionRecord returns, so sessions with club_id 0
        // count too; for example, unread values of 2 and 3 give 5. Returns 0 when no list comes
        // back.
        int count = 0;
        List<ImSession> mySessionList = getMySessionRecord(user_id);
        if (mySessionList != null) {
            int result = DataSupport.where("userid = ? and isunblock = 0 and club_id = ?", user_id, String.valueOf(UserAction.getInstance().getCurrentClubId())).sum(ImSession.class, "unread", Integer.class).intValue();
            LogUtil.i("getMyUnreadMsgsCount>>>", "result=" + result);
            for (ImSession tempIs : mySessionList) {
                count = count + tempIs.getUnread();
            }
            LogUtil.e("getMyUnreadMsgsCount>>>end ", "count=" + count);
        }
        return count;
    }

    /**
     * desc 通过 sessionID 获取 会话
     *
     * @param mMyUserId
     * @param sessionId
     */
    public static ImSession getImSessionBySessionId(String mMyUserId, String sessionId) {
        // Matches owner and peer in any club and returns the first unblocked row, or null.
        return DataSupport.where("userid = ? and sessionid = ? and isunblock = 0", mMyUserId, sessionId).findFirst(ImSession.class);
    }

    @Override
    public boolean equals(Object o) {
        // Two sessions are equal only when both peer ids and both owner ids are non-empty and
        // match. club_id and all other fields are ignored, so rows for the same peer in different
        // clubs compare equal.
        boolean flag = false;
        if (o instanceof ImSession) {
            ImSession tempObj = (ImSession) o;
            if (tempObj != null && this != null) {
                String tempSessionId = tempObj.getSessionId();
                String thisSessionId = getSessionId();
                String tempUserId = tempObj.getUserId();
                String thisUserId = getUserId();
                if (!TextUtils.isEmpty(tempSessionId) && !TextUtils.isEmpty(thisSessionId) && !TextUtils.isEmpty(tempUserId) && !TextUtils.isEmpty(thisUserId) && tempSessionId.equals(thisSessionId) && tempUserId.equals(thisUserId)) {
                    flag = true;
                }
            }
        }
        return flag;
    }


    /**
     * desc 更新 消息的时间
     *
     * @param client_msg_id
     * @param mMyUserId
     * @return
     */
    public ImSession updateImSessionTimeByClientMsgId(long client_msg_id, String mMyUserId, long serverTime) {
        ImSession imSession = null;
        // serverTime is in seconds, so 1500 becomes 1500000 milliseconds.
        long time = 1000 * serverTime;
        // Finds the row whose timestamp still holds the client message id, which is the fallback
        // buildImSessionMsgObj stores when no server time is present. Returns that row carrying
        // the new time, or null when none matches.
        imSession = DataSupport.where("timestamp = ? and userid = ?", Long.toString(client_msg_id), mMyUserId).findFirst(ImSession.class);
        if (imSession != null) {
            imSession.setTimeStamp(time);
            ContentValues cv = new ContentValues();
            cv.put("timeStamp",time);
            DataSupport.update(ImSession.class,cv,imSession.getBaseObjId());
        }
        return imSession;
    }


    /**
     * desc 清除session未读消息，和 desc  和 ，时间
     * @param mMyUserId
     * @param sessionId
     */
    public static void clearImSessionUnread2Desc2Time(long mMyUserId,long sessionId){
        // Applies to this owner's rows for this peer in every club; a timestamp of 0 sorts these
        // sessions last in getMySessionRecord's newest-first order.
        ContentValues values = new ContentValues();
        values.put("unread",0);
        values.put("timeStamp",0L);
        values.put("desc","");
        DataSupport.updateAll(ImSession.class,values,"userid = ? and sessionid = ?",String.valueOf(mMyUserId),String.valueOf(sessionId));
    }

    /**
     * Deletes the owner's rows for this peer across all clubs and returns how many were removed.
     */
    public static int deleteSomeSession(String userId,String sessionId) {
        //删除数据库信息，
        return DataSupport.deleteAll(ImSession.class, "userid = ? and sessionid = ?", userId, sessionId);
    }


    /**
     * The flag is stored in the isunblock column as given, so passing true hides the session from
     * the queries that require isunblock = 0. It applies across all clubs.
     */
    public static void updateSessionBlockStatus(long userId, long sessionId, boolean isBlock) {
        ContentValues values = new ContentValues();
        values.put("isunblock", isBlock);
        DataSupport.updateAll(ImSession.class, values, "userid = ? and sessionid = ?", String.valueOf(userId), String.valueOf(sessionId));
    }
}
