package com.elmetra.clubx.im;

import static org.junit.Assert.assertEquals;

import android.content.ServiceConnection;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.im.activity.ChatActivity;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Chat with a club mate: A sends a text, sees it delivered; B signs in, opens the chat with A,
 * reads it and replies; A signs in again and A's chat shows the reply.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package names no class; it only keys the sandbox): in the shared one,
// the IM services of earlier tests' HomeActivity (never destroyed) hold the one IM connection.
@Config(shadows = HostServices.class, instrumentedPackages = "com.elmetra.clubx.im.chat")
public class ChatTest {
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
    public void sendReceiveAndReply() throws Exception {
        final Im.Login[] ab = Im.clubMates(server);
        ServiceConnection im = Im.signInAndStartIm(ab[0]);
        final ChatActivity chatA = Im.openChat(ab[1]);
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.imOnline(ab[0].user.getId());
            }
        });
        ((EditText) chatA.findViewById(R.id.et_chat_reply)).setText("下午三点操场见");
        chatA.findViewById(R.id.btn_chat_send).performClick();
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Im.sent(chatA, 0);
            }
        });
        Im.stopIm(im);

        im = Im.signInAndStartIm(ab[1]);
        final ChatActivity chatB = Im.openChat(ab[0]);
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下午三点操场见".equals(Im.row(chatB, 0));
            }
        });
        ((EditText) chatB.findViewById(R.id.et_chat_reply)).setText("好的");
        chatB.findViewById(R.id.btn_chat_send).performClick();
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Im.sent(chatB, 1);
            }
        });
        Im.stopIm(im);

        im = Im.signInAndStartIm(ab[0]);
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "好的".equals(Im.row(chatA, 1));
            }
        });
        assertEquals("下午三点操场见", Im.row(chatA, 0));
        Im.stopIm(im);
    }
}
