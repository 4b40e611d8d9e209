/*
 * Handles incoming chat and notify message packets. Every packet is first acknowledged to the
 * server, even one already stored. A new packet is then saved, its session's unread count is
 * recomputed, and the session row is saved with that count. The message is posted on EventBus when
 * its club id is the current club or 0. Alerts use the sender's club id: with the app in the
 * background a system notification is shown, and in the foreground only the in-chat sound plays.
 * mContext is needed for notifications, and the no-argument constructor leaves it null.
 */
package com.elmetra.clubx.im.listener.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.im.listener.base.PacketListener;
import com.elmetra.clubx.im.manager.ImConnectionManager;
import com.elmetra.clubx.im.manager.NotificationsController;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.MessageType;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImSession;
import com.elmetra.clubx.im.ui.ForegroundDetector;
import com.elmetra.clubx.util.IMLogUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class MessagePacketListener implements PacketListener {

    private String TAG = getClass().getSimpleName();
    private Gson testGson = new Gson();
    private static IMLogUtil mIMLogUtil = IMLogUtil.getInstance();

    private Context mContext;

    public MessagePacketListener() {
    }

    public MessagePacketListener(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void processPacket(final Message packet) {
        mIMLogUtil.writeIMLog("接收到消息:" + packet);
        LogUtil.d("接收到新消息:", packet.toString());

        // 1.发送ack回执到服务端
        createAckMessageObj(packet);

        // The ack was already sent above, so a duplicate is acknowledged again but not stored
        // twice.
        if (packet.isMsgExistDb()) {
            // 不保存，丢包
            LogUtil.d("消息已存在在数据库:", "不保存");
        } else {
            // 2.保存收到的消息并做处理
            ImMessage msg = new ImMessage();
            // The message is saved before counting, so the unread count includes it.
            msg.saveRecvToDatabase(packet);
            String ownId;
            String otherId;
            // Notify packets carry their parties in getNotify and all other types in getPersonal.
            // The To side is this user, and the From side is the peer.
            if (packet.getType() == MessageType.MSG_NOTIFY.ordinal()) {
                ownId = packet.getNotify().getTo().getId();
                otherId = packet.getNotify().getFrom().getId();
            } else {
                ownId = packet.getPersonal().getTo().getId();
                otherId = packet.getPersonal().getFrom().getId();
            }
            int unreadMsgs = ImMessage.countSessionUnreadMsgs(ownId, otherId, msg.getClub_id());

            ImSession sessionMsg = new ImSession();
            // The unread count is set before saving, so the stored session row carries it.
            sessionMsg.setUnread(unreadMsgs);
            sessionMsg.saveRecvToDatabase(packet);

            boolean isMySessionMsg = true;
            // Club id 0 counts as belonging to any club. For example, with current club 7,
            // messages from club 7 or 0 are posted, but one from club 3 is not.
            if (msg.getmMsgObj().getClubId() == UserAction.getInstance().getCurrentClubId()
                    || msg.getmMsgObj().getClubId() == 0) {
                isMySessionMsg = true;
            } else {
                isMySessionMsg = false;
            }
            if (isMySessionMsg ) {
                EventBus.getDefault().post(msg);
            }

            // This uses the sender's club id from the packet, not the stored message's club id
            // used for the EventBus check above.
            int fromClubId;
            if (packet.getType() == MessageType.MSG_NOTIFY.ordinal()) {
                fromClubId = packet.getNotify().getFrom().getClub_id();
            } else {
                fromClubId = packet.getPersonal().getFrom().getClub_id();
            }
            // 需要推送时才做响铃或其他处理
            if (fromClubId == 0 || fromClubId == UserAction.getInstance().getCurrentClubId()) {
                // The notification path needs mContext; the sound path does not.
                if (ForegroundDetector.getInstance().isBackground()) {
                    showNotification(sessionMsg);
                } else {
                    NotificationsController.getInstance().playInChatSound();
                }
            }
        }
    }

    /**
     * 作用:将收到的消息包发送ack回执到服务端
     *
     * @param msg
     */
    private void createAckMessageObj(Message msg) {
        // 创建回执包
        Message recvedMsg = new Message.Builder(MessageType.MSG_ACK).setAckMsgId(msg.getMsg_id()).build();
        //发送ack回执到服务端
        ImConnectionManager.getInstance().sendMsg(recvedMsg);
    }


    public void showNotification(ImSession sessionMsg) {

        Intent intent = new Intent(mContext, HomeActivity.class);

        String nick = sessionMsg.getTitle();
        // Titles longer than 5 characters are cut to 5, newlines become spaces and "..." is
        // appended. For example, "abcdefgh" becomes "abcde...". Empty or short titles are used as
        // they are.
        if (!TextUtils.isEmpty(sessionMsg.getTitle()) && nick.length() > 5) {
            nick = nick.substring(0, 5).replace('\n', ' ').trim() + "...";
        }
        String message = nick + ": " + sessionMsg.getDesc();
        getPendingIntentToNotify(intent, message);
    }

    private void getPendingIntentToNotify(Intent intent, String message) {
        if (intent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse and update
            // one PendingIntent that opens HomeActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            //显示消息通知提醒
            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new message notification replace the previous one instead
            // of stacking.
            notificationManager.notify(0, notificationBuilder.build());

        }
    }
}
