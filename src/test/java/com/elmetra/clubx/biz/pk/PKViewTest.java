/*
 * Opens a PK from its id alone, as the challenged member, and checks the screen before and after
 * accepting. The screen loads the PK itself, and opening it raises the PK's hot point to 1 on the
 * server. The agree button moves the state to 1, after which the screen shows a countdown and
 * hides the answer buttons.
 */
package com.elmetra.clubx.biz.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.biz.match.Matches;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The challenged member opens the PK from its link, which heats it, and accepts it; the PK then
 * waits for its start.
 */
@RunWith(RobolectricTestRunner.class)
public class PKViewTest {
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
    public void challengedMemberAccepts() throws Exception {
        // per keeps the challenger, whose name the screen shows.
        User per = SignedIn.user(server, "13900001701", "secret1");
        ClubBean club = SignedIn.inClub(server, "较劲团");
        User ker = SignedIn.user(server, "13900001702", "secret2");
        Matches.join(club, "韩梅梅");
        Matches.signIn("13900001701", "secret1");
        final PKBean pk = Pks.challenge(club.getId(), ker.getId(), 1, 3);
        // Signed in as the challenged member, the view offers the answer buttons.
        Matches.signIn("13900001702", "secret2");

        // clubcodoon://club.fitclub.example/pks?pk_id=N
        final PKViewActivity view = Robolectric.buildActivity(PKViewActivity.class,
                new Intent().putExtra("id", pk.getId())).setup().get();
        // Opening counts once: the wait passes at exactly 1.
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Pks.load(pk.getId()).getHot_point() == 1;
            }
        });
        assertEquals(per.getName(), ((TextView) view.findViewById(R.id.per_name_tv)).getText().toString());
        // An unanswered PK shows "等待应战" together with the answer buttons.
        assertEquals("等待应战", ((TextView) view.findViewById(R.id.time_left_tv)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_ly).getVisibility());

        Matches.tap(view.findViewById(R.id.agree_tv));
        // State 1 means accepted but not yet started, which is why the countdown text follows.
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Pks.load(pk.getId()).getState() == 1;
            }
        });
        assertTrue(((TextView) view.findViewById(R.id.time_left_tv)).getText().toString().startsWith("距开始还有"));
        assertEquals(View.GONE, view.findViewById(R.id.btn_ly).getVisibility());
    }
}
