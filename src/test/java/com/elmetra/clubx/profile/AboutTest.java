/*
 * Drives the about screen against a local ClubServer stub. It checks that the version label is
 * shown, that the update check toasts the up-to-date message, that the help row starts
 * HelpCenterActivity and that the terms row starts a WebActivity which loads the bundled service
 * page from assets.
 */
package com.elmetra.clubx.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.biz.common.AboutActivity;
import com.elmetra.clubx.biz.common.HelpCenterActivity;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.home.Home;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The about screen shows the version, checks for an update (the app is the
 * server's latest release), opens help and shows the service terms from the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private ClubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, which tearDown stops.
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checksForAnUpdateAndOpensHelpAndTerms() throws Exception {
        SignedIn.user(server, "13900003004", "secret1");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label is looked up anywhere under the window's decor view, not by id.
        assertNotNull(Home.find(about.getWindow().getDecorView(), "v1.1.5"));

        Home.tap(about.findViewById(R.id.newversion_layout));
        // The update check answers asynchronously, so the test polls for the toast instead of
        // reading it right away.
        Home.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        Home.tap(about.findViewById(R.id.help_layout));
        Home.next(about, HelpCenterActivity.class);
        Home.tap(about.findViewById(R.id.service_layout));
        // The intent the about screen started is used to build the terms screen, so the extras it
        // passes are the ones under test.
        WebActivity terms = Robolectric.buildActivity(WebActivity.class, Home.next(about, WebActivity.class)).setup().get();
        WebView page = (WebView) terms.findViewById(R.id.webview);
        assertEquals("file:///android_asset/service.html", shadowOf(page).getLastLoadedUrl());
    }
}
