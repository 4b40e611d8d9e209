/*
 * Plays a short in-chat sound for incoming messages, using a lazily created SoundPool and a
 * throttle so that a burst of messages yields one sound. The singleton's constructor fetches the
 * audio, alarm and power services, each in its own try, so one failure leaves the others set.
 * playInChatSound checks the enabled flag and the silent ringer on the caller's thread. It then
 * posts the actual playback to notificationsQueue, and only that posted code reads and writes the
 * last-play time, the pool and the sample id.
 */
package com.elmetra.clubx.im.manager;

import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.util.log.LogUtil;

public class NotificationsController {
    private static final String TAG = NotificationsController.class.getName();
    private static volatile NotificationsController Instance = null;
    private SoundPool soundPool;
    private DispatchQueue notificationsQueue = new DispatchQueue("notificationsQueue");
    private long lastSoundPlay;
    private int soundIn;
    private boolean soundInLoaded;
    private boolean inChatSoundEnabled = true;
    private NotificationManagerCompat notificationManager = null;
    protected AudioManager audioManager;
    private AlarmManager alarmManager;
    private PowerManager.WakeLock notificationDelayWakelock;
    private Runnable notificationDelayRunnable;

    public static NotificationsController getInstance() {
        // Reads the volatile field once into a local so the common path costs one volatile read;
        // the second read inside the lock stops two threads from both creating an instance.
        NotificationsController localInstance = Instance;
        if (localInstance == null) {
            synchronized (NotificationsController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new NotificationsController();
                }
            }
        }
        return localInstance;
    }

    public NotificationsController() {
        notificationManager = NotificationManagerCompat.from(ElmetraApp.getContext());
        inChatSoundEnabled = true;
        try {
            audioManager = ((AudioManager) ElmetraApp.getContext().getSystemService(Context.AUDIO_SERVICE));
        } catch (Exception e) {
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
        try {
            alarmManager = (AlarmManager) ElmetraApp.getContext().getSystemService(Context.ALARM_SERVICE);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
        try {
            PowerManager pm = (PowerManager) ElmetraApp.getContext().getSystemService(Context.POWER_SERVICE);
            notificationDelayWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "lock");
            // Not reference counted, so a single release frees the lock however many times it was
            // acquired.
            notificationDelayWakelock.setReferenceCounted(false);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getLocalizedMessage());
        }

        // Releases the wake lock only if it is held, so running this when the lock is already free
        // does nothing.
        notificationDelayRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG, "delay reached");
                try {
                    if (notificationDelayWakelock.isHeld()) {
                        notificationDelayWakelock.release();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getLocalizedMessage());
                }
            }
        };


    }

    public void playInChatSound() {
        if (!inChatSoundEnabled) {
            return;
        }
        try {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
        try {
            notificationsQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // With a play at 1000 ms, a call at 1300 ms is skipped and one at 1600 ms
                    // plays. The abs also skips a call when the clock has moved back by up to 500
                    // ms.
                    if (Math.abs(System.currentTimeMillis() - lastSoundPlay) <= 500) {
                        return;
                    }
                    lastSoundPlay = System.currentTimeMillis();
                    try {
                        if (soundPool == null) {
                            // Plays at most one stream at a time, on the system stream.
                            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
                            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                                @Override
                                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                    // Status 0 means the sample loaded, and it is played at that
                                    // point. This covers the first call, where the play below may
                                    // run before loading has finished.
                                    if (status == 0) {
                                        soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
                                    }
                                }
                            });
                        }
                        if (soundIn == 0 && !soundInLoaded) {
                            // Set before loading, so a load that returns 0 is not retried on later
                            // calls.
                            soundInLoaded = true;
                            soundIn = soundPool.load(ElmetraApp.getContext(), R.raw.filling, 1);
                        }
                        if (soundIn != 0) {
                            soundPool.play(soundIn, 1.0f, 1.0f, 1, 0, 1.0f);
                        }
                    } catch (Exception e) {
                        // The 2 and 3 prefixes show which catch logged the error: 2 for playback
                        // on the queue, 3 for posting to it.
                        LogUtil.e(TAG, "2" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "3" + e.getLocalizedMessage());
        }
    }


}
