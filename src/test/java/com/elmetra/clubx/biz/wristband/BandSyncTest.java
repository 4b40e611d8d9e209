/*
 * Robolectric tests for the band's sync. Each test builds a fresh BandScreens fixture for its own
 * account and closes it afterwards. Every test runs in the same order: set the band's bind age and
 * last sync minute, open HomeActivity, start the band service, connect, feed the band its walking
 * and sleep records, then tap into the band home. The results are checked on two sides. The screen
 * is checked through the fragment for today's date, and the server is checked through
 * UserDataModle queries that are polled or awaited, because the answers arrive asynchronously.
 */
package com.elmetra.clubx.biz.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.entity.SleepDataDetail;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.DayDataRep;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.biz.wristband.fragment.MyWristbandFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * With the band bound (days ago, last synced yesterday) and connected, the user walks and
 * sleeps with it, then opens the band home from the home tab: today's page syncs the band's
 * records, uploads steps and sleep, and shows the steps and last night's sleep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class BandSyncTest {
    /**
     * Fixture shared by setUp, the test and tearDown; a new one is made for every test, so nothing
     * carries over between tests.
     */
    private BandScreens s;

    @Before
    public void setUp() throws Exception {
        s = new BandScreens("13900001402");
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when the test fails, so whatever the fixture opened is released before the
        // next test builds its own.
        s.close();
    }

    @Test
    public void bandHomeSyncsStepsAndSleep() throws Exception {
        // Bound three days ago, so the bind is already older than the whole sync window that
        // reaches back to yesterday.
        s.boundDaysAgo(3);
        // its last sync was yesterday at noon (a sync keeps the minute it got up to), so the next
        // one reads all of last night, also what came before midnight
        String yesterdayNoon = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L)) + "1200";
        // The key is the eight-digit yesterday stamp plus "1200", so twelve digits in the same
        // yyyyMMddHHmm shape the second test writes. It is saved before any screen opens, so the
        // sync reads it from the start.
        PreferenceAction.getPreference().save("last_sync_min", yesterdayNoon);
        HomeActivity home = s.open(HomeActivity.class);
        s.startBandService();
        s.connected();
        // 120 steps now plus 420 sleep minutes (seven hours) last night; the step count is what
        // the today page and the server must later show.
        s.band.walk(120);
        s.band.sleepLastNight(420);

        // The tap starts MyWristBandActivity from the home tab; follow builds the activity that
        // was started, so it can be read as the band home.
        BandScreens.tap(home, R.id.wristband_layout);
        final MyWristBandActivity bandHome = (MyWristBandActivity) s.follow(home);
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The today page is looked up again on every poll, because its fragment may not exist yet.
        // Until then text returns null and the equals check stays false instead of throwing.
        BandScreens.until(() -> "120".equals(text(todayPage(bandHome, today), R.id.step_tv)), 20);
        BandScreens.until(() -> "很好".equals(text(todayPage(bandHome, today), R.id.sleep_quality_tv)), 20);

        // The server takes dates as yyyy-MM-dd, while the fragment's time and the sync key use
        // yyyyMMdd.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AtomicReference<DayDataRep> daily = new AtomicReference<>();
        new UserDataModle().getUserDayDatas(s.user.getId(), day, day, SignedIn.callback(daily));
        // Asking for the range today..today gives one day, so the first entry's 120 steps show the
        // steps were uploaded, not only displayed.
        assertEquals(120, BandScreens.await(daily).getDays().get(0).getSteps());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        AtomicReference<SleepDataDetail> sleep = new AtomicReference<>();
        // The range starts yesterday because last night's sleep began before midnight.
        new UserDataModle().getSleepData(s.user.getId(), yesterday, day, SignedIn.callback(sleep));
        assertTrue(BandScreens.await(sleep).getDetails().get(0).getPoints().size() >= 15);
    }

    /** Every step the band counted is uploaded already; last night's sleep still goes up. */
    @Test
    public void sleepGoesUpWhenNoStepIsNew() throws Exception {
        s.boundDaysAgo(3);
        // The last sync is set to the current minute, so the band has no newer step record to
        // send; only the sleep can make the upload happen.
        PreferenceAction.getPreference().save("last_sync_min", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
        HomeActivity home = s.open(HomeActivity.class);
        s.startBandService();
        s.connected();
        s.band.sleepLastNight(420);

        BandScreens.tap(home, R.id.wristband_layout);
        // The activity returned by follow is not needed; this test checks only what the server
        // stores.
        s.follow(home);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // Each poll makes a new AtomicReference and a new request, so an earlier empty answer is
        // never read again as the result.
        BandScreens.until(() -> {
            AtomicReference<SleepDataDetail> sleep = new AtomicReference<>();
            new UserDataModle().getSleepData(s.user.getId(), yesterday, day, SignedIn.callback(sleep));
            SleepDataDetail stored = BandScreens.await(sleep);
            // A null and an empty detail list both mean the sleep has not arrived yet, so the wait
            // goes on.
            return stored.getDetails() != null && !stored.getDetails().isEmpty();
        }, 20);
    }

    /**
     * Finds the MyWristbandFragment whose time equals today's yyyyMMdd and returns its view. If no
     * such page exists yet it returns null, and text turns that null into a null string.
     */
    private static View todayPage(MyWristBandActivity activity, String today) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyWristbandFragment && today.equals(((MyWristbandFragment) f).getTime())) {
                return f.getView();
            }
        }
        return null;
    }

    private static String text(View page, int id) {
        return page == null ? null : ((TextView) page.findViewById(id)).getText().toString();
    }
}
