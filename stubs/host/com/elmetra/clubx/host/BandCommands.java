package com.elmetra.clubx.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's device inputs for the wristband: the stand-in jianyun band worn by the
 * user, and what reaches the phone from outside (calls, app messages). Start-command commands:
 * <pre>
 * band                      what the band knows (on/off, bound user, steps, settings, messages)
 * band on | band off        switch the band on (it advertises and takes connections) or off
 * band steps &lt;n&gt;            walk n steps with the band (counted in the minutes before now)
 * band sleep &lt;minutes&gt;      last night's sleep on the band, from 22:30 yesterday
 * band confirm | band refuse  answer a bind request of another user on the band
 * band find                 press "find phone" on the band (four quick presses)
 * phone call &lt;number&gt;       an incoming call rings; phone hangup ends it
 * phone message &lt;sms|wechat|qq&gt; &lt;text&gt;  an app posts a message notification
 * </pre>
 * At start the phone's Bluetooth is on and the user has allowed location (needed to scan).
 * Not app logic.
 */
public final class BandCommands {
    /** The band's address; it advertises as "elmetra-" + its last four hex digits. */
    public static final String BAND_MAC = "C0:4A:8E:21:5B:01";
    private static JianyunBand band;

    private BandCommands() {
    }

    public static void install(Application app) {
        // Display frames come with the clock: an endless spinner (ProgressDialog, LoadingDialog)
        // would otherwise move Robolectric's clock on at every frame and never let the host idle.
        ShadowChoreographer.setPaused(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the phone's notification sound (played when the band looks for the phone)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        band = new JianyunBand(BAND_MAC);
    }

    public static JianyunBand band() {
        return band;
    }

    public static String run(Application app, String[] cmd) {
        if ("band".equals(cmd[0])) {
            return band(cmd);
        }
        return phone(app, cmd);
    }

    private static String band(String[] cmd) {
        String what = cmd.length > 1 ? cmd[1] : "";
        switch (what) {
            case "on":
                band.on();
                return "band switched on, advertising as " + band.name();
            case "off":
                band.off();
                return "band switched off";
            case "steps":
                band.walk(Integer.parseInt(cmd[2].trim()));
                return "band counts " + band.stepsToday() + " steps today";
            case "sleep":
                band.sleepLastNight(Integer.parseInt(cmd[2].trim()));
                return "band recorded last night's sleep (the app keeps sleep from the nights after the bind day)";
            case "confirm":
                return band.confirm() ? "bind accepted on the band" : "no bind request is waiting";
            case "refuse":
                return band.refuse() ? "bind refused on the band" : "no bind request is waiting";
            case "find":
                band.pressFindPhone(4);
                return "pressed find phone four times";
            case "":
                return band.status();
            default:
                return "band [on|off|steps <n>|sleep <minutes>|confirm|refuse|find]";
        }
    }

    private static String phone(Application app, String[] cmd) {
        String what = cmd.length > 1 ? cmd[1] : "";
        if ("call".equals(what) && cmd.length > 2) {
            callState(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, cmd[2].trim());
            return "phone rings: " + cmd[2].trim();
        }
        if ("hangup".equals(what)) {
            callState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
            return "call ended";
        }
        if ("message".equals(what) && cmd.length > 2) {
            String[] rest = cmd[2].trim().split("\\s+", 2);
            String pkg = "wechat".equals(rest[0]) ? "com.tencent.mm" : "qq".equals(rest[0]) ? "com.tencent.mobileqq" : "com.android.mms";
            return post(app, pkg, rest.length > 1 ? rest[1] : "");
        }
        return "phone call <number> | phone hangup | phone message <sms|wechat|qq> <text>";
    }

    /** The system tells the app about the call state: TelephonyManager and the broadcast. */
    private static void callState(Application app, int state, String extraState, String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(state, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, extraState);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
    }

    /** The system hands a posted notification to the app's running notification listener. */
    private static String post(Application app, String pkg, String text) {
        NotificationListenerService listener = null;
        try {
            listener = HostServices.get(Class.forName("com.elmetra.clubx.biz.clubble.service.BLEService")
                    .asSubclass(NotificationListenerService.class));
        } catch (ClassNotFoundException e) {
            listener = null;
        }
        if (listener == null) {
            return "no notification listener is running";
        }
        Notification notification = new Notification.Builder(app, "messages")
                .setContentText(text)
                .setTicker(text)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .build();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 10000, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        return pkg + " posted: " + text;
    }
}
