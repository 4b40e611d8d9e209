/*
 * Sends private chat messages from the logged-in user to one peer. Each send builds a Message
 * through MessageCreator, whose callback fills in the text or picture content. The message is then
 * written to the message table, and a session row built by createSessionMessage is written as
 * well. Only after both saves does delivery start: text goes straight to ImConnectionManager, and
 * pictures are handed to ImUploadFileService. With no network the stored message gets a failure
 * status, and the ImMessage is still returned.
 */
package com.elmetra.clubx.im.util;

import android.content.Context;
import android.content.Intent;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.im.manager.ImConnectionManager;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.MessageType;
import com.elmetra.clubx.im.model.base.PrivateMsg;
import com.elmetra.clubx.im.model.base.PrivatePic;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImMessageStatus;
import com.elmetra.clubx.im.model.session.ImMessageType;
import com.elmetra.clubx.im.model.session.ImPrivateFrom;
import com.elmetra.clubx.im.model.session.ImSession;
import com.elmetra.clubx.im.service.ImUploadFileService;

import java.util.ArrayList;

public class IMSender {
    private String mMyUserId;//当前APP登录用户id
    private ImPrivateFrom mPrivateChatUser;//当前私聊用户对象
    private ImConnectionManager imConnectionManager;

    /**
     * Kept private so a sender is always built with both the current user id and the peer.
     */
    private IMSender() {

    }

    public IMSender(String userId, ImPrivateFrom privateChatUser) {
        mMyUserId = userId;
        mPrivateChatUser = privateChatUser;

        // Each sender looks up the shared connection manager once and reuses it for every text it
        // sends.
        imConnectionManager = ImConnectionManager.getInstance();
    }

    /**
     * 发送私聊文本消息
     */
    public ImMessage sendText(String text) {
        //1、组装消息内容体 私聊消息体
        Message msg = createPrivateMessage(text, ImMessageType.IM_TEXT);

        //2、保存至数据库
        ImMessage imMsg = saveImMessageToDb(msg);
        //3、更新会话表消息
        saveImSessionMsgToDb(text, ImMessageType.IM_TEXT);

        //4、发送消息体
        if (NetUtil.isNetEnable(ElmetraApp.getContext())) {
            // Both database writes have already happened, so the returned ImMessage has a stored
            // row in either branch.
            imConnectionManager.sendMsg(msg);
        } else {
            // The offline text stays in history marked IMMSG_ERROR. Nothing here retries it.
            imMsg.updateMessageStatus(com.elmetra.clubx.im.model.session.ImMessageStatus.IMMSG_ERROR.getStatus());
            //没网则toast
            ToastUtil.showToast(R.string.club_base_no_net);
        }

        return imMsg;
    }

    /**
     * 发送私聊图片消息
     *
     * @param picPath 图片本地地址
     */
    public ImMessage sendImg(Context context, String picPath) {
        //图片缩放后存至本地
        String localPath = BitmapUtil.scaleLocalImage(context, picPath);

        //获取宽高信息
        int[] picParm = BitmapUtil.getImageWidthAndHeight(localPath);
        // Both dimensions must be readable; -1 in either slot skips all saving and sending.
        if (picParm.length == 2 && picParm[0] != -1 && picParm[1] != -1) {
            //1、组织消息内容体 私聊图片消息体
            Message msg = createPrivateMessage(new PrivatePic(picParm[0], picParm[1], "", localPath),
                    ImMessageType.IM_PIC);

            //2、保存数据库
            ImMessage imMsg = saveImMessageToDb(msg);

            //3、更新会话表消息内容
            saveImSessionMsgToDb(ElmetraApp.getContext().getResources().getString(R.string.im_msg_desc),
                    ImMessageType.IM_PIC);

            //上传图片 上传完成以后发送信息
            if (NetUtil.isNetEnable(ElmetraApp.getContext())) {
                // The service receives a one-element list under Im_PIC_UPLOAD_KEY and the picture
                // message type under "im_upload_file".
                ArrayList<ImMessage> uploadPics = new ArrayList<>();
                uploadPics.add(imMsg);

                Intent intent = new Intent(context, ImUploadFileService.class);
                intent.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
                intent.putExtra(Constant.Im_PIC_UPLOAD_KEY, uploadPics);
                context.startService(intent);
            } else {
                // Offline pictures get IMMSG_UPLOAD_ERROR rather than IMMSG_ERROR, which keeps
                // them apart from failed text sends.
                imMsg.updateMessageStatus(com.elmetra.clubx.im.model.session.ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus());
            }

            return imMsg;
        }
        // Callers of sendImg must handle null, because an unreadable image produces no message at
        // all.
        return null;
    }

    /**
     * Callback that lets each message kind fill in its content after the shared header has been
     * built.
     */
    interface OnPrivateMsgCreated {
        void decorator(PrivateMsg msg);
    }

    /**
     * Builds the outgoing envelope from the enclosing sender's ids, with the current user as
     * sender and the peer as recipient.
     */
    private class MessageCreator {
        private ImMessageType mImMessageType;
        private OnPrivateMsgCreated mOnPrivateMsgCreated;

        public MessageCreator(ImMessageType type, OnPrivateMsgCreated msgCreated) {
            mImMessageType = type;
            mOnPrivateMsgCreated = msgCreated;
        }

        public Message create() {
            //已登录
            User user = UserAction.getInstance().getCurrentUserInfo();//当前登录用户信息
            // A missing member record gives an empty nickname, but the user and its avatar are
            // read without a check, so this requires a logged-in user.
            MemberBean info = UserAction.getInstance().getClubMemberInfo();

            //最外层的构建
            PrivateMsg.PrivateBuilder builder = new PrivateMsg.PrivateBuilder();
            //外层消息体封装
            PrivateMsg privateMsg = builder.
                    setPrivateFromId(mMyUserId).
                    setPrivateFromNick(info == null ? "" : info.getName()).
                    setPrivateFromAvatar(user.getAvatar().getUrl()).
                    setPrivateFromClubId(UserAction.getInstance().getCurrentClubId()).
                    setPrivateFromReplyEnabled(true).
                    setPrivateFromProfile(true).
                    setPrivateToId(mPrivateChatUser.getUser_id()).
                    setPriContentStyle(mImMessageType.getMsgType()).
                    build();

            // The callback changes the already-built PrivateMsg's content before it is wrapped
            // into the Message.
            mOnPrivateMsgCreated.decorator(privateMsg);

            //构建message封装
            Message message = new Message.Builder(MessageType.MSG_PRIVATE).
                    createPrivateMsgTempRecvTimeMsgId(mMyUserId,
                            mPrivateChatUser.getUser_id()).
                    setPrivate(privateMsg).
                    build();

            return message;
        }
    }

    /**
     * 创建私聊消息体
     *
     * @param content 消息文本
     * @param type    消息类型
     * @return 私聊消息
     */
    private Message createPrivateMessage(String content, ImMessageType type) {
        // Text messages store the given string as their content text.
        MessageCreator creator = new MessageCreator(type, new OnPrivateMsgCreated() {
            @Override
            public void decorator(PrivateMsg msg) {
                msg.getContent().setText(content);
            }
        });

        return creator.create();
    }


    /**
     * Picture messages carry the localized placeholder text together with the PrivatePic.
     */
    private Message createPrivateMessage(PrivatePic privatePic, final ImMessageType type) {
        MessageCreator creator = new MessageCreator(type, new OnPrivateMsgCreated() {
            @Override
            public void decorator(PrivateMsg msg) {
                msg.getContent().setText(ElmetraApp.getContext().getResources().getString(R.string.im_msg_desc));
                msg.getContent().setPic(privatePic);
            }
        });

        return creator.create();
    }

    /**
     * The ImMessage persists the outgoing message and is returned so its status can be updated
     * later.
     */
    private ImMessage saveImMessageToDb(Message mess) {
        ImMessage msg = new ImMessage();
        msg.saveSendToDatabase(mess);

        return msg;
    }

    /**
     * 会话表存储最后一条消息内容
     *
     * @param contentStr 消息内容
     * @param type       消息类型
     */
    private void saveImSessionMsgToDb(String contentStr, ImMessageType type) {
        //创建会话表未读消息对象
        Message msg = createSessionMessage(contentStr, type);

        // createSessionMessage swaps the two sides, with the peer as sender and the current user
        // as recipient, so the session row carries the peer's id, nick and avatar. It is stored
        // through saveRecvToDatabase.
        ImSession imSession = new ImSession();
        imSession.buildImSessionMsgObj(msg);
        imSession.saveRecvToDatabase();
    }

    /**
     * IM消息中的未读消息包装组装
     */
    private Message createSessionMessage(String contentStr, ImMessageType type) {
        //外层消息体构建 最外层的构建
        PrivateMsg.PrivateBuilder builder = new PrivateMsg.PrivateBuilder();

        //外层消息体封装
        PrivateMsg privateMsg = builder.
                setPrivateFromId(mPrivateChatUser.getUser_id()).
                setPrivateFromNick(mPrivateChatUser.getNick()).
                setPrivateFromAvatar(mPrivateChatUser.getAvatar()).
                setPrivateToId(mMyUserId).
                        //消息体分类型
                setPriContentStyle(type.getMsgType()).
                setPriContentText(contentStr).
                setPrivateFromProfile(true).
                setPrivateFromReplyEnabled(true).
                setPrivateFromClubId(UserAction.getInstance().getCurrentClubId()).
                build();

        //构建message封装
        Message message = new Message.Builder(MessageType.MSG_PRIVATE).
                createPrivateMsgTempRecvTimeMsgId(mMyUserId,
                        mPrivateChatUser.getUser_id()).
                setPrivate(privateMsg).
                build();

        return message;
    }
}
