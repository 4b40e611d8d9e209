package com.elmetra.clubx.pedometer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import com.elmetra.clubx.base.database.DaoFactory;
import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.MinSportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.fragment.home.MyFragment;
import com.elmetra.clubx.host.HostServices;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Test steps for the step counter's jobs. */
final class Steps {
    private Steps() {
    }

    /** Opens the home screen after sign-in; it starts and binds the step counter service. */
    static ActivityController<HomeActivity> home(Application app) throws Exception {
        ActivityController<HomeActivity> home =
                Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        until(() -> HostServices.get(PedometerService.class) != null, 10);
        return home;
    }

    /** Runs the main looper (its clock about as fast as the real one) until the condition holds. */
    static void until(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    static <T> T await(final AtomicReference<T> answer) throws Exception {
        until(() -> answer.get() != null, 10);
        return answer.get();
    }

    /**
     * A finger pulls the list down from its top; the widget calls its listener when its spinner
     * has moved into place, an animation Robolectric does not draw, so that call is made here.
     */
    static void pull(SwipeRefreshLayout view) throws Exception {
        float x = view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue(view.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the end of the app's process does on a phone, which the tests cannot do (they share one
     * JVM): the process-wide singletons of the step counter, the "my" tab and the step database
     * go, and the data stores drop their caches (as the step counter service does when it ends).
     * Run before a test (a fresh phone) and after it.
     */
    static void endProcess() throws Exception {
        PreferenceAction.clean();
        UserAction.clean();
        MinSportsAction.clean();
        DaySportsAction.clean();
        Object[][] singletons = {
                {StepCore.class, "instance"}, {PedometerElmetra.class, "mPedometerElmetra"},
                {PedometerCounter.class, "pedometerCounter"}, {PedometerCounterWithGsensor.class, "pedometerCG"},
                {MyFragment.class, "instance"}, {MyFragment.class, "currentDayData"}, {DaoFactory.class, "instance"}};
        for (Object[] s : singletons) {
            Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
