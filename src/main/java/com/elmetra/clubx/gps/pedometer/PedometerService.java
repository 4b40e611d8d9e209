/*
 * Runs an Android service that counts steps from a PedometerObject during an indoor sport, keeps
 * an elapsed-time clock and saves an InDoorSport record. onCreate registers the end and screen
 * receivers, prepares the pedometer and schedules the auto-pause check. onStartCommand creates or
 * reloads the InDoorSport, starts counting and may go foreground, while setTimeTaskListener starts
 * the one-second clock. Each count flows through mElmetraCountListener into indorsport, is saved
 * at most every two seconds and is pushed to registered PedoCountListeners while not paused. Bound
 * clients reach the service through MyBinder.
 */
package com.elmetra.clubx.gps.pedometer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.entity.InDoorSport;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.gps.SharePreUtil;
import com.elmetra.clubx.gps.SportsMainActivity;
import com.elmetra.clubx.gps.pedometer.count.ElmetraSportPedometer;
import com.elmetra.clubx.gps.pedometer.count.PedometerFactory;
import com.elmetra.clubx.gps.pedometer.count.PedometerObject;
import com.elmetra.clubx.gps.pedometer.count.StringUtil;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.litepal.crud.DataSupport;

public class PedometerService extends SportService {
    /**
     * getCurDate formats with this to stamp mCurrentDate with the day, using the default time zone
     * that onCreate sets.
     */
    private SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");

    private ElmetraSportPedometer elmetraPedometer;
    private boolean isRunning = false;

    private String TAG = PedometerService.class.getName();
    private Context mContext;
    public boolean mIsUserAlive = false;
    private boolean mIsGensorOpen = false;
    private boolean mIsScreenLight = true;
    private String mUserId;
    private String mCurrentDate;
    private PedometerObject mPedometerObject;
    private int mIntervalTime = 60 * 1000;
    private boolean mIsGsensorRunning = false;
    /**
     * Together with the next two fields, this is the window state for dealWithStepStride: total
     * steps at the end of the last window, steps in that window, and when it ended (0 before the
     * first window).
     */
    private int pre5sTotalStep = 0;
    private int pre5sStep = 0;
    private long pre5sStepTime = 0L;
    private PedometerObject.SportStatus mSportStatus = PedometerObject.SportStatus.STATIONARY;
    private SportCallBack sportCallback;
    private int mTargetStep = 10000;
    private boolean isresuming;

    /**
     * Set from the "indoor" start extra, this gates progress reporting, auto-pause and the
     * listener replay on resume.
     */
    private boolean indoor = false;
    Notification noti = null;

    /**
     * Comes from the "isneednotification" extra and defaults to true; when it is false,
     * startForeground is not called.
     */
    private boolean isshownotification = true;

    /**
     * Handles the "end" and "deleteend" broadcasts by stopping the clock, resetting elapsed time,
     * asking the system to stop the service and clearing history, listeners and distance
     * recording.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("end") || intent.getAction().equals("deleteend")) {

                // The tick is removed before time is zeroed so the runnable cannot advance the
                // counter after the reset.
                timeHandler.removeCallbacks(runnable);
                isTimePause = false;
                time = 0;
                stopService(new Intent(context, PedometerService.class));
                long totalTime = intent.getLongExtra("time", 0);
                int totalLength = intent.getIntExtra("sum", 0);
                long averagePace = intent.getLongExtra("pace", 0);
                float calories = intent.getFloatExtra("calories", 0);
                if (totalLength != 0 && isindoor()) {
                }
                historylist = null;
                mPedoListeners.clear();
                stopRecordStepDis();
            }

        }
    };

    public InDoorSport indorsport;

    long lastsportsavetime = 0;

    /**
     * Saves at most once per two seconds; lastsportsavetime starts at 0, so the first call always
     * saves, and after a save at T a call at T+1500 skips while one at T+2001 saves. It also moves
     * lastcounttime to now, which sets the base for the next step's elapsed gap.
     */
    private void saveIndoorSportStatus() {
        long curtime = System.currentTimeMillis();
        if (curtime - lastsportsavetime > 2000) {
            lastsportsavetime = curtime;
            lastcounttime = curtime;
            dosaveSport();
        }
    }

    /**
     * One-second clock tick, started only from setTimeTaskListener, that advances either the
     * running seconds or the paused seconds.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            long now = System.currentTimeMillis();
            if (indorsport != null) {
                indorsport.calStep(now);
            }
            if (!isTimePause) {
                time++;
                // catch up when the handler ticks fell behind wall-clock time
                long timediff = now - mStartTime - pauseTime * 1000;
                // For example, with mStartTime at 0, now at 10500 ms, pauseTime 2 and time 7 after
                // the increment, timediff is 8500 and diff is 8 - 7 = 1, so time becomes 8; a
                // negative diff is ignored, so time never moves back.
                int diff = (int) (timediff / 1000 - time);
                if (diff > 0) {
                    time += diff;
                }
                calProgress();
                timeTaskListener.updateTime(time);
            } else {
                // pause record
                pauseTime++;
                lastcounttime = now;
            }
            mStartForeCounte++;
            if (mStartForeCounte > 10) {
                mStartForeCounte = 0;

            }
            // Re-posting itself keeps the tick running until the end receiver or onDestroy removes
            // it.
            timeHandler.postDelayed(this, 1000);
        }

    };
    private boolean mNotiShow = true;
    private float lastDistancebeforeRecording = 0;
    private List<PedoCountListener> mPedoListeners = new ArrayList<PedoCountListener>();

    public interface PedoCountListener {
        public void updatePedoCount(InDoorSport sportstatus);

        public void onMove();
    }

    TimeTaskListener timeTaskListener;

    public interface TimeTaskListener {
        public void updateTime(long time);
    }

    /**
     * The clock starts only while time is still 0. The start comes from the InDoorSport, so a
     * resumed session counts from its saved start, or else from now. Removing callbacks first
     * prevents two tick chains. History is reloaded for mStartTime on every call.
     */
    public void setTimeTaskListener(TimeTaskListener timeTaskListener) {
        this.timeTaskListener = timeTaskListener;
        if (time == 0) {
            if (indorsport != null) {
                mStartTime = indorsport.getStartTime();
            } else {
                mStartTime = System.currentTimeMillis();
            }
            timeHandler.removeCallbacks(runnable);
            timeHandler.postDelayed(runnable, 1000);
        }

        getLastHistoryFromDB(mStartTime);
    }

    /**
     * Used only to post the clock and auto-pause runnables on the thread that created the service.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    /**
     * Elapsed unpaused seconds, corrected against wall-clock time by the tick.
     */
    public long time;
    private boolean isTimePause = false;

    public long mStartTime;
    private int mStartForeCounte = 0;
    private int pauseTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        AppManager.getInstance().addServices(this);
        LogUtil.i("dsfs", "PedometerService onCreate");
        LogUtil.d(TAG, "oncreate");
        LogUtil.e("gsensor:", "onCreate");
        // Both actions are unregistered again in onDestroy.
        IntentFilter filter = new IntentFilter("end");
        filter.addAction("deleteend");
        registerReceiver(myReceiver, filter);
        try {


            mContext = getApplicationContext();
            formatDay.setTimeZone(TimeZone.getDefault());

            mUserId = "???";

            IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            mScreenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mScreenOffFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(mScreenBroadcastReceiver, mScreenOffFilter);


            checkUserId();


            if (mUserId != null && !isRunning) {
                initPedometer();
            }
        } catch (Exception e) {
            LogUtil.d("error", e.toString());
        }
        // The auto-pause check first runs five seconds after creation and then re-posts itself
        // every 3.5 seconds.
        timeHandler.postDelayed(stepAutoPauseRunnable, 5 * 1000);
    }

    @Override
    public int onStartCommand(final Intent intent1, int flags, int startId) {

        Intent intent = intent1;
        if (intent != null) {
            isresuming = intent.getBooleanExtra("isresuming", false);
            isshownotification = intent.getBooleanExtra("isneednotification", true);
            // A resuming start reloads the last saved InDoorSport from the database; a fresh one
            // is created below only when none exists.
            if (isresuming) {
                resumreIndorSport();
            }
            if (indorsport == null) {
                indorsport = new InDoorSport();
                indorsport.setStartTime(System.currentTimeMillis());
            }

            // Only the first start command starts the pedometer; later commands just refresh the
            // options and the notification.
            if (!isRunning) {
                LogUtil.i(TAG, "setUerId 2: " + mUserId);
                isRunning = true;
                startPedometer();
            }

            if (intent == null) {
                intent = new Intent();
            }
            flags = 2;
            indoor = intent.getBooleanExtra("indoor", false);

            speechtype = intent.getIntExtra("speechtype", 0);
            Intent intent2 = new Intent(this, SportsMainActivity.class);
            intent2.putExtra("isindoor", indoor);
            // Tapping the notification opens SportsMainActivity with the indoor flag.
            // FLAG_UPDATE_CURRENT refreshes that extra when the PendingIntent is reused.
            PendingIntent pintent = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                noti = new Notification.Builder(this)
                        .setContentIntent(pintent).setSmallIcon(R.mipmap.icon_small)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.notification_content_txt))
                        .setWhen(System.currentTimeMillis())
                        .build();
            } else {
                android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this)
                        .setContentIntent(pintent).setSmallIcon(R.mipmap.icon_small)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.notification_content_txt))
                        .setWhen(System.currentTimeMillis());
                noti = builder.build();
            }
            // Plain assignment replaces any flags the builder set, leaving the notification marked
            // only as ongoing.
            noti.flags = Notification.FLAG_ONGOING_EVENT;
            if (isshownotification) {
                startForeground(97789,
                        noti);
            }


        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        LogUtil.i("dsfs6", "PedometerService onDestroy");

        LogUtil.e("gsensor:", "onDestroy");

        AppManager.getInstance().removeService(this);
        isRunning = false;
        mUserId = "";
        timeTaskListener = null;

        unregisterReceiver(myReceiver);

        timeHandler.removeCallbacks(runnable);
        timeHandler.removeCallbacks(stepAutoPauseRunnable);
        LogUtil.i("dsfs", "stopGSensor 2");
        stopPedometer();
        unregisterReceiver(mScreenBroadcastReceiver);

        super.onDestroy();
        LogUtil.d("count", "onDestroy");
        stopForeground(true);
    }

    /**
     * Resets the ElmetraSportPedometer's daily totals to zero and lazily creates the
     * PedometerObject through PedometerFactory. If the factory yields nothing, the service stops
     * itself.
     */
    private void initPedometer() {
        LogUtil.d(TAG, "initPedometer 1");
        elmetraPedometer = new ElmetraSportPedometer();
        elmetraPedometer.setCurrentMode(0);
        elmetraPedometer.setUserInfo(170F, 70F, 76, 102, 76);
        elmetraPedometer.setCurDayTotalSteps(0);
        elmetraPedometer.setCurDayTotalDistance(0);
        elmetraPedometer.setCurDayTotalCalorie(0);
        elmetraPedometer.setTime(0);
        LogUtil.d(TAG, "initPedometer 2 : userId:" + mUserId + "; " + "step:"
                + elmetraPedometer.getCurDayTotalSteps());

        mCurrentDate = getCurDate();

        if (mPedometerObject == null) {
            mPedometerObject = new PedometerFactory(this).autoCreate();
            if (mPedometerObject == null) {
                stopSelf();
                return;
            }
            mPedometerObject.init();
            mPedometerObject.setOnChangedCallback(mElmetraCountListener);
        }
        // Seeds the stride window base from the current total, which is 0 right after the reset
        // above.
        pre5sTotalStep = elmetraPedometer.getCurDayTotalSteps();
        pre5sStep = 0;
    }

    private void startPedometer() {
        LogUtil.i("dsfs11", "registerGSensor 0");

        // Uses the same lazy creation as initPedometer, because stopPedometer sets the object to
        // null and a later start must rebuild it.
        if (mPedometerObject == null) {
            mPedometerObject = new PedometerFactory(this).autoCreate();
            if (mPedometerObject == null) {
                stopSelf();
                return;
            }
            mPedometerObject.init();
            mPedometerObject.setOnChangedCallback(mElmetraCountListener);
        }
        mPedometerObject.start();
        // onCount accepts counts only while this flag is set.
        mIsGsensorRunning = true;
        checkUserId();
        mIsGensorOpen = true;


    }

    private void stopPedometer() {
        LogUtil.i("dsfs", "unRegisterGSensor");
        LogUtil.i("dsfs", "unRegisterGSensor:mIntervalTime" + mIntervalTime);
        mIsGsensorRunning = false;
        if (mPedometerObject != null) {
            mPedometerObject.stop();

            mIsGensorOpen = false;
            // Dropping the reference forces the next start to create and initialise a new object.
            mPedometerObject = null;
        }
    }

    private PedometerObject.OnChangedCallback mElmetraCountListener = new PedometerObject.OnChangedCallback() {
        @Override
        public void onCount(long count) {
            LogUtil.i("dsfs2", "elmetra onCount: " + count);

            // Ignores counts that arrive before setup, after onDestroy or while the sensor is
            // stopped.
            if (elmetraPedometer == null || !isRunning || !mIsGsensorRunning)
                return;


            // Runs the stride update at most once every five seconds; with pre5sStepTime at 0 the
            // first count always enters and only stamps the time.
            if (System.currentTimeMillis() - pre5sStepTime >= 5000) {
                dealWithStepStride();
            }

            elmetraPedometer.setCurSensorDetector((int) count);

            long now = System.currentTimeMillis();
            // The very first count only records the time base and returns without adding anything
            // to indorsport.
            if (lastcounttime == 0) {
                lastcounttime = now;
                return;
            }
            float cal = elmetraPedometer.getPedometer().getCal((int) count);
            float distance = elmetraPedometer.getPedometer().getDistCM((int) count);

            // Milliseconds since the previous accepted count. The save throttle and the paused
            // tick also move lastcounttime.
            long lastconsuming = now - lastcounttime;
            // isRunning is set only in onStartCommand after indorsport has been ensured, so the
            // guard above means indorsport exists here.
            indorsport.add(time, cal, distance, lastconsuming, count, now);

            saveIndoorSportStatus();
            resumeAutoPause();
            // While paused, counts still accumulate in indorsport, but listeners are not told and
            // lastcounttime is left to the tick.
            if (!isTimePause) {
                notifyPedoListener(indorsport);

                lastcounttime = now;
            }
        }

        @Override
        public void onMove() {
            resumeAutoPause();
            notifyPedoListenerMove();
        }
    };
    private long lastcounttime;

    /**
     * Feeds steps per window to the stride model. A gap over 5.5 s only resets the base, so an
     * idle stretch is not treated as one window. For example, with base 100, total 108 and a
     * previous window of 7, updateStrideCoefficient(8, 7) runs, then the base becomes 108 and the
     * previous window 8.
     */
    private void dealWithStepStride() {
        if (elmetraPedometer == null || elmetraPedometer.getPedometer() == null) {
            return;
        }
        if (pre5sStepTime <= 0) {
            pre5sStepTime = System.currentTimeMillis();
            return;
        }
        int cur5sTotalStep = elmetraPedometer.getCurDayTotalSteps();


        if (System.currentTimeMillis() - pre5sStepTime > 5500) {
            pre5sStepTime = System.currentTimeMillis();
            pre5sTotalStep = cur5sTotalStep;
            return;
        }
        if (cur5sTotalStep < 0) {
            cur5sTotalStep = 0;
        }
        int cur5sStep = cur5sTotalStep - pre5sTotalStep;
        if (cur5sStep < 0)
            cur5sStep = 0;
        elmetraPedometer.getPedometer().updateStrideCoefficient(cur5sStep,
                pre5sStep);
        pre5sTotalStep = cur5sTotalStep;
        pre5sStep = cur5sStep;

        pre5sStepTime = System.currentTimeMillis();

    }


    private String getCurDate() {
        return formatDay.format(new Date(System.currentTimeMillis()));
    }

    private void checkUserId() {
        if (StringUtil.isEmpty(mUserId)) {
        }

        if (StringUtil.isEmpty(mUserId)) {
        }
    }


    public void pause() {
        // Only flips the flag; the tick then counts pauseTime instead of time.
        isTimePause = true;
    }

    public void resume() {
        isTimePause = false;

    }

    public void setSportCallback(SportCallBack callback) {
        sportCallback = callback;

    }

    public void removeSportCallback() {
        sportCallback = null;

    }

    public boolean isindoor() {
        return indoor;
    }

    /**
     * Hands bound clients the service object itself, so they call its public methods directly.
     */
    public class MyBinder extends Binder {
        public PedometerService geService() {
            return PedometerService.this;
        }
    }

    private MyBinder mBinder = new MyBinder();

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The baseline is the current distance plus 1, so a recording baseline is never 0, and 0 can
     * mean not recording.
     */
    public void startRecordStepDis() {
        if (indorsport == null) {
            indorsport = new InDoorSport();
        }
        lastDistancebeforeRecording = indorsport.getDistance() + 1;
        LogUtil.d("dsfs4", "dsfs4 start recording dis " + lastDistancebeforeRecording);
    }

    public void stopRecordStepDis() {
        lastDistancebeforeRecording = 0;
    }

    /**
     * Returns distance minus baseline, clamped at 0. For example, starting at distance 250 gives a
     * baseline of 251, and a later distance of 400 yields 149.
     */
    public float getRecordStepDis() {
        float dis = 0;
        if (lastDistancebeforeRecording == 0) {
            dis = 0;
        } else {
            dis = indorsport.getDistance() - lastDistancebeforeRecording;
            if (dis < 0) {
                dis = 0;
            }
        }
        return dis;
    }

    /**
     * When an indoor session is being resumed, the restored state is pushed at once, and every
     * registered listener receives it.
     */
    public void addPedoListener(PedoCountListener mListener) {
        mPedoListeners.add(mListener);
        if (isresuming && isindoor()) {
            notifyPedoListener(indorsport);
        }
    }

    private void notifyPedoListener(InDoorSport indorsport) {
        if (mPedoListeners.size() > 0) {
            for (PedoCountListener l : mPedoListeners) {
                l.updatePedoCount(indorsport);
            }
        }
    }

    private void notifyPedoListenerMove() {
        if (mPedoListeners.size() > 0) {
            for (PedoCountListener l : mPedoListeners) {
                l.onMove();
            }
        }
    }

    /**
     * For goalType 1 the result is distance divided by goalValue, e.g. 500 / 10 = 50. For goalType
     * 2 it is time*100/goalValue, e.g. 90 s against 180 gives 50. Both are capped at 100, and
     * other goal types report nothing.
     */
    public void calProgress() {
        if (mProgressListener == null || !isindoor()) {
            return;
        } else {
            if (goalType == 1) {
                if (indorsport != null) {
                    int result = (int) (indorsport.getDistance() / goalValue);
                    result = result > 100 ? 100 : result;
                    playProgressVoice(result);
                    mProgressListener.onProgress(result);
                }
            } else if (goalType == 2) {
                int result = (int) (time * 100 / goalValue);
                result = result > 100 ? 100 : result;
                playProgressVoice(result);
                mProgressListener.onProgress(result);
            }
        }

    }

    private void resumreIndorSport() {
        // Loads the most recently stored InDoorSport row, or null when there is none, in which
        // case onStartCommand creates a new one.
        indorsport = DataSupport.findLast(InDoorSport.class);
    }

    private void dosaveSport() {
        if (indorsport != null) {
            indorsport.save();
        }
    }

    /**
     * Updates mCurrentStepCount for the auto-pause check. Only a step-triggered pause is lifted,
     * never a manual one, and only more than 200 ms after it began, so a count landing as the
     * pause fires does not undo it. The resume time then blocks a new auto pause for five seconds.
     */
    public void resumeAutoPause() {
        if (!isindoor() || !ElmetraApp.isUserInSport) {
            return;
        }
        mCurrentStepCount = indorsport.getTotalStep();
        if (isStepPause
                && System.currentTimeMillis() - lastStepPauseTime > 200) {
            resume();
            lastStepResumeTime = System.currentTimeMillis();
            if (sportCallback != null) {
                sportCallback.resumeSport(false);
            }
            isStepPause = false;
        }

    }

    private long lastStepResumeTime = 0;

    private boolean isStepAutoPause() {
        return SharePreUtil.getInstance(ElmetraApp.getContext())
                .getAutoPause();
    }

    private long mCurrentStepCount = 0;
    private long mLastStepCount = 0;
    private boolean isStepPause;
    private long lastStepPauseTime = 0;
    private long lastPausewarningTime = 0;

    /**
     * Every 3.5 s, if indoor with the auto-pause preference on, this pauses when the step count
     * has not changed since the previous check and no pause, recent resume or app veto applies.
     * For example, 120 steps at two checks in a row triggers a pause. The comparison runs before
     * mLastStepCount is updated, so it uses the previous check's count.
     */
    Runnable stepAutoPauseRunnable = new Runnable() {

        @Override
        public void run() {
            if (isindoor() && isStepAutoPause()) {
                if (mCurrentStepCount == mLastStepCount && !isStepPause
                        && ElmetraApp.canAutoPause() && !isTimePause && sportCallback != null
                        && System.currentTimeMillis() - lastStepResumeTime > 5000) {
                    sportCallback.autoPause(false);
                    lastStepPauseTime = System.currentTimeMillis();
                    lastPausewarningTime = lastStepPauseTime;
                    isStepPause = true;
                    pause();
                }

                if (mCurrentStepCount > mLastStepCount) {
                    lastPausewarningTime = System.currentTimeMillis();
                    mLastStepCount = mCurrentStepCount;
                }

                // While step-paused, a reminder is posted after each 10 minutes without new steps;
                // new steps reset lastPausewarningTime above.
                if (isStepPause) {
                    long now = System.currentTimeMillis();
                    if (now - lastPausewarningTime > 10 * 60 * 1000l) {
                        lastPausewarningTime = now;
                        notify10Minutes();
                    }
                }

            }
            timeHandler.postDelayed(stepAutoPauseRunnable, 3500);
        }
    };

    private void notify10Minutes() {
        Notification noti = GPSCommonUtil.getNotificationFromString(this, R.string.haveyoucomplete);
        NotificationManager mnm = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        // Using id 0 makes each reminder replace the previous one.
        mnm.notify(0, noti);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.i("dsfs", "Pedometer service onLowMemory...");
        stopSelf();
    }

    public BroadcastReceiver mScreenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than SCREEN_OFF counts as lit, and the pedometer object is told the
            // new state.
            mIsScreenLight = !intent.getAction().equals(Intent.ACTION_SCREEN_OFF);
            if (mPedometerObject != null) {
                mPedometerObject.setIsScreenLight(mIsScreenLight);
            }
            if (mIsScreenLight) {

            }
        }
    };
}
