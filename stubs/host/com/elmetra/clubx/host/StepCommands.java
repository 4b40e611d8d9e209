package com.elmetra.clubx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/**
 * Host stand-in: the phone's motion sensors, the accelerometer and (on phones that have one) the
 * step counter, which the all-day pedometer and the in-sport pedometer listen to; and the start
 * command's commands:
 * <pre>
 * steps &lt;n&gt;           walk n steps with the phone, two steps a second
 * steps &lt;n&gt; locked    lock the screen, walk n steps, light the screen again
 * </pre>
 * While the user walks, the accelerometer's listeners get its samples (50 a second; the phone
 * swings up and down once a step) and the step counter counts each step (its total since boot),
 * as a phone's sensors do. The phone's clock moves on with the walk. Not app logic.
 */
public final class StepCommands {
    private static final long STEP_MS = 500;
    private static final long SAMPLE_MS = 20;

    private static Sensor accelerometer;
    private static Sensor stepCounter;
    private static long counted;

    private StepCommands() {
    }

    /** The phone's sensors: an accelerometer, and a step counter when the phone has one. */
    public static void install(Application app, boolean withStepCounter) {
        PackageManager pm = app.getPackageManager();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadow.addSensor(accelerometer);
        stepCounter = null;
        if (withStepCounter) {
            stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
            shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
            shadow.addSensor(stepCounter);
        }
        counted = 0;
    }

    public static String run(Application app, String[] cmd) {
        if (cmd.length < 2 || !cmd[1].matches("\\d+")) {
            return "steps <n> | steps <n> locked";
        }
        int steps = Integer.parseInt(cmd[1]);
        boolean locked = cmd.length > 2 && cmd[2].trim().equals("locked");
        if (locked) {
            screen(app, false);
        }
        walk(app, steps, true);
        if (locked) {
            screen(app, true);
        }
        return "walked " + steps + " steps" + (locked ? " with the screen locked" : "")
                + (stepCounter != null ? "; the phone's step counter stands at " + counted : "");
    }

    /**
     * Walks n steps. paced: as fast as a person walks (the host's own clock too), else the walk
     * takes its time on the phone's clock only.
     */
    public static void walk(Application app, int steps, boolean paced) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        for (int i = 0; i < steps; i++) {
            long start = System.currentTimeMillis();
            for (long t = SAMPLE_MS; t <= STEP_MS; t += SAMPLE_MS) {
                double phase = 2 * Math.PI * t / STEP_MS;
                float[] xyz = {
                        (float) (0.6 * Math.cos(phase)),
                        (float) (0.4 * Math.sin(phase / 2)),
                        (float) (SensorManager.GRAVITY_EARTH + 3.0 * Math.sin(phase))};
                shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(xyz)
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), accelerometer);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SAMPLE_MS));
            }
            counted++;
            if (stepCounter != null) {
                shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(stepCounter).setValues(new float[] {counted})
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), stepCounter);
            }
            if (paced) {
                long left = start + STEP_MS - System.currentTimeMillis();
                if (left > 0) {
                    try {
                        Thread.sleep(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }

    /** The user locks the screen (off) or lights it again (on). */
    public static void screen(Application app, boolean on) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
