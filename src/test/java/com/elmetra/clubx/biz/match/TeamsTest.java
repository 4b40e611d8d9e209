/*
 * Covers the squad editor and the team ranking of a team step match, on a ClubServer that is
 * started and stopped around each test. SquadActivity is opened as the wizard opens it, with type
 * 1, max_count 5 and an empty team list. It must show three rows, take a new team and return three
 * teams under the list extra. A team match is then created, a second member joins and walks 3200
 * steps, and the creator signs in again. On the creator's detail screen, B队 must lead and open a
 * ranking that holds that one member with 3200 steps.
 */
package com.elmetra.clubx.biz.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.req.CreateMatchTeamReq;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Teams: the squad editor adds a team to the two it starts with and hands the three back; in a
 * team activity the teams rank by their members' steps and a team opens its own ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {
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
    public void squadsAndTeamRanking() throws Exception {
        SignedIn.user(server, "13900001401", "secret1");
        ClubBean club = SignedIn.inClub(server, "飞鸟队");

        // 随机分队 as the create wizard opens it
        SquadActivity squads = Robolectric.buildActivity(SquadActivity.class, new Intent()
                .putExtra("type", 1).putExtra("max_count", 5)
                .putParcelableArrayListExtra("teams", new ArrayList<CreateMatchTeamReq>())).setup().get();
        // Three items come from an empty input list; the third row, index 2, holds add_layout.
        RecyclerView list = Matches.rows(squads.findViewById(R.id.recycle_view));
        assertEquals(3, list.getAdapter().getItemCount());
        // Adding here and confirming next finishes the screen with the teams as its result, which
        // is why three come back with B队 second.
        Matches.tap(list.getChildAt(2).findViewById(R.id.add_layout));
        Matches.tap(squads.findViewById(R.id.confirm_btn));
        assertTrue(squads.isFinishing());
        // The result is read from the shadow, since no caller receives it in this test.
        ArrayList<CreateMatchTeamReq> teams = shadowOf(squads).getResultIntent().getParcelableArrayListExtra("list");
        assertEquals(3, teams.size());
        assertEquals("B队", teams.get(1).getName());

        // With teams set to true, Matches.stepMatch sends type 12 with teams A队 and B队.
        Match match = Matches.stepMatch(club.getId(), "两队对抗赛", true);
        // The second user joins before walking, so the 3200 steps are uploaded for a club member;
        // the match allows members who join later.
        SignedIn.user(server, "13900001402", "secret2");
        Matches.join(club, "韩梅梅");
        Matches.walk(3200);
        // Matches.signIn replaces the session and reloads the creator's current club before the
        // detail opens.
        Matches.signIn("13900001401", "secret1");

        // Opened with the match itself as the bean extra, not an id.
        MatchInfoActivity info = Robolectric.buildActivity(MatchInfoActivity.class,
                new Intent().putExtra("bean", match)).setup().get();
        final ViewGroup pager = (ViewGroup) info.findViewById(R.id.viewpager);
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pager child 0 is the ranking; three items are the creator's own team entry plus
                // the two teams.
                RecyclerView ranking = (RecyclerView) pager.getChildAt(0);
                return ranking.getAdapter() != null && ranking.getAdapter().getItemCount() == 3;
            }
        });
        // my team first, then the teams by their average: B队 (韩梅梅's) leads
        RecyclerView ranking = Matches.rows(pager.getChildAt(0));
        // Index 1 is the top of the ranking, after the own-team row at index 0.
        View leader = ranking.getChildAt(1);
        assertEquals("B队", ((TextView) leader.findViewById(R.id.club_name_tv)).getText().toString());
        // Tapping the team layout starts TeamActivity, which Matches.next checks and builds.
        Matches.tap(leader.findViewById(R.id.team_item_layout));

        TeamActivity team = Matches.next(info, TeamActivity.class);
        final RecyclerView members = Matches.rows(team.findViewById(R.id.recycle_view));
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires exactly one member row; rows() lays the list out again on each poll, so
                // rows that load later show up on the next check.
                View row = members.getChildCount() == 1 ? members.getChildAt(0) : null;
                Matches.rows(members);
                return row != null && Matches.find(row, "韩梅梅") != null && Matches.find(row, "3200 步") != null;
            }
        });
        // Only checks that the count text contains 1.
        assertTrue(((TextView) team.findViewById(R.id.member_count_tv)).getText().toString().contains("1"));
    }
}
