package com.coolerfall.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Stand-in for the coolerfall daemon library (not served; it forks a native watcher process that
 * restarts a killed service). Here the same keep-alive is done with a repeating alarm that starts
 * the service again every interval seconds; starting a running service does nothing new.
 */
public class Daemon {

    public static void run(Context context, Class<?> daemonServiceClazz, int interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, daemonServiceClazz), PendingIntent.FLAG_UPDATE_CURRENT);
        long intervalMillis = interval * 1000L;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, pendingIntent);
    }
}
