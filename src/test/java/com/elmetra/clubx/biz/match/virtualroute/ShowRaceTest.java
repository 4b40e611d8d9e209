/*
 * Checks what a member sees of a one-team race with 1000-step legs: the route map's counters, the
 * station grid, a station's dialog and the detail screen, before and after more steps. Steps go in
 * through Races.walk at set minutes of today, so the totals are exact: 2500, then 3100 after 600
 * more. The second test opens the same map with no steps uploaded.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.biz.match.virtualroute.fragment.CreateVirtualStep3Fragment;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * A member who walked 2500 steps of a race with stations 1000 steps apart sees on the route how
 * far the next station is, which stations are reached and the score detail; after more steps
 * and an edit of the race the route is drawn again with the new progress.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowRaceTest {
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
    public void progressStationsAndDetail() throws Exception {
        SignedIn.user(server, "13900000311", "secret1");
        ClubBean club = SignedIn.inClub(server, "Walkers");
        // Team type 1 adds no teams.
        VRGame race = Races.startedRace(club.getId(), 1, 1000);
        Races.walk(0, 2500);

        final ShowVirtualPathActivity map = Races.open(race.getMatch_id());
        Races.until(() -> map.findViewById(R.id.working_ly) != null);
        // 2500 steps have passed the stations at 1000 and 2000, leaving 500 to the one at 3000;
        // 2500 of the route's 5 × 1000 steps gives 50.0%.
        assertEquals("500", text(map, R.id.next_station_count_tv));
        assertEquals("50.0%", text(map, R.id.progress_tv));
        assertEquals("1", text(map, R.id.taotal_tv));

        Races.tap(map.findViewById(R.id.site_btn));
        VirtualPathSiteActivity sites = Races.next(map, VirtualPathSiteActivity.class);
        RecyclerView grid = Races.rows(sites.findViewById(R.id.grid_view));
        // Six stations, the start and five milestones; the lock is hidden on the one at 2000 and
        // shown on the one at 3000.
        assertEquals(6, grid.getChildCount());
        assertEquals(View.INVISIBLE, grid.getChildAt(2).findViewById(R.id.lock_iv).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.lock_iv).getVisibility());
        Races.tap(grid.getChildAt(4));
        Dialog station = ShadowDialog.getLatestDialog();
        assertEquals("雷峰塔", ((TextView) station.findViewById(R.id.name_tv)).getText().toString());

        Races.tap(map.findViewById(R.id.bottom_ly));
        final VRDetailActivity detail = Races.next(map, VRDetailActivity.class);
        // The detail screen loads its figures after opening, so its total is polled rather than
        // read at once.
        Races.until(() -> "2500步".equals(text(detail, R.id.total_tv)));
        // Three stations passed, counting the start; the detail rounds progress to a whole 50%.
        assertEquals("3/", text(detail, R.id.passed_tv));
        assertEquals("500步", text(detail, R.id.next_tv));
        assertEquals("1.63 km", text(detail, R.id.distance_tv));
        assertEquals("50%", text(detail, R.id.complete_tv));

        // 又走了 600 步; 管理员改了活动介绍 (已开始的活动只剩这一步), 地图随之重画
        Races.walk(1, 600);
        Races.tap(map.findViewById(R.id.info_tv));
        VRMatchViewActivity info = Races.next(map, VRMatchViewActivity.class);
        shadowOf(info).clickMenuItem(1);
        CreateVirtualPathActivity edit = Races.next(info, CreateVirtualPathActivity.class);
        // Only the description is changed, and the map is handed no result, yet it must still
        // redraw.
        Races.step(edit, CreateVirtualStep3Fragment.class, R.id.desc_et, "每天一万步");
        // 3100 steps leave 900 to the station at 4000, and 3100 / 5000 gives 62.0%.
        Races.until(() -> "900".equals(text(map, R.id.next_station_count_tv)));
        assertEquals("62.0%", text(map, R.id.progress_tv));
    }

    @Test
    public void joinedWithoutStepsSeesRace() throws Exception {
        SignedIn.user(server, "13900000312", "secret1");
        ClubBean club = SignedIn.inClub(server, "Walkers");
        VRGame race = Races.startedRace(club.getId(), 1, 1000);

        final ShowVirtualPathActivity map = Races.open(race.getMatch_id());
        Races.until(() -> map.findViewById(R.id.working_ly) != null);
        assertEquals("环湖周", text(map, R.id.name_tv));
        // With no steps the first leg's full 1000 remain and progress is 0.0%.
        assertEquals("1000", text(map, R.id.next_station_count_tv));
        assertEquals("0.0%", text(map, R.id.progress_tv));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
