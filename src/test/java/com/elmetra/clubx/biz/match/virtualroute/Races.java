package com.elmetra.clubx.biz.match.virtualroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VRGameMilestonePayload;
import com.elmetra.clubx.base.entity.VRGameTeamPayload;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.network.model.VRModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.CreateVirtualRoutePayloadReq;
import com.elmetra.clubx.base.req.StepsDataRequestProto.StepsDataRequest;
import com.elmetra.clubx.biz.match.virtualroute.fragment.CreateVirtualStep2Fragment;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.TimeUtil;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test steps for the virtual-route screens: wait for the stand-in server, follow the screen a
 * screen starts, lay a list out; and the state a race needs first (a race that started today,
 * the steps a member walked), made through the app's own models.
 */
final class Races {
    private Races() {
    }

    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the caller started last, shown. */
    static <T extends Activity> T next(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The race's route map, opened from its row in the club's match list (the list's screen stands in). */
    static ShowVirtualPathActivity open(int matchId) throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ShowVirtualPathActivity.start(list, match(matchId));
        return next(list, ShowVirtualPathActivity.class);
    }

    /** Hands the finished callee's result to the caller that started it for a result. */
    static void back(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list laid out, so its rows exist. */
    static RecyclerView rows(View list) {
        RecyclerView rv = list instanceof PtrRecyclerView ? ((PtrRecyclerView) list).getRecyclerView() : (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /**
     * A race on the West Lake route (six stations, legSteps apart) that started today and lets
     * later members in; team_type 2 shares them out between "1 队" and "2 队".
     */
    static VRGame startedRace(int clubId, int teamType, int legSteps) throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        CreateVirtualRoutePayloadReq req = new CreateVirtualRoutePayloadReq();
        req.setClub_id(clubId);
        req.setTemplate_id(1);
        req.setTitle("环湖周");
        req.setStart_time(TimeUtil.getLocalRFC3339Time(day.getTimeInMillis()));
        req.setEnd_time(TimeUtil.getLocalRFC3339Time(day.getTimeInMillis() + 7 * 24 * 3600 * 1000L - 60000));
        req.setTeam_type(teamType);
        req.setDaily_limit(30000);
        req.setAllow_new_member_started(true);
        req.setDepartment_ids(Arrays.asList(0));
        List<VRGameMilestonePayload> milestones = new ArrayList<>();
        for (int id = 102; id <= 106; id++) {
            milestones.add(new VRGameMilestonePayload(id, legSteps));
        }
        req.setMilestones(milestones);
        if (teamType == 2) {
            req.setTeams(Arrays.asList(new VRGameTeamPayload(null, "1 队", 0), new VRGameTeamPayload(null, "2 队", 0)));
        }
        AtomicReference<VRGame> game = new AtomicReference<>();
        new VRModel().create(req, SignedIn.callback(game));
        return SignedIn.await(game);
    }

    /** The signed-in member's phone uploads the steps walked in this minute of today (0 = 00:00), steps only. */
    static void walk(int minuteOfDay, int steps) throws Exception {
        long minute = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())) * 10000
                + minuteOfDay / 60 * 100 + minuteOfDay % 60;
        StepsDataRequest data = StepsDataRequest.newBuilder()
                .setUserID(UserAction.getInstance().getUserId())
                .setDataSource(0)
                .addItems(StepsDataRequest.StepItem.newBuilder().setMinute(minute).setSteps(steps))
                .build();
        AtomicReference<OKRep> ok = new AtomicReference<>();
        new UserDataModle().uploadUserDataV2(data, SignedIn.callback(ok));
        SignedIn.await(ok);
    }

    /** A race's match as the club's match list hands it to the screens. */
    static Match match(int matchId) throws Exception {
        AtomicReference<Match> match = new AtomicReference<>();
        new MatchModel(null).getMatchInfo(matchId, SignedIn.callback(match));
        return SignedIn.await(match);
    }

    /** Waits for the creation step's page, puts the text into the field (if any) and goes on. */
    static void step(final CreateVirtualPathActivity host, final Class<? extends Fragment> page, int field, String text) throws Exception {
        final Fragment[] shown = new Fragment[1];
        until(() -> {
            shown[0] = host.getSupportFragmentManager().findFragmentByTag(page.getName());
            return shown[0] != null && shown[0].isVisible() && (page != CreateVirtualStep2Fragment.class
                    || ((LinearLayout) shown[0].getView().findViewById(R.id.list_ly)).getChildCount() == 6);
        });
        if (text != null) {
            ((EditText) shown[0].getView().findViewById(field)).setText(text);
        }
        tap(shown[0].getView().findViewById(R.id.next_btn));
    }
}
