/*
 * Counts elapsed running time and reports it through a TimeCallBack. startWork registers a
 * receiver for system clock changes and starts a main-thread loop that calls TimeExecutor every
 * mIntervalTime milliseconds. TimeExecutor computes realTime as tmpTime plus the time since
 * startTime and reports it with onTimeTick. When the clock changes, the receiver moves the last
 * realTime into tmpTime and restarts startTime, so the jump itself is not counted. stopWork
 * unregisters the receiver, stops the loop and zeroes the totals.
 */
package com.elmetra.clubx.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TimeEngine {
    protected Context mContext;
    private boolean isTimerRuning = false;


    private boolean isBeginSleepTimeCount = false;
    private int mSleepTimeCounter;
    private long startTime = 0, realTime = 0, tmpTime = 0;


    public interface TimeCallBack {
        /**
         * tick回调
         *
         * @param time milisecond
         */
        public void onTimeTick(long time);

        /**
         * sleep 回调
         */
        public void onSleepTimesUp();
    }

    ;

    /**
     * Example: realTime has reached 5000 when the clock is set back an hour. startTime becomes the
     * new current time and tmpTime becomes 5000, so the next tick reports about 5000 plus the time
     * since the change rather than a negative value.
     */
    BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            startTime = System.currentTimeMillis();
            tmpTime = realTime;
        }
    };

    public TimeEngine(Context context) {
        mContext = context;
    }


    private TimeCallBack mTimeCallBack;

    public void registerTimeCallBack(TimeCallBack aCallback) {
        mTimeCallBack = aCallback;
    }

    public void unRegistTimeCallBack() {
        mTimeCallBack = null;
    }


    public void startWork() {
        Log.d("time", "startwork");
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            mContext.registerReceiver(timeTickReceiver, filter);
        } catch (Exception e) {
        }
        StartTimerSchedue();
    }

    public void stopWork() {
        realTime = 0;
        tmpTime = 0;
        try {
            // Unregistering a receiver that is not registered throws, so the call is guarded.
            mContext.unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {

        }
        cancelTimerSchedue();
    }


    private Handler mXIAOMITimeHandler = new Handler(Looper.getMainLooper());

    private Runnable mXIAOMIRunnable = new Runnable() {
        public void run() {
            // Reposting before TimeExecutor runs keeps the loop going, and each repost reads
            // mIntervalTime again, so setIntervalTime takes effect on the next cycle.
            mXIAOMITimeHandler.postDelayed(mXIAOMIRunnable, mIntervalTime);
            TimeExecutor();
        }
    };

    private int mIntervalTime = 1000;

    public void setIntervalTime(int aTime) {
        mIntervalTime = aTime;
    }

    private void StartTimerSchedue() {
        // The flag stops a second startWork from posting a second loop. startTime restarts here,
        // but realTime and tmpTime carry over unless stopWork zeroed them.
        if (!isTimerRuning) {
            startTime = System.currentTimeMillis();
            isTimerRuning = true;
            //使用handler进行定时操作
            mXIAOMITimeHandler.postDelayed(mXIAOMIRunnable, mIntervalTime);

        }
    }

    private void cancelTimerSchedue() {
        if (isTimerRuning) {
            isTimerRuning = false;
        }
        // Removing the runnable ends the loop, since the loop continues only by reposting itself.
        mXIAOMITimeHandler.removeCallbacks(mXIAOMIRunnable);

    }


    //运行定时函数
    void TimeExecutor() {

        if (isBeginSleepTimeCount) {
            // With a callback registered, the tick that finds the counter at 15 clears the flag
            // and resets the count before calling onSleepTimesUp.
            if (mSleepTimeCounter == 15) {
                if (null != mTimeCallBack) {
                    isBeginSleepTimeCount = false;
                    mSleepTimeCounter = 0;
                    mTimeCallBack.onSleepTimesUp();
                }
            }
            mSleepTimeCounter++;
        }

        // Example: with tmpTime 0, startTime 10000 and the current time 13000, realTime is 3000.
        realTime = tmpTime + System.currentTimeMillis() - startTime;
        if (null != mTimeCallBack) {
            mTimeCallBack.onTimeTick(realTime);
        }
    }
}
