package com.elmetra.clubx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in: the device shell around the app. Robolectric is the Android host; this class
 * starts the stand-ins under stubs/, launches the manifest's launcher activity and lets a person
 * drive the screens from the terminal. It holds no app logic and is not a test (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the screen of a common phone (360 x 640 dp), not Robolectric's smaller default
@Config(qualifiers = "w360dp-h640dp", shadows = {HostServices.class, DeviceLocation.class, HostMap.class, DeviceVoice.class, BackKey.class},
        instrumentedPackages = {"com.amap.api.location", "com.amap.api.maps"})
public class Launcher {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** activities started from outside an activity (and the copies Robolectric logs), oldest first */
    private final Deque<Intent> appStarts = new ArrayDeque<>();
    private final Map<ActivityController<?>, Integer> requestCodes = new HashMap<>();
    /** what each frame is drawn into */
    private Bitmap frame;

    public static void main(String[] args) throws Exception {
        // The phone is set to China time (UTC+8): the jianyun band's clock and days assume it.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        // A second phone (another user, e.g. for chat) uses the stand-ins of a running start
        // command: started with their settings (as printed below), it starts none of its own.
        if (System.getProperty("clubx.api.url") == null) {
            ClubServer server = new ClubServer().start(0).useIt();
            System.out.println("stand-in server on 127.0.0.1:" + server.port());
            System.out.println("a second phone on these stand-ins: JAVA_TOOL_OPTIONS='" + server.settings()
                    + "' bash tools/start.sh");
        }
        Result result = new JUnitCore().run(Request.method(Launcher.class, "run"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application started: " + app.getClass().getName());
        SocialApps.install(app);
        BandCommands.install(app);
        BongCommands.install();
        DevicePictures.install(app);
        StepCommands.install(app, false);
        GpsCommands.install(app);
        PushCommands.install(app);
        // The app's process is this JVM: when the app ends its process, it ends, and nothing the
        // app still had queued runs after it (as on a phone).
        AppManager.processExit = new Runnable() {
            @Override
            public void run() {
                System.out.println("(the app ended its process)");
                System.exit(0);
            }
        };
        // view animations run as they are drawn (see draw), and end as on a phone (View.onAnimationEnd)
        ShadowView.setUseRealViewAnimations(true);
        // the phone plays the app's sound files (e.g. the run's looping keep-alive sound), each a minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            open(launch, -1);
        }
        settle(0);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = in.readLine()) != null) {
            String[] cmd = line.trim().split("\\s+", 3);
            if (cmd[0].isEmpty()) {
                continue;
            }
            if (cmd[0].equals("quit")) {
                break;
            }
            try {
                run(cmd);
            } catch (Exception e) {
                System.out.println("! " + e);
                // a command that fails takes its time as well (the phone goes on meanwhile)
                try {
                    settle(0);
                } catch (Exception later) {
                    System.out.println("! " + later);
                }
            }
            print();
            System.out.print("> ");
            System.out.flush();
        }
    }

    private void run(String[] cmd) throws Exception {
        switch (cmd[0]) {
            case "tap":
                tap(cmd);
                break;
            case "type":
                View field = find(cmd[1]);
                field.requestFocus(); // the finger taps the field first
                ((TextView) field).setText(cmd.length > 2 ? cmd[2] : "");
                break;
            case "back":
                // the back key goes down and up through the window, as on a phone (onKeyDown/onKeyUp)
                Dialog dialog = dialog();
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(key);
                    } else if (!stack.isEmpty()) {
                        stack.peek().get().dispatchKeyEvent(key);
                    }
                }
                break;
            case "wait":
                settle((long) (Double.parseDouble(cmd[1]) * 1000));
                return;
            case "shot":
                shot(cmd[1]);
                return;
            case "enter":
                enter(find(cmd[1]));
                break;
            case "swipe":
                swipe(find(cmd[1], false), cmd.length > 2 ? cmd[2] : "left");
                break;
            case "touch":
                touch(find(cmd[1], false), cmd.length > 2 ? cmd[2] : "50 50");
                settle(ViewConfiguration.getDoubleTapTimeout() + 100);
                return;
            case "band":
            case "phone":
                System.out.println(BandCommands.run(RuntimeEnvironment.getApplication(), cmd));
                break;
            case "bong":
                System.out.println(BongCommands.run(cmd));
                break;
            case "gps":
                System.out.println(GpsCommands.run(RuntimeEnvironment.getApplication(), cmd));
                break;
            case "steps":
                System.out.println(StepCommands.run(RuntimeEnvironment.getApplication(), cmd));
                break;
            case "push":
                System.out.println(PushCommands.run(cmd));
                break;
            case "js":
                System.out.println(WebPages.run(stack.isEmpty() ? null : stack.peek().get(), cmd));
                break;
            case "home":
                System.out.println(PhoneCommands.home(stack));
                break;
            case "app":
                PhoneCommands.front(stack);
                break;
            case "notification":
                Intent tapped = PhoneCommands.tap(RuntimeEnvironment.getApplication(), stack, cmd);
                if (tapped != null) {
                    open(tapped, -1);
                }
                break;
            case "boot":
                System.out.println(PhoneCommands.boot(RuntimeEnvironment.getApplication()));
                break;
            case "release":
                System.out.println(PhoneCommands.release(cmd));
                break;
            default:
                System.out.println("commands: tap <id|text|menu item>[:n] | tap <list-id> <row> | type <id> <text> | back"
                        + " | enter <id> | swipe <id> <left|right|up|down> | touch <id> [<x%> <y%>]"
                        + " | wait <seconds> | shot <file.png> | band [...] | bong [...] | phone [...] | gps <lat> <lng> | push <payload> | steps <n> [locked] | js <handler> [json]"
                        + " | home | app | notification [n] | boot | release <versionCode> [notes] | quit");
                return;
        }
        settle(0);
    }

    private void tap(String[] cmd) {
        View view;
        try {
            view = find(cmd[1]);
        } catch (IllegalArgumentException e) {
            // an item of the action bar's menu, chosen as from its overflow
            for (MenuBuilder menu : menus()) {
                for (MenuItem item : menu.getVisibleItems()) {
                    if (cmd[1].equals(idName(item.getItemId())) || cmd[1].equals(String.valueOf(item.getTitle()))) {
                        menu.performItemAction(item, 0);
                        return;
                    }
                }
            }
            throw e;
        }
        if (cmd.length > 2 && cmd[2].matches("\\d+")) {
            int row = Integer.parseInt(cmd[2]);
            if (list(view) != null) {
                view = list(view);
            }
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                View child = list.getChildAt(row - list.getFirstVisiblePosition());
                list.performItemClick(child, row, list.getItemIdAtPosition(row));
                return;
            }
            if (view instanceof RecyclerView) {
                RecyclerView.ViewHolder holder = ((RecyclerView) view).findViewHolderForAdapterPosition(row);
                if (holder == null) {
                    throw new IllegalArgumentException("no row " + row);
                }
                holder.itemView.performClick();
                return;
            }
        }
        if (!view.isEnabled()) {
            System.out.println("(" + cmd[1] + " is disabled)");
            return;
        }
        view.performClick();
    }

    /** The first list (AdapterView or RecyclerView) inside a view, e.g. a pull-to-refresh list. */
    private View list(View view) {
        if (view instanceof AdapterView || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The keyboard's action key (search, done, go...) on a text field. */
    private void enter(View view) {
        int action = ((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION;
        ((TextView) view).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    /** A finger drag across the view: "right" moves the finger from the left part to the right part. */
    private void swipe(View view, String direction) {
        float w = view.getWidth();
        float h = view.getHeight();
        float[] from = {w / 2, h / 2};
        float[] to = {w / 2, h / 2};
        int axis = direction.equals("left") || direction.equals("right") ? 0 : 1;
        float size = axis == 0 ? w : h;
        boolean forward = direction.equals("right") || direction.equals("down");
        from[axis] = size * (forward ? 0.1f : 0.9f);
        to[axis] = size * (forward ? 0.9f : 0.1f);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        for (int i = 1; i <= 10; i++) {
            float x = from[0] + (to[0] - from[0]) * i / 10;
            float y = from[1] + (to[1] - from[1]) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /**
     * A finger tap at a point of the view, given in percent of its width and height: the touch goes
     * down its window from the top, as on a phone (a view that does not take it hands it on).
     */
    private void touch(View view, String at) {
        String[] xy = at.trim().split("\\s+");
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        float x = origin[0] + view.getWidth() * Float.parseFloat(xy[0]) / 100;
        float y = origin[1] + view.getHeight() * Float.parseFloat(xy.length > 1 ? xy[1] : "50") / 100;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens an activity the way the system would, and keeps it on the host's back stack. */
    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        if (SocialApps.answer(RuntimeEnvironment.getApplication(), intent)) {
            return;
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && !stack.isEmpty()) {
            // the system's permission dialog, answered "allow" as the user of this host does
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            int[] results = new int[names.length];
            System.out.println("(permissions allowed: " + java.util.Arrays.toString(names) + ")");
            stack.peek().get().onRequestPermissionsResult(requestCode, names, results);
            return;
        }
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        if (intent.getComponent() == null) {
            System.out.println("(no activity handles " + intent + ")");
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("(" + intent.getComponent().getClassName() + " is not in the build)");
            return;
        }
        if (singleTask(intent)) {
            // a singleTask activity on the back stack gets the intent (onNewIntent); those above it close
            for (ActivityController<? extends Activity> existing : stack) {
                if (type.isInstance(existing.get())) {
                    boolean covered = stack.peek() != existing;
                    while (stack.peek() != existing) {
                        ActivityController<? extends Activity> top = stack.pop();
                        requestCodes.remove(top);
                        top.pause().stop().destroy();
                    }
                    existing.newIntent(intent);
                    if (covered) {
                        existing.resume();
                    }
                    return;
                }
            }
        }
        // the system hands the new screen the intent through a Parcel: it gets copies of the extras
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        intent.setExtrasClassLoader(type.getClassLoader());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        stack.push(controller);
        requestCodes.put(controller, requestCode);
        controller.setup();
    }

    /** The manifest declares the intent's activity launchMode="singleTask". */
    private static boolean singleTask(Intent intent) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0)
                    .launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Runs the main looper for the given time, starting the activities the app asked for. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        boolean changed;
        do {
            // display frames (they come with the clock, see BandCommands.install), each drawn as on
            // a phone: scrolls, drawers, pagers and view animations move as they are drawn; at
            // least the 600 ms a pager or drawer takes to settle
            for (int t = 0; t < (millis > 0 ? 100 : 600); t += 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                draw();
            }
            Application app = RuntimeEnvironment.getApplication();
            HostServices.settle(app);
            changed = false;
            ShadowActivity.IntentForResult next;
            while ((next = nextStarted(app)) != null) {
                open(next.intent, next.requestCode);
                shadowOf(Looper.getMainLooper()).idle();
                changed = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                changed = true;
                ActivityController<? extends Activity> top = stack.pop();
                ShadowActivity shadow = shadowOf(top.get());
                int code = requestCodes.remove(top);
                top.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    Activity below = stack.peek().get();
                    if (code >= 0) {
                        // under the code it was opened with (a fragment's start carries its index in it)
                        shadowOf(below).internalCallDispatchActivityResult(null, code,
                                shadow.getResultCode(), shadow.getResultIntent());
                    }
                    stack.peek().resume();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (millis > 0) {
                Thread.sleep(100);
            }
        } while (changed || System.currentTimeMillis() < end);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // a window shown meanwhile (e.g. a dialog) is laid out in the next frames, before the print
        for (int t = 0; t < 200 && !laidOut(); t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        draw();
    }

    /** The screen's window and a dialog's over it have been laid out since they last changed. */
    private boolean laidOut() {
        Dialog dialog = dialog();
        for (View view : new View[] {stack.isEmpty() ? null : stack.peek().get().getWindow().getDecorView(),
                dialog == null ? null : dialog.getWindow().getDecorView()}) {
            if (view != null && (view.isLayoutRequested() || view.getWidth() == 0)) {
                return false;
            }
        }
        return true;
    }

    /** Draws the screen's window and a dialog's over it, as a display frame does. */
    private void draw() {
        Dialog dialog = dialog();
        for (View view : new View[] {stack.isEmpty() ? null : stack.peek().get().getWindow().getDecorView(),
                dialog == null ? null : dialog.getWindow().getDecorView()}) {
            if (view != null && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
                // the frame's time, which view animations run by (set where a window draws to its surface)
                ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                if (frame == null || frame.getWidth() != view.getWidth() || frame.getHeight() != view.getHeight()) {
                    frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                }
                view.draw(new Canvas(frame));
            }
        }
    }

    private ShadowActivity.IntentForResult nextStarted(Application app) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            appStarts.add(started);
        }
        for (ActivityController<? extends Activity> controller : stack) {
            ShadowActivity.IntentForResult next = shadowOf(controller.get()).getNextStartedActivityForResult();
            if (next != null) {
                // Robolectric logs each start twice, also as the application's: drop that copy
                for (java.util.Iterator<Intent> it = appStarts.iterator(); it.hasNext(); ) {
                    if (it.next().filterEquals(next.intent)) {
                        it.remove();
                        break;
                    }
                }
                return next;
            }
        }
        Intent intent = appStarts.poll();
        return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1, null);
    }

    /** The latest dialog still showing over the top screen (one closed over it uncovers the one below). */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // a dialog shows over the screen whose window it belongs to, not over screens opened later
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            boolean onTop = !(owner instanceof Activity) || stack.isEmpty() || owner == stack.peek().get();
            if (dialog.isShowing() && onTop) {
                return dialog;
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        if (stack.isEmpty()) {
            throw new IllegalStateException("no screen");
        }
        return stack.peek().get().getWindow().getDecorView();
    }

    /**
     * The view a finger reaches by that id name or text: one on top where it lands (not one under
     * a fragment added over it, nor on a pager's page beside the shown one); "name:n" is the n-th
     * (from 1, in the screen print's order) where several are.
     */
    private View find(String key) {
        return find(key, true);
    }

    /**
     * clickable: a named view that is not clickable stands for its clickable parent (a tap clicks
     * the row); else the named view itself (a drag goes to the wheel, not to the overlay around it).
     */
    private View find(String key, boolean clickable) {
        List<View> found = new ArrayList<>();
        find(root(), key, clickable, found);
        int n = 1;
        if (found.isEmpty() && key.matches(".+:\\d+")) {
            n = Integer.parseInt(key.substring(key.lastIndexOf(':') + 1));
            find(root(), key.substring(0, key.lastIndexOf(':')), clickable, found);
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("nothing on screen is called " + key);
        }
        List<View> onTop = new ArrayList<>();
        for (View view : found) {
            if (!onTop.contains(view) && onTop(view)) {
                onTop.add(view);
            }
        }
        for (int i = found.size() - 1; onTop.isEmpty() && i >= 0; i--) {
            // out of sight in a scrolling view: the finger scrolls it into sight first
            View view = found.get(i);
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            if (onTop(view)) {
                onTop.add(view);
            }
        }
        if (onTop.size() < n) {
            View view = found.get(Math.min(n, found.size()) - 1);
            Rect shown = new Rect();
            View cover = view.getGlobalVisibleRect(shown) ? taker(root(), view, shown.exactCenterX(), shown.exactCenterY()) : null;
            throw new IllegalArgumentException(key + (cover == null ? " is out of sight"
                    : " is covered by " + cover.getClass().getSimpleName() + " #" + idName(cover)));
        }
        return onTop.get(n - 1);
    }

    private void find(View view, String key, boolean clickable, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (key.equals(idName(view))
                || (view instanceof TextView && key.equals(String.valueOf(((TextView) view).getText())))) {
            found.add(!clickable || view.isClickable() || !(view.getParent() instanceof View) ? view : clickableParent(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), key, clickable, found);
            }
        }
    }

    /** A finger on the view (its middle or a quarter of it) reaches it: nothing drawn or clickable above it there. */
    private boolean onTop(View view) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            return false;
        }
        for (float[] at : new float[][] {{2, 2}, {1, 1}, {3, 1}, {1, 3}, {3, 3}}) {
            if (taker(root(), view, shown.left + shown.width() * at[0] / 4, shown.top + shown.height() * at[1] / 4) == view) {
                return true;
            }
        }
        return false;
    }

    /** Where a touch at (x, y) goes down the tree as it is dispatched: the view, or one over it that hides it or takes the touch. */
    private static View taker(View at, View view, float x, float y) {
        if (at == view) {
            return view;
        }
        // an open drawer's layout takes the touches beside the drawer (they close it)
        boolean drawerOpen = at instanceof DrawerLayout
                && (((DrawerLayout) at).isDrawerVisible(Gravity.START) || ((DrawerLayout) at).isDrawerVisible(Gravity.END));
        if (at instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) at;
            Rect shown = new Rect();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (drawerOpen && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY) {
                    continue;
                }
                if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(shown) && shown.contains((int) x, (int) y)) {
                    View taker = taker(child, view, x, y);
                    if (taker != null) {
                        return taker;
                    }
                }
            }
        }
        // a view that is neither clickable nor long-clickable lets the touch through to the one below,
        // unless it scrolls: as on a phone, a scrolling view takes the touch that its children leave
        return at.isClickable() || at.isLongClickable() || drawerOpen || scrolls(at) ? at : null;
    }

    /** A scroll view with a child, a list, a pager with pages: its onTouchEvent consumes the down. */
    private static boolean scrolls(View view) {
        if (view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof NestedScrollView) {
            return ((ViewGroup) view).getChildCount() > 0;
        }
        if (view instanceof ViewPager) {
            return ((ViewPager) view).getAdapter() != null && ((ViewPager) view).getAdapter().getCount() > 0;
        }
        return view instanceof RecyclerView ? ((RecyclerView) view).getLayoutManager() != null
                : view instanceof AbsListView && view.isEnabled();
    }

    private View clickableParent(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v.isClickable() ? v : view;
    }

    private static String idName(View view) {
        return idName(view.getId());
    }

    private static String idName(int id) {
        if (id == View.NO_ID || id == 0) {
            return null;
        }
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The menus of the action bar or toolbars on screen (a screen's options menu, a toolbar's own). */
    private List<MenuBuilder> menus() {
        List<MenuBuilder> menus = new ArrayList<>();
        Deque<View> views = new ArrayDeque<>();
        views.add(root());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (view instanceof ActionMenuView && ((ActionMenuView) view).peekMenu() != null) {
                menus.add(((ActionMenuView) view).peekMenu());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return menus;
    }

    private void print() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(stack.isEmpty() ? "(no activity)" : stack.peek().get().getClass().getName());
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append(" + dialog ").append(dialog.getClass().getName());
        }
        out.append('\n');
        if (!stack.isEmpty() || dialog != null) {
            describe(root(), 0, out);
            for (MenuBuilder menu : menus()) {
                for (MenuItem item : menu.getVisibleItems()) {
                    out.append("menu item #").append(idName(item.getItemId())).append(" \"").append(item.getTitle()).append("\"\n");
                }
            }
        }
        if (!shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().isEmpty()) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            ShadowToast.reset();
        }
        out.append(PhoneCommands.notifications(RuntimeEnvironment.getApplication()));
        System.out.print(out);
    }

    private void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        if (view instanceof TextView && text.isEmpty() && ((TextView) view).getHint() != null) {
            text = "(" + ((TextView) view).getHint() + ")";
        }
        boolean shown = id != null || !text.isEmpty();
        if (shown) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (view instanceof AdapterView) {
                out.append(" rows=").append(((AdapterView<?>) view).getCount());
            } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
                out.append(" rows=").append(((RecyclerView) view).getAdapter().getItemCount());
            }
            if (view.canScrollVertically(-1)
                    || view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).canChildScrollUp()) {
                out.append(" (scrolled down)");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), shown ? depth + 1 : depth, out);
            }
        }
    }

    private void shot(String file) throws Exception {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
