/*
 * Walks a new phone number from the login screen through registration, the five-step profile
 * wizard and on to home, against a ClubServer. Robolectric runs neither the album picker nor the
 * crop screen. The test writes a small PNG itself and returns it as the result of both. Wizard
 * steps are found by fragment class, because their pages share view ids. Started intents are kept
 * so that each OK result can be handed back to the activity that asked for it.
 */
package com.elmetra.clubx.biz.auth;

import static com.elmetra.clubx.biz.auth.Screens.idleFor;
import static com.elmetra.clubx.biz.auth.Screens.inFragment;
import static com.elmetra.clubx.biz.auth.Screens.launch;
import static com.elmetra.clubx.biz.auth.Screens.next;
import static com.elmetra.clubx.biz.auth.Screens.nextIntent;
import static com.elmetra.clubx.biz.auth.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.biz.user.UserInfoPerject.PerfectUserInfoActivity;
import com.elmetra.clubx.biz.user.UserInfoPerject.Step1Fragment;
import com.elmetra.clubx.biz.user.UserInfoPerject.Step2Fragment;
import com.elmetra.clubx.biz.user.UserInfoPerject.Step3Fragment;
import com.elmetra.clubx.biz.user.UserInfoPerject.Step4Fragment;
import com.elmetra.clubx.biz.user.UserInfoPerject.Step5Fragment;
import com.elmetra.clubx.stubserver.ClubServer;
import com.kevin.crop.UCrop;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A new user registers with phone, SMS code and password, fills in the five profile steps
 * (avatar, nickname, gender, weight, height, birthday, goal) and lands on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start(0).useIt();
        // Keeps launch() from showing the onboarding pages, so go_reg is clickable right away.
        SPaction.getInstance().save("last_version", 115);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registerThenProfileWizardThenHome() throws Exception {
        final String phone = "13700000002";
        LoginActivity login = launch();
        login.findViewById(R.id.go_reg).performClick();
        final RegisterActivity reg = next(login, RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.tel_et)).setText(phone);
        reg.findViewById(R.id.send_code_tv).performClick();
        // The server records the code only after the request lands, so this polls before typing
        // it.
        until(() -> server.lastSmsCode(phone) != null);
        ((EditText) reg.findViewById(R.id.code_et)).setText(server.lastSmsCode(phone));
        ((EditText) reg.findViewById(R.id.pwd_et)).setText("secret2");
        reg.findViewById(R.id.reg_btn).performClick();
        // Registration answers asynchronously; the started activity is peeked so it stays queued
        // for next() below.
        until(() -> shadowOf(reg).peekNextStartedActivity() != null);
        // Kept for passing the wizard's result back to RegisterActivity at the end.
        Intent wizardIntent = shadowOf(reg).peekNextStartedActivity();
        final PerfectUserInfoActivity wizard = next(reg, PerfectUserInfoActivity.class);

        // step 1: an avatar picked from the album and cropped (the picker and crop screens answer)
        inFragment(wizard, Step1Fragment.class, R.id.avatar_iv).performClick();
        // The album row of the photo-source dialog is found by its localized string, under the
        // latest dialog's decor view.
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                wizard.getString(R.string.club_base_album)).performClick();
        // An 8 × 8 ARGB_8888 bitmap saved as PNG in the cache dir acts as the picked photo; the
        // quality of 100 has no effect on PNG.
        File picture = new File(wizard.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        // The picker is never run; nextIntent checks it was what the wizard started, and the
        // wizard gets back one path under EXTRA_RESULT.
        shadowOf(wizard).receiveResult(nextIntent(wizard, "me.nereo.multi_image_selector.MultiImageSelectorActivity"),
                Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, picked));
        // The crop screen is answered the same way, returning the same file as the crop output
        // URI.
        shadowOf(wizard).receiveResult(nextIntent(wizard, "com.elmetra.clubx.biz.common.CropActivity"),
                Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)));
        // Each step's button is looked up in that step's fragment, and 500 ms of looper time lets
        // the pager move on before the next lookup.
        inFragment(wizard, Step1Fragment.class, R.id.next_btn).performClick();
        idleFor(500);
        inFragment(wizard, Step2Fragment.class, R.id.next_btn).performClick();
        idleFor(500);
        inFragment(wizard, Step3Fragment.class, R.id.next_btn).performClick();
        idleFor(500);
        inFragment(wizard, Step4Fragment.class, R.id.next_btn).performClick();
        idleFor(500);
        ((EditText) inFragment(wizard, Step5Fragment.class, R.id.step_et)).setText("8000");
        // The goal typed into step 5, 8000, is checked on the saved user below.
        inFragment(wizard, Step5Fragment.class, R.id.next_btn).performClick();
        until(wizard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());

        // Hands the wizard's OK back to RegisterActivity, which only then starts HomeActivity.
        shadowOf(reg).receiveResult(wizardIntent, Activity.RESULT_OK, null);
        nextIntent(reg, "com.elmetra.clubx.biz.HomeActivity");
        User user = UserAction.getInstance().getCurrentUserInfo();
        assertEquals(phone, user.getMobile());
        assertEquals(8000, user.getGoal());
        assertTrue(user.isRegister_finished());
        // The avatar must be an http URL, not the local file path picked above, which starts with
        // "/".
        assertTrue(user.getAvatarUrl().startsWith("http"));
    }
}
