/*
 * Only logs online/offline packets. It writes them as JSON to logcat and as text to the IM log,
 * and changes no state. The Context constructor ignores its argument.
 */
package com.elmetra.clubx.im.listener.msg;

import android.content.Context;

import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.listener.base.PacketListener;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.util.IMLogUtil;
import com.google.gson.Gson;

/**
 * 在线包
 *
 */
public class OnlinePacketListener implements PacketListener {

    private String TAG = getClass().getSimpleName();

    private static IMLogUtil mIMLogUtil = IMLogUtil.getInstance();

    public OnlinePacketListener(Context ctx) {
        super();
    }

    public OnlinePacketListener() {
        super();
    }

    @Override
    public void processPacket(Message packet) {
        // A new Gson instance is built for every packet.
        LogUtil.i(TAG, new Gson().toJson(packet));
        mIMLogUtil.writeIMLog("接收到上/下线消息:" + packet);
    }
}
