package com.elmetra.clubx.wristband.bong;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.req.HeightReq;
import com.elmetra.clubx.base.req.WeightReq;
import com.elmetra.clubx.biz.clubble.service.BLEService;
import com.elmetra.clubx.host.BongBand;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.stubserver.ClubServer;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.DeviceState;
import com.elmetra.clubx.wristband.WristbandVersion;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.TimeZone;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import cn.dalrerel.sdk.DatabaseModule;

/**
 * Test steps for the bong band screens: a signed-in user with height and weight (the band SDK
 * needs them), the phone (Bluetooth on, location allowed), the stand-in bong band and the app's
 * BLEService as MyFragment starts it; screens opened the way the app opens them.
 */
final class BongScreens {
    static final String MAC = "D4:3B:04:7E:2A:10";

    final ClubServer server;
    final User user;
    final BongBand band;
    final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BLEService> service;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private final TimeZone zone = TimeZone.getDefault();

    BongScreens(String phone) throws Exception {
        // the afternoon wherever the test runs: last night's sleep is over and today has begun
        int hours = 14 - (int) (System.currentTimeMillis() / 3600000L % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours)));
        // frames come with the clock (the app's endless spinners would otherwise move it on forever)
        ShadowChoreographer.setPaused(true);
        server = new ClubServer().start(0).useIt();
        SignedIn.user(server, phone, "secret1");
        user = withHeightAndWeight(server);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        band = new BongBand(MAC);
        band.on();
    }

    /**
     * The band SDK takes a user with height and weight (BongSdk.setUser): the signed-in user gets
     * them through the profile API, and the app stores the user as its login does.
     */
    private static User withHeightAndWeight(ClubServer server) throws Exception {
        HeightReq height = new HeightReq();
        height.height = 172;
        AtomicReference<User> done = new AtomicReference<>();
        new UserModel().updateHeight(height, SignedIn.callback(done));
        SignedIn.await(done);
        WeightReq weight = new WeightReq();
        weight.weight = 65;
        done.set(null);
        new UserModel().updateWeight(weight, SignedIn.callback(done));
        User user = SignedIn.await(done);
        UserAction.getInstance().saveUser(user);
        PreferenceAction.getInstance(user.getId()).save("current_user_id", user.getId());
        return user;
    }

    /** The band was bound on an earlier day: what BLEService stores when it first connects. */
    void boundDaysAgo(int days) throws Exception {
        BleAction.saveBandVersion(WristbandVersion.FORTH);
        PreferenceAction p = PreferenceAction.getPreference();
        p.save("ble_mac", MAC);
        p.save("connecting_mac", MAC);
        p.save("ble_name", band.name());
        p.save("ble_bind_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L)));
        p.save("data_source", 1);
        AtomicReference<OKRep> changed = new AtomicReference<>();
        new UserDataModle().changeDataSource(1, SignedIn.callback(changed));
        SignedIn.await(changed);
    }

    /**
     * MyFragment starts BLEService (the one it started runs when HomeActivity is open) and asks
     * it to connect to the bound band; the band family is the one NormalFragment saved.
     */
    void startBandService() {
        BleAction.saveBandVersion(WristbandVersion.FORTH);
        app.startService(new Intent(app, BLEService.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // past the frame the screens wait for
        if (HostServices.get(BLEService.class) == null) { // no host: Robolectric only records the start
            service = Robolectric.buildService(BLEService.class).create().startCommand(0, 1);
        }
        BleAction.autoConnect();
    }

    /** The app's running BLEService (the system hands it notifications). */
    BLEService service() {
        return service != null ? service.get() : HostServices.get(BLEService.class);
    }

    void connected() throws Exception {
        until(() -> BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTED && band.isConnected(), 15);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** Opens the screen the given one started last, as the system would. */
    Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Runs the main looper (and the band) until the condition holds, the clock going about as fast as the real one. */
    static void until(Callable<Boolean> condition, int seconds) throws Exception {
        long last = System.currentTimeMillis();
        long end = last + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(200, Math.max(20, now - last))));
            last = now;
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The server's answer, while the screens keep running. */
    static <T> T await(AtomicReference<T> answer) throws Exception {
        until(() -> answer.get() != null, 10);
        return answer.get();
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return root == null ? null : ((TextView) root.findViewById(id)).getText().toString();
    }

    void close() throws Exception {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.get(i);
            try {
                screen.pause();
            } catch (RuntimeException e) {
                // paused already
            }
            try {
                screen.stop();
            } catch (RuntimeException e) {
                // stopped already
            }
            // HomeActivity ends the process when destroyed: here the process ends with the test,
            // the host's JVM keeps running
            Runnable exit = AppManager.processExit;
            AppManager.processExit = () -> { };
            try {
                screen.destroy();
            } catch (RuntimeException e) {
                // destroyed already
            } finally {
                AppManager.processExit = exit;
            }
        }
        band.off();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        if (BleAction.getStatus() != DeviceState.STATE_DEVICE_DISCONNECTED) {
            BleAction.getBandVersion().fetchUtil(app).disconnect();
        }
        if (service != null) {
            service.destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        server.stop();
        TimeZone.setDefault(zone);
        endProcess();
    }

    /**
     * What the end of the app's process ends on a device, but the JVM keeps for the next test: the
     * services still running, the subscribers of the process-wide event bus, the band driver
     * (bound to this test's application), the band SDK's open database and the local broadcasts
 * (holding the driver's receivers).
     */
    private static void endProcess() throws Exception {
        Runnable exit = AppManager.processExit;
        AppManager.processExit = () -> { };
        try {
            HostServices.endProcess();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppManager.processExit = exit;
        }
        for (Object[] f : new Object[][]{{EventBus.class, "defaultInstance"}, {BongUtil.class, "instance"},
                {DatabaseModule.class, "mDaoSession"}, {LocalBroadcastManager.class, "mInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
