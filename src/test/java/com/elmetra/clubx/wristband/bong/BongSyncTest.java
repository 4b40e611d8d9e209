package com.elmetra.clubx.wristband.bong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.DayDataRep;
import com.elmetra.clubx.base.rep.HeartDataRep;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.wristband.MyWristBandActivity;
import com.elmetra.clubx.biz.wristband.fragment.MyWristbandFragment;
import com.elmetra.clubx.host.HostServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import cn.dalrerel.sdk.DatabaseModule;
import cn.dalrerel.sdk.db.DBCurve;

/**
 * With the bong band bound and connected, the user walks and sleeps with it, then opens
 * the band home from the home tab: the band's minutes and heart rates land in the SDK's database,
 * last night becomes sleep blocks, and steps, sleep and heart rates are uploaded; the page shows
 * the steps and last night's sleep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class BongSyncTest {
    private BongScreens s;

    @Before
    public void setUp() throws Exception {
        s = new BongScreens("13900001502");
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void bandHomeSyncsIntoBongDbAndUploads() throws Exception {
        s.boundDaysAgo(3);
        // HomeActivity is opened before the service starts, since the service that is started runs
        // while it is open.
        HomeActivity home = s.open(HomeActivity.class);
        s.startBandService();
        s.connected();
        // The band records 600 steps and a 420-minute night before the band home opens, so the
        // sync triggered by opening it has data to read.
        s.band.walk(600);
        s.band.sleepLastNight(420);

        BongScreens.tap(home, R.id.wristband_layout);
        final MyWristBandActivity bandHome = (MyWristBandActivity) s.follow(home);
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Until the page exists, todayPage returns null and text() returns null for it, so the
        // wait keeps polling instead of failing.
        BongScreens.until(() -> "600".equals(BongScreens.text(todayPage(bandHome, today), R.id.step_tv)), 20);
        // the sync reads from midnight: the night's blocks from 23:00 on
        BongScreens.until(() -> "6小时30分".equals(BongScreens.text(todayPage(bandHome, today), R.id.sleep_long_tv)), 20);
        assertEquals("23:00-05:30", BongScreens.text(todayPage(bandHome, today), R.id.sleep_duration_tv));
        assertEquals("54", BongScreens.text(todayPage(bandHome, today), R.id.heart_value_tv));

        int steps = 0;
        // Sums the steps over every minute curve the SDK stored, which must equal the 600 walked.
        for (DBCurve c : DatabaseModule.getCurveDao().loadAll()) {
            steps += c.getSteps();
        }
        assertEquals(600, steps);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AtomicReference<DayDataRep> daily = new AtomicReference<>();
        new UserDataModle().getUserDayDatas(s.user.getId(), day, day, SignedIn.callback(daily));
        // The server's day total for today must equal the band's steps, showing the upload ran.
        assertEquals(600, BongScreens.await(daily).getDays().get(0).getSteps());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        AtomicReference<HeartDataRep> heart = new AtomicReference<>();
        // The range begins yesterday because last night started before midnight.
        new UserDataModle().getHeartData(s.user.getId(), yesterday, day, SignedIn.callback(heart));
        assertTrue(BongScreens.await(heart).getDetails().size() >= 1);
    }

    /**
     * Picks the fragment whose date equals today's yyyyMMdd string; returns null when no such page
     * has been created yet.
     */
    private static View todayPage(MyWristBandActivity activity, String today) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyWristbandFragment && today.equals(((MyWristbandFragment) f).getTime())) {
                return f.getView();
            }
        }
        return null;
    }
}
