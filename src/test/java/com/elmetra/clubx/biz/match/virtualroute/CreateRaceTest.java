/*
 * Walks a manager through creating a virtual-route race on the screens, against a ClubServer
 * started for each test, then checks the result through MatchModel and renames the race through
 * the edit screens. Data runs from the match-type list through the template list, the preview
 * dialog and the three creation pages to the club's match list on the server; only the type with
 * code 1002 is passed on. Screens are chained with Races.next, which builds each started screen
 * from its own intent. Every wait goes through Races.until, which idles the main looper and polls
 * for up to ten seconds.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.MatchRep;
import com.elmetra.clubx.base.rep.MatchType;
import com.elmetra.clubx.base.rep.MatchTypeRep;
import com.elmetra.clubx.biz.match.virtualroute.fragment.CreateVirtualStep1Fragment;
import com.elmetra.clubx.biz.match.virtualroute.fragment.CreateVirtualStep2Fragment;
import com.elmetra.clubx.biz.match.virtualroute.fragment.CreateVirtualStep3Fragment;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A manager previews a route template, sets the race up in three steps and finds it among the club's
 * matches; later renames it from the race's info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRaceTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        // A new server is started before each test; signing in must come after it, since
        // SignedIn.user is handed this instance.
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void stopServer() {
        // Runs after every test, failed ones included, so no server is left running.
        server.stop();
    }

    @Test
    public void createThenRename() throws Exception {
        SignedIn.user(server, "13900000301", "secret1");
        ClubBean club = SignedIn.inClub(server, "Walkers");
        AtomicReference<MatchTypeRep> types = new AtomicReference<>();
        new MatchModel(null).getMatchTypeList(SignedIn.callback(types));
        MatchType vr = null;
        // Keeps the last type whose code is 1002; if none matches, vr stays null and the template
        // list gets a null "type" extra.
        for (MatchType t : SignedIn.await(types).getTypes()) {
            vr = t.getType() == 1002 ? t : vr;
        }

        final VirtualRouteListActivity templates = Robolectric.buildActivity(VirtualRouteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VirtualRouteListActivity.class).putExtra("type", vr)).setup().get();
        // Three templates are expected; Races.rows lays the list out at 480×4000 first, since an
        // unmeasured RecyclerView has no child rows to count.
        Races.until(() -> Races.rows(templates.findViewById(R.id.recycler_view)).getChildCount() == 3);
        Races.tap(Races.rows(templates.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.preview_btn));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals(6, Races.rows(preview.findViewById(R.id.site_list)).getChildCount());
        Races.tap(preview.findViewById(R.id.create_tv));
        // The preview's create button starts the creation screen from the template list, so the
        // started intent is read from templates and not from the dialog.
        final CreateVirtualPathActivity create = Races.next(templates, CreateVirtualPathActivity.class);
        Races.step(create, CreateVirtualStep1Fragment.class, 0, null);
        // Step 2 is tapped only once its station list holds six rows, which Races.step waits for.
        Races.step(create, CreateVirtualStep2Fragment.class, 0, null);
        Races.step(create, CreateVirtualStep3Fragment.class, R.id.title_et, "晨走西湖");
        // Finishing the last step closes the creation screen and, as the next assertion requires,
        // the template list too.
        Races.until(() -> create.isFinishing());
        assertTrue(templates.isFinishing());

        HashMap<String, Object> query = new HashMap<>();
        query.put("club_id", club.getId());
        query.put("offset", 0);
        query.put("limit", 10);
        AtomicReference<MatchRep> listed = new AtomicReference<>();
        new MatchModel(null).getClubMatchList(query, SignedIn.callback(listed));
        // The new race is taken to be the first entry of the first page of ten.
        Match match = SignedIn.await(listed).getMatches().get(0);
        assertEquals("晨走西湖", match.getTitle());
        assertEquals(1002, match.getData_type());

        // 从路线地图进入活动详情, 编辑改名
        final ShowVirtualPathActivity map = Races.open(match.getId());
        // ob_ly appears once the map has loaded the race; tapping info_tv before that would fail
        // the null check in Races.tap.
        Races.until(() -> map.findViewById(R.id.ob_ly) != null);
        Races.tap(map.findViewById(R.id.info_tv));
        final VRMatchViewActivity info = Races.next(map, VRMatchViewActivity.class);
        // Menu item 1 opens the race for editing.
        shadowOf(info).clickMenuItem(1);
        final CreateVirtualPathActivity edit = Races.next(info, CreateVirtualPathActivity.class);
        Races.step(edit, CreateVirtualStep1Fragment.class, 0, null);
        Races.step(edit, CreateVirtualStep2Fragment.class, 0, null);
        Races.step(edit, CreateVirtualStep3Fragment.class, R.id.title_et, "晨走湖滨");
        Races.until(() -> edit.isFinishing());
        // The edit's result code and intent are passed to the info screen with receiveResult
        // before its title is checked.
        Races.back(info, edit);
        Races.until(() -> "晨走湖滨".equals(((TextView) info.findViewById(R.id.title_tv)).getText().toString()));
        // The new title must reach the server as well as the screen.
        assertEquals("晨走湖滨", Races.match(match.getId()).getTitle());
    }
}
