/*
 * Drives the bound-accounts screen against a ClubServer, one small step at a time. The test clicks
 * views and then polls with Screens.until, because the server's answers arrive on the main looper
 * and not at once. Robolectric does not launch started activities by itself, so the test takes the
 * intent the phone row started, builds PhoneBindActivity from it, and later hands that activity's
 * result back to the first screen. The QQ and phone rows are read only through their reported
 * status numbers and the phone text view.
 */
package com.elmetra.clubx.biz.auth;

import static com.elmetra.clubx.biz.auth.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.host.SocialApps;
import com.elmetra.clubx.stubserver.ClubServer;
import com.elmetra.clubx.widget.BindAccountItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bound accounts. QQ is bound and unbound again; the phone row opens PhoneBindActivity,
 * which changes the bound phone by SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {
    /**
     * Set in startServer and stopped in stopServer, so each test gets its own server and no state
     * carries over.
     */
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so the server is in use before SignedIn or any screen talks to
        // it.
        server = new ClubServer().start(0).useIt();
        // Called before any activity is built, so the screens below start with it already in
        // place.
        SocialApps.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // Without this stop, the next test's startServer would start a second server beside this
        // one.
        server.stop();
    }

    @Test
    public void bindUnbindQQAndChangePhone() throws Exception {
        // The user whose bound accounts the screen loads; 13700000007 is the phone number the
        // phone row starts with.
        SignedIn.user(server, "13700000007", "secret7");
        BindAccountAct act = Robolectric.buildActivity(BindAccountAct.class).setup().get();
        final BindAccountItem tel = act.findViewById(R.id.tel_layout);
        final BindAccountItem qq = act.findViewById(R.id.qq_layout);
        // Waits until both rows have loaded their state: phone at status 1 and QQ at status 2.
        // These are the values BindAccountItem reports, and they are compared as they stand.
        until(() -> tel.getStatus() == 1 && qq.getStatus() == 2);

        // Clicking QQ in status 2 binds it, which shows as status 3 once the server answers.
        qq.performClick();
        until(() -> qq.getStatus() == 3);
        // A second click on the bound row opens a confirmation dialog. Its negative button is the
        // one that unbinds here, as the return to status 2 on the next line shows.
        qq.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> qq.getStatus() == 2);

        tel.performClick();
        // getNextStartedActivity removes the intent from the queue, and the same intent object is
        // reused below to deliver the result.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(PhoneBindActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes a missing "type" extra fail this check instead of passing by
        // chance.
        assertEquals(2, intent.getIntExtra("type", 0));
        // Built from the captured intent, so PhoneBindActivity sees the same extras the
        // bound-accounts screen put in.
        final PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.phone_et)).setText("13700000077");
        bind.findViewById(R.id.send_code_tv).performClick();
        // The code is read from what the server recorded for the new number; polling is needed
        // because the request is answered asynchronously.
        until(() -> server.lastSmsCode("13700000077") != null);
        ((EditText) bind.findViewById(R.id.code_et)).setText(server.lastSmsCode("13700000077"));
        bind.findViewById(R.id.submit_btn).performClick();
        // Submitting succeeds only if the activity finishes itself, with RESULT_OK, after saving
        // the new mobile on the local user.
        until(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13700000077", UserAction.getInstance().getCurrentUserInfo().getMobile());

        // Plays the system's part of returning the result to the screen that started
        // PhoneBindActivity. The phone text only changes after this, as the next wait shows.
        shadowOf(act).receiveResult(intent, Activity.RESULT_OK, null);
        until(() -> "13700000077".equals(((android.widget.TextView) tel.findViewById(R.id.tel_tv)).getText().toString()));
    }
}
