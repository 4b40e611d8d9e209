package com.elmetra.clubx.fragment.home.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.presenter.events.NetEvent;
import com.elmetra.clubx.stubserver.ClubServer;
import com.elmetra.clubx.widget.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The rank tab: locked while the club has no VIP term, open once it has one; the member card
 * ranks the steps both members uploaded today, a pull to refresh after the other member walked on
 * shows the new ranking and stops spinning, and the ranking can be shared as a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTabTest {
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
    public void memberCardRanksTodaysStepsAndPullRefreshes() throws Exception {
        RankClub c = RankClub.create(server, 5000, 3000, false);
        RankClub.Host home = Robolectric.buildActivity(RankClub.Host.class).setup().get();
        final View tab = home.rank.getView();
        RankClub.shows(tab, "该功能仅对VIP俱乐部开放");

        c.buyVip(server);
        home.rank.onNetChanged(new NetEvent(true));
        RankClub.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.findViewById(R.id.club_vip_state_layout).getVisibility() == View.GONE;
            }
        });
        RankClub.shows(tab, "团队成员计步榜");
        RankClub.shows(tab, "Bee");
        RankClub.shows(tab, "3000");
        RankClub.shows(tab, "5000");
        assertEquals("1", ((TextView) tab.findViewById(R.id.rank_tv)).getText().toString());

        c.walk(c.member, 4000);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab.findViewById(R.id.refresh_ly);
        refresh.setRefreshing(true);
        home.rank.onRefresh();
        RankClub.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
        RankClub.shows(tab, "7000");
        assertEquals("2", ((TextView) tab.findViewById(R.id.rank_tv)).getText().toString());

        RankClub.tap(tab.findViewById(R.id.share_btn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
