/*
 * Checks the PK list screen against an accepted PK with steps uploaded by both sides. The
 * challenger sends the PK and walks 2500; the challenged member then signs in, accepts with pkAck
 * and walks 4100, so the list is opened as that member. The same RecyclerView serves both the
 * default tab and "我的", and each load is waited on by its item count.
 */
package com.elmetra.clubx.biz.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.PKModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.biz.match.Matches;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The PK list shows an accepted PK under way with both members' steps; a heart votes for one
 * side; "我的" lists it too; a row opens the PK.
 */
@RunWith(RobolectricTestRunner.class)
public class PKListTest {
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
    public void stepsOfBothSidesVoteAndOpen() throws Exception {
        SignedIn.user(server, "13900001501", "secret1");
        ClubBean club = SignedIn.inClub(server, "较劲团");
        final User ker = SignedIn.user(server, "13900001502", "secret2");
        Matches.join(club, "韩梅梅");
        Matches.signIn("13900001501", "secret1");
        final PKBean pk = Pks.challenge(club.getId(), ker.getId(), 0, 2);
        // Uploaded while the challenger is signed in, so these steps count on the challenger's
        // side.
        Matches.walk(2500);
        Matches.signIn("13900001502", "secret2");
        AtomicReference<OKRep> ok = new AtomicReference<>();
        new PKModel().pkAck(pk.getId(), true, SignedIn.callback(ok));
        SignedIn.await(ok);
        // Uploaded after the accept, as the challenged member.
        Matches.walk(4100);

        // the PK card of the my tab
        PKListActivity list = Robolectric.buildActivity(PKListActivity.class,
                new Intent().putExtra("source", "我的页面")).setup().get();
        // Matches.rows is handed the refresh layout rather than the list inside it.
        final RecyclerView rows = Matches.rows(list.findViewById(R.id.pk_refresh_layout));
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 1;
            }
        });
        // Laid out again so the row for the loaded item exists.
        View row = Matches.rows(rows).getChildAt(0);
        assertEquals("2500", text(row, R.id.per_step_tv));
        assertEquals("4100", text(row, R.id.ker_step_tv));
        assertEquals("进行中", text(row, R.id.state_tv));

        // The heart on the challenged member's side; the vote is checked on the server, not on the
        // row.
        Matches.tap(row.findViewById(R.id.ker_praise_ly));
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Pks.load(pk.getId()).getKer_praise_num() == 1;
            }
        });
        // The recorded vote is the challenged member's user id.
        assertEquals(ker.getId(), Pks.load(pk.getId()).getVoted());

        // The "我的" tab reloads the same list, which again holds the one PK.
        Matches.tap(list.findViewById(R.id.my_pks_tv));
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 1;
            }
        });
        // Opening a row passes the PK as the "bean" extra.
        Matches.tap(Matches.rows(rows).getChildAt(0));
        PKViewActivity view = Matches.next(list, PKViewActivity.class);
        assertNotNull(view.getIntent().getParcelableExtra("bean"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
