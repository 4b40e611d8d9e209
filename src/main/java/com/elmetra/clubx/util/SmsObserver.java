/*
 * Watches SMS changes and forwards the newest inbox message to a Handler. onChange queries the
 * inbox sorted by date descending, keeps only the first row, and posts its address and body as one
 * MSG_NEW_SMS message. lastSmsId remembers the last forwarded row, so repeated change
 * notifications for the same message produce one message. The observer is built with the same
 * handler, so onChange runs on that handler's thread.
 */
package com.elmetra.clubx.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * 短信收件箱观察者: 收件箱变化时读出最新一条短信, 以 Message (what = MSG_NEW_SMS,
 * obj = 发件人号码, data "body" = 内容) 交给 handler. 由调用方注册到 SMS_URI
 */
public class SmsObserver extends ContentObserver {

    public static final Uri SMS_URI = Uri.parse("content://sms/");
    public static final int MSG_NEW_SMS = 1;

    private final ContentResolver resolver;
    private final Handler handler;
    /**
     * Id of the last message forwarded; it starts at -1, before any has been sent.
     */
    private long lastSmsId = -1;

    public SmsObserver(ContentResolver resolver, Handler handler) {
        super(handler);
        this.resolver = resolver;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes used below: 0 = _id, 1 = address, 2 =
            // body.
            cursor = resolver.query(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "body"},
                    null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                // 一条短信会引起多次 onChange, 同一条只通知一次
                if (id == lastSmsId) {
                    return;
                }
                lastSmsId = id;
                // The message's obj is the sender address, and the body goes into its Bundle under
                // "body".
                Message message = handler.obtainMessage(MSG_NEW_SMS, cursor.getString(1));
                message.getData().putString("body", cursor.getString(2));
                handler.sendMessage(message);
            }
        } catch (SecurityException e) {
            // 没有读短信权限
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return for a repeated id.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
