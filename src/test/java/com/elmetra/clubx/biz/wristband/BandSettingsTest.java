/*
 * Both tests start from a band bound a day earlier, with BLEService started and connected, and
 * open each settings screen from the band settings through follow. The first test turns settings
 * on and waits until the band shows them, then checks the server's saved copy. It then switches
 * the band off and on and waits for the settings to be written again. The second test turns
 * do-not-disturb on and disconnects the band. It then checks that the switch, tapped again, stays
 * checked while a disconnect message shows.
 */
package com.elmetra.clubx.biz.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.WristbandSettingDetail;
import com.elmetra.clubx.base.network.model.BLEModel;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.DeviceState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * From the band settings the user turns on the sit-down alert and do-not-disturb and adds
 * two alarms (the second switched off); each is written to the band and saved on the server, and
 * all are written again when the band reconnects (do-not-disturb stays on, each alarm keeps its
 * slot).
 */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {
    private BandScreens s;

    @Before
    public void setUp() throws Exception {
        s = new BandScreens("13900001403");
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void settingsReachBandAndServerAndSurviveReconnect() throws Exception {
        s.boundDaysAgo(1);
        s.startBandService();
        s.connected();
        WristbandSettingActivity settings = s.open(WristbandSettingActivity.class);

        BandScreens.tap(settings, R.id.sitedown_layout);
        SitedownAlertActivity sit = (SitedownAlertActivity) s.follow(settings);
        BandScreens.tap(sit, R.id.site_switch);
        // 7200 s is the two hours the server reports below through getLong_time_hours.
        BandScreens.until(() -> "7200s 09:00-18:00".equals(s.band.sitReminder()), 10);

        BandScreens.tap(settings, R.id.no_disturb_layout);
        NoDisturbTimeActivity dnd = (NoDisturbTimeActivity) s.follow(settings);
        BandScreens.tap(dnd, R.id.no_disturb_switch);
        BandScreens.tap(settings, R.id.alarm_layout);
        WristBandAlarmSettingActivity alarms = (WristBandAlarmSettingActivity) s.follow(settings);
        // Each tap adds an alarm row. Row 1, the second, is then switched off, so slot 0 reads on
        // and slot 1 reads off.
        BandScreens.tap(alarms, R.id.add_alarm_tv);
        BandScreens.tap(alarms, R.id.add_alarm_tv);
        ViewGroup rows = (ViewGroup) alarms.findViewById(R.id.alarm_list_layout);
        rows.getChildAt(1).findViewById(R.id.alarm_switch).performClick();
        BandScreens.until(() -> s.band.doNotDisturb().equals("on 22:00-08:00")
                && "on 08:00 0000000".equals(s.band.alarm(0)) && "off 08:00 0000000".equals(s.band.alarm(1))
                && "off 08:00 0000000".equals(s.band.alarm(4)), 10);

        AtomicReference<WristbandSettingDetail> saved = new AtomicReference<>();
        new BLEModel().getWristbandSetting("3", s.band.name(), SignedIn.callback(saved));
        WristbandSettingDetail detail = BandScreens.await(saved);
        // Both alerts and both alarms must also be saved on the server.
        assertTrue(detail.isLong_time_alert() && detail.isDnd());
        assertEquals(2, detail.getLong_time_hours());
        assertEquals(2, detail.getAlarm_clocks().size());

        s.band.off();
        BandScreens.until(() -> BleAction.getStatus() == DeviceState.STATE_DEVICE_DISCONNECTED, 10);
        // Waits out the second after a disconnect during which the band driver will not connect
        // again.
        Thread.sleep(1100);
        s.band.on();
        BleAction.autoConnect();
        s.connected();
        // Alarm slot 0 reading on again shows the rewrite arrived; do-not-disturb and the sit-down
        // alert are checked after it.
        BandScreens.until(() -> "on 08:00 0000000".equals(s.band.alarm(0)), 10);
        assertEquals("on 22:00-08:00", s.band.doNotDisturb());
        assertEquals("7200s 09:00-18:00", s.band.sitReminder());
    }

    @Test
    public void noDisturbSwitchWhileDisconnectedStaysAsStored() throws Exception {
        s.boundDaysAgo(1);
        s.startBandService();
        s.connected();
        WristbandSettingActivity settings = s.open(WristbandSettingActivity.class);
        BandScreens.tap(settings, R.id.no_disturb_layout);
        // The screen is tapped straight from follow, since it is opened again below.
        BandScreens.tap(s.follow(settings), R.id.no_disturb_switch);
        BandScreens.until(() -> s.band.doNotDisturb().equals("on 22:00-08:00"), 10);
        s.band.off();
        BandScreens.until(() -> BleAction.getStatus() == DeviceState.STATE_DEVICE_DISCONNECTED, 10);

        // do-not-disturb is on; with the band away the switch only shows the message
        BandScreens.tap(settings, R.id.no_disturb_layout);
        NoDisturbTimeActivity dnd = (NoDisturbTimeActivity) s.follow(settings);
        BandScreens.tap(dnd, R.id.no_disturb_switch);
        // Tapped while disconnected, the switch keeps the stored on state instead of turning off.
        assertTrue("switch left off", ((SwitchCompat) dnd.findViewById(R.id.no_disturb_switch)).isChecked());
        assertNotNull(BandScreens.find(dnd.getWindow().getDecorView(), "手环已断开,请连接后重试"));
    }
}
