package com.dalrerel.sdk.util;

import com.dalrerel.sdk.ResultCallback;

/**
 * Notifications shown on the band (frames of cn.dalrerel.sdk.AppMsgCoder).
 */
public interface INotifyHandler {
    /**
     * Shows the incoming call; there is one call notification at a time.
     */
    void sendAddIncomingCallNotify(String title, String content, ResultCallback callback);

    /**
     * Removes the call notification.
     */
    void sendDelIncomingCallNotify(String title, String content, ResultCallback callback);

    void sendAddSms(String title, String content, int id, ResultCallback callback);

    /**
     * @param appType the app's code on the phone side; the notification frames carry no field
     *                for it, so the band shows every app message alike
     */
    void sendAddAppMsg(String title, String content, int id, int appType, ResultCallback callback);
}
