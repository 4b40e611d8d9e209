/*
 * Drives club creation through the real screens against a ClubServer set up for each test, then
 * checks what the server stored. The test signs a user in, waits for the industry and province
 * tables, writes a picture for the album, and walks NewCreateClubActivity's three step fragments.
 * Every started screen is followed with Screens.next, and its result is handed back with
 * Screens.back in the order the screens start each other. The pick helper walks the two-level type
 * and city pickers, and view finds a step fragment's view so steps 2 and 3 can be filled. At the
 * end the club is read back by the current club id.
 */
package com.elmetra.clubx.biz.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.biz.base.CitySelectorActivity;
import com.elmetra.clubx.biz.base.ClubScaleSelectorActivity;
import com.elmetra.clubx.biz.base.ClubTypeSelectorActivity;
import com.elmetra.clubx.biz.club.create.CreateClubStep1Fragment;
import com.elmetra.clubx.biz.club.create.CreateClubStep2Fragment;
import com.elmetra.clubx.biz.club.create.CreateClubStep3Fragment;
import com.elmetra.clubx.biz.common.CropActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Create a club in three steps (avatar from the album, names, industry, city, scale; mobile with
 * the SMS code, email, position; open type); the server keeps it with its icon and it becomes the
 * current club, whose management opens next.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateClubTest {
    /**
     * Set before each test and stopped after it. SignedIn takes it to sign users in, and the SMS
     * step reads the sent code from it.
     */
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
    public void threeStepsCreateTheCurrentClub() throws Exception {
        SignedIn.user(server, "13900000401", "secret1");
        // Empties the cached list of the user's clubs before the flow starts.
        ClubCache.init().setMyClubs(null);
        // ElmetraApp's start asks for the city and industry tables; the request goes out once the
        // main looper runs, here
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both sizes must reach 4 before any screen opens, so a partly loaded table does
                // not end the wait.
                return CommonCache.getInstance().getIndustryList(0).size() == 4
                        && CommonCache.getInstance().getProvinceListFromCache().size() == 4;
            }
        });
        // Writes a picture into the public pictures folder so the album opened from the avatar row
        // has a file to list. mkdirs comes first because the folder may not exist yet.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream png = new FileOutputStream(new File(pictures, "logo.png"));
        png.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAKklEQVR42u3NQQkAAAgEsCtj/xAG0xQ+hMH+S/WcikAgEAgEAoFAIPgSLBgPnGrQ2iPIAAAAAElFTkSuQmCC", 0));
        png.close();

        NewCreateClubActivity create = Robolectric.buildActivity(NewCreateClubActivity.class, new Intent()).setup().get();
        Screens.tap(create, R.id.avatar_ly);
        MultiImageSelectorActivity album = Screens.next(create, MultiImageSelectorActivity.class);
        shadowOf((ListView) album.findViewById(android.R.id.list)).performItemClick(0);
        Screens.back(create, album);
        // CropActivity is looked up only after the album's result is handed back, because create
        // starts it in answer to that result.
        CropActivity crop = Screens.next(create, CropActivity.class);
        Screens.tap(crop, R.id.crop_confirm_tv);
        Screens.back(create, crop);

        ((EditText) create.findViewById(R.id.club_name_tv)).setText("晨跑团");
        ((EditText) create.findViewById(R.id.club_orgname_tv)).setText("星河科技");
        Screens.tap(create, R.id.type_ly);
        pick(create, ClubTypeSelectorActivity.class, "互联网/IT", "软件");
        Screens.tap(create, R.id.area_ly);
        pick(create, CitySelectorActivity.class, "广东省", "深圳市");
        Screens.tap(create, R.id.size_ly);
        ClubScaleSelectorActivity scale = Screens.next(create, ClubScaleSelectorActivity.class);
        Screens.tapRow((RecyclerView) scale.findViewById(R.id.recycle_view), "100人-500人", R.id.root_view);
        Screens.back(create, scale);
        // Moves on to step 2 once the avatar, names, type, city and scale are all set.
        Screens.tap(create, R.id.next_btn);

        // Read right after the tap with no wait, so step 2 must already be shown here. Step 3
        // below is waited for instead.
        View step2 = view(create, CreateClubStep2Fragment.class);
        ((EditText) step2.findViewById(R.id.mobile_et)).setText("13900000401");
        step2.findViewById(R.id.send_tv).performClick();
        // The code is sent through the server, so the test polls until the server has recorded one
        // for this number and then types that same code in.
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode("13900000401") != null;
            }
        });
        ((EditText) step2.findViewById(R.id.verify_code_et)).setText(server.lastSmsCode("13900000401"));
        ((EditText) step2.findViewById(R.id.mail_et)).setText("lei@example.com");
        ((EditText) step2.findViewById(R.id.job_tv)).setText("队长");
        step2.findViewById(R.id.next_btn).performClick();
        // view returns null until the step 3 fragment is added, and this wait polls for that.
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(create, CreateClubStep3Fragment.class) != null;
            }
        });
        // Submitting step 3 creates the club; the activity finishing marks that the answer came
        // back.
        view(create, CreateClubStep3Fragment.class).findViewById(R.id.next_btn).performClick();
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.isFinishing();
            }
        });

        // After a successful creation, MyClubActivity is started with auto_manager set.
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(MyClubActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("auto_manager", false));
        AtomicReference<ClubBean> club = new AtomicReference<>();
        // Reads the club from the server by the id UserAction now holds as current, so these
        // checks also fail if the new club did not become current.
        new ClubModel().getClubById(UserAction.getInstance().getCurrentClubId(), SignedIn.callback(club));
        ClubBean saved = SignedIn.await(club);
        assertEquals("晨跑团", saved.getName());
        assertEquals("星河科技", saved.getOrganization_name());
        // The picked type, city and scale reach the server as numbers, so these compare the values
        // kept for the rows tapped above rather than their texts.
        assertEquals(11, saved.getIndustry_id());
        assertEquals("440300", saved.getCity_code());
        assertEquals(2, saved.getScale());
        assertEquals("13900000401", saved.getMobile());
        // The cropped avatar is kept as an icon with three sizes.
        assertEquals(3, saved.getIcon().getSizes().size());
    }

    /** In a two-level picker: the first row opens the next level, the second is the answer. */
    private static <T extends android.app.Activity> void pick(android.app.Activity caller, Class<T> type, String first, String second) {
        // Level 1 is started by the caller. Tapping its first row starts a second screen of the
        // same type from level 1.
        T level1 = Screens.next(caller, type);
        Screens.tapRow((RecyclerView) level1.findViewById(R.id.recycle_view), first, R.id.root_view);
        T level2 = Screens.next(level1, type);
        Screens.tapRow((RecyclerView) level2.findViewById(R.id.recycle_view), second, R.id.root_view);
        // Results go back innermost first. Level 2's answer reaches level 1, which must then be
        // finishing for the caller to get level 1's result, as Screens.back asserts.
        Screens.back(level1, level2);
        Screens.back(caller, level1);
    }

    /**
     * Returns the view of the first fragment of the given type in the activity's support fragment
     * manager, or null when none is there yet; the step 3 wait relies on that null.
     */
    private static View view(NewCreateClubActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }
}
