/*
 * Takes one signed-in user through three settings features on simulated sensors. StepCommands
 * drives the screen state and the walking, and Steps.until runs the main looper with a time limit
 * in seconds. setUp pauses the choreographer, clears the process-wide state and swaps
 * AppManager.processExit for a no-op; tearDown puts it back, destroys the settings screen and
 * clears the state again. The phases must run in order: the G-sensor test, the pedometer type
 * switch that stores the type and starts login, and then a simulated process end followed by a
 * boot broadcast.
 */
package com.elmetra.clubx.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.biz.auth.LoginActivity;
import com.elmetra.clubx.biz.common.SettingActivity;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.host.StepCommands;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * In the settings the G-sensor test passes when the user walks with the screen locked;
 * choosing the accelerometer as the pedometer restarts the app; after the phone boots, the
 * step counter service starts by itself and counts with the accelerometer (its notification shows
 * today's steps), although the phone also has a step counter sensor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class SettingsTest {
    private ClubServer server;
    private ActivityController<SettingActivity> settings;
    /**
     * Holds the real process exit so tearDown can put it back.
     */
    private Runnable exit;

    @Before
    public void setUp() throws Exception {
        // While paused, choreographer frames run only as the looper clock is advanced, which
        // Steps.until does.
        ShadowChoreographer.setPaused(true);
        // Clears state left over from earlier tests in the same JVM.
        Steps.endProcess();
        server = new ClubServer().start(0).useIt();
        // the app restarts itself by ending its process: here the phone goes on
        exit = AppManager.processExit;
        AppManager.processExit = () -> { };
    }

    @After
    public void tearDown() throws Exception {
        AppManager.processExit = exit;
        settings.pause().stop().destroy();
        server.stop();
        Steps.endProcess();
    }

    @Test
    public void gSensorTestPedometerTypeAndBoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.user(server, "13900001703", "secret1");
        StepCommands.install(app, true);
        settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();

        settings.get().findViewById(R.id.test_gsensor_ly).performClick();
        // The dialog text is matched by prefix through find.
        assertTrue(find(ShadowDialog.getLatestDialog(), "请锁屏后带着手机走动十几步") != null);
        // The screen is turned off, 12 steps are walked, and the screen is turned back on, which
        // should end the check with a toast.
        StepCommands.screen(app, false);
        StepCommands.walk(app, 12, false);
        StepCommands.screen(app, true);
        Steps.until(() -> "检测通过：手机在锁屏时可以正常计步".equals(ShadowToast.getTextOfLatestToast()), 5);

        settings.get().findViewById(R.id.switch_pedometer_type_ly).performClick();
        // Clicking the text view whose text starts with this option chooses the accelerometer.
        find(ShadowDialog.getLatestDialog(), "使用手机加速传感器(耗电)").performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the next line can still take
        // it.
        Steps.until(() -> shadowOf(settings.get()).peekNextStartedActivity() != null, 5);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
        // The choice is stored as 1 under pedometer_type, which is read again after the boot.
        assertEquals(1, SPaction.getInstance().getInt("pedometer_type"));

        // Clears the singletons and caches before the boot broadcast, as a fresh process would
        // have them.
        Steps.endProcess();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Steps.until(() -> HostServices.get(PedometerService.class) != null, 5);
        StepCommands.walk(app, 10, false);
        // The count must be exactly 10, so the 12 steps walked during the sensor test are not
        // included in today's count.
        Steps.until(() -> "10步".equals(text(shadowOf(HostServices.get(PedometerService.class)).getLastForegroundNotification())), 5);
    }

    private static String text(Notification n) {
        // A missing notification gives null, so the wait keeps polling instead of failing.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static View find(Dialog dialog, String text) {
        // The search starts at the window's decor view, so it covers the whole dialog.
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // The first match in depth-first order wins, and it is matched by prefix.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        // The instanceof test in the loop condition means views with no children end the search at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
