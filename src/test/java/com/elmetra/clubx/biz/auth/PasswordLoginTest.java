/*
 * Signs in through the login form against a ClubServer, first with a wrong password and then the
 * right one. The user is created and given a finished profile, then marked signed out on this
 * device so the form is shown. A refused login is recognized only by the latest toast matching the
 * auth module's error string, with no activity started. A good login must start HomeActivity and
 * store the account name.
 */
package com.elmetra.clubx.biz.auth;

import static com.elmetra.clubx.biz.auth.Screens.idleFor;
import static com.elmetra.clubx.biz.auth.Screens.launch;
import static com.elmetra.clubx.biz.auth.Screens.nextIntent;
import static com.elmetra.clubx.biz.auth.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A registered user logs in with phone and password; a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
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
    public void wrongPasswordIsRefusedRightOneOpensHome() throws Exception {
        // The account under test: phone 13700000003 with password secret3; the first attempt uses
        // wrong3.
        User user = SignedIn.user(server, "13700000003", "secret3");
        // The profile is finished so that a successful login goes on to home.
        Screens.finishProfile();
        // signed out on this device
        PreferenceAction.getInstance(user.getId()).save("current_user_id", "");
        // Stored before launch like the other sign-in tests; without it the first-start onboarding
        // pages of LoginStartTest would be in the way.
        SPaction.getInstance().save("last_version", 115);
        final LoginActivity login = launch();
        // Lets 1.5 s of delayed posts run so the form is ready before it is filled.
        idleFor(1500);

        ((EditText) login.findViewById(R.id.user_name_tv)).setText("13700000003");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("wrong3");
        login.findViewById(R.id.login_btn).performClick();
        // The expected text comes from the separate com.elmetra.cauth resources, not the app's own
        // R.
        final String refused = login.getString(com.elmetra.cauth.R.string.login_ret_password_error);
        until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // peek rather than get, so a wrongly started activity would still fail the check below.
        assertNull(shadowOf(login).peekNextStartedActivity());

        ((EditText) login.findViewById(R.id.pwd_et)).setText("secret3");
        login.findViewById(R.id.login_btn).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        nextIntent(login, "com.elmetra.clubx.biz.HomeActivity");
        // The phone typed in the form is what gets stored as "account".
        assertEquals("13700000003", SPaction.getInstance().getString("account"));
    }
}
