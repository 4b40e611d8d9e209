/*
 * Models one instant-message envelope that is serialized and also persisted through LitePal's
 * DataSupport. The numeric type, a MessageType ordinal, decides which optional payload field
 * (keep_alive, ack, online, personal, notify, transport) the code reads; for example, getClubId
 * and the database-to-wire copy pick notify for MSG_NOTIFY and personal otherwise. Builder creates
 * an envelope stamped with the current time as its client id and, for heartbeat and ack types, a
 * fresh payload object; callers then attach online or private payloads and call build. Helper
 * methods copy the sender and recipient of the private or notify payload between its wire-side and
 * database-side objects in either direction. Lookup methods query stored messages by msg_id or
 * client_msg_id, optionally restricted to the owning immessage row.
 */
package com.elmetra.clubx.im.model.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.model.session.ImMessage;

import java.io.Serializable;
import java.text.MessageFormat;

import org.litepal.crud.DataSupport;

public class Message extends DataSupport implements Serializable {

    /**
     * Boxed, so it can be null until set; getMsg_id unboxes it and throws NullPointerException
     * while it is null, whereas getMsgIdLong returns the null.
     */
    private Long msg_id;
    /**
     * The Builder sets this to the current epoch milliseconds, and isMsgExistDb uses it as the
     * lookup key when msg_id is not used.
     */
    private long client_msg_id;
    /**
     * Holds MessageType.ordinal(); comparisons below are against MessageType.MSG_NOTIFY.ordinal().
     */
    private int type;
    private Server server;
    private KeepAlive keep_alive;
    private Ack ack = null; //回执消息
    private Online online = null;
    private PrivateMsg personal = null;
    private PrivateMsg notify = null;
    private Transport transport = null;

    public Message() {

    }


    public long getMsg_id() {
        return msg_id;
    }

    public Long getMsgIdLong() {
        return msg_id;
    }

    public void setMsg_id(Long msg_id) {
        this.msg_id = msg_id;
    }

    public long getClient_msg_id() {
        return client_msg_id;
    }

    public void setClient_msg_id(long client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public KeepAlive getKeep_alive() {
        return keep_alive;
    }

    public void setKeep_alive(KeepAlive keep_alive) {
        this.keep_alive = keep_alive;
    }

    public Ack getAck() {
        return ack;
    }

    public void setAck(Ack ack) {
        this.ack = ack;
    }

    public Online getOnline() {
        return online;
    }

    public void setOnline(Online online) {
        this.online = online;
    }

    public PrivateMsg getNotify() {
        return notify;
    }

    public void setNotify(PrivateMsg notify) {
        this.notify = notify;
    }


    public PrivateMsg getPersonal() {
        return personal;
    }

    public void setPersonal(PrivateMsg personal) {
        this.personal = personal;
    }


    public Transport getTransport() {
        return transport;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }


    /**
     * Copies the personal payload's wire sender and recipient into its database-side objects;
     * returns false when personal is null or the sender copy fails, and in that case the recipient
     * is not copied at all.
     */
    public boolean setPrivateFromToIntoDbFromTo() {
        boolean isOk;
        if (personal == null) {
            isOk = false;
        } else {
            if(false == personal.setPrivateFromIntoDbFrom()) {
                isOk = false;
            } else {
                isOk = personal.setPrivateToIntoDbTo();
            }
        }
        return isOk;
    }

    /**
     * Same sequence as the personal variant, applied to the notify payload.
     */
    public boolean setNotifyFromToIntoDbFromTo() {
        boolean isOk;
        if (notify == null) {
            isOk = false;
        } else {
            if(false == notify.setPrivateFromIntoDbFrom()) {
                isOk = false;
            } else {
                isOk = notify.setPrivateToIntoDbTo();
            }
        }
        return isOk;
    }

    /**
     * Reverse copy, from database objects back to wire from/to, using notify for MSG_NOTIFY and
     * personal for every other type; returns false if that payload is null or either copy refuses,
     * for example when the stored sender has an empty avatar.
     */
    public boolean setDbFromToIntoPrivateFromTo() {
        boolean isOk = false;
        if (MessageType.MSG_NOTIFY.ordinal() == type) {
            if (notify == null) {
                isOk = false;
            } else {
                if(false == notify.setDbFromIntoPrivateFrom()) {
                    isOk = false;
                } else {
                    isOk = notify.setDbToIntoPrivateTo();
                }
            }
        } else {
            if (personal == null) {
                isOk = false;
            } else {
                if(false == personal.setDbFromIntoPrivateFrom()) {
                    isOk = false;
                } else {
                    isOk = personal.setDbToIntoPrivateTo();
                }
            }
        }

        return isOk;
    }

    /**
     * Looks for a stored message under the ImMessage row whose base id is baseObjId; isMsgIdUseing
     * chooses msg_id (which throws if msg_id is null) or client_msg_id as the key. Example:
     * client_msg_id 1700 and baseObjId 5 query client_msg_id = '1700' and immessage_id = '5'.
     */
    public boolean isMsgExistDb(boolean isMsgIdUseing, long baseObjId) {
        boolean isExist = false;

        Message messageObject = null;
        if (isMsgIdUseing) {
            messageObject = DataSupport.where(
                    "msg_id = ? and immessage_id = ?",
                    msg_id.toString(),
                    Long.toString(baseObjId)
            ).findFirst(Message.class);
        } else {
            messageObject = DataSupport.where(
                    "client_msg_id = ? and immessage_id = ?",
                    Long.toString(client_msg_id),
                    Long.toString(baseObjId)
            ).findFirst(Message.class);
        }
        if (null == messageObject) {
            isExist = false;
        } else {
            isExist = true;
        }
        return isExist;
    }

    /**
     * Matches msg_id alone across all stored messages, whatever ImMessage owns them; also throws
     * if msg_id is null.
     */
    public boolean isMsgExistDb() {
        boolean isExist = false;
        Message messageObject = DataSupport.where("msg_id = ?", msg_id.toString()).findFirst(Message.class);

        if (null != messageObject) {
            isExist = true;
        } else {
            isExist = false;
        }

        return isExist;
    }
    /**
     * Loads the PrivateMsg row linked to dbMsg through message_id, then fills its content with
     * picture and its database sender and recipient using further queries keyed by that private
     * message's own base id. The argument, not this object, supplies the key. Returns null when no
     * row is linked; wire from/to are not filled here.
     */
    public PrivateMsg getPrivateMsgFromDb(Message dbMsg) {
        PrivateMsg privateMsg = null;
        privateMsg = DataSupport.where("message_id = ?",
                String.valueOf(dbMsg.getBaseObjId())).findFirst(PrivateMsg.class);
        if (null != privateMsg) {
            privateMsg.setContent(privateMsg.getContentFromDb(privateMsg));
            privateMsg.setDbFrom(privateMsg.getPrivateFromDb(privateMsg));
            privateMsg.setDbTo(privateMsg.getPrivateToFromDb(privateMsg));
        }
        return privateMsg;
    }

    /**
     * Sets the id in memory, then updates only the msg_id column of this object's own row,
     * selected by its base id.
     */
    public void updateAckMsgId(long msg_id) {
        // ack回执仅仅改变消息的状态，不插入任何消息内容
        setMsg_id(msg_id);
        ContentValues cv = new ContentValues();
        cv.put("msg_id", msg_id);
        // update returns the number of affected rows, which is 0 when no row has this base id.
        int rowId = DataSupport.update(Message.class, cv, getBaseObjId());
        LogUtil.i("Message", "rowId == " + rowId);
    }

    /**
     * Deletes only the personal payload's stored data, passing this message's base id as the
     * owning message id; nothing is deleted when personal is null.
     */
    public void deleteAllMsg() {
        if (personal != null) {
            personal.deleteAllPrivateMsg(getBaseObjId());
        }
    }

    /**
     * Reads the sender's club id from notify for MSG_NOTIFY, otherwise from personal; throws
     * NullPointerException if that payload or its sender is null.
     */
    public int getClubId() {
        return MessageType.MSG_NOTIFY.ordinal() == type ?
                notify.getFrom().getClub_id() : personal.getFrom().getClub_id();
    }

    /**
     * Every setter changes the same Message instance, and build returns that instance, so setter
     * calls made after build still change the built message.
     */
    public static class Builder {
        private Message mMessage;

        public Builder(MessageType msgType){
            mMessage = new Message();
            mMessage.setType(msgType.ordinal());
            mMessage.setClient_msg_id(System.currentTimeMillis());

            // Only heartbeat and ack types get a payload here; the ack setters below do nothing
            // unless this ack object was created.
            switch (msgType) {
                case MSG_KEEPALIVE:
                    //心跳包：消息有'keep_alive'字段。
                    mMessage.setKeep_alive(new KeepAlive());
                    break;

                case MSG_ACK:
                    //ACK消息：消息有'ack'字段。
                    mMessage.setAck(new Ack());
                    break;
                default:
                    break;
            }
        }

        /**
         * Prepares a message ordered after the last stored message of this user and session: it
         * copies that message's msg_id (possibly null) and makes client_msg_id no smaller than the
         * last timestamp plus 30. With no previous message or no linked Message, msg_id stays
         * unset and client_msg_id becomes the current time.
         */
        public Builder createPrivateMsgTempRecvTimeMsgId(String userId, String sessionId) {
            ImMessage lastImMsg = findMyLastImMessage(userId, sessionId);

            if (null != lastImMsg && null != lastImMsg.getmMsgObj()) {
                mMessage.setMsg_id(lastImMsg.getmMsgObj().getMsgIdLong());
                // Example: last timestamp 1000 and now 1020 give 1030; now 1050 gives 1050.
                long lastRecvTime = lastImMsg.getTimeStamp() + 30;
                long nowTime = System.currentTimeMillis();
                if (nowTime > lastRecvTime) {
                    mMessage.setClient_msg_id(nowTime);
                } else {
                    mMessage.setClient_msg_id(lastRecvTime);
                }
            } else {
                mMessage.setClient_msg_id(System.currentTimeMillis());
            }
            return this;
        }

        /**
         * Returns the ImMessage of this user and session whose linked message has the highest
         * msg_id, ties broken by the latest timestamp, rebuilt column by column from the cursor
         * and given its stored Message; returns null when nothing matches or the cursor is null.
         */
        private ImMessage findMyLastImMessage(String userId, String sessionId) {
            ImMessage lastImMsg = null;
            String sql = "SELECT a.* FROM immessage a, message b WHERE a.userid = ? AND a.sessionid = ? AND a.id = b.immessage_id ORDER BY b.msg_id DESC, a.timestamp DESC LIMIT {0}";
            // MessageFormat replaces {0} with 1, so at most one row comes back and the loop below
            // runs at most once.
            sql = MessageFormat.format(sql, 1);
            // user and session ids are bound as query arguments
            Cursor cursor = DataSupport.findBySQL(sql, String.valueOf(userId), String.valueOf(sessionId));

            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        lastImMsg = new ImMessage();
                        lastImMsg.assignBaseObjId(cursor.getInt(cursor.getColumnIndex("id")));
                        lastImMsg.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                        lastImMsg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                        lastImMsg.setSessionId(cursor.getString(cursor.getColumnIndex("sessionid")));
                        lastImMsg.setFromId(cursor.getString(cursor.getColumnIndex("fromid")));
                        lastImMsg.setToId(cursor.getString(cursor.getColumnIndex("toid")));
                        lastImMsg.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                        // Any non-zero stored value counts as read.
                        lastImMsg.setRead(cursor.getInt(cursor.getColumnIndex("read")) == 0 ? false : true);

                        // The Message is attached only when found, so getmMsgObj can still be null
                        // and callers check it.
                        Message tempMsg = lastImMsg.getImMessageFromDb(lastImMsg);
                        if (null != tempMsg) {
                            lastImMsg.setmMsgObj(tempMsg);
                        }
                    }
                }
                cursor.close();
            }
            return lastImMsg;
        }

        //ACK消息：消息有'ack'字段。
        public Builder setAckMsgId(long msgId) {
            if(null != mMessage.getAck()){
                mMessage.getAck().setMsg_id(msgId);
            }
            return this;
        }

        public Builder setAckClientMsgId(long clientMsgId) {
            if(null != mMessage.getAck()){

                mMessage.getAck().setClient_msg_id(clientMsgId);
            }
            return this;
        }

        public Builder setAckErrorNo(int errno) {
            if(null != mMessage.getAck()){
                mMessage.getAck().setErrno(errno);
            }
            return this;
        }

        public Builder setAckDesc(String desc) {
            if(null != mMessage.getAck()){
                mMessage.getAck().setDesc(desc);
            }
            return this;
        }

        /**
         * A null argument leaves any earlier online payload in place; setPrivate below behaves the
         * same way.
         */
        public Builder setOnline(Online online) {
            //上线消息：消息有'online'字段。
            if(null != online){
                mMessage.setOnline(online);
            }
            return this;
        }

        public Builder setPrivate(PrivateMsg tempPrivate) {
            //私信消息：消息有'personal'字段。
            if(null != tempPrivate){
                mMessage.setPersonal(tempPrivate);
            }
            return this;
        }

        public Message build() {
            return mMessage;
        }

    }

    @Override
    public String toString() {
        return "Message{" +
                "msg_id=" + msg_id +
                ", client_msg_id=" + client_msg_id +
                ", type=" + type +
                ", server=" + server +
                ", keep_alive=" + keep_alive +
                ", ack=" + ack +
                ", online=" + online +
                ", personal=" + personal +
                ", notify=" + notify +
                ", transport=" + transport +
                '}';
    }
}
