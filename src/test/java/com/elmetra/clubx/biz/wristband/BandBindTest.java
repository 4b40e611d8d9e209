package com.elmetra.clubx.biz.wristband;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.entity.WristbandSettingDetail;
import com.elmetra.clubx.base.network.model.BLEModel;
import com.elmetra.clubx.biz.clubble.BindDeviceActivity;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.WristbandVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The user picked the jianyun band (NormalFragment saved THIRD and opened the bind screen);
 * the band is found, tapped, bound with the 1E handshake, and the band home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BandBindTest {
    private BandScreens s;

    @Before
    public void setUp() throws Exception {
        s = new BandScreens("13900001401");
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    /** The band entry asks for location first; once the user allows it, the entry goes on. */
    @Test
    public void bandEntryGoesOnOnceLocationIsAllowed() throws Exception {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Location is denied first, so tapping the entry makes the screen ask, and the request is
        // read on the next step.
        shadowOf(s.app).denyPermissions(location);
        DevicesActivity devices = s.open(DevicesActivity.class);
        BandScreens.tap(devices, R.id.bracelet_layout);
        ShadowActivity.PermissionsRequest asked = shadowOf(devices).getLastRequestedPermission();

        shadowOf(s.app).grantPermissions(location);
        // The two results answer the two location permissions. They are granted in the shadow too,
        // so any check made while handling the result agrees.
        devices.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("正在上传手机运动数据...", ShadowToast.getTextOfLatestToast());
        assertEquals(WristbandVersion.THIRD, BleAction.getBandVersion());
    }

    @Test
    public void foundBandIsBoundAndBandHomeOpens() throws Exception {
        s.startBandService();
        BleAction.saveBandVersion(WristbandVersion.THIRD);
        BindDeviceActivity bind = s.open(BindDeviceActivity.class);
        final RecyclerView list = (RecyclerView) bind.findViewById(R.id.recycler_view);
        // Waits up to 10 s for the scan to list exactly one device, the band BandScreens switched
        // on.
        BandScreens.until(() -> list.getAdapter().getItemCount() == 1, 10);

        // Without a layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("elmetra-5B01", BandScreens.text(bind, R.id.device_name));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Peeking leaves the intent in place for getNextStartedActivity on the next line.
        BandScreens.until(() -> shadowOf(bind).peekNextStartedActivity() != null, 15);
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(MyWristBandActivity.class.getName(), next.getComponent().getClassName());
        // the bind frame carries the first 19 characters of the user id
        assertEquals(s.user.getId().substring(0, 19), s.band.boundUser());
        assertEquals(BandScreens.MAC, PreferenceAction.getPreference().getString("ble_mac"));
        assertEquals("22:00-08:00", s.band.sleepWindow());

        AtomicReference<WristbandSettingDetail> saved = new AtomicReference<>();
        new BLEModel().getWristbandSetting("3", "elmetra-5B01", SignedIn.callback(saved));
        assertEquals("22:00", BandScreens.await(saved).getSleep_time_start_time());
    }
}
