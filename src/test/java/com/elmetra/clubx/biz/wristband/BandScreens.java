package com.elmetra.clubx.biz.wristband;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.biz.clubble.service.BLEService;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.host.JianyunBand;
import com.elmetra.clubx.stubserver.ClubServer;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.DeviceState;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test steps for the wristband screens: a signed-in user, the phone (Bluetooth on, location
 * allowed, China time as the band assumes, a notification sound), the stand-in jianyun band and the
 * app's BLEService as MyFragment starts it; screens opened the way the app opens them.
 */
final class BandScreens {
    static final String MAC = "C0:4A:8E:21:5B:01";

    final ClubServer server;
    final User user;
    final JianyunBand band;
    final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private ServiceController<BLEService> service;
    private BLEService running;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    BandScreens(String phone) throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // frames come with the clock (the app's endless spinners would otherwise move it on forever)
        ShadowChoreographer.setPaused(true);
        server = new ClubServer().start(0).useIt();
        user = SignedIn.user(server, phone, "secret1");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        band = new JianyunBand(MAC);
        band.on();
    }

    /** The band was bound on an earlier day: what BLEService stores when it first connects. */
    void boundDaysAgo(int days) throws Exception {
        BleAction.saveBandVersion(com.elmetra.clubx.wristband.WristbandVersion.THIRD);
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
     * MyFragment starts BLEService and asks it to connect to the bound band 2 s later. With the
     * host's services (HomeActivity open) the one MyFragment started runs; a second one would
     * answer every band event twice.
     */
    void startBandService() {
        app.startService(new Intent(app, BLEService.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // past the frame the screens wait for
        running = HostServices.get(BLEService.class);
        if (running == null) { // no host: Robolectric only records the start
            service = Robolectric.buildService(BLEService.class).create().startCommand(0, 1);
            running = service.get();
        }
        BleAction.autoConnect();
    }

    /** The running BLEService, which the system also binds as the notification listener. */
    BLEService service() {
        return running;
    }

    void connected() throws Exception {
        until(() -> BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTED && band.isConnected(), 15);
    }

    <T extends Activity> T open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(app, type)).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Opens the screen the given one started last, as the system would. */
    Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper (and the band) until the condition holds, letting its clock go about as
     * fast as the real one (timers of the app run on both), at most 200 ms a step.
     */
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

    /** The server's answer, while the screens keep running (their frames hold back the looper). */
    static <T> T await(final AtomicReference<T> answer) throws Exception {
        until(() -> answer.get() != null, 10);
        return answer.get();
    }

    /** The text of the dialog on screen (its message), or "" when none shows. */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return "";
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Waits for the dialog that says this, then presses its positive button. */
    static void answer(final String text) throws Exception {
        until(() -> dialog().contains(text), 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * What the end of the app's process ends on a device, but a test's app leaves behind (it
     * does not destroy HomeActivity): the services still running (their timers and band links)
     * the subscribers of the process-wide event bus (the screens of this test, which would
     * otherwise take the next test's events) and the last band sync's time (a sync within 5 s of
     * it is refused).
     */
    private static void endProcess() throws Exception {
        Runnable exit = AppManager.processExit;
        // the process is ending already: services that end it when destroyed leave the host running
        AppManager.processExit = () -> { };
        try {
            HostServices.endProcess();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppManager.processExit = exit;
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        BleAction.setLastSyncTime(0);
    }

    void close() throws Exception {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.get(i);
            // each step on its own: a screen the app finished already is paused, and must still be
            // destroyed (its timers and views would keep posting to the next test's main looper)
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
            // the host's JVM keeps running (its window would otherwise stay on the next test's
            // main looper, where its layout passes hold back every other message)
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
        endProcess();
        server.stop();
        TimeZone.setDefault(zone);
        // the band driver refuses to connect within a second of a disconnect
        Thread.sleep(1100);
    }
}
