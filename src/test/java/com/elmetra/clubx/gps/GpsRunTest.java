/*
 * Robolectric tests that drive a real run screen, SportsMainActivity, from the GPS home. Each test
 * signs in against a stub server, starts the run through the home's button, and feeds location
 * fixes to the shadow LocationManager with walk. They then read the bound gpsService's sum and
 * time, and check what the server holds afterwards. Time moves through idle, which advances the
 * main looper, plus real sleeps where the service measures wall-clock time.
 */
package com.elmetra.clubx.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.network.model.GPSModel;
import com.elmetra.clubx.base.rep.HistoryListRepNew;
import com.elmetra.clubx.biz.gps.GPSMainActivity;
import com.elmetra.clubx.host.DeviceLocation;
import com.elmetra.clubx.host.GpsCommands;
import com.elmetra.clubx.host.HostMap;
import com.elmetra.clubx.host.HostServices;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A run started from the GPS home, fed with GPS fixes, paused (fixes are not counted),
 * resumed and stopped; "end and save" uploads the route and opens its detail. A run goes on when
 * its screen is closed and opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostServices.class, DeviceLocation.class, HostMap.class},
        instrumentedPackages = {"com.amap.api.location", "com.amap.api.maps"})
public class GpsRunTest {
    // Stub backend, started fresh for each test and stopped in tearDown.
    private ClubServer server;
    // The system LocationManager whose Robolectric shadow receives the simulated fixes.
    private LocationManager gps;
    // Latitude of the last simulated fix; walk keeps advancing it. JUnit builds a new instance for
    // each test, so each test starts at 30.0.
    private double lat = 30.0;

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start(0).useIt();
        gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Signs the given phone in, grants the location, storage and phone-state permissions, installs
    // GpsCommands, and only then builds the GPS home, so setup sees them all.
    private GPSMainActivity gpsHome(String phone) throws Exception {
        SignedIn.user(server, phone, "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        GpsCommands.install(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(GPSMainActivity.class).setup().get();
    }

    @Test
    public void runPausedResumedStoppedSavedAndUploaded() throws Exception {
        GPSMainActivity home = gpsHome("13900001601");
        // The click only records a start request on the home's shadow; the run screen is built
        // from that intent on the next line.
        home.findViewById(R.id.start_run_iv).performClick();
        SportsMainActivity run = Robolectric.buildActivity(SportsMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle(5000); // map loaded, 3-2-1 countdown, services bound

        // Twelve fixes of about 5 m each cover up to about 60 m, well above the 20 m the check
        // requires.
        walk(12);
        float before = run.gpsService.sum;
        assertTrue("distance " + before, before > 20);
        run.findViewById(R.id.mSportPause_layout).performClick();
        // Fixes received while paused must leave the summed distance unchanged within 0.01.
        walk(3);
        assertEquals(before, run.gpsService.sum, 0.01);
        run.findViewById(R.id.mSportResume_layout).performClick();
        walk(8);
        float total = run.gpsService.sum;
        assertTrue(total > before);

        run.findViewById(R.id.mSportStop_layout).performClick();
        // The stop dialog's buttons are found by their text, matched against the end_and_save
        // string resource.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), run.getString(R.string.end_and_save));
        Intent detail = null;
        // Polls up to 200 rounds of 100 ms of looper time plus 20 ms of sleep, until the saved
        // run's detail screen is requested.
        for (int i = 0; i < 200 && detail == null; i++) {
            idle(100);
            Thread.sleep(20);
            detail = shadowOf(run).getNextStartedActivity();
        }
        assertNotNull(detail);
        assertEquals(HistoryMapDetailActivityNew.class.getName(), detail.getComponent().getClassName());

        AtomicReference<HistoryListRepNew> mine = new AtomicReference<>();
        // Reads back the first page of up to 10 of this user's routes from the server.
        new GPSModel().getGPSDataListNew(0, 0, 10, SignedIn.callback(mine));
        HistoryList route = SignedIn.await(mine).routes.get(0);
        assertEquals(1, mine.get().routes.size());
        // The uploaded length must match the service's summed distance to within 1 m.
        assertEquals(total, route.getTotal_length(), 1);
        assertTrue(route.getLocus_url().contains("/api/images/"));
    }

    /** A run stopped after a few metres is too short: it is dropped, with no stop dialog, and the screen closes. */
    @Test
    public void tooShortRunIsDiscardedWithoutStopDialog() throws Exception {
        GPSMainActivity home = gpsHome("13900001604");
        home.findViewById(R.id.start_run_iv).performClick();
        SportsMainActivity run = Robolectric.buildActivity(SportsMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle(5000);
        // A single fix of about 5 m is all this run gets before it is stopped.
        walk(1);
        run.findViewById(R.id.mSportPause_layout).performClick();
        run.findViewById(R.id.mSportStop_layout).performClick();
        idle(1000);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes whether no dialog was ever created or one exists but is not showing.
        assertTrue("stop dialog shown", shown == null || !shown.isShowing());
        assertTrue(run.isFinishing());
        AtomicReference<HistoryListRepNew> mine = new AtomicReference<>();
        new GPSModel().getGPSDataListNew(0, 0, 10, SignedIn.callback(mine));
        // Nothing was uploaded for this user.
        assertEquals(0, SignedIn.await(mine).routes.size());
    }

    /** The run screen closed during a run (as the system may) and opened again from the GPS home. */
    @Test
    public void runGoesOnWhenItsScreenIsClosedAndOpenedAgain() throws Exception {
        GPSMainActivity home = gpsHome("13900001603");
        home.findViewById(R.id.start_run_iv).performClick();
        ActivityController<SportsMainActivity> closed = Robolectric.buildActivity(SportsMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        idle(5000);
        // Takes the first run screen through its whole teardown while the run is still going.
        closed.pause().stop().destroy();
        // Three more seconds of looper time pass with no run screen open.
        idle(3000);
        home.findViewById(R.id.start_run_iv).performClick();
        SportsMainActivity run = Robolectric.buildActivity(SportsMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle(5000);
        assertTrue(run.gpsService.time > 5); // the run's time went on, counted from its start
    }

    /** A run stopped as soon as it starts, before any GPS fix, and its screen closed. */
    @Test
    public void runStoppedBeforeAnyFixEnds() throws Exception {
        Constans.location = null; // no fix yet in this process
        GPSMainActivity home = gpsHome("13900001605");
        home.findViewById(R.id.start_run_iv).performClick();
        ActivityController<SportsMainActivity> run = Robolectric.buildActivity(SportsMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Waits up to 100 rounds of 100 ms for the run screen to bind gpsService, without any fix
        // being sent.
        for (int i = 0; i < 100 && run.get().gpsService == null; i++) {
            idle(100);
        }
        run.get().findViewById(R.id.mSportPause_layout).performClick();
        run.get().findViewById(R.id.mSportStop_layout).performClick();
        idle(500);
        assertTrue(run.get().isFinishing());
        // Completes the finishing screen's lifecycle, then lets pending work run out.
        run.pause().stop().destroy();
        idle(3000);
    }

    /** n GPS fixes, about 5 m apart northwards, one every 3 s. */
    private void walk(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            lat += 0.000045;
            shadowOf(gps).simulateLocation(GpsCommands.fix(gps, lat, 120.0));
            Thread.sleep(700); // GpsService checks the speed between fixes on the wall clock
            // Three seconds of looper time between fixes give the 3 s spacing.
            idle(3000);
        }
    }

    // Moves the main looper's clock forward by ms, running every task that falls due.
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Depth-first search for a TextView whose text equals text exactly. The first match is clicked
    // and its performClick result is returned; if nothing matches, the result is false.
    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
