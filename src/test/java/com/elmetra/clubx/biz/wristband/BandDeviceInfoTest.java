/*
 * Runs the app's services inside the host through the HostServices shadow, so the BLEService
 * started with HomeActivity open is the one that talks to the band. Both tests start from a band
 * bound a day earlier and connected. Each opens the device info screen through the band settings
 * and waits for it to show V1.0.6. The first test confirms the upgrade dialogs and waits for the
 * completion dialog, then checks the new version on the band and the screen, unbinds, and checks
 * the server. The second stops the server after confirming and expects the failure message with no
 * crash on any thread.
 */
package com.elmetra.clubx.biz.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.entity.UserHealth;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.model.UserHealthModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.host.HostServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Device info shows the band's version; the firmware check finds 1.0.7 on the server, the
 * band is upgraded over SUOTA and comes back with it; then the band is unbound (data uploaded
 * first, settings reset, server unbind, data source back to the phone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class BandDeviceInfoTest {
    private BandScreens s;
    private Runnable exit;

    @Before
    public void setUp() throws Exception {
        s = new BandScreens("13900001404");
        // Kept so tearDown can restore it before close, which swaps the field again around each
        // screen it destroys.
        exit = AppManager.processExit;
        // the host keeps running when the app restarts itself after the unbind
        AppManager.processExit = new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        AppManager.processExit = exit;
        s.close();
    }

    @Test
    public void upgradeFirmwareThenUnbind() throws Exception {
        s.boundDaysAgo(1);
        HomeActivity home = s.open(HomeActivity.class);
        s.startBandService();
        s.connected();
        final DeviceInfoActivity info = openDeviceInfo();

        BandScreens.tap(info, R.id.update_ly);
        BandScreens.answer("检测到更新固件版本 V1.0.7");
        BandScreens.answer("升级期间不要断开蓝牙连接");
        // The upgrade may take up to 90 s. The band then reconnects, which the next lines wait for
        // before reading its version.
        BandScreens.until(() -> BandScreens.dialog().contains("固件升级完成"), 90);
        ShadowDialog.getLatestDialog().dismiss();
        s.connected();
        // The band reports the new version as 107, the number the screen shows as V1.0.7.
        assertEquals(107, s.band.version());
        BandScreens.until(() -> "版本信息 V1.0.7".equals(BandScreens.text(info, R.id.device_version_tv)), 10);

        BandScreens.tap(info, R.id.unbound_layout);
        // The empty default counts a removed key as unbound.
        BandScreens.until(() -> PreferenceAction.getPreference().getString("ble_mac", "").isEmpty(), 20);
        AtomicReference<UserHealth> health = new AtomicReference<>();
        new UserHealthModel().getUserHealthInfo(s.user.getId(), SignedIn.callback(health));
        // Data source 0 on the server, where boundDaysAgo had set it to 1.
        assertEquals(0, BandScreens.await(health).getData_source());
        AtomicReference<User> self = new AtomicReference<>();
        new UserModel().getCurrenetUserInfo(SignedIn.callback(self));
        assertEquals("", BandScreens.await(self).getBand_model());
    }

    @Test
    public void failedFirmwareDownloadShowsMessage() throws Exception {
        s.boundDaysAgo(1);
        s.startBandService();
        s.connected();
        final DeviceInfoActivity info = openDeviceInfo();
        // Exceptions on any thread are recorded instead of thrown, so the wait below ends early on
        // a crash and assertNull reports it. The finally block restores the previous handler even
        // when the test fails.
        final AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e)); // ends the app on a device
        try {
            BandScreens.tap(info, R.id.update_ly);
            BandScreens.answer("检测到更新固件版本 V1.0.7");
            BandScreens.answer("升级期间不要断开蓝牙连接");
            s.server.stop(); // the network is gone before the firmware is downloaded
            BandScreens.until(() -> crash.get() != null
                    || BandScreens.find(info.getWindow().getDecorView(), "下载固件失败") != null, 60);
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }

    /** Opens DeviceInfoActivity from the band settings as a user does, once it shows V1.0.6. */
    private DeviceInfoActivity openDeviceInfo() throws Exception {
        WristbandSettingActivity settings = s.open(WristbandSettingActivity.class);
        BandScreens.tap(settings, R.id.devices_layout);
        final DeviceInfoActivity info = (DeviceInfoActivity) s.follow(settings);
        BandScreens.until(() -> "版本信息 V1.0.6".equals(BandScreens.text(info, R.id.device_version_tv)), 10);
        return info;
    }
}
