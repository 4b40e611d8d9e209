/*
 * Keeps a service alive by chaining alarm broadcasts. keepLived schedules an immediate alarm for
 * an action. When this receiver gets that broadcast, onReceive schedules the next alarm five
 * minutes later and starts the service class given to the constructor for STEP_CLOCK or GPS_CLOCK.
 * It then takes a partial wake lock. The lock lives in an instance field, so keepCpuLive and
 * releaseCpuLive only see a lock taken on the same instance. Static helpers decide whether the
 * current process is the main one by looking up its name from its pid.
 */
package com.elmetra.clubx.base.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * 该类用来保活
 */
public class ProcessUtil extends BroadcastReceiver {

    /**
     * Set by keepCpuLive and cleared to null only when releaseCpuLive finds it held.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager pm;

    /**
     * Actions that onReceive answers by starting serviceClass; both start the same class.
     */
    public static String STEP_CLOCK = "STEP_CLOCK";
    public static String GPS_CLOCK = "GPS_CLOCK";
    private Class serviceClass;

    public ProcessUtil(Class serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * 判断当前进程是不是应用的主进程
     */
    public static boolean isAppMainProcess(Context context) {
        // Starts true, so a null context, an unmatched pid (empty name) or an exception all count
        // as the main process. Only a found name that differs, ignoring case, from the package
        // name gives false.
        boolean isMainProcess = true;
        try {
            int pid = android.os.Process.myPid();
            String appName = getAppNameByPID(context, pid);
            if (!TextUtils.isEmpty(appName) && !"com.elmetra.clubx".equalsIgnoreCase(appName))
                isMainProcess = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMainProcess;
    }

    /**
     * 根据Pid得到进程名
     */
    public static String getAppNameByPID(Context context, int pid) {
        try {
            if (context == null)
                return "";
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Returns the name of the first running process whose pid matches. No match, a null
            // context or any exception in the lookup yields "".
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
            return "";
        } catch (Exception ee) {
            ee.printStackTrace();
            try {
                return "";
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * 让CPU保持运行状态
     */
    public void keepCpuLive(Context context) {
        pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each call releases any earlier lock, then creates and acquires a new one in the field,
        // so releaseCpuLive releases the only held one.
        releaseCpuLive();
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");//保持CPU运转，屏幕和键盘灯有可能是关闭的。
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }


    /**
     * 释放CPU运行状态的资源
     */
    public void releaseCpuLive() {
        // A lock that exists but is no longer held stays in the field, and the next keepCpuLive
        // replaces it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    /**
     * 保持保活状态
     */
    public void keepLived(Context context, String action) {
        // The alarm time is the current elapsed time, so the first broadcast fires right away. On
        // API 23 and up it may also fire while the device idles.
        Intent i = new Intent(action);
        // With the same action and request code 0, a repeat call yields a matching PendingIntent,
        // so the alarm manager replaces the pending alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);//获取一个PendingIntent对象， 用于广播
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);//获取系统服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pi);
        } else {
            // 5 * 60 * 1000L is 300000 ms, five minutes. Only below KitKat does the alarm repeat
            // by itself, which is why onReceive sets no alarm there.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 5 * 60 * 1000L, pi);
        }
    }

    /**
     * 收到闹钟广播后重新设定下一次闹钟，并启动要保活的服务
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilding the intent from the received action makes the next alarm match, and replace,
        // the one that just fired. It is set for now + 300000 ms.
        Intent i = new Intent(intent.getAction());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);//获取一个PendingIntent对象， 用于广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5 * 60 * 1000L, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5 * 60 * 1000L, pendingIntent);
        }
        // Any other action starts no service but still reschedules and takes the wake lock.
        if (STEP_CLOCK.equals(intent.getAction())) {
            Intent stepService = new Intent(context, serviceClass); //要被保活的服务
            context.startService(stepService);
        } else if (GPS_CLOCK.equals(intent.getAction())) {
            Intent gpsService = new Intent(context, serviceClass); //要被保活的服务
            context.startService(gpsService);
        }
        // Takes a fresh partial wake lock with no timeout, held until releaseCpuLive or the next
        // keepCpuLive on this instance.
        keepCpuLive(context);
    }


}
