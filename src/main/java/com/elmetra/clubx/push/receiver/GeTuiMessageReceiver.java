/*
 * Handles Getui broadcasts according to the int action extra. Pass-through payloads are
 * acknowledged, forwarded to MsgForwarder and appended to a shared buffer, and a client id is sent
 * to the server as a GETUI device token. The online state and tag-setting results are only logged.
 * registerDevices turns a PushTokenBean into a RegisterDeviceReq and, on success, saves the
 * returned id under x_device_id.
 */
package com.elmetra.clubx.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.RegisterDeviceRep;
import com.elmetra.clubx.base.req.RegisterDeviceReq;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.push.PushPlatform;
import com.elmetra.clubx.push.bean.PushTokenBean;
import com.elmetra.clubx.util.MsgForwarder;
import com.igexin.sdk.PushManager;

/**
 * 个推消息广播接收，处理透传数据、CID、在线状态和设置标签结果。
 */
public class GeTuiMessageReceiver extends BroadcastReceiver {
    /**
     * This buffer is static, so it collects every payload received in the process across receiver
     * instances, each followed by a newline; nothing here clears it.
     */
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {

        // The action extra selects the branch; a missing key reads as 0 and falls to the default
        // case.
        Bundle bundle = intent.getExtras();
        LogUtil.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:// 获取透传数据
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                // The task and message ids go back with the feedback call before the payload is
                // checked, so feedback is sent even when the payload is null.
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // smartPush第三方回执调用接口
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                if (payload != null) {
                    // The bytes are decoded with the platform default charset, then forwarded
                    // first and buffered second.
                    String data = new String (payload);

                    LogUtil.d("GetuiSdkDemo", "receiver payload : " + data);

                    MsgForwarder.getForwardIntent(context,data);
                    payloadData.append(data);
                    payloadData.append("\n");
                }
                break;

            case 10002:
                // 获取ClientID(CID)，上报服务器
                String cid = bundle.getString("clientid");
                // The client id becomes a GETUI token and is posted at once; a null clientid is
                // passed on unchanged.
                PushTokenBean pushTokenBean = new PushTokenBean();
                pushTokenBean.platform = PushPlatform.GETUI;
                pushTokenBean.token = cid;
                registerDevices(pushTokenBean);

                break;
            case 10007:
                // The online state is read only for logging.
                boolean online = bundle.getBoolean("onlineState");
                LogUtil.d("GetuiSdkDemo", "online = " + online);
                break;
            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");

                // The message starts as the generic failure text, so any code not listed below
                // keeps it.
                String msg = "设置标签失败, 未知异常";
                switch (Integer.valueOf(code)) {
                    case 0:
                        msg = "设置标签成功";
                        break;
                    case 20001:
                        msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;
                    case 20002:
                        msg = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;
                    case 20003:
                        msg = "设置标签失败, 标签重复";
                        break;
                    case 20004:
                        msg = "设置标签失败, 服务未初始化成功";
                        break;
                    case 20005:
                        msg = "设置标签失败, 未知异常";
                        break;
                    case 20006:
                        msg = "设置标签失败, tag 为空";
                        break;
                    case 20008:
                        msg = "还未登陆成功";
                        break;
                    case 20009:
                        msg = "该应用已经在黑名单中,请联系售后支持!";
                        break;
                    case 20010:
                        msg = "已存 tag 超过限制";
                        break;
                    default:
                        break;
                }

                // The result code and the chosen message are only logged; no other action follows.
                LogUtil.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                LogUtil.d("GetuiSdkDemo", "settag result sn = " + msg);
                break;
            default:
                break;
        }
    }
    /**
     * Sends the platform string and token through UserModel.registerDevice. On success the
     * server-assigned id is stored as x_device_id, while a failure only reaches the base callback.
     */
    public void registerDevices(PushTokenBean pushTokenBean){
        UserModel userModel = new UserModel();
        RegisterDeviceReq req = new RegisterDeviceReq();
        // The platform must be set, because getStr is called on it directly.
        req.push_platform=pushTokenBean.platform.getStr();
        req.push_token=pushTokenBean.token;
        userModel.registerDevice(req, new DataCallback<RegisterDeviceRep>() {
            @Override
            public void onSuccess(RegisterDeviceRep okRep) {
                super.onSuccess(okRep);
                SPaction.getInstance().save("x_device_id",okRep.id);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }
}
