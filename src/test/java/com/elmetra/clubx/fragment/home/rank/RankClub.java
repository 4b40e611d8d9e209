package com.elmetra.clubx.fragment.home.rank;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.StepsDataRequestProto.StepsDataRequest;
import com.elmetra.clubx.base.req.UserClubIdReq;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.fragment.home.RankFragment;
import com.elmetra.clubx.presenter.UserClubPresenter;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.stubserver.ClubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test fixture for the rankings: a VIP club on the stand-in server whose super manager is signed
 * in on the app, a second member "Bee", and the steps each of them uploaded today; the club info
 * is loaded the way HomeActivity loads it (UserClubPresenter). Plus the steps a test takes.
 */
final class RankClub {
    User admin;
    User member;
    ClubBean club;
    private String adminToken;
    private String memberToken;
    private int minute;

    static RankClub create(ClubServer server, int adminSteps, int memberSteps) throws Exception {
        return create(server, adminSteps, memberSteps, true);
    }

    static RankClub create(ClubServer server, int adminSteps, int memberSteps, boolean vip) throws Exception {
        RankClub c = new RankClub();
        c.member = SignedIn.user(server, "13900000802", "secret2");
        c.memberToken = SPaction.getInstance().getString("user_token");
        c.admin = SignedIn.user(server, "13900000801", "secret1");
        c.adminToken = SPaction.getInstance().getString("user_token");
        c.club = SignedIn.inClub(server, "Striders");
        if (vip) {
            c.buyVip(server);
        }

        SPaction.getInstance().save("user_token", c.memberToken);
        AtomicReference<BaseRep> joined = new AtomicReference<>();
        new ClubModel().joinClub(c.club.getId(), 0, "bee@club.example", "13900000802", "Bee", "", SignedIn.callback(joined));
        SignedIn.await(joined);
        UserClubIdReq req = new UserClubIdReq();
        req.setCurrent_club_id(c.club.getId());
        AtomicReference<User> current = new AtomicReference<>();
        new UserModel().updateUserClub(req, SignedIn.callback(current));
        SignedIn.await(current);
        c.walk(c.member, memberSteps);

        SPaction.getInstance().save("user_token", c.adminToken);
        c.walk(c.admin, adminSteps);
        c.loadClubInfo();
        return c;
    }

    /** The super manager buys a VIP term for the club (on the web in the real service): rankings unlock. */
    void buyVip(ClubServer server) throws Exception {
        Response vip = new OkHttpClient().newCall(new Request.Builder()
                .url(server.apiUrl() + "club/" + club.getId() + "/vip")
                .header("Authorization", "Bearer " + adminToken)
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"days\":30}")).build()).execute();
        assertTrue(vip.isSuccessful());
        vip.close();
    }

    /** The user's phone uploads this many more steps, as the pedometer does (user_data/upload_v2). */
    void walk(User user, int steps) throws Exception {
        String token = SPaction.getInstance().getString("user_token");
        SPaction.getInstance().save("user_token", user == member ? memberToken : adminToken);
        long at = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "0000") + minute++;
        StepsDataRequest data = StepsDataRequest.newBuilder()
                .setUserID(user.getId())
                .setDataSource(0)
                .setTimeInterval(1)
                .addItems(StepsDataRequest.StepItem.newBuilder().setMinute(at).setSteps(steps)
                        .setDistance(steps * 0.7f).setCalories(steps * 0.04f))
                .build();
        AtomicReference<OKRep> ok = new AtomicReference<>();
        new UserDataModle().uploadUserDataV2(data, SignedIn.callback(ok));
        SignedIn.await(ok);
        SPaction.getInstance().save("user_token", token);
    }

    /** What HomeActivity does after sign-in: clubs, my membership and department, then OnClubInfoLoaded. */
    void loadClubInfo() throws Exception {
        final Loaded loaded = new Loaded();
        EventBus.getDefault().register(loaded);
        new UserClubPresenter(null).getMyClub();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded.done;
            }
        });
        EventBus.getDefault().unregister(loaded);
    }

    public static class Loaded {
        volatile boolean done;

        @Subscribe
        public void on(OnClubInfoLoaded event) {
            done = true;
        }
    }

    /**
     * Holds the rank tab the way HomeActivity does (tab 1 added to its content frame); used while
     * HomeActivity itself is not in the build.
     */
    public static class Host extends BaseActivity {
        RankFragment rank;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setHasToolbar(false);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
            rank = RankFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(content.getId(), rank);
            ft.commitAllowingStateLoss();
        }
    }

    // ---- test steps ----

    /** Runs the main looper until the condition holds (Retrofit answers arrive there). */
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

    /** Waits until a view below root shows this text and returns it. */
    static View shows(final View root, final String text) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(root);
                return find(root, text) != null;
            }
        });
        return find(root, text);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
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

    /** The nearest ancestor of the view (or itself) that has this id. */
    static View up(View view, int id) {
        while (view != null && view.getId() != id) {
            view = (View) view.getParent();
        }
        assertNotNull(view);
        return view;
    }

    /** The row of the list that holds the view. */
    static View row(RecyclerView list, View inRow) {
        View view = inRow;
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
