/*
 * Checks the settings screen against a local ClubServer stub. It turns do-not-disturb on and waits
 * for the time row to appear. It then reads the user back from the server to confirm the flag was
 * saved there, not only shown. Finally it checks that the profile row and the change-password row
 * each start their screen.
 */
package com.elmetra.clubx.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.biz.common.ChangePasswordActivity;
import com.elmetra.clubx.biz.common.SettingActivity;
import com.elmetra.clubx.biz.user.UserInfoActivity;
import com.elmetra.clubx.home.Home;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * In the settings, do-not-disturb turned on reaches the server and shows its time
 * row; the profile and change-password rows open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    private ClubServer server;

    @Before
    public void setUp() throws Exception {
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void doNotDisturbReachesTheServerAndRowsOpenTheirScreens() throws Exception {
        SignedIn.user(server, "13900003003", "secret1");
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapping the switch is the only action; the row change and the server update both follow
        // from it.
        Home.tap(settings.findViewById(R.id.dnd_switch));
        // The time row shows asynchronously, so its visibility is polled rather than checked once.
        Home.until(() -> settings.findViewById(R.id.dnd_time_layout).getVisibility() == View.VISIBLE);
        AtomicReference<User> self = new AtomicReference<>();
        // A fresh read from the server proves the switch was sent, not just drawn.
        new UserModel().getCurrenetUserInfo(SignedIn.callback(self));
        assertTrue(SignedIn.await(self).isDnd_enabled());

        // Home.next checks that the started screen is of the given class, so each tap is followed
        // right away by its check.
        Home.tap(settings.findViewById(R.id.personinfo_ly));
        Home.next(settings, UserInfoActivity.class);
        Home.tap(settings.findViewById(R.id.change_password_layout));
        Home.next(settings, ChangePasswordActivity.class);
    }
}
