package com.elmetra.clubx.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.im.activity.ChatActivity;
import com.elmetra.clubx.im.activity.MsgListActivity;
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
 * The message list (the "my" tab's message button): B's session with A shows A's message and
 * its unread count; tapping it opens the chat with A.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package names no class; it only keys the sandbox): in the shared one,
// the IM services of earlier tests' HomeActivity (never destroyed) hold the one IM connection.
@Config(shadows = HostServices.class, instrumentedPackages = "com.elmetra.clubx.im.chat")
public class MsgListTest {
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
    public void showsSessionWithUnreadAndOpensChat() throws Exception {
        Im.Login[] ab = Im.clubMates(server);
        Im.send(server, ab[0], ab[1], "周末一起骑车", "早上八点");

        ServiceConnection im = Im.signInAndStartIm(ab[1]);
        MsgListActivity list = Im.open(MsgListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycle_view);
        Im.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
                return row != null && "2".equals(((TextView) row.itemView.findViewById(R.id.red_tv)).getText().toString());
            }
        });
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        assertEquals(ab[0].user.getNick(), ((TextView) row.itemView.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("早上八点", ((TextView) row.itemView.findViewById(R.id.desc_tv)).getText().toString());

        row.itemView.findViewById(R.id.item_view).performClick();
        ChatActivity chat = Im.next(ChatActivity.class);
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.rv_chat_msgs)).getAdapter().getItemCount());
        Im.stopIm(im);
    }
}
