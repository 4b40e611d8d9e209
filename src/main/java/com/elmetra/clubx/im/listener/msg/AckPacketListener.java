/*
 * Handles incoming ACK packets and matches each one to what this client sent, using the ack's
 * client_msg_id. processPacket passes only packets that carry an Ack to handleAckErrorNo. That
 * method first checks for a reply to the online message registered with setOnAckOnlineListener.
 * Otherwise it branches on the ack's errno. On success it records the server id and receive time
 * on the stored message, updates its session and posts the message on EventBus. If no stored
 * message matches, it checks for a heartbeat reply. A not-online error goes to the online
 * listener, and a blocked error marks the stored message as blocked. The online and heartbeat
 * messages must be registered before their acks arrive, or those acks are not recognised.
 */
package com.elmetra.clubx.im.listener.msg;

import android.content.Context;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.im.listener.base.PacketListener;
import com.elmetra.clubx.im.model.base.Ack;
import com.elmetra.clubx.im.model.base.AckErrorNo;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.Server;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImMessageStatus;
import com.elmetra.clubx.im.model.session.ImSession;
import com.elmetra.clubx.util.IMLogUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class AckPacketListener implements PacketListener {

    private String TAG = getClass().getSimpleName();

    private static IMLogUtil mIMLogUtil = IMLogUtil.getInstance();


    private Gson testGson = new Gson();

    /**
     * Set only by the Context constructor, and only when current user info exists. Otherwise it
     * stays null and is passed as null to the database lookups.
     */
    private String mMyUserId;
    private AckOnlineListener onAckOnlineListener;
    private Message onLineMsg;
    private Message keepLiveMsg;
    private AckKeepAliveListener onKeepAlivedListener;

    public AckPacketListener( ) {

    }


    public AckPacketListener(Context ctx) {
        super();
        //获取当前用户id
        if (UserAction.getInstance().getCurrentUserInfo() != null) {
            mMyUserId = UserAction.getInstance().getUserId();
        }
    }

    @Override
    public void processPacket(Message packet) {
        if (packet.getAck() != null) {
            //收到Ack的响应
            mIMLogUtil.writeIMLog("接收到ack:"+packet);
            handleAckErrorNo(packet);
        }
    }





    /**
     * 作用:处理Ack的错误码字段
     *
     * @param packet
     */
    private void handleAckErrorNo(final Message packet) {
        // 保存ack包体
        Ack ack = packet.getAck();
        Server server = packet.getServer();
        // client_msg_id ties the ack to a message this client sent; msg_id is the id the server
        // assigned.
        long client_msg_id = ack.getClient_msg_id();
        long msg_id = ack.getMsg_id();

        // 是否为上线回包
        if (onLineMsg != null && onLineMsg.getClient_msg_id() == client_msg_id && onAckOnlineListener != null) {
            onAckOnlineListener.onLinedListener(packet);
        } else {
            // 检查ack的错误码常量值
            ImMessage mImMessage = new ImMessage();
            // The result is null when the ack does not belong to a stored chat message, for
            // example a heartbeat ack.
            ImMessage ackImMsg = mImMessage.getImMessageByClientMsgId(client_msg_id, mMyUserId);

            // ACK回包返回成功
            if (ack.getErrno() == AckErrorNo.ME_OK.ordinal()) {
                // 更新消息是否到达服务端，以及到达服务端时间
                if (ackImMsg != null) {
                    // 根据clientId更新服务端自动返回的id
                    if (msg_id != 0 && server != null && server.getRecv_time() != 0) {
                        ackImMsg.getmMsgObj().updateAckMsgId(msg_id);
                        ackImMsg.updateAckTimeStatus(server.getRecv_time(), ImMessageStatus.IMMSG_SENDED.getStatus());
                        ImSession ackImSession = new ImSession();
                        ackImSession.updateImSessionTimeByClientMsgId(client_msg_id, mMyUserId, server.getRecv_time());
                        EventBus.getDefault().post(ackImMsg);
                    }
                } else {
                    // 做是否需要回调
                    if (keepLiveMsg != null && keepLiveMsg.getClient_msg_id() == client_msg_id) {
                        if (onKeepAlivedListener != null) {
                            // 确认心跳有返回
                            onKeepAlivedListener.onKeepAliveListener(packet);
                        }
                    }

                }
            } else if (ack.getErrno() == AckErrorNo.ME_NOT_ONLINE.ordinal()) {
                // ack回包返回不在线
                if (onAckOnlineListener != null) {
                    onAckOnlineListener.onLinedListener(packet);
                }
            } else if (ack.getErrno() == AckErrorNo.ME_BE_BLOCKED.ordinal()) {
                // 更新消息到达服务端时间及被屏蔽状态
                if (ackImMsg != null) {
                    // A blocked message records the server receive time with blocked status. Its
                    // server msg id is not updated.
                    if (server != null && server.getRecv_time() != 0) {
                        ackImMsg.updateAckTimeStatus(server.getRecv_time(), ImMessageStatus.IMMSG_BLOCKED.getStatus());
                        EventBus.getDefault().post(ackImMsg);
                    }
                }
            }

        }
    }

    /**
     * 设置上线包做处理
     *
     * @param onlineMsg
     */
    public void setOnAckOnlineListener(Message onlineMsg, AckOnlineListener listener) {
        // Replaces any earlier online message; only the latest one is matched.
        this.onLineMsg = onlineMsg;
        this.onAckOnlineListener = listener;
    }

    /**
     * 设置心跳包做处理
     */

    public void setKeepLiveMsg(Message keepLiveMsg) {
        this.keepLiveMsg = keepLiveMsg;
    }


    public void setOnKeepAlivedListener(AckKeepAliveListener onKeepAlivedListener) {
        this.onKeepAlivedListener = onKeepAlivedListener;
    }

    public AckKeepAliveListener getOnKeepAlivedListener() {
        return onKeepAlivedListener;
    }
}
