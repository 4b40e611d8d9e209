/*
 * Checks a member card against a local ClubServer stub. The test signs a user into a club and
 * uploads one step record dated today at 00:00 through the upload_v2 request. It then opens
 * UserViewActivity the way a ranking row does and expects 2500 today's steps, rank 1 and a
 * nonempty name. Tapping the avatar should start the picture screen with one picture.
 */
package com.elmetra.clubx.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.StepsDataRequestProto.StepsDataRequest;
import com.elmetra.clubx.biz.common.ImageActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.home.Home;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A member's card shows the name, today's steps and rank in the club; the avatar
 * opens the picture screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {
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
    public void cardShowsTodaysStepsAndRankAndOpensTheAvatar() throws Exception {
        User user = SignedIn.user(server, "13900003001", "secret1");
        SignedIn.inClub(server, "晨跑团");
        // Eight day digits followed by "0000" give a twelve-digit yyyyMMddHHmm value for 00:00
        // today; Locale.US keeps the digits ASCII so parseLong accepts them.
        long minute = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "0000");
        AtomicReference<OKRep> ok = new AtomicReference<>();
        // The request carries a single item of 2500 steps; the card below reads back exactly that
        // count.
        new UserDataModle().uploadUserDataV2(StepsDataRequest.newBuilder().setUserID(user.getId())
                .setDataSource(0).setTimeInterval(1).addItems(StepsDataRequest.StepItem.newBuilder()
                        .setMinute(minute).setSteps(2500).setDistance(1700).setCalories(90)).build(),
                SignedIn.callback(ok));
        // The upload must finish before the card opens, or the card could load before the steps
        // are on the server.
        SignedIn.await(ok);

        // as a ranking row opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserViewActivity.class);
        // Only the member id is passed; the card loads everything else itself.
        open.putExtra("member_id", user.getId());
        final UserViewActivity card = Robolectric.buildActivity(UserViewActivity.class, open).setup().get();
        final TextView steps = (TextView) card.findViewById(R.id.today_steps);
        Home.until(() -> "2500".equals(steps.getText().toString()));
        // Rank 1 is expected for this user with the 2500 steps just uploaded.
        assertEquals("1", ((TextView) card.findViewById(R.id.today_rank)).getText().toString());
        assertFalse(((TextView) card.findViewById(R.id.user_name_tv)).getText().toString().isEmpty());

        Home.tap(card.findViewById(R.id.avatar_iv));
        Intent image = Home.next(card, ImageActivity.class);
        // A single avatar yields a list of exactly one picture for the image screen.
        assertEquals(1, image.getParcelableArrayListExtra("list").size());
    }
}
