/*
 * Runs two club mates through a chat on one Robolectric app, switching the signed-in user between
 * phases with the Im helpers. Each phase signs one user in, starts its IM service, acts on a chat
 * screen, waits with Im.until, and then unbinds the service before the other user signs in. The
 * second test installs album pictures, picks the first cell and checks that B receives the same
 * picture URL that A stored. Im.tearDown runs in @After before the server stops, closing the
 * screens and any IM service a test left running.
 */
package com.elmetra.clubx.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.host.DevicePictures;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.im.activity.ChatActivity;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // Port 0 lets the system choose a free port, so each test gets a new server.
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void stopServer() throws Exception {
        // Open chats and a running IM service still talk to the server, so they are closed before
        // it stops.
        Im.tearDown();
        server.stop();
    }

    @Test
    public void sendReceiveAndReply() throws Exception {
        // ab[0] is A, who made the club, and ab[1] is B, who is left signed in; signInAndStartIm
        // restores A.
        final Im.Login[] ab = Im.clubMates(server);
        ServiceConnection im = Im.signInAndStartIm(ab[0]);
        final ChatActivity chatA = Im.openChat(ab[1]);
        // The text is sent only after the server reports that A's IM login has landed.
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.imOnline(ab[0].user.getId());
            }
        });
        ((EditText) chatA.findViewById(R.id.et_chat_reply)).setText("下午三点操场见");
        chatA.findViewById(R.id.btn_chat_send).performClick();
        // Row 0 counts as sent once its progress bar is gone and no error mark shows.
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Im.sent(chatA, 0);
            }
        });
        // This ends A's IM connection before B logs in, so B's login is the only live one.
        Im.stopIm(im);

        im = Im.signInAndStartIm(ab[1]);
        // chatA stays open in Im's screen list and is reused when A returns.
        final ChatActivity chatB = Im.openChat(ab[0]);
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A's text was kept for B and shows up as row 0 only after B's IM login.
                return "下午三点操场见".equals(Im.row(chatB, 0));
            }
        });
        ((EditText) chatB.findViewById(R.id.et_chat_reply)).setText("好的");
        chatB.findViewById(R.id.btn_chat_send).performClick();
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // B's reply is row 1, because A's message occupies row 0.
                return Im.sent(chatB, 1);
            }
        });
        Im.stopIm(im);

        // A's chat screen from the first phase is still open, so the reply shows there without
        // reopening it.
        im = Im.signInAndStartIm(ab[0]);
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "好的".equals(Im.row(chatA, 1));
            }
        });
        // The first message keeps row 0, so the order of the two messages is preserved.
        assertEquals("下午三点操场见", Im.row(chatA, 0));
        Im.stopIm(im);
    }

    /** A picks a photo from the album in the chat and sends it: it is uploaded, sent and reaches B. */
    @Test
    public void sendsAlbumPicture() throws Exception {
        final Im.Login[] ab = Im.clubMates(server);
        // This gives the album a picture to pick.
        DevicePictures.install(RuntimeEnvironment.getApplication());
        ServiceConnection im = Im.signInAndStartIm(ab[0]);
        final ChatActivity chatA = Im.openChat(ab[1]);
        chatA.findViewById(R.id.btn_chat_pic).performClick();
        // The album grid is built only after the looper runs the click.
        shadowOf(Looper.getMainLooper()).idle();
        GridView album = (GridView) chatA.findViewById(R.id.gridview);
        // getView builds cell 0 directly and clicks its image, which selects the first picture.
        album.getAdapter().getView(0, null, album).findViewById(R.id.mSdImageGridImage).performClick();
        chatA.findViewById(R.id.tv_chat_send_pic).performClick();
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Im.sent(chatA, 0);
            }
        });
        String url = ImMessage.getSessionMsgs(ab[0].user.getId(), ab[1].user.getId()).get(0).getPrivateMsgPicUrl();
        // The URL doubles as the failure message, so a mismatch shows what was stored.
        assertTrue(url, url.startsWith("http://127.0.0.1"));
        Im.stopIm(im);

        im = Im.signInAndStartIm(ab[1]);
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // No chat is open for B, so the wait reads B's session in the database instead of
                // a screen row.
                return ImMessage.getSessionMsgs(ab[1].user.getId(), ab[0].user.getId()).size() == 1;
            }
        });
        assertEquals(url, ImMessage.getSessionMsgs(ab[1].user.getId(), ab[0].user.getId()).get(0).getPrivateMsgPicUrl());
        Im.stopIm(im);
    }
}
