/*
 * Handles pass-through (transport) packets routed to it by message type. It logs each packet and
 * at once sends an ACK carrying the packet's msg_id back over the shared connection. It then hands
 * the transport data to a TransportProcessor, but only when the packet is addressed to the
 * logged-in user.
 */
package com.elmetra.clubx.im.listener.msg;

import android.content.Context;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.im.listener.base.PacketListener;
import com.elmetra.clubx.im.manager.ImConnectionManager;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.MessageType;
import com.elmetra.clubx.im.model.base.Transport;
import com.elmetra.clubx.util.IMLogUtil;
import com.elmetra.clubx.util.TransportProcessor;

public class TransportListener implements PacketListener {

    private Context mContext;
    private static IMLogUtil mIMLogUtil = IMLogUtil.getInstance();

    public TransportListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void processPacket(Message packet) {
        mIMLogUtil.writeIMLog("接收到透传消息:"+packet);
        //创建ack消息
        createAckMessageObj(packet);
        //业务处理逻辑
        Transport transport = null;
        transport = packet.getTransport();
        User currentUser = UserAction.getInstance().getCurrentUserInfo();
        // The ACK has already been sent by now, so packets addressed to another user are
        // acknowledged but not processed.
        if(currentUser.getId().equals(transport.getTo().getId())){
            Transport.TransportData transportData = transport.getData();
            TransportProcessor transportProcessor = new TransportProcessor(mContext,transportData);
            transportProcessor.process();

        }
    }

    private void createAckMessageObj(Message msg){
        // The ACK refers to the received message only by its msg_id; it carries no content of its
        // own.
        Message recvedMsg = new Message.Builder(MessageType.MSG_ACK)
                .setAckMsgId(msg.getMsg_id()).build();

        ImConnectionManager.getInstance().sendMsg(recvedMsg);
    }

}
