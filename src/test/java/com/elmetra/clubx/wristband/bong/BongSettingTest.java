package com.elmetra.clubx.wristband.bong;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.WristbandSettingDetail;
import com.elmetra.clubx.base.network.model.BLEModel;
import com.elmetra.clubx.biz.wristband.DeviceInfoActivity;
import com.elmetra.clubx.biz.wristband.NoDisturbTimeActivity;
import com.elmetra.clubx.biz.wristband.SitedownAlertActivity;
import com.elmetra.clubx.biz.wristband.WristbandSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 4: on a connected bong band the user switches on the sit-down reminder and do-not-disturb;
 * each switch holds once the band confirmed the setting (BongOperationEvent), and the settings
 * reach the band and the server; device info shows the band's firmware version.
 */
@RunWith(RobolectricTestRunner.class)
public class BongSettingTest {
    private BongScreens s;

    @Before
    public void setUp() throws Exception {
        s = new BongScreens("13900001504");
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
        SitedownAlertActivity sit = (SitedownAlertActivity) s.follow(settings);
        BongScreens.tap(sit, R.id.site_switch);
        BongScreens.until(() -> "on 1111111 09:00-18:00".equals(s.band.sitReminder())
                && ((SwitchCompat) sit.findViewById(R.id.site_switch)).isChecked(), 10);

        BongScreens.tap(settings, R.id.no_disturb_layout);
        NoDisturbTimeActivity dnd = (NoDisturbTimeActivity) s.follow(settings);
        BongScreens.tap(dnd, R.id.no_disturb_switch);
        BongScreens.until(() -> "on 22:00-08:00".equals(s.band.doNotDisturb())
                && ((SwitchCompat) dnd.findViewById(R.id.no_disturb_switch)).isChecked(), 10);

        BongScreens.tap(settings, R.id.devices_layout);
        DeviceInfoActivity info = (DeviceInfoActivity) s.follow(settings);
        BongScreens.until(() -> "版本信息 V1.6".equals(BongScreens.text(info.getWindow().getDecorView(), R.id.device_version_tv)), 10);

        AtomicReference<WristbandSettingDetail> saved = new AtomicReference<>();
        new BLEModel().getWristbandSetting("3s", s.band.name(), SignedIn.callback(saved));
        WristbandSettingDetail detail = BongScreens.await(saved);
        assertTrue(detail.isLong_time_alert() && detail.isDnd());
    }
}
