package com.elmetra.clubx.im;

import static org.junit.Assert.assertEquals;

import android.content.ServiceConnection;

import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImSession;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The IM service: A's service logs in over TLS and its message is acked; B's service, started
 * after B's sign-in, logs in and gets the message the server kept for B.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package names no class; it only keys the sandbox): in the shared one,
// the IM services of earlier tests' HomeActivity (never destroyed) hold the one IM connection.
@Config(shadows = HostServices.class, instrumentedPackages = "com.elmetra.clubx.im.chat")
public class ImServiceTest {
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
    public void logsInAndReceivesMessage() throws Exception {
        Im.Login[] ab = Im.clubMates(server);
        final String a = ab[0].user.getId();
        final String b = ab[1].user.getId();
        Im.send(server, ab[0], ab[1], "今晚跑步吗");

        ServiceConnection im = Im.signInAndStartIm(ab[1]);
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImSession.getMyUnreadMsgsCount(b) == 1;
            }
        });
        List<ImMessage> got = ImMessage.getSessionMsgs(b, a);
        assertEquals(1, got.size());
        assertEquals("今晚跑步吗", got.get(0).getPrivateMsgContent());
        Im.stopIm(im);
    }
}
