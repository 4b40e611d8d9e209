package com.elmetra.clubx.biz.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.bean.LoginReq;
import com.elmetra.cauth.bean.LoginRet;
import com.elmetra.cauth.callback.LoginCallBack;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.model.AuthModel;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.AuthRep;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.CreateMatchTeamReq;
import com.elmetra.clubx.base.req.EditMatchReq;
import com.elmetra.clubx.base.req.StepsDataRequestProto.StepsDataRequest;
import com.elmetra.clubx.base.req.UserClubIdReq;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.TimeUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test steps for the match and PK screens: wait for the stand-in server, tap, follow the screen a
 * screen starts, lay a list out; and the state they need first (a second member, a match, steps
 * walked), made through the app's own models the way its screens do.
 */
public final class Matches {
    private Matches() {
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive there). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    public static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view below root that shows this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the laid-out list that shows this text. */
    public static View row(RecyclerView list, String text) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The screen the caller (or, with caller null, the application) started last, shown. */
    public static <T extends Activity> T next(Activity caller, Class<T> type) {
        Intent intent = caller == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished callee's result to the caller that started it for a result. */
    public static void back(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list laid out, so its rows exist. */
    public static RecyclerView rows(View list) {
        RecyclerView rv = list instanceof PtrRecyclerView ? ((PtrRecyclerView) list).getRecyclerView() : (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** Signs an existing user in again the way the login does (the earlier session is replaced). */
    public static User signIn(String phone, String password) throws Exception {
        LoginReq login = new LoginReq();
        login.account = phone;
        login.password = password;
        final AtomicReference<LoginRet> signedIn = new AtomicReference<>();
        ElmetraAuth.getInstance().login(login, new LoginCallBack() {
            @Override
            public void onResponse(LoginRet ret) {
                signedIn.set(ret);
            }
        });
        AtomicReference<AuthRep> session = new AtomicReference<>();
        new AuthModel().login4codoon(SignedIn.await(signedIn).accessToken, SignedIn.callback(session));
        SPaction.getInstance().save("user_expire", SignedIn.await(session).getExpire());
        SPaction.getInstance().save("user_token", session.get().getToken());
        ServiceFactory.setUser_token(session.get().getToken());
        AtomicReference<User> self = new AtomicReference<>();
        new UserModel().getCurrenetUserInfo(SignedIn.callback(self));
        User user = SignedIn.await(self);
        UserAction.getInstance().saveUser(user);
        PreferenceAction.getInstance(user.getId()).save("current_user_id", user.getId());
        current(user.getCurrent_club_id());
        return user;
    }

    /** The signed-in user joins the club under this name; it becomes the current club. */
    public static void join(ClubBean club, String name) throws Exception {
        AtomicReference<BaseRep> joined = new AtomicReference<>();
        new ClubModel().joinClub(club.getId(), 0, "", "", name, "", SignedIn.callback(joined));
        SignedIn.await(joined);
        UserClubIdReq req = new UserClubIdReq();
        req.setCurrent_club_id(club.getId());
        AtomicReference<User> user = new AtomicReference<>();
        new UserModel().updateUserClub(req, SignedIn.callback(user));
        UserAction.getInstance().saveUser(SignedIn.await(user));
        current(club.getId());
    }

    /** The club the app shows: the cached club list and the user's member record in it. */
    private static void current(int clubId) throws Exception {
        AtomicReference<ClubBean> club = new AtomicReference<>();
        new ClubModel().getClubById(clubId, SignedIn.callback(club));
        ClubCache.init().setMyClubs(null);
        ClubCache.init().setCurrentClub(SignedIn.await(club));
        AtomicReference<MemberBean> member = new AtomicReference<>();
        new ClubModel().getClubUserInfo(clubId, UserAction.getInstance().getUserId(), SignedIn.callback(member));
        ClubCache.init().setManager(SignedIn.await(member));
        UserAction.getInstance().setClubMemberInfo(member.get());
    }

    /**
     * A step activity of the club made through the match API (the wizard's request), running from
     * today 00:00 for a week; whole club, or two random teams. Members who join later take part.
     */
    public static Match stepMatch(int clubId, String title, boolean teams) throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        EditMatchReq req = new EditMatchReq();
        req.setClub_id(clubId);
        req.setTitle(title);
        req.setContent(title + "，大家一起走起来");
        req.setData_type(0);
        req.setData_use_type(0);
        req.setDaily_limit(30000);
        req.setStart_time(TimeUtil.getLocalRFC3339Time(day.getTimeInMillis()));
        req.setEnd_time(TimeUtil.getLocalRFC3339Time(day.getTimeInMillis() + 7 * 24 * 3600 * 1000L - 60000));
        req.setAllow_new_member_started(true);
        req.setDepartment_ids(Arrays.asList(0));
        req.setIcon_url("https://img.sportsclub.example/match/cover1.png");
        req.setType(teams ? 12 : 11);
        if (teams) {
            req.setTeam_type(1);
            ArrayList<CreateMatchTeamReq> list = new ArrayList<>();
            for (String name : new String[]{"A队", "B队"}) {
                CreateMatchTeamReq team = new CreateMatchTeamReq();
                team.setName(name);
                list.add(team);
            }
            req.setTeams(list);
        }
        AtomicReference<Match> match = new AtomicReference<>();
        new MatchModel(null).createMatch(req, SignedIn.callback(match));
        return SignedIn.await(match);
    }

    /** The signed-in member's phone uploads this many steps walked in the current minute. */
    public static void walk(int steps) throws Exception {
        long minute = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date()));
        StepsDataRequest data = StepsDataRequest.newBuilder()
                .setUserID(UserAction.getInstance().getUserId())
                .setDataSource(0)
                .addItems(StepsDataRequest.StepItem.newBuilder().setMinute(minute).setSteps(steps).setDistance(steps * 0.7f))
                .build();
        AtomicReference<OKRep> ok = new AtomicReference<>();
        new UserDataModle().uploadUserDataV2(data, SignedIn.callback(ok));
        SignedIn.await(ok);
    }
}
