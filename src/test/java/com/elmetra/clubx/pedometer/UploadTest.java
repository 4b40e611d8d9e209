/*
 * Runs one upload round against a local ClubServer stub and checks that the server counted it. The
 * test signs a user into a club, opens the home screen and walks 15 steps. It waits for the "my"
 * tab to show them, pulls to refresh, then asks the server for the club's daily rank and the
 * user's day data, and expects 15 in each. setUp and tearDown bracket every run with
 * Steps.endProcess. The server lives only for one test, and the home controller is assigned inside
 * the test, not in setUp.
 */
package com.elmetra.clubx.pedometer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.DayDataRep;
import com.elmetra.clubx.base.rep.RankMyRep;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The user walks, then pulls the "my" tab down: the phone's steps go up
 * (user_data/upload_v2) and count in the club's day ranking and in the step trend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class UploadTest {
    private ClubServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        // Frame callbacks of the shadow choreographer stay paused for the whole test, so they do
        // not advance on their own while the test polls.
        ShadowChoreographer.setPaused(true);
        Steps.endProcess();
        // useIt() hands back the same server, so the field keeps the instance that tearDown stops.
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() throws Exception {
        // The screen is paused and stopped before the server goes down, so the activity winds down
        // while its server still answers.
        home.pause().stop();
        server.stop();
        Steps.endProcess();
    }

    @Test
    public void walkedStepsReachRankingAndTrend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = SignedIn.user(server, "13900001702", "secret1");
        ClubBean club = SignedIn.inClub(server, "健步团");
        StepCommands.install(app, false);
        home = Steps.home(app);
        StepCommands.walk(app, 15, false);
        final TextView steps = (TextView) home.get().findViewById(R.id.step_tv);
        // The on-screen count must reach 15 before the pull, so the refresh has those steps to
        // send.
        Steps.until(() -> "15".equals(steps.getText().toString()), 10);

        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.get().findViewById(R.id.home_main_refresh);
        Steps.pull(refresh);
        // The end of the refresh spinner is taken as the end of the upload round; the server is
        // only queried after it.
        Steps.until(() -> !refresh.isRefreshing(), 15);

        // One Date feeds both formats, so the rank query and the trend query ask about the same
        // day even near midnight.
        Date now = new Date();
        AtomicReference<RankMyRep> rank = new AtomicReference<>();
        // The rank call wants the day as eight digits with no separators, while the trend call
        // below uses the dash-separated form.
        new RankModel().getMyRank(club.getId(), "daily", new SimpleDateFormat("yyyyMMdd").format(now),
                SignedIn.callback(rank));
        assertEquals(15, Steps.await(rank).getSteps());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(now);
        AtomicReference<DayDataRep> trend = new AtomicReference<>();
        // The same day is both start and end of the range, so the first entry of getDays() is
        // today's record.
        new UserDataModle().getUserDayDatas(user.getId(), day, day, SignedIn.callback(trend));
        assertEquals(15, Steps.await(trend).getDays().get(0).getSteps());
    }
}
