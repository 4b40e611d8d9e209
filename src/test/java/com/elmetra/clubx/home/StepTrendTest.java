/*
 * Robolectric tests of the step trend and the day timeline. The first test uploads one day's steps
 * to the stub server as if from another phone. It then pages SportsTrendActivity back until that
 * day appears, and opens its TimeLineActivity. The second test counts steps through the pedometer
 * service. It checks that the timeline's hourly rows sum to the shown total. Home.endProcess
 * resets statics before and after each test.
 */
package com.elmetra.clubx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.StepsDataRequestProto.StepsDataRequest;
import com.elmetra.clubx.biz.common.SportsTrendActivity;
import com.elmetra.clubx.biz.common.TimeLineActivity;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.host.StepCommands;
import com.elmetra.clubx.pedometer.PedometerService;
import com.elmetra.clubx.stubserver.ClubServer;
import com.elmetra.clubx.widget.sportswheel.newtrend.TrendView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The step trend pages back to days the phone does not hold (the server has them)
 * and opens the timeline of a day.
 */
@RunWith(RobolectricTestRunner.class)
public class StepTrendTest {
    /**
     * Stub backend, started for each test and stopped in tearDown.
     */
    private ClubServer server;

    @Before
    public void setUp() throws Exception {
        Home.endProcess();
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Home.endProcess();
    }

    @Test
    public void pagesBackToAnOldDayAndOpensItsTimeline() throws Exception {
        // The day eight days back is kept as yyyy-MM-dd to find it later in the chart.
        User user = SignedIn.user(server, "13900002703", "secret1");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -8);
        final String dayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        // that day another phone of the user uploaded 4321 steps at 08:30
        long minute = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()) + "0830");
        // The minute key is the day's yyyyMMdd followed by 0830, parsed as a 12-digit long. The
        // item is uploaded for this user with a one-minute interval.
        AtomicReference<OKRep> ok = new AtomicReference<>();
        new UserDataModle().uploadUserDataV2(StepsDataRequest.newBuilder().setUserID(user.getId())
                .setDataSource(0).setTimeInterval(1)
                .addItems(StepsDataRequest.StepItem.newBuilder().setMinute(minute).setSteps(4321)
                        .setDistance(3000).setCalories(150)).build(), SignedIn.callback(ok));
        SignedIn.await(ok);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SportsTrendActivity.class);
        // The trend opens on today, as the "my" tab opens it.
        open.putExtra("time", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        final SportsTrendActivity trend = Robolectric.buildActivity(SportsTrendActivity.class, open).setup().get();
        final TrendView chart = (TrendView) trend.findViewById(R.id.trend_view);
        // has(chart, 9) holds once indexes 0 to 9, ten days, are loaded.
        Home.until(() -> has(chart, 9));
        // Requests the next, older page of days.
        trend.onLoadMore();
        // an account made today holds 14 days (10 and half a screen): the page ends there
        Home.until(() -> has(chart, 13));
        // Scans the 14 loaded days for the uploaded one; if several match, the last match is kept.
        int index = -1;
        for (int i = 0; i < 14; i++) {
            if (dayStr.equals(chart.getData(i).getDay())) {
                index = i;
            }
        }
        DayData shown = chart.getData(index);
        assertEquals(4321, shown.getSteps());

        // Clicking the day's bar requests its timeline.
        trend.onClicked(index);
        Intent next = Home.next(trend, TimeLineActivity.class);
        TimeLineActivity timeline = Robolectric.buildActivity(TimeLineActivity.class, next).setup().get();
        // The total comes from the server, so the test waits until it reads 4321.
        Home.until(() -> "共 4321 步".equals(((TextView) timeline.findViewById(R.id.time_line_total_tv)).getText().toString()));
        assertTrue(((ListView) timeline.findViewById(R.id.time_line_list)).getCount() > 0);
    }

    /** Today: the hours add up to the day's total, steps the counter has not saved or sent included. */
    @Test
    @Config(shadows = HostServices.class)
    public void todaysHoursAddUpToItsTotal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.user(server, "13900002704", "secret1");
        // Installs the step-counter commands into the application before the home screen starts
        // the pedometer.
        StepCommands.install(app, false);
        Home.open();
        // Waits until HostServices holds the running PedometerService.
        Home.until(() -> HostServices.get(PedometerService.class) != null);
        StepCommands.walk(app, 8, false);
        // Built without extras, so the timeline shows the current day.
        final TimeLineActivity timeline = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
        final ListView hours = (ListView) timeline.findViewById(R.id.time_line_list);
        Home.until(() -> hours.getCount() > 0);
        assertEquals("共 8 步", ((TextView) timeline.findViewById(R.id.time_line_total_tv)).getText().toString());
        int sum = 0;
        for (int i = 0; i < hours.getCount(); i++) {
            String row = hours.getItemAtPosition(i).toString();
            // Takes the number that ends each row before its last two characters. For "... 5 步"
            // the space searched from length - 3 sits just before the 5, so the substring is "5".
            sum += Integer.parseInt(row.substring(row.lastIndexOf(' ', row.length() - 3) + 1, row.length() - 2));
        }
        assertEquals(8, sum);
        // Drops the services started in this test.
        HostServices.endProcess();
    }

    /**
     * Treats an index past the loaded data as not yet loaded; getData is assumed to throw
     * IndexOutOfBoundsException there.
     */
    private static boolean has(TrendView chart, int index) {
        try {
            return chart.getData(index) != null;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }
}
