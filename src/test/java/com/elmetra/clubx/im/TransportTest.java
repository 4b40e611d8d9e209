/*
 * Checks that removing a member from a club on the server reaches that member's running app over
 * IM and sends it to the home screen. B's IM service is started and confirmed online first. A
 * plain OkHttp DELETE, authorized with A's token, then plays the manager's other phone. The test
 * polls the app's started-activity queue until an intent appears and checks its target and bundle
 * extras.
 */
package com.elmetra.clubx.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Pass-through events: B's IM service is signed in; the club's manager A (on another phone)
 * removes B from the club; B's app hears of it and returns to the home screen with the notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class, instrumentedPackages = "com.elmetra.clubx.im.chat")
public class TransportTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void stopServer() throws Exception {
        Im.tearDown();
        server.stop();
    }

    @Test
    public void removedMemberIsKickedOut() throws Exception {
        final Im.Login[] ab = Im.clubMates(server);
        // The connection is not kept here; Im.tearDown unbinds it through Im's bound field.
        Im.signInAndStartIm(ab[1]);
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The removal is sent only once B is online, so the event can be delivered over
                // B's IM connection.
                return server.imOnline(ab[1].user.getId());
            }
        });
        // The club id comes from B's member row, which is the club A made in clubMates.
        int clubId = ab[1].member.getClub_id();
        // The request goes straight to the API as A, with a JSON body naming B's user id.
        Request remove = new Request.Builder().url(server.apiUrl() + "club/" + clubId + "/members")
                .header("Authorization", "Bearer " + ab[0].token)
                .delete(RequestBody.create(MediaType.parse("application/json"), "{\"user_id\":\"" + ab[1].user.getId() + "\"}"))
                .build();
        // try-with-resources closes the response body once the status code has been checked.
        try (Response r = new OkHttpClient().newCall(remove).execute()) {
            assertEquals(200, r.code());
        }
        // A one-element array lets the anonymous Callable hand the intent back to the test.
        final Intent[] home = new Intent[1];
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off the queue, so it is kept here for
                // the checks below.
                home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return home[0] != null;
            }
        });
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        Bundle b = home[0].getBundleExtra("bundle");
        assertTrue(b.getBoolean("is_transport"));
        // Only the prefix is checked, up to the club name that clubMates created.
        assertTrue(b.getString("dialog_content").startsWith("你已被管理员移除出俱乐部:聊天跑团"));
    }
}
