/*
 * Walks the create-match wizard step by step on a ClubServer that is started and stopped around
 * each test. It then checks the result through the club's match list and renames the match. Every
 * tap goes through Matches.tap, which clicks and idles the main looper. Every wait goes through
 * Matches.until, which idles the looper in 150 ms steps for up to 10 seconds before it asserts.
 * clubList reads the list straight from MatchModel, so the assertions see what the server stored,
 * not what a screen shows.
 */
package com.elmetra.clubx.biz.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.MatchRep;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A manager creates a step activity through the wizard (type, rules, members and dates, cover,
 * title and text), lands on it, finds it in the club's list, and renames it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMatchTest {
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
    public void wizardCreatesTheActivityAndEditRenamesIt() throws Exception {
        SignedIn.user(server, "13900001301", "secret1");
        final int clubId = SignedIn.inClub(server, "春风健步团").getId();
        final CreateMatchActivity wizard = Robolectric.buildActivity(CreateMatchActivity.class).setup().get();
        // Building the wizard must have stored this preference as true; the false default makes a
        // missing key fail.
        assertTrue(SPaction.getInstance().getBoolean("is_open_create_match_act", false));

        // Waits until some view under list_ly shows the step-count type name before tapping it.
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Matches.find(wizard.findViewById(R.id.list_ly), "计步赛") != null;
            }
        });
        // Taps the whole row, not its text view, since the row takes the click (see typeRow).
        Matches.tap(typeRow((ViewGroup) wizard.findViewById(R.id.list_ly), "计步赛"));
        Matches.tap(wizard.findViewById(R.id.ac_cm_introduction_type_create_btn));
        Matches.tap(wizard.findViewById(R.id.next_btn));
        // Advances the main looper by 200 ms before reading day_max_et, so work posted for this
        // step has run; its default is expected to be 10000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("10000", ((EditText) wizard.findViewById(R.id.day_max_et)).getText().toString());
        Matches.tap(wizard.findViewById(R.id.next_btn));

        // The cover picker opens as a dialog; the recommended-cover entry is found by its text in
        // the dialog's decor view.
        Matches.tap(wizard.findViewById(R.id.cover_img));
        Dialog covers = ShadowDialog.getLatestDialog();
        Matches.tap(Matches.find(covers.getWindow().getDecorView(), "系统推荐封面"));
        ((EditText) wizard.findViewById(R.id.match_title_et)).setText("五月健步走");
        ((EditText) wizard.findViewById(R.id.match_content_et)).setText("每天一万步");
        Matches.tap(wizard.findViewById(R.id.complete_btn));
        // Completing the wizard must finish it; isFinishing is polled rather than asserted once.
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wizard.isFinishing();
            }
        });
        // Matches.next asserts that the wizard started MatchInfoActivity and builds it from that
        // intent; its bean extra carries the created match.
        MatchInfoActivity info = Matches.next(wizard, MatchInfoActivity.class);
        Match created = info.getIntent().getParcelableExtra("bean");
        assertEquals("五月健步走", created.getTitle());

        // clubList returns item 0 of the first page, taken as the newest; with only this match in
        // the club it must have the created id.
        Match listed = clubList(clubId);
        assertEquals(created.getId(), listed.getId());
        assertEquals(0, listed.getData_type());
        // 11 and data_type 0 are the values Matches.stepMatch also sends for a whole-club step
        // match (12 with teams).
        assertEquals(11, listed.getType());
        assertTrue(listed.getIconUrl().startsWith("https://img.sportsclub.example/match/cover"));

        // 编辑 from the detail's menu
        EditMatchActivity edit = Robolectric.buildActivity(EditMatchActivity.class,
                new Intent().putExtra("match", listed)).setup().get();
        ((EditText) edit.findViewById(R.id.match_title_et)).setText("五月健步走（加长版）");
        // The rename is checked through the server list, polled until the new title shows.
        Matches.tap(edit.findViewById(R.id.complete_btn));
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "五月健步走（加长版）".equals(clubList(clubId).getTitle());
            }
        });
    }

    /** A type row of the first step (the row carries its type and takes the tap). */
    private static View typeRow(ViewGroup list, String name) {
        // Scans only the direct children of list_ly and returns the first whose subtree contains
        // the name; if none does, it throws AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Matches.find(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no type " + name);
    }

    /** The newest activity of the club's list. */
    private static Match clubList(int clubId) throws Exception {
        // First page of up to 10 matches for the club, with state 1.
        HashMap<String, Object> param = new HashMap<>();
        param.put("club_id", clubId);
        param.put("offset", 0);
        param.put("limit", 10);
        param.put("state", 1);
        AtomicReference<MatchRep> rep = new AtomicReference<>();
        // SignedIn.callback fills rep and SignedIn.await waits for it; get(0) throws if the list
        // comes back empty.
        new MatchModel(null).getClubMatchList(param, SignedIn.callback(rep));
        return SignedIn.await(rep).getMatches().get(0);
    }
}
