package com.elmetra.clubx.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.im.activity.ChatActivity;
import com.elmetra.clubx.im.activity.MsgListActivity;

import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.biz.match.Matches;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImMessageStatus;
import com.elmetra.clubx.im.model.session.ImPrivateFrom;
import com.elmetra.clubx.im.service.ImService;
import com.elmetra.clubx.im.util.IMSender;
import com.elmetra.clubx.stubserver.ClubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper for the chat tests: users of the stand-in server taking turns on the app (each with
 * its own IM service run, as after a sign-in), and waiting for IM traffic.
 */
final class Im {

    private Im() {
    }

    /** A user signed in on the app: the user row and its club session token. */
    static final class Login {
        User user;
        MemberBean member;
        String token;
    }

    /**
     * Two new users of one club: A signs up and makes the club, B signs up and joins it (B is
     * signed in at the end).
     */
    static Login[] clubMates(ClubServer server) throws Exception {
        SignedIn.user(server, "13900001801", "secret1");
        ClubBean club = SignedIn.inClub(server, "聊天跑团");
        Login a = current();
        SignedIn.user(server, "13900001802", "secret2");
        Matches.join(club, "韩梅梅");
        return new Login[]{a, current()};
    }

    private static Login current() {
        Login l = new Login();
        l.user = UserAction.getInstance().getCurrentUserInfo();
        l.member = UserAction.getInstance().getClubMemberInfo();
        l.token = SPaction.getInstance().getString("user_token");
        return l;
    }

    /**
     * Makes that user the app's signed-in user again, stored as its sign-in stored it, and starts
     * the IM service as HomeActivity does after a sign-in. Returns the binding (see stopIm).
     */
    static ServiceConnection signInAndStartIm(Login l) {
        SPaction.getInstance().save("user_token", l.token);
        ServiceFactory.setUser_token(l.token);
        UserAction.getInstance().saveUser(l.user);
        UserAction.getInstance().setClubMemberInfo(l.member);
        PreferenceAction.getInstance(l.user.getId()).save("current_user_id", l.user.getId());
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        ImService.startImService(RuntimeEnvironment.getApplication(), conn);
        bound = conn;
        return conn;
    }

    /** Unbinds the IM service (it ends and drops its connection), as HomeActivity does on exit. */
    static void stopIm(ServiceConnection conn) throws Exception {
        RuntimeEnvironment.getApplication().unbindService(conn);
        bound = null;
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
    }

    /** The peer as the app's chat takes it (UserViewActivity's chat button). */
    static ImPrivateFrom chatWith(Login peer) {
        return new ImPrivateFrom(peer.user.getAvatarUrl(), peer.user.getNick(), peer.user.getId(), true, true,
                peer.user.getCurrent_club_id());
    }

    /**
     * The sender signs in, its IM service logs in, it sends the texts as the chat screen does
     * (IMSender) and waits for the server's acks; then it signs out of IM. (One login for all: the
     * IM service a sign-out ends may leave its connection open, so the server would count a next
     * login of the same user as online before it is.)
     */
    static void send(final ClubServer server, final Login from, Login to, String... texts) throws Exception {
        ServiceConnection im = signInAndStartIm(from);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.imOnline(from.user.getId());
            }
        });
        final int acked = ImMessage.getMySendMsgsByStatus(from.user.getId(), ImMessageStatus.IMMSG_SENDED.getStatus()).size();
        for (int i = 1; i <= texts.length; i++) {
            new IMSender(from.user.getId(), chatWith(to)).sendText(texts[i - 1]);
            final int sent = acked + i;
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ImMessage.getMySendMsgsByStatus(from.user.getId(), ImMessageStatus.IMMSG_SENDED.getStatus()).size() == sent;
                }
            });
        }
        stopIm(im);
    }

    /** Opens the chat with the peer from a screen, as the app does (ChatActivity.start). */
    static ChatActivity openChat(Login peer) {
        MsgListActivity from = open(MsgListActivity.class, null);
        ChatActivity.start(from, chatWith(peer));
        return next(ChatActivity.class);
    }

    /** Opens the activity that the app last started (its own intent). */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        return open(type, intent);
    }

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens a screen with that intent (null: a plain one); tearDown closes it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    private static ServiceConnection bound;

    /**
     * Closes the screens the test opened (a chat left open would mark later messages read) and
     * ends an IM service it left running.
     */
    static void tearDown() throws Exception {
        if (bound != null) {
            stopIm(bound);
        }
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        screens.clear();
    }

    /** The text of the chat's row at that position, or null while it is not shown. */
    static String row(ChatActivity chat, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) chat.findViewById(R.id.rv_chat_msgs)).findViewHolderForAdapterPosition(position);
        return h == null ? null : ((TextView) h.itemView.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    /** Whether my message at that position is shown as sent (no progress, no error mark). */
    static boolean sent(ChatActivity chat, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) chat.findViewById(R.id.rv_chat_msgs)).findViewHolderForAdapterPosition(position);
        return h != null && h.itemView.findViewById(R.id.pb_chat_msg_loading_bar).getVisibility() == View.GONE
                && h.itemView.findViewById(R.id.iv_im_msg_send_status).getVisibility() != View.VISIBLE;
    }

    /** Runs the main looper while IM threads work, until the condition holds (at most 40 s). */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
