/*
 * Checks the team, member and station rankings of a two-team race built from two accounts' steps,
 * all read off screens reached from the route map. Order matters: Races.walk uploads for whoever
 * signed in last. So the manager walks before the second account signs in, and that account joins
 * the club before its own steps go up. The local rows helper waits for a given row count and
 * returns the list laid out again.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Two random teams: the manager (team 1) walked 1500 steps, a member who joined later (team 2)
 * 3500. Team 2 leads overall, its ranking lists the member, and at the 2000-step station only
 * team 2 has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class RankRaceTest {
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
    public void teamsMembersAndStation() throws Exception {
        SignedIn.user(server, "13900000321", "secret1");
        ClubBean club = SignedIn.inClub(server, "Walkers");
        // Team type 2 adds the teams "1 队" and "2 队"; stations are 1000 steps apart.
        VRGame race = Races.startedRace(club.getId(), 2, 1000);
        // Minute 0 is 00:00 today, the race's start, so all 1500 steps count.
        Races.walk(0, 1500);
        User member = SignedIn.user(server, "13900000322", "secret2");
        AtomicReference<BaseRep> joined = new AtomicReference<>();
        new ClubModel().joinClub(club.getId(), 0, "bee@club.example", "13900000322", "Bee", "", SignedIn.callback(joined));
        SignedIn.await(joined);
        // Makes the race's club the member's current club before the screens open.
        ClubCache.init().setCurrentClub(club);
        Races.walk(0, 3500);

        final ShowVirtualPathActivity map = Races.open(race.getMatch_id());
        Races.until(() -> map.findViewById(R.id.working_ly) != null);

        Races.tap(map.findViewById(R.id.rank_btn));
        final VRRankActivity overall = Races.next(map, VRRankActivity.class);
        // Three rows: the header, then team 2 at 3500 on average (one member), ahead of team 1 at
        // 1500.
        RecyclerView teams = rows(overall, 3);
        assertEquals("2 队", text(teams.getChildAt(1), R.id.name_tv));
        assertEquals("人均 3500 步", text(teams.getChildAt(1), R.id.distance_tv));
        assertEquals("1 队", text(teams.getChildAt(2), R.id.name_tv));

        Races.tap(teams.getChildAt(1));
        final VRDeptRankActivity team = Races.next(overall, VRDeptRankActivity.class);
        // Two rows: the first holds the rank "第1名", the second the member.
        RecyclerView members = rows(team, 2);
        assertEquals("第1名", text(members.getChildAt(0), R.id.rank_tv));
        assertEquals(member.getName(), text(members.getChildAt(1), R.id.name_tv));

        Races.tap(map.findViewById(R.id.site_btn));
        VirtualPathSiteActivity sites = Races.next(map, VirtualPathSiteActivity.class);
        // Grid child 2 is the station at 2000 steps (stations at 0, 1000, 2000): team 2 at 3500
        // has passed it, team 1 at 1500 has not.
        Races.tap(Races.rows(sites.findViewById(R.id.grid_view)).getChildAt(2));
        final VRSiteRankActivity station = Races.next(sites, VRSiteRankActivity.class);
        RecyclerView arrived = rows(station, 3);
        assertEquals("2 队", text(arrived.getChildAt(1), R.id.name_tv));
        assertEquals("人均 1500 步", text(arrived.getChildAt(2), R.id.distance_tv));
    }

    /** The screen's list once it shows this many rows (its header included). */
    private static RecyclerView rows(final android.app.Activity screen, final int count) throws Exception {
        // Each poll lays the list out again, since rows only exist after layout.
        Races.until(() -> Races.rows(screen.findViewById(R.id.recycler_view)).getChildCount() == count);
        return Races.rows(screen.findViewById(R.id.recycler_view));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
