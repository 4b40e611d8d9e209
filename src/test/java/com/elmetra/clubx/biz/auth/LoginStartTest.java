/*
 * Launches LoginActivity twice in one test against a ClubServer. The first launch has no stored
 * user, and the test pages through the onboarding pager to reach the login form. Between the
 * launches it signs a user in, finishes the profile and backdates the stored session expiry. The
 * second launch must then refresh the token and start HomeActivity with no user input.
 */
package com.elmetra.clubx.biz.auth;

import static com.elmetra.clubx.biz.auth.Screens.idleFor;
import static com.elmetra.clubx.biz.auth.Screens.launch;
import static com.elmetra.clubx.biz.auth.Screens.nextIntent;
import static com.elmetra.clubx.biz.auth.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The first start shows the onboarding pages, then the login form; a later start with a
 * stored session logs in by itself, refreshing the session when it is about to expire.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void onboardingThenLoginFormLaterStartRefreshesSessionAndOpensHome() throws Exception {
        final LoginActivity first = launch();
        ViewPager pager = first.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Index 2 is the third onboarding page, the one with the button clicked next.
        pager.setCurrentItem(2);
        idleFor(100);
        // withText only searches views that are shown, so this finds the button on the page now
        // displayed; it returns null, and the click throws, if that text is not visible.
        Screens.withText(pager, "立即体验").performClick();
        // Gives the switch from pager to form 1.5 s of looper time before both visibilities are
        // checked.
        idleFor(1500);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.login_layout).getVisibility());

        SignedIn.user(server, "13700000001", "secret1");
        Screens.finishProfile();
        // Kept to show the refresh below actually replaced the token instead of reusing it.
        final String oldToken = SPaction.getInstance().getString("user_token");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Expiry set two days back: now minus 2 × 86,400,000 ms, written as UTC in the same ISO
        // form with a trailing Z.
        SPaction.getInstance().save("user_expire", utc.format(new Date(System.currentTimeMillis() - 2 * 86400000L)));

        final LoginActivity later = launch();
        // Advances the looper clock 100 ms each round, so the later launch's delayed posts run;
        // plain until(cond) idles with no clock advance.
        until(100, () -> shadowOf(later).peekNextStartedActivity() != null);
        assertNotEquals(oldToken, SPaction.getInstance().getString("user_token"));
        nextIntent(later, "com.elmetra.clubx.biz.HomeActivity");
    }
}
