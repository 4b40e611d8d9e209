/*
 * Drives the profile screen under Robolectric against a stub ClubServer that is made fresh for
 * each test and stopped after it. A signed-in user with pictures installed on the device taps the
 * avatar and picks the album option from the dialog. Each screen the profile then starts for a
 * result is built from its recorded intent, driven, and its result handed back through
 * returnResult. The test polls until the locally stored user has an avatar URL, then checks that
 * the server's copy of the user carries the same URL.
 */
package com.elmetra.clubx.biz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.biz.common.CropActivity;
import com.elmetra.clubx.host.DevicePictures;
import com.elmetra.clubx.stubserver.ClubServer;

import com.kevin.crop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Edit my profile: a picture from the album goes through the crop screen and becomes the avatar
 * the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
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
    public void albumPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        SignedIn.user(server, "13900000101", "secret1");
        DevicePictures.install(RuntimeEnvironment.getApplication());

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.avatar_ly).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");

        // Takes the request the profile recorded. Its intent builds the album screen and is also
        // handed back in returnResult, so the result reaches the matching request.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        MultiImageSelectorActivity album = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        ListView list = (ListView) album.findViewById(android.R.id.list);
        // The album must list two entries before the first one is picked.
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(0);
        returnResult(info, pick, album);

        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_confirm_tv).performClick();
        // Decodes the file the crop screen wrote to the output URI in its result. Equal width and
        // height show the crop came out square.
        Bitmap cropped = BitmapFactory.decodeFile(UCrop.getOutput(shadowOf(cropper).getResultIntent()).getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
        returnResult(info, crop, cropper);

        // The upload ends asynchronously. For up to 10 s of real time the main looper is idled so
        // posted callbacks run, with short sleeps for work on other threads. A timeout is not a
        // failure by itself; the assertions below catch it.
        long end = System.currentTimeMillis() + 10000;
        while (UserAction.getInstance().getCurrentUserInfo().getAvatar().getUrl().isEmpty()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AtomicReference<User> self = new AtomicReference<>();
        // Asks the server afresh, so the URL checked is the one the server kept rather than the
        // local copy.
        new UserModel().getCurrenetUserInfo(SignedIn.callback(self));
        String url = SignedIn.await(self).getAvatar().getUrl();
        assertTrue(url, url.contains("/images/"));
        assertEquals(url, UserAction.getInstance().getCurrentUserInfo().getAvatar().getUrl());
    }

    private static void returnResult(Activity caller, ShadowActivity.IntentForResult request, Activity callee) {
        // The callee must have finished itself, which is how it delivers its result. The looper is
        // idled afterwards so work the caller posts from onActivityResult runs before the next
        // step.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View root, String text) {
        View found = find(root, text);
        assertNotNull("no " + text, found);
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose whole text equals
     * the given text, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
