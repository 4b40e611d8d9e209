/*
 * Checks the club web screen against a local ClubServer stub. An https club page must load with a
 * Bearer header built from the stored user token. Script bridge calls go through WebPages.run,
 * which returns the bridge's answer as text, and openURL with a new view starts another
 * WebActivity while this one finishes. A link the page taps is loaded once by the app and sets the
 * token cookie for the club host only. A plain-http page gets no Authorization header.
 */
package com.elmetra.clubx.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.home.Home;
import com.elmetra.clubx.host.WebPages;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A club web page gets the user's token, and its script's bridge calls are
 * answered (the user, the JS APIs it may use) or acted on (a page opened in a new view).
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private ClubServer server;

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageCallsAreAnswered() throws Exception {
        User user = SignedIn.user(server, "13900010501", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        // The https scheme is what makes the screen attach the token; the last test uses http for
        // the opposite case.
        intent.putExtra("url", "https://club.elmetra.com/events/index.html");
        intent.putExtra("title", "活动");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The header is compared with the token stored at sign-in, so the page sends exactly the
        // session's token.
        assertEquals("Bearer " + SPaction.getInstance().getString("user_token"),
                shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));

        // Each call is passed as a string array of prefix, method name and an optional JSON
        // argument.
        String me = WebPages.run(page, new String[]{"js", "getCurrentUser"});
        // The answer itself is the assertion message, so a failure prints what the bridge replied.
        assertTrue(me, me.contains("\"status\":\"success\"") && me.contains(user.getId()));
        String apis = WebPages.run(page, new String[]{"js", "checkJsApi", "{\"jsApiList\":[\"share\",\"nope\"]}"});
        // An API the bridge does not know must be left out of the answer entirely, not listed as
        // false.
        assertTrue(apis, apis.contains("\"share\":true") && !apis.contains("nope"));
        String net = WebPages.run(page, new String[]{"js", "getNetworkType"});
        assertTrue(net, net.startsWith("getNetworkType answered: "));

        // The newView flag makes the bridge start a fresh WebActivity with the target URL and
        // finish the current page.
        WebPages.run(page, new String[]{"js", "openURL", "{\"url\":\"https://club.elmetra.com/next\",\"newView\":true}"});
        assertEquals("https://club.elmetra.com/next", Home.next(page, WebActivity.class).getStringExtra("url"));
        assertTrue(page.isFinishing());
    }

    /**
     * A link tapped in a club page is loaded once, by the app with the token; the token's
     * cookie leaves other sites' cookies.
     */
    @Test
    public void tappedLinkLoadsOnceAndKeepsOtherCookies() throws Exception {
        SignedIn.user(server, "13900010503", "secret1");
        CookieManager cookies = CookieManager.getInstance();
        // A cookie from another site is set before the page opens, so the token cookie written
        // later can be checked against it.
        cookies.setCookie("https://web.example", "cart=3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "https://club.elmetra.com/events/index.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);

        String link = "https://club.elmetra.com/events/2.html";
        // True means the app takes over the link instead of letting the view load it, so the one
        // load seen next is the app's.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // The club host's cookie string must be exactly the token pair, with nothing else added.
        assertEquals("access-token=" + SPaction.getInstance().getString("user_token"), cookies.getCookie("club.elmetra.com"));
        assertEquals("cart=3", cookies.getCookie("https://web.example"));
    }

    /** A club page over plain http opens without the user's token. */
    @Test
    public void plainHttpPageGetsNoToken() throws Exception {
        SignedIn.user(server, "13900010502", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "http://club.elmetra.com/events/index.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The http URL is loaded unchanged, but with no Authorization header.
        assertEquals("http://club.elmetra.com/events/index.html", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
    }
}
