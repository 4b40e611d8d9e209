/*
 * Robolectric test of the home screen's "my" tab. It signs in against a stub server and opens
 * HomeActivity. It then waits for the tab's texts to arrive from the server, taps each entry, and
 * checks which screen is requested and with what extras. Home.endProcess runs before and after, so
 * static state left by other tests cannot leak in.
 */
package com.elmetra.clubx.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.common.BaseCWebAct;
import com.elmetra.clubx.biz.common.SportsTrendActivity;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.health.HealthProfileActivity;
import com.elmetra.clubx.biz.wristband.DevicesActivity;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The "my" tab shows today's numbers, the data source and the day's task from the
 * server, and its entries open their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class MyTabTest {
    /**
     * Stub backend, started for each test and stopped in tearDown.
     */
    private ClubServer server;
    /**
     * Set inside the test; tearDown pauses and stops it.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        // Clears process-wide statics before the server starts, so the tab is built fresh.
        Home.endProcess();
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() throws Exception {
        home.pause().stop();
        server.stop();
        Home.endProcess();
    }

    @Test
    public void myTabShowsTodayAndOpensItsEntries() throws Exception {
        SignedIn.user(server, "13900002702", "secret1");
        home = Home.open();
        HomeActivity act = home.get();
        final View tab = act.findViewById(R.id.home_content_layout);
        // Both texts come from server answers, so each is waited for on the main looper.
        Home.until(() -> Home.find(tab, "分享今日运动数据") != null);
        Home.until(() -> Home.find(tab, "数据源手机计步") != null);

        Home.tap(tab.findViewById(R.id.step_layout));
        Intent trend = Home.next(act, SportsTrendActivity.class);
        // The trend screen gets today's date as yyyy-MM-dd, formatted with the US locale on both
        // sides, so digits match.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), trend.getStringExtra("time"));
        Home.tap(tab.findViewById(R.id.user_health_layout));
        Home.next(act, HealthProfileActivity.class);
        Home.tap(tab.findViewById(R.id.wristband_layout));
        Home.next(act, DevicesActivity.class);
        Home.tap(tab.findViewById(R.id.insurance_layout));
        // The insurance entry passes its page address in the url extra of BaseCWebAct.
        assertEquals("https://web.example/insurance/index.html", Home.next(act, BaseCWebAct.class).getStringExtra("url"));
        Home.tap(tab.findViewById(R.id.gift_layout));
        // The gift entry opens WebActivity with its title passed as an extra.
        assertEquals("积分兑换", Home.next(act, WebActivity.class).getStringExtra("title"));
    }
}
