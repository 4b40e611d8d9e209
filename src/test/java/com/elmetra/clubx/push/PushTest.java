/*
 * Checks push against a local ClubServer stub and a push channel installed before each test.
 * Starting HomeActivity registers the device; deviceId() idles the main looper until x_device_id
 * is stored. openedByPush starts home, waits for that registration, sends one pushed URL and
 * catches the HomeActivity intent the push starts. It hands that intent to the running home and
 * returns the screen home opens for it. The tests check the user-page link alone, the PK list link
 * and the user id passed as member_id.
 */
package com.elmetra.clubx.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.pk.PKListActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.host.PushCommands;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * After sign-in HomeActivity registers the phone's push channel (getui on this phone): the
 * token reaches auth/register_device and the device id is kept as x_device_id; a message the
 * club server pushes opens its screen through MsgForwarder in HomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class PushTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start(0).useIt();
        // The push channel is installed for each test, right after its server, so registration has
        // something to register with.
        PushCommands.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // The push URL property is cleared before the server stops, so no test starts with a
        // leftover value.
        System.clearProperty("clubx.push.url");
        server.stop();
    }

    @Test
    public void homeRegistersThePushTokenAndKeepsTheDeviceId() throws Exception {
        SignedIn.user(server, "13900001901", "secret1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Starting the activity is enough to register; a null id here means the registration was
        // not saved within ten seconds.
        assertNotNull(deviceId());
    }

    @Test
    public void aPushedLinkOpensItsScreen() throws Exception {
        SignedIn.user(server, "13900001902", "secret1");
        Intent opened = openedByPush("clubcodoon://club.fitclub.example/pks");
        assertEquals(PKListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aPushedUserPageWithOnlyTheUserIdOpensIt() throws Exception {
        User me = SignedIn.user(server, "13900001903", "secret1");
        Intent opened = openedByPush("clubcodoon://club.fitclub.example/userinfo?user_id=" + me.getId());
        assertEquals(UserViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(me.getId(), opened.getStringExtra("member_id"));
    }

    /** Starts HomeActivity, pushes the link and returns the screen HomeActivity opens for it. */
    private static Intent openedByPush(String url) throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The push is only sent once registration is saved; otherwise there would be no device to
        // reach and the count below would be zero.
        deviceId();
        // Earlier started screens are cleared, so the first intent found afterwards is the one the
        // push caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        assertEquals("push sent to 1 device(s)",
                PushCommands.run(new String[]{"push", "{\"url\":\"" + url + "\"}"}));
        Intent pushed = null;
        // Polls for up to ten seconds, idling the main looper before each look, because the push
        // is delivered asynchronously.
        for (long end = System.currentTimeMillis() + 10000; pushed == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(HomeActivity.class.getName(), pushed.getComponent().getClassName());
        // HomeActivity is singleTask: the system hands the intent to the running one
        home.newIntent(pushed);
        // The screen is read from the home activity's own shadow, because home forwards the pushed
        // link itself.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    /** Runs the main looper until the registration's answer is saved. */
    private static String deviceId() throws InterruptedException {
        // Polls for up to ten seconds, idling the main looper so saved answers get posted; a null
        // or empty id means not yet.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            String id = SPaction.getInstance().getString("x_device_id");
            if (id != null && !id.isEmpty()) {
                return id;
            }
            Thread.sleep(10);
        }
        // Null after the timeout; the first test turns that into a failure through assertNotNull.
        return null;
    }
}
