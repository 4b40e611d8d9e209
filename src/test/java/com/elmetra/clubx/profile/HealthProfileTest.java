/*
 * Checks the health profile against a local ClubServer stub. It first stores height and weight on
 * the server, then saves the server's answer as the local user. The screen is then expected to
 * show the BMI value and state and a nonzero body-fat percentage. Tapping share and picking the
 * messaging app should start that app with an image message.
 */
package com.elmetra.clubx.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.req.UpdateUserInfoReq;
import com.elmetra.clubx.biz.health.HealthProfileActivity;
import com.elmetra.clubx.home.Home;
import com.elmetra.clubx.host.SocialApps;
import com.elmetra.clubx.stubserver.ClubServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The health profile shows the server's BMI and body-fat report for the user's
 * height and weight, and shares the report as a picture (here to WeChat).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthProfileTest {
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
    public void showsTheReportAndSharesItAsAPicture() throws Exception {
        SignedIn.user(server, "13900010601", "secret1");
        AtomicReference<User> user = new AtomicReference<>();
        // Only two arguments carry the BMI: 70 kg and 175 cm give 70 / (1.75 × 1.75) ≈ 22.86,
        // which is shown as 22.9 below.
        new UserModel().updateUserInfo(new UpdateUserInfoReq("m", 70f, 175, "1990-01-01", 8000, 22, 7), SignedIn.callback(user));
        // The user the server returns after the update is saved locally, so the local record and
        // the server agree on height and weight.
        UserAction.getInstance().saveUser(SignedIn.await(user));
        Application app = RuntimeEnvironment.getApplication();
        // The social apps are installed before sharing, so the share dialog has an app to target.
        SocialApps.install(app);

        HealthProfileActivity health = Robolectric.buildActivity(HealthProfileActivity.class,
                new Intent(app, HealthProfileActivity.class)).setup().get();
        final TextView bmi = (TextView) health.findViewById(R.id.bmi_value_tv);
        // The report arrives asynchronously, so the BMI text is polled until it reads 22.9.
        Home.until(() -> "22.9".equals(bmi.getText().toString()));
        assertEquals("正常", ((TextView) health.findViewById(R.id.bmi_state_text)).getText().toString());
        String fat = ((TextView) health.findViewById(R.id.percent_value_tv)).getText().toString();
        assertTrue(fat.endsWith("%"));
        // A body-fat value of 0.0% would mean no report was filled in, so only that value is
        // rejected and the exact number is left open.
        assertNotEquals("0.0%", fat);

        Home.tap(health.findViewById(R.id.health_share));
        Home.tap(ShadowDialog.getLatestDialog().findViewById(R.id.wechat_ly));
        // The share leaves the app through the application's started-activity queue, not the
        // activity's, so the test reads it from there.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras to prove the message carries an image,
        // not text or a link.
        assertTrue(new SendMessageToWX.Req(toWeChat.getExtras()).message.mediaObject instanceof WXImageObject);
    }
}
