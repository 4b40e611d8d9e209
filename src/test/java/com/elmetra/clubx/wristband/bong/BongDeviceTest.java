package com.elmetra.clubx.wristband.bong;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.model.BLEModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.wristband.DeviceInfoActivity;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.presenter.events.BindSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Device info of a connected bong band: the firmware update (the band goes into DFU mode
 * and takes the server's image) and the unbind (data uploaded first, then the server forgets the
 * band and the phone counts the steps again).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class BongDeviceTest {
    private BongScreens s;
    private final Runnable exit = AppManager.processExit;

    @Before
    public void setUp() throws Exception {
        s = new BongScreens("13900001505");
        // the unbind restarts the app: here the JVM goes on
        AppManager.processExit = () -> { };
    }

    @After
    public void tearDown() throws Exception {
        s.close();
        AppManager.processExit = exit;
    }

    @Test
    public void firmwareUpdate() throws Exception {
        s.boundDaysAgo(1);
        s.startBandService();
        s.connected();
        DeviceInfoActivity info = s.open(DeviceInfoActivity.class);
        BongScreens.until(() -> "版本信息 V1.6".equals(BongScreens.text(info.getWindow().getDecorView(), R.id.device_version_tv)), 10);

        BongScreens.tap(info, R.id.update_ly);
        answer("检测到更新固件版本 V1.7");
        answer("升级期间不要断开蓝牙连接");
        BongScreens.until(() -> shows("固件升级完成"), 40);
        assertEquals("1.7", s.band.version());
    }

    @Test
    public void unbind() throws Exception {
        s.boundDaysAgo(1);
        AtomicReference<OKRep> bound = new AtomicReference<>();
        new BLEModel().bindBand("3s", s.band.name(), BongScreens.MAC, "1.6", SignedIn.callback(bound));
        SignedIn.await(bound);
        s.open(HomeActivity.class);
        final BindWatcher bind = new BindWatcher();
        EventBus.getDefault().register(bind);
        s.startBandService();
        s.connected();
        // the app ends its connect 3 s after the link is up (BindSuccessEvent); the user unbinds after that
        BongScreens.until(() -> bind.done, 10);
        EventBus.getDefault().unregister(bind);
        DeviceInfoActivity info = s.open(DeviceInfoActivity.class);

        BongScreens.tap(info, R.id.unbound_layout);
        BongScreens.until(() -> PreferenceAction.getPreference().getInt("data_source") == 0, 30);
        assertEquals("", PreferenceAction.getPreference().getString("ble_mac"));
        AtomicReference<User> me = new AtomicReference<>();
        new UserModel().getCurrenetUserInfo(SignedIn.callback(me));
        assertEquals("", BongScreens.await(me).getBand_model());
    }

    /** Notes the app's BindSuccessEvent. */
    public static class BindWatcher {
        volatile boolean done;

        @Subscribe
        public void onBindSuccess(BindSuccessEvent e) {
            done = true;
        }
    }

    private static boolean shows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
        return message != null && message.getText().toString().contains(text);
    }

    /** Waits for the dialog and answers it with its positive button. */
    private static void answer(String text) throws Exception {
        BongScreens.until(() -> shows(text), 15);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
