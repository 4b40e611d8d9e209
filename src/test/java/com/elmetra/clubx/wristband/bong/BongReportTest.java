package com.elmetra.clubx.wristband.bong;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.HeartItemPayload;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.SleepDataPointBean;
import com.elmetra.clubx.base.req.SleepDataReq;
import com.elmetra.clubx.base.req.UploadHeartDataPayload;
import com.elmetra.clubx.biz.wristband.WristBandDetailActivity;
import com.elmetra.clubx.biz.wristband.fragment.MyWristbandFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A night synced from the bong band (uploaded as BLEService uploads it: sleep points per
 * day, heart rates) shows in the day reports the band home's sleep and heart cards open.
 */
@RunWith(RobolectricTestRunner.class)
public class BongReportTest {
    private BongScreens s;

    @Before
    public void setUp() throws Exception {
        s = new BongScreens("13900001503");
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void sleepAndHeartDayReports() throws Exception {
        // Stores the band as bound three days earlier, the state the report screens read before
        // they load data.
        s.boundDaysAgo(3);
        // BongScreens moves the default time zone so that local time is mid-afternoon, so this
        // midnight starts a day whose night is already over.
        Calendar night = Calendar.getInstance();
        night.set(Calendar.HOUR_OF_DAY, 0);
        night.set(Calendar.MINUTE, 0);
        night.set(Calendar.SECOND, 0);
        night.set(Calendar.MILLISECOND, 0);
        // The upload beans take times in seconds, hence the division by 1000.
        long midnight = night.getTimeInMillis() / 1000;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // 23:00 to 05:00: two hours light sleep, then four hours deep; a heart rate every 30 minutes
        List<SleepDataPointBean> yesterday = new ArrayList<>();
        List<SleepDataPointBean> today = new ArrayList<>();
        List<HeartItemPayload> heart = new ArrayList<>();
        // Minutes -60 to 299 around midnight give 360 one-minute points, 23:00 to 05:00; the 60
        // negative minutes belong to the day before midnight.
        for (int m = -60; m < 300; m++) {
            (m < 0 ? yesterday : today).add(new SleepDataPointBean(m < 60 ? 1 : 100, midnight + m * 60L));
            if (m >= 0 && m % 30 == 0) {
                // Rates fall on minutes 0, 30, ..., 270, ten of them, valued 50 + m/30, so from 50
                // up to 59.
                heart.add(new HeartItemPayload(50 + m / 30, midnight + m * 60L));
            }
        }
        // One hour before midnight is still the day before, so this upload is dated yesterday and
        // the next one today.
        upload(new SleepDataReq(day.format(new Date((midnight - 3600) * 1000)), yesterday, "22:00", "08:00"));
        upload(new SleepDataReq(day.format(new Date(midnight * 1000)), today, "22:00", "08:00"));
        UploadHeartDataPayload rates = new UploadHeartDataPayload();
        rates.setCurday(day.format(new Date(midnight * 1000)));
        rates.setSource("3s");
        rates.setPoints(heart);
        AtomicReference<OKRep> done = new AtomicReference<>();
        new UserDataModle().uploadHeartData(rates, SignedIn.callback(done));
        SignedIn.await(done);

        // The report intent carries the day as yyyyMMdd, unlike the uploads' yyyy-MM-dd.
        String time = new SimpleDateFormat("yyyyMMdd").format(new Date());
        WristBandDetailActivity sleep = s.open(WristBandDetailActivity.class, report(false, time));
        // Six hours is the 360 sleep points from both uploads; the minute field must then read 0.
        BongScreens.until(() -> "6".equals(BongScreens.text(sleep.getWindow().getDecorView(), R.id.sleep_hour)), 10);
        assertEquals("0", BongScreens.text(sleep.getWindow().getDecorView(), R.id.sleep_minute));
        // The 240 points valued 100 make four whole hours.
        assertEquals("4", BongScreens.text(sleep.getWindow().getDecorView(), R.id.deep_sleep_hour));

        WristBandDetailActivity hearts = s.open(WristBandDetailActivity.class, report(true, time));
        // 59 is the last rate, taken at minute 270, and 50 the first, at midnight.
        BongScreens.until(() -> "59".equals(BongScreens.text(hearts.getWindow().getDecorView(), R.id.max_basic_heart_value_tv)), 10);
        assertEquals("50", BongScreens.text(hearts.getWindow().getDecorView(), R.id.min_heart_value_tv));
        assertEquals("51", BongScreens.text(hearts.getWindow().getDecorView(), R.id.basic_heart_value_tv));
    }

    /** A closed report leaves no thread of its own behind. */
    @Test
    public void closedReportLeavesNoThread() throws Exception {
        s.boundDaysAgo(3);
        // Threads already running from setup are counted first, so only the report's own thread
        // changes the count.
        long before = workers();
        ActivityController<WristBandDetailActivity> sleep = Robolectric.buildActivity(WristBandDetailActivity.class,
                report(false, new SimpleDateFormat("yyyyMMdd").format(new Date()))).setup();
        // setup() runs the whole start of the screen, so its worker must already be running by
        // now.
        assertEquals(before + 1, workers());
        sleep.pause().stop().destroy();
        // The thread may end a little after destroy(), so the test polls for up to five seconds.
        BongScreens.until(() -> workers() == before, 5);
    }

    private static long workers() {
        // Counts only the live threads named "worker".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "worker".equals(t.getName())).count();
    }

    /** The intent of the band home's sleep and heart cards. */
    private Intent report(boolean heart, String time) {
        // Builds the same intent for both report kinds; the boolean extra picks the heart view
        // over the sleep view.
        return new Intent(s.app, WristBandDetailActivity.class).putExtra("is_heart_view", heart)
                .putExtra(MyWristbandFragment.TIME, time);
    }

    private static void upload(SleepDataReq req) throws Exception {
        AtomicReference<OKRep> done = new AtomicReference<>();
        new UserDataModle().uploadSleepData(req, SignedIn.callback(done));
        SignedIn.await(done);
    }
}
