/*
 * With the band bound and connected, the test switches on the call alert in the band settings and
 * the WeChat alert in the message settings. It then feeds an incoming call and a WeChat
 * notification to BLEService and checks, in order, each text the band receives. Last it presses
 * the band's find-phone key four times and waits for the phone to vibrate.
 */
package com.elmetra.clubx.biz.wristband;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.elmetra.clubx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With call and WeChat alerts switched on, an incoming call and a WeChat message reach the
 * band (BLEService as call-state and notification listener); pressing "find phone" on the band
 * four times makes the phone vibrate.
 */
@RunWith(RobolectricTestRunner.class)
public class BandNotifyTest {
    private BandScreens s;

    @Before
    public void setUp() throws Exception {
        s = new BandScreens("13900001406");
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void callsAndMessagesReachBandAndBandFindsPhone() throws Exception {
        s.boundDaysAgo(1);
        s.startBandService();
        s.connected();
        WristbandSettingActivity settings = s.open(WristbandSettingActivity.class);
        BandScreens.tap(settings, R.id.incoming_switch);
        BandScreens.tap(settings, R.id.new_msg_layout);
        WristbandMsgSettingActivity messages = (WristbandMsgSettingActivity) s.follow(settings);
        BandScreens.tap(messages, R.id.wechat_switch);

        TelephonyManager tm = (TelephonyManager) s.app.getSystemService(Context.TELEPHONY_SERVICE);
        // The call state is set on the shadow and also broadcast, so the service sees a ringing
        // call with the same number whichever way it reads it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800001111");
        s.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800001111"));
        // Exactly one message means the call produced a single band alert.
        BandScreens.until(() -> s.band.messages().size() == 1, 10);
        assertEquals("0 来电: 13800001111", s.band.messages().get(0));
        Notification wechat = new Notification.Builder(s.app, "messages").setTicker("晚上一起跑步")
                .setCategory(Notification.CATEGORY_MESSAGE).build();
        // Handed straight to the running service's listener callback, posted under WeChat's
        // package name.
        s.service().onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 10001, 0,
                wechat, Process.myUserHandle(), null, System.currentTimeMillis()));
        BandScreens.until(() -> s.band.messages().size() == 2, 10);
        assertEquals("2 微信: 晚上一起跑步", s.band.messages().get(1));

        s.band.pressFindPhone(4);
        Vibrator vibrator = (Vibrator) s.app.getSystemService(Context.VIBRATOR_SERVICE);
        // Waits until the vibrator shadow has recorded a 1000 ms vibration.
        BandScreens.until(() -> shadowOf(vibrator).getMilliseconds() == 1000, 10);
    }
}
