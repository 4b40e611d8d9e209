/*
 * Joins a club through the search and ID-join screens against a ClubServer set up for each test.
 * The first test has one user create a club through ClubModel with a join code and then signs a
 * second user in. That user searches, enters a wrong code and then the right one, fills in name
 * and mobile, and confirms the dialog. The member and the club are then read back from the server.
 * The second test types an eleven-digit ID on the ID-join screen and checks that nothing moves on.
 */
package com.elmetra.clubx.biz.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.stubserver.ClubServer;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Join a club: found by name, its join password asked for (a wrong one is refused), then name
 * and mobile; the new member is on the server and the club becomes current.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinClubTest {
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
    public void searchPasswordDetailsAndJoin() throws Exception {
        SignedIn.user(server, "13900000301", "secret1");
        // Created directly through ClubModel, not through the screens, with open type 1 and 8888
        // as the code that step 2 must match.
        ClubBean bean = new ClubBean();
        bean.setName("夜跑团");
        bean.setOrganization_name("星河科技");
        bean.setOpen_type(1);
        bean.setVerify_code("8888");
        AtomicReference<ClubBean> created = new AtomicReference<>();
        new ClubModel().createClub(bean, SignedIn.callback(created));
        final ClubBean club = SignedIn.await(created);

        // From here on the joiner is the one signed in; the creator's club is what the search must
        // find.
        final User joiner = SignedIn.user(server, "13900000302", "secret2");
        Intent intent = new Intent().putExtra("keyword", "夜跑");
        SearchClubActivity search = Robolectric.buildActivity(SearchClubActivity.class, intent).setup().get();
        final RecyclerView list = ((PtrRecyclerView) search.findViewById(R.id.recycle_view)).getRecyclerView();
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly two items in the adapter, which marks that the search answer
                // has filled the list.
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // clickId 0 makes tapRow tap the whole row that shows the organization name.
        Screens.tapRow(list, "星河科技", 0);

        IDJoinStep2Activity step2 = Screens.next(search, IDJoinStep2Activity.class);
        ((EditText) step2.findViewById(R.id.pwd_et)).setText("1234");
        Screens.tap(step2, R.id.next_btn);
        // The wrong code is refused with this toast, and the same step2 screen is then retried
        // with 8888.
        assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) step2.findViewById(R.id.pwd_et)).setText("8888");
        Screens.tap(step2, R.id.next_btn);

        IDJoinStep3Activity step3 = Screens.next(step2, IDJoinStep3Activity.class);
        ((EditText) step3.findViewById(R.id.name_et)).setText("李雷");
        ((EditText) step3.findViewById(R.id.mobile_et)).setText("13900000302");
        Screens.tap(step3, R.id.join_btn);
        // Polls for a shown AlertDialog, since none may be on screen yet right after the tap.
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Screens.confirmDialog();
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The join is done when the new club is current in UserAction; only then is step3
                // expected to be finishing.
                return UserAction.getInstance().getCurrentClubId() == club.getId();
            }
        });
        assertTrue(step3.isFinishing());

        AtomicReference<MemberBean> member = new AtomicReference<>();
        new ClubModel().getClubUserInfo(club.getId(), joiner.getId(), SignedIn.callback(member));
        assertEquals("李雷", SignedIn.await(member).getName());
        // The joiner's role is 0, and the club counts 2 people: the creator and the joiner.
        assertEquals(0, member.get().getRole());
        AtomicReference<ClubBean> after = new AtomicReference<>();
        new ClubModel().getClubById(club.getId(), SignedIn.callback(after));
        assertEquals(2, SignedIn.await(after).getPerson_count());
    }

    @Test
    public void aClubIdTooLongForANumberKeepsTheScreen() throws Exception {
        SignedIn.user(server, "13900000303", "secret1");
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        Screens.tap(add, R.id.id_join_layout);
        IDJoinStep1Activity step1 = Screens.next(add, IDJoinStep1Activity.class);
        ((EditText) step1.findViewById(R.id.id_et)).setText("99999999999");
        Screens.tap(step1, R.id.next_btn);

        // The screen stays open, no dialog has been shown in this test, and the typed ID is left
        // as it was.
        assertFalse(step1.isFinishing());
        assertNull("no search starts", ShadowDialog.getLatestDialog());
        assertEquals("99999999999", ((EditText) step1.findViewById(R.id.id_et)).getText().toString());
    }
}
