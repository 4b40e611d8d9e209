package com.elmetra.clubx.biz.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.req.UpdateUserInfoReq;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the sign-in screens: starts them the way the app does and waits for the
 * stand-in server's answers on the main looper.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * The launcher activity, started from the launch intent as the system starts it, with the
     * storage and phone permissions it asks for already granted.
     */
    public static LoginActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /** The activity `from` started last, checked to be `type`, started with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from, type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of the activity `from` started last, checked to be of class `className`. */
    public static Intent nextIntent(Activity from, String className) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(className, intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the main looper (where Retrofit, Rx and the SDK stand-ins deliver) until cond holds. */
    public static void until(BooleanSupplier cond) throws InterruptedException {
        until(0, cond);
    }

    /**
     * Like until(cond), letting the main looper's clock go on by tickMillis each round (for delayed
     * posts; not while an endless animation such as the loading dialog's runs).
     */
    public static void until(long tickMillis, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tickMillis));
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Lets time pass on the main looper (delayed posts). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown view with this text under root (a list dialog's row, say), or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view of the shown fragment of this type (pager pages share their view ids). */
    public static <T extends View> T inFragment(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Completes the signed-in user's profile on the server, as the profile wizard does. */
    public static User finishProfile() throws InterruptedException {
        AtomicReference<User> done = new AtomicReference<>();
        new UserModel().updateUserInfo(new UpdateUserInfoReq("m", 60, 170, "1990-01-01", 8000, 22, 6),
                SignedIn.callback(done));
        User user = SignedIn.await(done);
        UserAction.getInstance().saveUser(user);
        return user;
    }
}
