/*
 * Runs the forgot-password screen against a ClubServer with a user who has a finished profile but
 * is signed out on this device. The test moves through the screen's pages by clicking and waiting
 * for each next page to become visible. It reads the SMS code from the server instead of a
 * message. After the reset it watches the still-open login screen, which must start HomeActivity
 * on its own with no further input.
 */
package com.elmetra.clubx.biz.auth;

import static com.elmetra.clubx.biz.auth.Screens.idleFor;
import static com.elmetra.clubx.biz.auth.Screens.launch;
import static com.elmetra.clubx.biz.auth.Screens.next;
import static com.elmetra.clubx.biz.auth.Screens.nextIntent;
import static com.elmetra.clubx.biz.auth.Screens.until;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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

/**
 * Forgot password. Phone, SMS code, new password; the user known on this device is then
 * logged in with the new password and the login screen opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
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
    public void resetBySmsCodeThenLogsInWithNewPassword() throws Exception {
        final String phone = "13700000006";
        // The password set up here, secret6, is the one being replaced; the later login can only
        // succeed with newpass6.
        User user = SignedIn.user(server, phone, "secret6");
        Screens.finishProfile();
        // Empties the stored current user id, so the login screen shows its form rather than
        // logging in by itself as the later start in LoginStartTest does.
        PreferenceAction.getInstance(user.getId()).save("current_user_id", "");
        // Stored before launch, as in the other sign-in tests; LoginStartTest, which does not
        // store it, sees the onboarding pages first.
        SPaction.getInstance().save("last_version", 115);
        final LoginActivity login = launch();
        // Advances the looper clock 1.5 s so the login screen's delayed posts have run before
        // forgot_tv is clicked.
        idleFor(1500);
        login.findViewById(R.id.forgot_tv).performClick();
        // Fails if the click started anything but ForgotActivity, then builds that activity from
        // the started intent.
        final ForgotActivity forgot = next(login, ForgotActivity.class);

        ((EditText) forgot.findViewById(R.id.tel1_et)).setText(phone);
        forgot.findViewById(R.id.get_code_btn).performClick();
        // The code page is shown only after the server has answered the code request, so the code
        // can be read right after.
        until(() -> forgot.findViewById(R.id.code_page).getVisibility() == View.VISIBLE);
        ((EditText) forgot.findViewById(R.id.code_et)).setText(server.lastSmsCode(phone));
        forgot.findViewById(R.id.verify_btn).performClick();
        until(() -> forgot.findViewById(R.id.password_page).getVisibility() == View.VISIBLE);
        ((EditText) forgot.findViewById(R.id.pwd_et)).setText("newpass6");
        ((EditText) forgot.findViewById(R.id.confirm_pwd_et)).setText("newpass6");
        forgot.findViewById(R.id.reset_btn).performClick();
        // Waits for the reset to finish ForgotActivity; the login screen stays open underneath it.
        until(forgot::isFinishing);

        // Nothing more is clicked: the login screen must start HomeActivity by itself with the new
        // password, so the test polls for that start.
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        nextIntent(login, "com.elmetra.clubx.biz.HomeActivity");
    }
}
