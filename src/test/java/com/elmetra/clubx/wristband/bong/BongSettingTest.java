package com.elmetra.clubx.wristband.bong;

import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.SwitchCompat;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.WristbandSettingDetail;
import com.elmetra.clubx.base.network.model.BLEModel;
import com.elmetra.clubx.biz.wristband.DeviceInfoActivity;
import com.elmetra.clubx.biz.wristband.NoDisturbTimeActivity;
import com.elmetra.clubx.biz.wristband.SitedownAlertActivity;
import com.elmetra.clubx.biz.wristband.WristBandAlarmSettingActivity;
import com.elmetra.clubx.biz.wristband.WristbandMsgSettingActivity;
import com.elmetra.clubx.biz.wristband.WristbandSettingActivity;

import com.elmetra.clubx.wristband.event.BongOperationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * On a connected bong band the user switches on the sit-down reminder and do-not-disturb;
 * each switch holds once the band confirmed the setting (BongOperationEvent), and the settings
 * reach the band and the server; an alarm added is set on the band (confirmed too); with WeChat
 * messages switched on a WeChat message shows on the band; device info shows the firmware version.
 */
@RunWith(RobolectricTestRunner.class)
public class BongSettingTest {
    private BongScreens s;

    @Before
    public void setUp() throws Exception {
        s = new BongScreens("13900001504");
    }

    /** The band's confirmations, as the app's screens receive them. */
    public static class Confirmed {
        /**
         * A copy-on-write list, so the test's polling can read it while the bus adds events,
         * whatever thread it delivers them on.
         */
        final List<BongOperation> done = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(BongOperationEvent e) {
            // Events for operations that have not completed are ignored, so only band-confirmed
            // types are collected.
            if (e.isComplete()) {
                done.add(e.getType());
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void settingsConfirmedByBand() throws Exception {
        s.boundDaysAgo(1);
        s.startBandService();
        s.connected();
        WristbandSettingActivity settings = s.open(WristbandSettingActivity.class);

        BongScreens.tap(settings, R.id.sitedown_layout);
        // The settings screen stays open, so later rows are tapped on the same instance and each
        // follow() opens only the screen that its own tap started.
        SitedownAlertActivity sit = (SitedownAlertActivity) s.follow(settings);
        BongScreens.tap(sit, R.id.site_switch);
        // The switch must both read back from the band and stay checked, so a switch that flips
        // back after the band answers fails the wait.
        BongScreens.until(() -> "on 1111111 09:00-18:00".equals(s.band.sitReminder())
                && ((SwitchCompat) sit.findViewById(R.id.site_switch)).isChecked(), 10);

        BongScreens.tap(settings, R.id.no_disturb_layout);
        NoDisturbTimeActivity dnd = (NoDisturbTimeActivity) s.follow(settings);
        BongScreens.tap(dnd, R.id.no_disturb_switch);
        BongScreens.until(() -> "on 22:00-08:00".equals(s.band.doNotDisturb())
                && ((SwitchCompat) dnd.findViewById(R.id.no_disturb_switch)).isChecked(), 10);

        // The subscriber is registered only here, so it sees confirmations from the alarm step
        // onward; BongScreens.close() clears the default bus afterwards.
        Confirmed confirmed = new Confirmed();
        EventBus.getDefault().register(confirmed);
        BongScreens.tap(settings, R.id.alarm_layout);
        WristBandAlarmSettingActivity alarms = (WristBandAlarmSettingActivity) s.follow(settings);
        BongScreens.tap(alarms, R.id.add_alarm_tv);
        // Adding an alarm sets the band's first alarm slot; the test also needs the alarm's
        // completed confirmation on the bus.
        BongScreens.until(() -> "on 08:00 0000000".equals(s.band.alarm(0)) && confirmed.done.contains(BongOperation.ALARM_CLOCK), 10);

        BongScreens.tap(settings, R.id.new_msg_layout);
        WristbandMsgSettingActivity messages = (WristbandMsgSettingActivity) s.follow(settings);
        BongScreens.tap(messages, R.id.wechat_switch);
        // The notification is handed straight to the running BLEService's listener callback, as
        // the system would do, with the WeChat package as its sender.
        Notification wechat = new Notification.Builder(s.app, "messages").setTicker("晚上一起跑步")
                .setCategory(Notification.CATEGORY_MESSAGE).build();
        s.service().onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 10001, 0,
                wechat, Process.myUserHandle(), null, System.currentTimeMillis()));
        BongScreens.until(() -> s.band.messages().contains("4 微信: 晚上一起跑步"), 10);

        BongScreens.tap(settings, R.id.devices_layout);
        DeviceInfoActivity info = (DeviceInfoActivity) s.follow(settings);
        // Device info reads the firmware version from the connected band, so the wait runs until
        // that text appears.
        BongScreens.until(() -> "版本信息 V1.6".equals(BongScreens.text(info.getWindow().getDecorView(), R.id.device_version_tv)), 10);

        AtomicReference<WristbandSettingDetail> saved = new AtomicReference<>();
        // Reads back what the server stored for this band model and name, so each switch set above
        // must also have been uploaded.
        new BLEModel().getWristbandSetting("3s", s.band.name(), SignedIn.callback(saved));
        WristbandSettingDetail detail = BongScreens.await(saved);
        assertTrue(detail.isLong_time_alert() && detail.isDnd() && detail.isWechat_alert() && detail.getAlarm_clocks().get(0).isEnable());
    }
}
