package com.elmetra.clubx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in: the phone's own keys and outputs around the app, and the release console of the
 * app's maker. Start-command commands:
 * <pre>
 * home                    the home key: the app goes to the background (its screen on top
 *                         pauses, its screens stop)
 * app                     the app's icon on the home screen: the app comes back to the front
 * notification [n]        taps the n-th notification listed on the screen print (default 1): the
 *                         app comes to the front and the notification's intent is opened
 * boot                    the phone has started: the system sends BOOT_COMPLETED to the app's
 *                         receivers
 * release &lt;code&gt; [notes]  the maker publishes an Android release with that version code (above
 *                         the one on record; the stand-in server starts with 115) and an apk file
 *                         (club API common/client/release of the stand-in server)
 * </pre>
 * The screen print lists the notifications the app has posted (title and text). Not app logic.
 */
public final class PhoneCommands {
    /** the home key was pressed and the app has not come back since */
    private static boolean background;

    private PhoneCommands() {
    }

    /** The home key: the top screen pauses, then every screen of the app stops. */
    public static String home(Deque<ActivityController<? extends Activity>> stack) {
        if (background || stack.isEmpty()) {
            return "(the home screen is shown)";
        }
        stack.peek().userLeaving().pause();
        for (ActivityController<? extends Activity> screen : stack) {
            screen.stop();
        }
        background = true;
        return "(home screen: the app is in the background)";
    }

    /**
     * The app comes to the front again: its screens start again as they were before the home key
     * (onRestart, onStart) and the top one resumes (on SDK 35 a resume alone does not start a
     * stopped activity). False when it was not in the background.
     */
    public static boolean front(Deque<ActivityController<? extends Activity>> stack) {
        if (!background) {
            return false;
        }
        background = false;
        for (Iterator<ActivityController<? extends Activity>> it = stack.descendingIterator(); it.hasNext(); ) {
            it.next().restart();
        }
        if (!stack.isEmpty()) {
            stack.peek().resume();
        }
        return true;
    }

    /** The notifications the app has posted, one line each, for the screen print. */
    public static String notifications(Application app) {
        StringBuilder out = new StringBuilder();
        List<StatusBarNotification> shown = shown(app);
        for (int i = 0; i < shown.size(); i++) {
            Notification n = shown.get(i).getNotification();
            out.append("notification ").append(i + 1).append(": ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return out.toString();
    }

    /**
     * Taps a notification: it goes away if it cancels itself, the app comes to the front, and its
     * intent runs. Returns the activity intent for the launcher to open, or null.
     */
    public static Intent tap(Application app, Deque<ActivityController<? extends Activity>> stack, String[] cmd) {
        List<StatusBarNotification> shown = shown(app);
        int n = cmd.length > 1 ? Integer.parseInt(cmd[1].trim()) : 1;
        if (n < 1 || n > shown.size()) {
            throw new IllegalArgumentException("no notification " + n);
        }
        StatusBarNotification tapped = shown.get(n - 1);
        if ((tapped.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager(app).cancel(tapped.getTag(), tapped.getId());
        }
        front(stack);
        PendingIntent intent = tapped.getNotification().contentIntent;
        if (intent == null) {
            return null;
        }
        ShadowPendingIntent shadow = shadowOf(intent);
        if (shadow.isActivity()) {
            return new Intent(shadow.getSavedIntent());
        }
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            System.out.println("(the notification's intent was cancelled)");
        }
        return null;
    }

    /** The phone has started: BOOT_COMPLETED goes to the app's receivers of it. */
    public static String boot(Application app) {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<String> receivers = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(
                new Intent(boot).setPackage(app.getPackageName()), 0)) {
            receivers.add(info.activityInfo.name);
        }
        Map<String, Integer> before = HostServices.running();
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Map.Entry<String, Integer> service : HostServices.running().entrySet()) {
            Integer starts = before.get(service.getKey());
            if (starts == null) {
                started.add(service.getKey());
            } else if (service.getValue() > starts) {
                started.add(service.getKey() + " (it was running)");
            }
        }
        return "BOOT_COMPLETED sent to " + receivers + "; services started: " + started;
    }

    /** The maker publishes a release (POST common/client/release on the stand-in server). */
    public static String release(String[] cmd) throws Exception {
        if (cmd.length < 2 || !cmd[1].matches("\\d+")) {
            return "usage: release <versionCode> [notes]";
        }
        String body = PushCommands.post("common/client/release", null, new JSONObject()
                .put("version_code", Integer.parseInt(cmd[1])).put("changelog", cmd.length > 2 ? cmd[2] : ""));
        if (body.startsWith("refused: ")) {
            return body;
        }
        JSONObject release = new JSONObject(body);
        return "release " + release.getInt("version_code") + " published, apk at " + release.getString("url");
    }

    private static List<StatusBarNotification> shown(Application app) {
        List<StatusBarNotification> shown = new ArrayList<>();
        for (StatusBarNotification n : shadowOf(manager(app)).getActiveNotifications()) {
            shown.add(n);
        }
        return shown;
    }

    private static NotificationManager manager(Application app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
