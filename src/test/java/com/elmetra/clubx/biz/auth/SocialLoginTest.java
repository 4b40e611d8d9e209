/*
 * Runs a WeChat login on the login screen. The WeChat app is answered through SocialApps, and the
 * reply intent is used to build WXEntryActivity. The login screen then works asynchronously until
 * it starts PhoneBindExActivity, and the test checks that intent's extras for an unknown WeChat
 * account. Nothing is typed in; every step follows from the intents each side starts.
 */
package com.elmetra.clubx.biz.auth;

import static com.elmetra.clubx.biz.auth.Screens.launch;
import static com.elmetra.clubx.biz.auth.Screens.nextIntent;
import static com.elmetra.clubx.biz.auth.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elmetra.cauth.bean.LoginExReq;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.host.SocialApps;
import com.elmetra.clubx.stubserver.ClubServer;
import com.elmetra.clubx.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat login. The WeChat app authorizes, WXEntryActivity receives its answer, the code is
 * exchanged for a WeChat token, and a WeChat account not yet known is sent to bind a phone
 * (PhoneBindExActivity type 0 with the WeChat account).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start(0).useIt();
        // Done before launch so the WeChat row finds SocialApps in place when clicked.
        SocialApps.install(RuntimeEnvironment.getApplication());
        // Stored before launch so the login screen shows its form instead of the first-start
        // onboarding pages.
        SPaction.getInstance().save("last_version", 115);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newWeChatAccountIsSentToBindAPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final LoginActivity login = launch();
        login.findViewById(R.id.wx_layout).performClick();
        // The request to WeChat may be started from the activity or from the application, so both
        // queues are checked.
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        if (toWeChat == null) {
            toWeChat = shadowOf(app).getNextStartedActivity();
        }
        // answer must report true for the captured request; otherwise no reply intent follows.
        assertTrue(SocialApps.answer(app, toWeChat));
        // The reply is started on the application and is aimed at WXEntryActivity.
        Intent toApp = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toApp.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, toApp).setup().get();
        // WXEntryActivity only hands the answer on and finishes during setup.
        assertTrue(entry.isFinishing());

        // The code-for-token exchange runs asynchronously, so this polls until the login screen
        // starts something.
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = nextIntent(login, PhoneBindExActivity.class.getName());
        // The default of -1 makes a missing "type" extra fail instead of matching 0.
        assertEquals(0, bind.getIntExtra("type", -1));
        LoginExReq req = bind.getParcelableExtra("data");
        assertEquals("wx", req.source);
        // The account id carries the wx_ prefix, matching the source "wx" checked above.
        assertTrue(req.external_user_id.startsWith("wx_"));
    }
}
