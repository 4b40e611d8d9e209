/*
 * Handles callbacks from the GeTui push SDK service: it logs lifecycle events, acknowledges and
 * forwards each transparent message, and registers the push client id with the app's server.
 * onReceiveMessageData reports receipt to the SDK first, then decodes the payload and hands the
 * text to MsgForwarder. onReceiveClientId passes the id to registerDevices, whose success callback
 * stores the server-assigned device id in SPaction. Each non-null payload is also appended to the
 * static payloadData buffer, which all instances share for the life of the process.
 */
package com.elmetra.clubx.push.service;

import android.content.Context;

import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.RegisterDeviceRep;
import com.elmetra.clubx.base.req.RegisterDeviceReq;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.push.PushPlatform;
import com.elmetra.clubx.push.bean.PushTokenBean;
import com.elmetra.clubx.util.MsgForwarder;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiPushIntentService extends GTIntentService {

    public GeTuiPushIntentService() {
        LogUtil.i("getui_log", "GeTuiPushIntentService");
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {
        LogUtil.i("getui_log", "onReceiveServicePid:" + i);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        LogUtil.i("getui_log", "onReceiveMessageData:" + gtTransmitMessage.getMessageId());

        byte[] payload = gtTransmitMessage.getPayload();
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        // The receipt feedback is sent before the payload is checked, so a message with a null
        // payload is still acknowledged; the boolean result is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtil.i("getui_log", "第三方回执接口调用" + (result ? "成功" : "失败"));
        if (payload != null) {
            // Decodes the bytes with the platform default charset.
            String data = new String(payload);
            LogUtil.i("getui_log", "receiver payload : " + data);
            MsgForwarder.getForwardIntent(context, data);

            payloadData.append(data);
            payloadData.append("\n");
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.i("getui_log", "onReceiveClientId -> clientid = " + clientid);
        // The client id becomes this install's push token, tagged with the GETUI platform, so the
        // server can address pushes to it.
        PushTokenBean pushTokenBean = new PushTokenBean();
        pushTokenBean.platform = PushPlatform.GETUI;
        pushTokenBean.token = clientid;

        registerDevices(pushTokenBean);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.i("getui_log", "online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtil.i("getui_log", "onReceiveCommandResult:" + cmdMessage.getAction());
    }

    private void registerDevices(PushTokenBean tokenBean) {
        UserModel userModel = new UserModel();
        RegisterDeviceReq req = new RegisterDeviceReq();
        req.push_platform = tokenBean.platform.getStr();
        req.push_token = tokenBean.token;
        userModel.registerDevice(req, new DataCallback<RegisterDeviceRep>() {
            @Override
            public void onSuccess(RegisterDeviceRep okRep) {
                super.onSuccess(okRep);
                // The id returned by the server is saved under "x_device_id"; on failure the error
                // goes to the base callback and nothing is saved.
                SPaction.getInstance().save("x_device_id", okRep.id);
                LogUtil.i("devices_nova_2", okRep.id);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Gains one line per non-null payload and is never trimmed here, so it holds every payload
     * received since the process started.
     */
    public static StringBuilder payloadData = new StringBuilder();

}
