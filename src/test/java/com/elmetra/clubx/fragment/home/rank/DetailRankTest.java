/*
 * Robolectric test of the full member step ranking. A club is built with 5000 steps for the
 * signed-in manager and 3000 for the member shown as "Bee". The rank tab is hosted in
 * RankClub.Host, and the test climbs from the card's title to its page in the ViewPager, taps it,
 * and builds the detail activity from the intent that tap started. A praise is then given.
 * Switching between the today and yesterday tabs shows it only on today, and tapping the row opens
 * UserViewActivity.
 */
package com.elmetra.clubx.fragment.home.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.fragment.home.rank.detail.DetailTeamMemberRankActivity;
import com.elmetra.clubx.stubserver.ClubServer;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The member card opens the full step ranking: praising a member counts on the server for today's
 * ranking only (the weekly ranking has none), and a row opens the member's card.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRankTest {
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
    public void praiseCountsForTheDayAndARowOpensTheMember() throws Exception {
        // Manager 5000 steps, member 3000, so the member's row must show 3000.
        RankClub.create(server, 5000, 3000);
        RankClub.Host home = Robolectric.buildActivity(RankClub.Host.class).setup().get();
        View card = RankClub.shows(home.rank.getView(), "团队成员计步榜");
        // The title is a text deep inside the card, so the loop climbs until it reaches the view
        // whose parent is the ViewPager, which is the whole card page that takes the tap.
        while (!(card.getParent() instanceof ViewPager)) {
            card = (View) card.getParent();
        }
        RankClub.tap(card);
        Intent open = shadowOf(home).getNextStartedActivity();
        DetailTeamMemberRankActivity detail = Robolectric.buildActivity(DetailTeamMemberRankActivity.class, open).setup().get();
        View screen = detail.findViewById(R.id.root_view);
        // PtrRecyclerView wraps the list, and the RecyclerView inside it is the one whose direct
        // children are rows, which is what RankClub.row walks up to.
        RecyclerView list = ((PtrRecyclerView) detail.findViewById(R.id.recycle_view)).getRecyclerView();

        View bee = RankClub.row(list, RankClub.shows(screen, "Bee"));
        assertEquals("3000", ((TextView) bee.findViewById(R.id.step_tv)).getText().toString());
        // Praise starts at 0 before the tap.
        assertEquals("0", praiseOfBee(screen, list));
        RankClub.tap(bee.findViewById(R.id.praise_ly));
        praiseOfBeeIs(screen, list, "1");

        // The count goes back to 0 on the yesterday tab and returns to 1 on today's tab, so the
        // praise is kept for the day it was given.
        RankClub.tap(detail.findViewById(R.id.rank_yesterday));
        praiseOfBeeIs(screen, list, "0");
        RankClub.tap(detail.findViewById(R.id.rank_today));
        praiseOfBeeIs(screen, list, "1");

        // The row is looked up again because switching tabs rebinds the list, and the earlier row
        // view may now belong to another item.
        RankClub.tap(RankClub.row(list, RankClub.shows(screen, "Bee")));
        Intent member = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserViewActivity.class.getName(), member.getComponent().getClassName());
    }

    /**
     * Lays out the screen first so the list binds its rows, then reads the praise count in the row
     * that holds the "Bee" text. Returns null while that text is not visible.
     */
    private static String praiseOfBee(View screen, RecyclerView list) {
        RankClub.layout(screen);
        View name = RankClub.find(screen, "Bee");
        return name == null ? null : ((TextView) RankClub.row(list, name).findViewById(R.id.praise_tv)).getText().toString();
    }

    /**
     * Polls through RankClub.until, which idles the main looper between checks, so server answers
     * can rebind the row.
     */
    private static void praiseOfBeeIs(final View screen, final RecyclerView list, final String praise) throws Exception {
        RankClub.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return praise.equals(praiseOfBee(screen, list));
            }
        });
    }
}
