/*
 * Watches how many counts arrive in each one-second period and holds a partial wake lock while the
 * rate is low. start() clears the totals and schedules mRefreshRunnable on the main looper, and
 * doTicker adds counts while the check is started. Each run compares the period's total with 15,
 * acquires the lock or (when isScreenOn) releases it, then clears the totals. A run of low periods
 * with the lock held ends the checking and releases the lock.
 */
package com.elmetra.clubx.pedometer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

public class CountStatucCheck {
    private static long freqCheckingLastTime = 0;

    private long mTotalCount = 0;
    private int mTotalTime = 0;
    private boolean mIsStart = false;
    private long mCurCheckPeriod = 1000; // check间隔1000 ms
    private boolean mWakeLockAnble = true;
    private boolean mIsFreOk = true;
    private CheckMode mCurMode = CheckMode.NORMAL;
    public boolean isScreenOn = false;
    private Handler mRefreshHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    public enum CheckMode {
        NORMAL, SCREEN_OFF
    }

    public CountStatucCheck(Context c) {
        mContext = c;
    }

    private void reset() {
        mTotalCount = 0;
        mTotalTime = 0;
    }

    private void setCountTicker(long count) {
        if (mIsStart) {
            mTotalCount += count;
        }
    }

    public void start() {
        mIsStart = true;
        reset();
        mRefreshHandler.postDelayed(mRefreshRunnable, mCurCheckPeriod);
    }

    public void stop() {
        mIsStart = false;
    }

    PowerManager pm = null;
    PowerManager.WakeLock wakeLock = null;
    private int checkNum =0;
    private void openWakeLock() {
        if (wakeLock == null) {
            pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // The lock is created only when none is held, so repeated low periods do not stack
            // acquisitions.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PedometerService.class.getName());
            wakeLock.acquire();
        }
    }

    private void closeWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (pm != null) {
            pm = null;
        }
    }

    public void doTicker(long count) {
        if(mIsStart){
            setCountTicker(count);
        }
    }

    private int wakeTime =0;
    public boolean getValid() {
        // Valid means at least 15 counts arrived during the last one-second period.
        if (mTotalCount >= 15)
            return true;
        else
            return false;
    }

    // 每个周期检查计数是否足够，不足时持有唤醒锁，连续多次不足则停止检查
    private Runnable mRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            mIsFreOk = getValid();
            // Low periods are counted only once the lock is already held. Starting with no lock,
            // low periods 1 to 3 reschedule with checkNum at 0, 1 and 2, and period 4 reaches 3
            // and stops.
            if (!mIsFreOk && wakeLock != null) {
                checkNum++;
            } else {
                checkNum = 0;
            }
            if (mIsFreOk) {
                // With the screen off, a good rate keeps any lock already held.
                if(isScreenOn)
                    closeWakeLock();
            } else {
                openWakeLock();
            }
            // Clearing here makes each period judged only on its own counts.
            reset();
            if(checkNum<=2){
                mRefreshHandler.postDelayed(mRefreshRunnable, mCurCheckPeriod);
            } else {
                // The runnable is not reposted, so checking resumes only through another start().
                mIsStart = false;
                closeWakeLock();
            }
        }
    };
}
