/*
 * Xiaomi push callbacks: a successful register command posts the regId to the server as a XIAOMI
 * device token, and a clicked notification forwards its content to MsgForwarder. The pass-through,
 * arrival and register-result callbacks do nothing.
 */
package com.elmetra.clubx.push.receiver;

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
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    /**
     * Holds the regId from the last successful register command in this instance.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * Pass-through messages are not handled.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    }

    /**
     * Only a click forwards content; a notification arriving on its own does nothing.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
       MsgForwarder.getForwardIntent(context,miPushMessage.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when the list is missing or empty; for register it
        // carries the regId.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // 注册成功时上报regId
        if ("register".equals(command)) {
            // Result code 0 marks success; other codes or commands leave mRegId unchanged and send
            // no request.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                PushTokenBean pushTokenBean=new PushTokenBean();
                pushTokenBean.platform=PushPlatform.XIAOMI;
                pushTokenBean.token=mRegId;
                registerDevices(pushTokenBean);
            }
        }
    }

    /**
     * The registration outcome is taken from onCommandResult instead, so this callback is empty.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }
    /**
     * Builds a RegisterDeviceReq from the platform string and token. On success it stores and logs
     * the returned id under x_device_id; a failure only reaches the base callback.
     */
    public void registerDevices(PushTokenBean pushTokenBean){
        UserModel userModel = new UserModel();
        RegisterDeviceReq req = new RegisterDeviceReq();
        req.push_platform=pushTokenBean.platform.getStr();
        req.push_token=pushTokenBean.token;
        userModel.registerDevice(req, new DataCallback<RegisterDeviceRep>() {
            @Override
            public void onSuccess(RegisterDeviceRep okRep) {
                super.onSuccess(okRep);
                SPaction.getInstance().save("x_device_id",okRep.id);
                LogUtil.i("devices_reg_2",okRep.id);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }
}
