/*
 * Creates a PK from the create screen as the member's page opens it, then checks the PK the server
 * holds. Two accounts are set up, the second is joined to the first one's club, and the first
 * signs back in so that it is the sender. The member bean is fetched with getClubUserInfo and
 * passed as the "member" extra. The stake comes back from PKStakeSelectorActivity through
 * Matches.back, and the sent PK is read with getMyPKs.
 */
package com.elmetra.clubx.biz.pk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.PKModel;
import com.elmetra.clubx.base.entity.PKs;
import com.elmetra.clubx.biz.base.PKStakeSelectorActivity;
import com.elmetra.clubx.biz.match.Matches;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Challenging a member from the member's page: a written stake picked in the stake list, the
 * default days (tomorrow), sent; the PK waits for the member's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatePKTest {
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
    public void writtenStakeAndSend() throws Exception {
        SignedIn.user(server, "13900001601", "secret1");
        ClubBean club = SignedIn.inClub(server, "较劲团");
        User ker = SignedIn.user(server, "13900001602", "secret2");
        Matches.join(club, "韩梅梅");
        // Signs the challenger back in after the second account has joined, so the PK is sent from
        // the first account.
        Matches.signIn("13900001601", "secret1");
        AtomicReference<MemberBean> member = new AtomicReference<>();
        new ClubModel().getClubUserInfo(club.getId(), ker.getId(), SignedIn.callback(member));

        // the PK button of the member's page
        final CreatePKActivity create = Robolectric.buildActivity(CreatePKActivity.class, new Intent()
                .putExtra("member", SignedIn.await(member)).putExtra("source", "创建PK-用户详情页")).setup().get();
        // The screen shows the member under the name given when joining.
        assertEquals("韩梅梅", ((TextView) create.findViewById(R.id.pk_member_tv)).getText().toString());
        Matches.tap(create.findViewById(R.id.stake_ly));
        PKStakeSelectorActivity stakes = Matches.next(create, PKStakeSelectorActivity.class);
        final RecyclerView list = (RecyclerView) stakes.findViewById(R.id.stake_rv);
        // Waits on the adapter's item count, not on laid-out rows: four stakes.
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 4;
            }
        });
        Matches.tap(Matches.row(list, "自定义"));
        // Looked up again after the tap, so the check sees the row as drawn once custom is chosen.
        View written = Matches.row(list, "自定义");
        assertEquals(View.VISIBLE, written.findViewById(R.id.stake_et).getVisibility());
        ((EditText) written.findViewById(R.id.stake_et)).setText("输的人请全组喝咖啡");
        Matches.tap(stakes.findViewById(R.id.confirm_btn));
        // Hands the selector's result to the create screen, which then shows the chosen stake's
        // name.
        Matches.back(create, stakes);
        assertEquals("自定义", ((TextView) create.findViewById(R.id.stake_tv)).getText().toString());

        Matches.tap(create.findViewById(R.id.create_btn));
        Matches.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.isFinishing();
            }
        });
        AtomicReference<PKs> mine = new AtomicReference<>();
        new PKModel().getMyPKs(club.getId(), 10, 0, SignedIn.callback(mine));
        PKBean sent = SignedIn.await(mine).pks.get(0);
        assertEquals(ker.getId(), sent.getKer_user().getId());
        // State 0: sent, not yet answered by the member.
        assertEquals(0, sent.getState());
        assertEquals("输的人请全组喝咖啡", sent.getStake().getDescription());
        // Tomorrow is taken as now plus 24 hours, formatted in the device's time zone, which
        // matches the default days the test leaves untouched.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis() + 24 * 3600 * 1000L);
        assertEquals(tomorrow, sent.getStart_date());
        // The finished create screen returns the sent PK under "pk" in its result.
        assertEquals(sent.getId(), ((PKBean) shadowOf(create).getResultIntent().getParcelableExtra("pk")).getId());
    }
}
