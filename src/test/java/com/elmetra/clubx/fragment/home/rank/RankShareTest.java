/*
 * Robolectric test of the share card for today's club ranking. The club is built with the manager
 * leading at 5000 steps against 3000, and the share activity is opened with the current time as
 * its day. The test waits for both members' step counts and for the first-place message shown to
 * the leader.
 */
package com.elmetra.clubx.fragment.home.rank;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.rank.NewRankShareActivity;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Today's club rank card to share (opened with the day as SportsDataView opens it): the leader
 * sees the first-place text and the member ranked after them with their steps.
 */
@RunWith(RobolectricTestRunner.class)
public class RankShareTest {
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
    public void leaderSeesFirstPlaceAndTheNextMember() throws Exception {
        RankClub.create(server, 5000, 3000);
        // The time extra is the current epoch millisecond, so the card is for today, the day the
        // steps were uploaded.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewRankShareActivity.class)
                .putExtra("time", System.currentTimeMillis());
        NewRankShareActivity share = Robolectric.buildActivity(NewRankShareActivity.class, open).setup().get();
        View screen = share.findViewById(R.id.activity_new_rank_share);

        RankClub.shows(screen, "Bee");
        RankClub.shows(screen, "3000步");
        // The texts are awaited one at a time; each wait idles the looper until the server answers
        // have been bound.
        RankClub.shows(screen, "5000步");
        final TextView alert = (TextView) share.findViewById(R.id.club_rank_alert_tv);
        // The alert is polled because it is filled in only after the ranking arrives; the manager
        // leads 5000 to 3000, so it must carry the first-place text.
        RankClub.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alert.getText().toString().equals("恭喜你今天获得团队第一名，继续保持！");
            }
        });
    }
}
