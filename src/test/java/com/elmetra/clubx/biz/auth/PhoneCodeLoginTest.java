/*
 * Logs in with phone and SMS code through PhoneBindExActivity, opened from the login screen, for a
 * phone the server does not yet know. Two activities' results matter. The bind screen must finish
 * with RESULT_OK and also start the profile wizard itself. The login screen, once given that OK
 * result by hand, must start HomeActivity.
 */
package com.elmetra.clubx.biz.auth;

import static com.elmetra.clubx.biz.auth.Screens.launch;
import static com.elmetra.clubx.biz.auth.Screens.next;
import static com.elmetra.clubx.biz.auth.Screens.nextIntent;
import static com.elmetra.clubx.biz.auth.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login with phone and SMS code behind the captcha; a phone not yet registered gets an
 * account and is logged in (then the profile wizard), and the login screen goes on to home.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start(0).useIt();
        // Stored in setUp so every launch in this class skips the first-start onboarding pages.
        SPaction.getInstance().save("last_version", 115);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void captchaThenSmsCodeLogsInANewPhone() throws Exception {
        final String phone = "13700000004";
        LoginActivity login = launch();
        login.findViewById(R.id.phone_verify_login_tv).performClick();
        // peek leaves the intent queued for next() on the following line, and keeps it so the
        // result can be returned to the login screen at the end.
        Intent bindIntent = shadowOf(login).peekNextStartedActivity();
        final PhoneBindExActivity bind = next(login, PhoneBindExActivity.class);
        // Waits for verify_btn to become enabled before any input, since the screen's setup
        // completes asynchronously.
        until(() -> bind.findViewById(R.id.verify_btn).isEnabled());

        ((EditText) bind.findViewById(R.id.phone_num_edit_tv)).setText(phone);
        bind.findViewById(R.id.get_verify_code_btn).performClick();
        // The new phone gets a code only once the server has handled the request, so this polls
        // for it.
        until(() -> server.lastSmsCode(phone) != null);
        ((EditText) bind.findViewById(R.id.verify_code_edit_tv)).setText(server.lastSmsCode(phone));
        bind.findViewById(R.id.verify_btn).performClick();
        until(bind::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // A phone unknown to the server ends up as the current local user's mobile, meaning an
        // account was made for it.
        assertEquals(phone, UserAction.getInstance().getCurrentUserInfo().getMobile());
        // The bind screen, not the login screen, starts the profile wizard for this new account.
        nextIntent(bind, "com.elmetra.clubx.biz.user.UserInfoPerject.PerfectUserInfoActivity");
        // Delivers the bind screen's OK back to the login screen as the system would. HomeActivity
        // is started only after this.
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, null);
        nextIntent(login, "com.elmetra.clubx.biz.HomeActivity");
    }
}
