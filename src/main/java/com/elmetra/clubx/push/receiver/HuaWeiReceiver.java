/*
 * Huawei push callbacks: a new token is posted to the server as a HUAWEI device token. Opening a
 * notification or tapping its button cancels that notification and forwards the first Payload from
 * the pushMsg JSON array to MsgForwarder. Pass-through messages are not processed, and every event
 * is also handed to the base class.
 */
package com.elmetra.clubx.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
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
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承PushEventReceiver类，重写父类的方法即可完成消息的接收和处理工作，
 * onToken:注册token成功时触发，
 * onPushMsg:点对点消息到达是触发，
 * onEvent:消息点击回调是触发。
 */
public class HuaWeiReceiver extends PushEventReceiver {


    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        // The token is wrapped in a HUAWEI PushTokenBean and posted straight away.
        PushTokenBean pushTokenBean=new PushTokenBean();
        pushTokenBean.platform=PushPlatform.HUAWEI;
        pushTokenBean.token=token;
        registerDevices(pushTokenBean);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        // The message bytes are ignored and false is returned.
        return false;
    }
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId defaults to 0, which means there is no notification to
            // cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            // pushMsg is expected to be a JSON array whose first object holds a Payload string,
            // for example [{"Payload":"..."}]. An empty array or a missing key throws
            // JSONException, which is caught and printed so the event still reaches super.
            String content = extras.getString("pushMsg");
            try {
                JSONArray array =new JSONArray(content);
                JSONObject first=array.getJSONObject(0);
                String paylod=first.getString("Payload");
                MsgForwarder.getForwardIntent(context,paylod);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            int reportType = extras.getInt("reportType", -1);
            boolean isReportSuccess = extras.getBoolean("isReportSuccess", false);
        }
        // This runs for every event, including the ones handled above.
        super.onEvent(context, event, extras);
    }
    /**
     * Builds a RegisterDeviceReq from the platform string and token. On success the returned id is
     * saved as x_device_id and logged; a failure only reaches the base callback.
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
