package com.elmetra.clubx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.auth.LoginActivity;
import com.elmetra.clubx.biz.common.AboutActivity;
import com.elmetra.clubx.host.HostServices;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * After sign-in the home shell shows the "my" tab, its tabs switch, the drawer
 * opens and its rows open their screens, and the update check reports the client version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class HomeShellTest {
    private ClubServer server;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        Home.endProcess();
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() throws Exception {
        if (home != null) {
            home.pause().stop();
        }
        server.stop();
        Home.endProcess();
    }

    @Test
    public void tabsSwitchAndDrawerRowsOpenTheirScreens() throws Exception {
        SignedIn.user(server, "13900002701", "secret1");
        // set by the onboarding's enter button of a new install
        SPaction.getInstance().save("is_new_version_to_notify", true);
        home = Home.open();
        final HomeActivity act = home.get();
        final View content = act.findViewById(R.id.home_content_layout);
        Home.until(() -> content.findViewById(R.id.step_layout) != null);

        Home.tap(act.findViewById(R.id.tab_rank_layout));
        assertNotNull(Home.find(content, "成员榜"));
        Home.tap(act.findViewById(R.id.tab_sportsbar_layout));
        Home.until(() -> Home.find(content, "跑步") != null);
        Home.tap(act.findViewById(R.id.tab_my_layout));
        Home.until(() -> content.findViewById(R.id.step_layout).isShown());

        act.openMainMenu();
        View header = ((NavigationView) act.findViewById(R.id.navigation)).getHeaderView(0);
        Home.tap(header.findViewById(R.id.abbout_item));
        Home.next(act, AboutActivity.class);

        // the update check went through: the notice reached the server and is not sent again
        Home.until(() -> !SPaction.getInstance().getBoolean("is_new_version_to_notify"));
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("没有这个接口"));
    }

    /**
     * The account signs in on another phone, and a request made before any screen is open is
     * refused for it: the home screen opened later still ends the session and goes back to sign-in.
     */
    @Test
    public void sessionTakenElsewhereBeforeAnyScreenEndsOnHome() throws Exception {
        SignedIn.user(server, "13900002702", "secret1");
        String mine = SPaction.getInstance().getString("user_token");
        SignedIn.user(server, "13900002702", "secret1");
        SPaction.getInstance().save("user_token", mine);
        ServiceFactory.setUser_token(mine);
        final AtomicReference<Error> refused = new AtomicReference<>();
        new UserModel().getCurrenetUserInfo(new DataCallback<User>() {
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                refused.set(error);
            }
        });
        assertEquals("logined_other_device", SignedIn.await(refused).getCode());

        // the system brings the home screen back; the app's process ends where it would on a phone
        final AtomicBoolean ended = new AtomicBoolean();
        Runnable exit = AppManager.processExit;
        AppManager.processExit = () -> {
            ended.set(true);
            throw new IllegalStateException("process ended");
        };
        ActivityController<HomeActivity> restored = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        try {
            restored.setup();
            Home.until(ended::get);
        } catch (IllegalStateException e) {
            assertTrue(ended.get());
        } finally {
            AppManager.processExit = exit;
        }
        assertEquals("您的账号已在其他设备登录", Home.next(restored.get(), LoginActivity.class).getStringExtra("error"));
        assertEquals("", SPaction.getInstance().getString("user_token"));
    }
}
