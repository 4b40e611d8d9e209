package com.elmetra.clubx.pedometer;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.host.StepCommands;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The home screen starts the all-day step counter; the user walks with the phone (its
 * accelerometer feeds the step detector) and the "my" tab shows today's steps as they come; when
 * counting is stopped and started again, the day's steps go on from where they were.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class WalkTest {
    private ClubServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        Steps.endProcess();
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() throws Exception {
        home.pause().stop();
        server.stop();
        Steps.endProcess();
    }

    @Test
    public void walkedStepsShowOnTheMyTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.user(server, "13900001701", "secret1");
        StepCommands.install(app, false);
        home = Steps.home(app);
        final TextView steps = (TextView) home.get().findViewById(R.id.step_tv);
        StepCommands.walk(app, 8, false);
        Steps.until(() -> "8".equals(steps.getText().toString()), 10);
        StepCommands.walk(app, 4, false);
        Steps.until(() -> "12".equals(steps.getText().toString()), 10);

        // counting stops and starts again (the broadcasts DataSourceActivity sends)
        app.sendBroadcast(new Intent("stop_pedometer_service_action"));
        Steps.until(() -> HostServices.get(PedometerService.class) == null, 5);
        app.sendBroadcast(new Intent("start_pedometer_service_action"));
        Steps.until(() -> ElmetraApp.getContext().getConnecter() != null
                && ElmetraApp.getContext().getConnecter().getPedometerService() != null, 5);
        StepCommands.walk(app, 3, false);
        Steps.until(() -> "15".equals(steps.getText().toString()), 10);
    }
}
