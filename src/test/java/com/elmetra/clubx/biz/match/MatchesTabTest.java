/*
 * Checks the home activities tab and the my-activities screen against two step matches made
 * through the API, one for the whole club and one with two teams. The tab fragment is attached to
 * a plain BaseActivity, its list is laid out with Matches.rows, and the test waits for three
 * items: the banner plus both matches. Tapping a match row must start MatchInfoActivity with that
 * match as the bean extra. MyMatchListActivity must list two items.
 */
package com.elmetra.clubx.biz.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.fragment.home.MatchesFragment;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The activities tab lists the club's activities (the banner heads the list) and opens one; "my
 * activities" lists those the user takes part in.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchesTabTest {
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
    public void clubListOpensAnActivityAndMyListShowsMine() throws Exception {
        SignedIn.user(server, "13900001101", "secret1");
        ClubBean club = SignedIn.inClub(server, "晨跑团");
        Matches.stepMatch(club.getId(), "春季计步赛", false);
        Matches.stepMatch(club.getId(), "夏季团队赛", true);

        // the tab as HomeActivity attaches it
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MatchesFragment tab = MatchesFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView() is ready on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Matches.rows unwraps a PtrRecyclerView and lays it out at 480 by 4000, so rows exist for
        // Matches.row to search.
        final RecyclerView list = Matches.rows(tab.getView().findViewById(R.id.club_refresh_layout));
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 3 means the banner row plus the two matches.
                return list.getAdapter().getItemCount() == 3;
            }
        });
        Matches.tap(Matches.row(list, "春季计步赛"));
        // The tap only records an intent on home; Matches.next checks its class and builds that
        // screen.
        MatchInfoActivity info = Matches.next(home, MatchInfoActivity.class);
        Match shown = info.getIntent().getParcelableExtra("bean");
        assertEquals("春季计步赛", shown.getTitle());

        // "我的活动" row of the my tab: no extras
        MyMatchListActivity mine = Robolectric.buildActivity(MyMatchListActivity.class).setup().get();
        // Built with no extras, as the my tab opens it.
        final RecyclerView myList = Matches.rows(mine.findViewById(R.id.refresh_layout));
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two items: both matches, with no extra row.
                return myList.getAdapter().getItemCount() == 2;
            }
        });
        assertNotNull(Matches.row(myList, "夏季团队赛"));
    }
}
