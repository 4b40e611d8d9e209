/*
 * Checks the daily-task share round against a local ClubServer stub. Opening home binds
 * DailyTaskService. A tab change then shows today's task card, which card() finds among the shown
 * dialogs. Sharing the card through the share dialog should toast success. The server should then
 * record a completion time on the first task and a balance of 10. setUp and tearDown bracket each
 * run with Home.endProcess, and the home controller is assigned inside the test.
 */
package com.elmetra.clubx.profile;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.Balance;
import com.elmetra.clubx.base.network.model.DailyTaskModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.DailyTasks;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.dailytask.DailyTaskService;
import com.elmetra.clubx.home.Home;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.host.SocialApps;
import com.elmetra.clubx.stubserver.ClubServer;
import com.elmetra.clubx.widget.DailyTaskShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The home screen's daily-task service shows today's task card; sharing the card
 * to Weibo reports the share back (ShareTools) and the server marks the task done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class ShareTest {
    private ClubServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        Home.endProcess();
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() throws Exception {
        // The screen is paused and stopped while the server is still up, then the server goes.
        home.pause().stop();
        server.stop();
        Home.endProcess();
    }

    @Test
    public void sharedTaskCardMarksTheTask() throws Exception {
        SignedIn.user(server, "13900010701", "secret1");
        SocialApps.install(RuntimeEnvironment.getApplication());
        home = Home.open();
        // The tab tap below only helps once the service is bound, so the test waits for it first.
        Home.until(() -> HostServices.get(DailyTaskService.class) != null);
        // the service is bound once home is up: the next check (on changing tabs) shows the card
        Home.tap(home.get().findViewById(R.id.tab_rank_layout));
        Home.until(() -> card() != null);
        // The share button is looked up inside the card dialog, not the activity.
        Home.tap(card().findViewById(R.id.share_iv));
        Home.tap(ShadowDialog.getLatestDialog().findViewById(R.id.weibo_ly));
        Home.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // Locale.US keeps the date digits ASCII for the server's dash-separated day parameter.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // the share is reported to the server after the toast
        Home.until(() -> {
            // A new reference is used on each poll, so an older answer cannot satisfy a later
            // check.
            AtomicReference<DailyTasks> tasks = new AtomicReference<>();
            new DailyTaskModel().getDailyTasks(today, today, SignedIn.callback(tasks));
            // An empty completion time on the first task means the server has not yet taken the
            // share, so polling goes on.
            return !SignedIn.await(tasks).tasks.get(0).getComplete_time().isEmpty();
        });
        AtomicReference<Balance> balance = new AtomicReference<>();
        new UserModel().balance(SignedIn.callback(balance));
        // The balance is read once, after the task is known to be complete.
        assertEquals(10, SignedIn.await(balance).getBalance());
    }

    /**
     * Scans every dialog shown so far and returns the first DailyTaskShareDialog still showing.
     * Null when there is none, which keeps the polling loop above waiting.
     */
    private static DailyTaskShareDialog card() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DailyTaskShareDialog && dialog.isShowing()) {
                return (DailyTaskShareDialog) dialog;
            }
        }
        return null;
    }
}
