/*
 * Checks MyClubActivity for a user who created the current club, against a ClubServer set up for
 * each test. The card must show the club and the super manager role. Turning off the team PK
 * switch must reach the server. Quitting must be refused with a toast while the club stays
 * current.
 */
package com.elmetra.clubx.biz.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Switch;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * My club: the card shows the current club; turning off team PKs is kept by the server; the
 * club's super manager cannot quit it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClubActivityTest {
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
    public void pkSwitchIsSavedAndTheCreatorCannotQuit() throws Exception {
        final User me = SignedIn.user(server, "13900000201", "secret1");
        // This user makes the club, which is why the role shown is 超级管理员.
        final ClubBean club = SignedIn.inClub(server, "晨跑团");

        final MyClubActivity my = Robolectric.buildActivity(MyClubActivity.class).setup().get();
        assertEquals("晨跑团", ((TextView) my.findViewById(R.id.card_name_tv)).getText().toString());
        assertEquals("超级管理员", ((TextView) my.findViewById(R.id.limit_tv)).getText().toString());

        // Tapping the switch turns PK off. The test polls the server until the member's accept_pk
        // is false, then checks that the switch stayed off.
        Screens.tap(my, R.id.enable_team_pk_switch);
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                AtomicReference<MemberBean> onServer = new AtomicReference<>();
                new ClubModel().getClubUserInfo(club.getId(), me.getId(), SignedIn.callback(onServer));
                return !SignedIn.await(onServer).isAccept_pk();
            }
        });
        assertFalse(((Switch) my.findViewById(R.id.enable_team_pk_switch)).isChecked());

        // Quitting needs the dialog's confirmation. The refusal comes as a toast, so the test
        // waits for any toast before reading its text.
        Screens.tap(my, R.id.quite_layout);
        Screens.confirmDialog();
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("超级管理员不能退出团队", ShadowToast.getTextOfLatestToast());
        assertFalse(my.isFinishing());
        // The club is still the current one after the refused quit.
        assertEquals(club.getId(), UserAction.getInstance().getCurrentClubId());
    }
}
