/*
 * Robolectric test of turning on the department ranking. The manager's club is built, the rank tab
 * is hosted in RankClub.Host, and the "more rankings" card starts RankSettingActivity for a
 * result. The test flips the department switch there, then checks three things: the rank tab now
 * shows the department card, the settings activity set RESULT_OK, and the club fetched from the
 * server has departments_step enabled.
 */
package com.elmetra.clubx.fragment.home.rank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.ClubRanking;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The club's manager taps the "more rankings" card, opens the department ranking in the rank
 * settings; the server keeps it and the rank tab shows the department card.
 */
@RunWith(RobolectricTestRunner.class)
public class RankSettingTest {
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
    public void managerOpensTheDepartmentRanking() throws Exception {
        RankClub c = RankClub.create(server, 5000, 3000);
        RankClub.Host home = Robolectric.buildActivity(RankClub.Host.class).setup().get();
        View tab = home.rank.getView();
        // The department card must be absent before the switch, otherwise the later check would
        // prove nothing.
        assertTrue(RankClub.find(tab, "团队部门计步榜") == null);
        // The text's parent is tapped, one level above the text itself.
        RankClub.tap((View) RankClub.shows(tab, "点击添加更多榜单\n丰富运动乐趣").getParent());

        // Started for a result, so the result code can be read from the settings activity later.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        RankSettingActivity settings = Robolectric.buildActivity(RankSettingActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recycle_view);
        View dept = RankClub.row(list, RankClub.shows(list, "团队部门计步榜"));
        Switch on = (Switch) dept.findViewById(R.id.rank_sw);
        // The department ranking starts off for a new club.
        assertFalse(on.isChecked());
        RankClub.tap(on);

        // The same tab view shows the card without being rebuilt, so the change reached the open
        // rank tab.
        RankClub.shows(tab, "团队部门计步榜");
        // The manager belongs to no department, so the card shows that text.
        RankClub.shows(tab, "不属于任何部门");
        assertTrue(shadowOf(settings).getResultCode() == Activity.RESULT_OK);
        AtomicReference<ClubBean> club = new AtomicReference<>();
        new ClubModel().getClubById(c.club.getId(), SignedIn.callback(club));
        boolean opened = false;
        // The flags are ORed, so the check passes if any entry named departments_step is enabled,
        // whatever its position in the list.
        for (ClubRanking ranking : SignedIn.await(club).getOpen_rankings()) {
            opened |= "departments_step".equals(ranking.getName()) && ranking.isEnable();
        }
        assertTrue(opened);
    }
}
