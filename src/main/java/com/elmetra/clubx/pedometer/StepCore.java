/*
 * Keeps one process-wide step counter that turns counts from a pedometer sensor object into daily
 * totals, per-bucket database records and a foreground step notification, and uploads pending
 * bucket records to a server. Three ElmetraSportPedometer accumulators share the work:
 * mCalElmetraPedometer grows with each sensor count, mPreCalElmetraPedometer is a snapshot taken
 * at the last save, and mTodayElmetraPedometer holds the saved daily totals, so the live figure is
 * today plus (cal minus pre). The host calls init, start, pause/continues, stop and dispose in
 * that order, with mRunStatus guarding each transition. A periodic TimeEngine drives
 * doSomethingEverTime, which flushes the current bucket and the day summary, and a second
 * TimeEngine drives dealData uploads. The isFixing and isDividing flags block ordinary saves and
 * syncs while back-filled steps are being written. Registered StepCoreCallback listeners receive
 * UI refreshes on the main thread.
 */
package com.elmetra.clubx.pedometer;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.MinSportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.database.dao.impl.MinSportImpl;
import com.elmetra.clubx.base.entity.SportOneMinDataBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.StepsDataRequestProto;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StepCore {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile StepCore instance = null;

    /**
     * Only the context passed on the very first call is kept; contexts passed on later calls are
     * ignored because the instance already exists.
     */
    public static StepCore getInstance(Context context) {
        if (StepCore.instance == null) {
            synchronized (StepCore.class) {
                if (StepCore.instance == null) {
                    StepCore.instance = new StepCore(context);
                }
            }
        }
        return StepCore.instance;
    }

    private String mUserId;//用户id
    /**
     * In-memory copy of the bucket record written last, so that a later save into the same bucket
     * adds to its steps and duration instead of replacing them; it is set to null when the day
     * changes.
     */
    SportOneMinDataBean currentTenMinDataBean;
    ObjectMapper objectMapper;
    private PreferenceAction preferenceAction;
    private UserAction userAction;
    /**
     * When true, sensor counts are ignored, the periodic flush returns early and clean() leaves
     * the data stores alone.
     */
    public boolean isRunMode;
    UserDataModle mUserDataModle = null;
    private SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Moves NO_INIT to INIT in init, to RUNNING in start, between RUNNING and PAUSE in pause and
     * continues, back to INIT in stop, and back to NO_INIT in dispose.
     */
    protected PedometerObject.RunStatus mRunStatus = PedometerObject.RunStatus.NO_INIT;//计步器运行状态

    /**
     * Running accumulator; only its growth since mPreCalElmetraPedometer counts as unsaved
     * activity.
     */
    private ElmetraSportPedometer mCalElmetraPedometer = new ElmetraSportPedometer();//正在运行着的计步器
    /**
     * Saved daily totals; the save step adds the unsaved delta into it, and manual entry or the
     * setters overwrite it.
     */
    private volatile ElmetraSportPedometer mTodayElmetraPedometer = new ElmetraSportPedometer();//当天已保存的累计数据
    private boolean isRunning = false;
    public Service mHostService;
    private ArrayList<StepCoreCallback> stepCoreCallbacks = new ArrayList<>();
    private DayData mCurrentDayData = new DayData();
    private String TAG = "STEP_CORE:";
    private MinSportImpl mMinSportImpl;
    private PedometerObject mPedometerObject;
    private boolean mIsGensorOpen = false;
    private boolean mIsScreenLight = true; //屏幕是否亮着
    /**
     * Milliseconds between periodic flushes (300,000 ms = 5 min); doSomethingEverTime also adds
     * mIntervalTime / 1000 = 300 seconds of activity time per tick.
     */
    private int mIntervalTime = 300 * 1000; //计步器监听的时间间隔
    /**
     * Time of the last periodic flush; onCount forces a flush when this is more than five minutes
     * old.
     */
    long lastDoEverthingTime;
    private boolean mIsGsensorRunning = false;
    private Context mContext;

    /**
     * Snapshot of mCalElmetraPedometer at the last save; mCalElmetraPedometer minus this is the
     * activity not yet written to the database.
     */
    private ElmetraSportPedometer mPreCalElmetraPedometer = new ElmetraSportPedometer();

    /**
     * Cumulative step count and time of the previous five-second stride sample, plus the scaled
     * step figure from that sample, used by dealWithStepStride.
     */
    private int pre5sTotalStep = 0;
    private int pre5sStep = 0;
    private long pre5sStepTime = 0;

    private PedometerObject.SportStatus mSportStatus = PedometerObject.SportStatus.STATIONARY;//计步器状态
    /**
     * Daily goal written into each day summary; setTargetStep turns any non-positive value back
     * into 10000.
     */
    private int mTargetStep = 10000;

    private StepCore(Context context) {
        this.mContext = context;
    }

    public void registerCallBack(StepCoreCallback callBack) {
        if (callBack != null) {
            this.stepCoreCallbacks.add(callBack);
        }
    }

    public void unRegisterCallBack(StepCoreCallback callBack) {
        if (callBack != null) {
            this.stepCoreCallbacks.remove(callBack);
        }
    }

    /**
     * Public entry point for manually reported totals; it only logs the values and hands them to
     * saveRecordManual.
     */
    public void recordSaveManual(int steps, int time, int distance) {
        CLog.i("impl recordSaveManual", "step " + steps + " time " + time + " distance " + distance);
        saveRecordManual(steps, time, distance);
    }

    /**
     * Adds the unsaved delta to the saved total, e.g. today 4000, cal 1500, pre 1200 gives 4000 +
     * 300 = 4300.
     */
    public int getCurDayTotalSteps() {
        int steps = 0;
        if (mTodayElmetraPedometer != null) {
            steps += mTodayElmetraPedometer.steps;
        }
        if (mCalElmetraPedometer != null && mPreCalElmetraPedometer != null) {
            steps += mCalElmetraPedometer.steps - mPreCalElmetraPedometer.steps;
        }
        return steps;
    }

    /**
     * Overwrites only the saved total; any unsaved delta between cal and pre is still added when
     * the total is read back.
     */
    public void setCurDayTotalSteps(int steps) {
        if (mTodayElmetraPedometer != null) {
            mTodayElmetraPedometer.steps = steps;
            showNotifiaction();
        }
    }

    /**
     * Same sum as the step total, applied to distance.
     */
    public float getCurDayTotalDistance() {
        float dist = 0;
        if (mTodayElmetraPedometer != null) {
            dist += mTodayElmetraPedometer.dist;
        }
        if (mCalElmetraPedometer != null && mPreCalElmetraPedometer != null) {
            dist += mCalElmetraPedometer.dist - mPreCalElmetraPedometer.dist;
        }
        return dist;
    }

    /**
     * Overwrites the saved distance only, with no notification refresh, unlike
     * setCurDayTotalSteps.
     */
    public void setCurDayTotalDistance(int distance) {
        if (mTodayElmetraPedometer != null) {
            mTodayElmetraPedometer.dist = distance;
        }
    }

    /**
     * Same sum as the step total, applied to calories.
     */
    public float getCurDayTotalCalorie() {
        float calorie = 0;
        if (mTodayElmetraPedometer != null) {
            calorie += mTodayElmetraPedometer.calorie;
        }
        if (mCalElmetraPedometer != null && mPreCalElmetraPedometer != null) {
            calorie += mCalElmetraPedometer.calorie - mPreCalElmetraPedometer.calorie;
        }
        return calorie;
    }


    /**
     * Activity time in seconds, built as saved time plus the unsaved time delta.
     */
    public int getTime() {
        int time = 0;
        if (mTodayElmetraPedometer != null) {
            time += mTodayElmetraPedometer.mTotalTime;
        }
        if (mCalElmetraPedometer != null && mPreCalElmetraPedometer != null) {
            time += mCalElmetraPedometer.mTotalTime - mPreCalElmetraPedometer.mTotalTime;
        }
        return time;
    }

    public void setTime(int time) {
        if (mTodayElmetraPedometer != null) {
            mTodayElmetraPedometer.mTotalTime = time;
        }
    }

    private boolean mIsForeground;

    /**
     * Replaces the preference store along with the id, so later preference reads and writes go to
     * this user's store.
     */
    public void setUserIdFromRemote(String userID) {
        this.mUserId = userID;
        this.preferenceAction = PreferenceAction.getInstance(userID);
    }

    public void setForeground(boolean isForeground) {
        this.mIsForeground = isForeground;
    }


    /**
     * Refreshes the notification so that it reflects the current step total.
     */
    public void setStepKeepSwitch() {
        updateShowNotificationStatus();
        showNotifiaction();
    }

    /**
     * Example: a target of 0 or -5 becomes 10000; any positive value is kept as given.
     */
    public void setTargetStep(int step) {
        mTargetStep = step;
        mTargetStep = mTargetStep <= 0 ? 10000 : mTargetStep;
        updateShowNotificationStatus();
        showNotifiaction();
    }


    /*******************************
     * 运动开始之前调用
     ******************************/

    public boolean init() {
        // Loads the current user from the database and dereferences it directly, so a user row
        // must exist before init is called.
        boolean result = false;
        SimpleDateFormat formatter_f_m = new SimpleDateFormat("yyyyMMddHHmm");

        userAction = UserAction.getInstance();
        User user = userAction.getUserFromDB();
        mUserId = user.getId();

        preferenceAction = PreferenceAction.getInstance(user.getId());
        String lastSyncMin = preferenceAction.getString("last_sync_min");
        // With no saved upload checkpoint, the checkpoint is seeded as one minute before now in
        // yyyyMMddHHmm form, so the first upload query has a lower bound.
        if ("".equals(lastSyncMin)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Calendar is lenient by default, so subtracting a minute at minute 0 rolls back into
            // the previous hour: 10:00 becomes 09:59.
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - 1);
            String syncTime = formatter_f_m.format(calendar.getTime());
            preferenceAction.save("last_sync_min", syncTime);
            CLog.r("last_sync_time_syncer", "" + "changed " + syncTime);
        }

        mUserDataModle = new UserDataModle();

        objectMapper = new ObjectMapper();
        // Unknown JSON properties are ignored, so the bucket record cached in preferences can
        // still be read if its stored form carries extra fields.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        CLog.v("stepper11", "Pedometer G-sensor:init 0" + this);


        // Only NO_INIT runs the real setup; INIT reports success again, and RUNNING or PAUSE
        // return false.
        if (mRunStatus == PedometerObject.RunStatus.NO_INIT) {
            if (performInit()) {
                mRunStatus = PedometerObject.RunStatus.INIT;
                result = true;
            }
        } else if (mRunStatus == PedometerObject.RunStatus.INIT) {
            result = true;
        }

        return result;
    }

    NotificationManager manager;

    private boolean performInit() {


        // Dereferenced outside the try block, so mHostService must be assigned before init is
        // called.
        manager = (NotificationManager) mHostService.getSystemService(Context.NOTIFICATION_SERVICE);

        try {

            formatDay.setTimeZone(TimeZone.getDefault());
            // Records the first-usage time only once; later inits leave any positive stored value
            // in place.
            if (preferenceAction.getLong(PedometerObject.FIRST_USAGE_TIME, 0) <= 0) {
                preferenceAction.save(PedometerObject.FIRST_USAGE_TIME, System.currentTimeMillis());
            }


            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);

            // Registered here and unregistered in dispose; it keeps mIsScreenLight in step with
            // the display state.
            mContext.registerReceiver(mScreenBroadcastReceiver, intentFilter);

            if (getUserId() != null) {
                // Builds the sensor object and loads today's stored totals unless counting is
                // already active.
                if (!isRunning) {
                    initPedometer();
                }
            }

        } catch (Exception e) {
            // Any failure returns false, so mRunStatus stays NO_INIT and init can be tried again.
            CLog.d("error", e.toString());

            return false;
        }
        updateShowNotificationStatus();
        showNotifiaction();

        return true;
    }

    /*******************************
     * 运动开始时
     ******************************/
    boolean noWristbandBound = TextUtils.isEmpty(PreferenceAction.getPreference().getString("ble_mac"));

    /**
     * Moves INIT to RUNNING, starts the flush timer and the sensor, and starts the upload timer
     * one minute later; it returns false from NO_INIT or PAUSE.
     */
    public boolean start() {
        boolean result = false;
        if (mRunStatus == PedometerObject.RunStatus.INIT) {
            CLog.v("stepper11", "Pedometer G-sensor:start 1");
            mRunStatus = PedometerObject.RunStatus.RUNNING;
            checkUserId();
            if (mUserId != null) {
                if (!isRunning) {
                    CLog.i(TAG, "setUerId 2: " + mUserId);
                    // startTimer stops the upload timer as a side effect, which is why the upload
                    // timer is started separately afterwards.
                    startTimer();
                    isRunning = true;

                    startPedometer();

                    // The first upload cycle waits 60 seconds, so it does not run at the same
                    // moment as start-up.
                    mUpdateUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startUploadTimer();
                        }
                    }, 60 * 1000);

                }
            }
            updateShowNotificationStatus();
            showNotifiaction();
            result = true;
        } else if (mRunStatus == PedometerObject.RunStatus.RUNNING) {
            result = true;
        }
        return result;
    }

    /**
     * Receives sensor counts, status changes and back-fill requests from the pedometer object, and
     * turns counts into accumulator growth and UI refreshes.
     */
    private PedometerObject.OnChangedCallback mElmetraCountListener = new PedometerObject.OnChangedCallback() {
        @Override
        public void onCount(final int num) {
            CLog.i("stepper", "elmetra count: " + num);
            if (isRunMode) {
                return;
            }
            // A count of -1 marks a sensor error: the stride clock is reset and listeners get a
            // refresh with -1 as the step count and zero calories and distance.
            if (num == -1) { //异常
                CLog.r("stepper", "elmetra count exception: " + num);
                pre5sStepTime = System.currentTimeMillis();
                mUpdateUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateHomeUI();
                        updateHomeUIByNum(-1, 0, 0);

                    }
                });
                return;
            }

            if (isRunning && mIsGsensorRunning == true) {
                // Stride correction runs at most once per five seconds of counting.
                if (System.currentTimeMillis() - pre5sStepTime >= 5000) {
                    dealWithStepStride();
                }
                CLog.i("stepper7", "updateUI 14： " + getCurDayTotalSteps());
                int addStep = 0;
                int number = num;
                // Counts are capped at the daily maximum. For example, with the total at
                // MAX_STEP_PER_DAY - 30 and num 50, only 30 steps are added; once the total is at
                // the maximum, nothing is added.
                if (getCurDayTotalSteps() < PedometerObject.MAX_STEP_PER_DAY) {
                    if (getCurDayTotalSteps() + num > PedometerObject.MAX_STEP_PER_DAY) {
                        CLog.i("jd", "elmetraPedometer.getCurDayTotalSteps() + num > PedometerObject.MAX_STEP_PER_DAY num: " + num + "step:" + getCurDayTotalSteps());
                        number = PedometerObject.MAX_STEP_PER_DAY - getCurDayTotalSteps();
                        CLog.i("jd", "after fix num: " + number);
                    }
                    addStep = number;

                    // Locks the same monitor as the synchronized save methods, so a count cannot
                    // change the accumulator while a bucket is being computed.
                    synchronized (StepCore.this) {
                        mCalElmetraPedometer.addStep(number);
                    }

                    // Forces a flush when the periodic timer has not run for more than five
                    // minutes, for example after being held up while the device slept.
                    if (System.currentTimeMillis() - lastDoEverthingTime > 5 * 60 * 1000L) {
                        doSomethingEverTime();
                    }
                }
                // UI work is posted to the main-looper handler, because onCount can arrive on a
                // sensor thread.
                if (addStep > 0) {
                    CLog.i("stepper7", "updateUI 12： " + number);
                    final int fNumber = number;
                    if (mUpdateUIHandler != null) {
                        mUpdateUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CLog.i("stepper7", "updated 13： " + mCalElmetraPedometer.steps);
                                updateHomeUI();
                                updateHomeUIByNum(fNumber, mCalElmetraPedometer.calCal(fNumber), mCalElmetraPedometer.calDist(fNumber));
                            }
                        });
                    }
                }
            }
        }

        // Every branch sets five minutes; the new interval reaches the timer only the next time
        // startTimer runs.
        @Override
        public void onStatus(PedometerObject.SportStatus status) {
            if (status == PedometerObject.SportStatus.STATIONARY) {
                if (Common.isInTime()) {
                    mIntervalTime = 5 * 60 * 1000;
                } else {
                    mIntervalTime = 5 * 60 * 1000;
                }
            } else {
                mIntervalTime = 5 * 60 * 1000;
            }
        }

        // Type 0 spreads the missed steps evenly over ten-minute slots (fixData); type 1 splits
        // them by time over five-minute slices (fixData2); any other type returns false.
        @Override
        public boolean onFixData(long startTime, long finishTime, int num, int fixType) {
            CLog.r("fixData:", "fix call back begin doing ,fixtype:" + fixType);
            if (fixType == 0) {
                return fixData(startTime, finishTime, num);
            } else if (fixType == 1) {
                return fixData2(startTime, finishTime, num);
            } else {
                return false;
            }
        }

    };

    /****
     * 运动暂停时
     **/

    public boolean pause() {
        boolean result = false;
        CLog.v("jd", "Pedometer G-sensor:pause 0");
        if (mRunStatus == PedometerObject.RunStatus.RUNNING) {
            mRunStatus = PedometerObject.RunStatus.PAUSE;
            isRunning = false;

            if (mPedometerObject != null) {
                mPedometerObject.pause();
            }

            stopTimer();

            result = true;
        } else if (mRunStatus == PedometerObject.RunStatus.PAUSE) {
            result = true;
        }

        return result;
    }

    /****
     * 运动继续时
     **/

    public boolean continues() {
        boolean result = false;
        CLog.v("jd", "Pedometer G-sensor:pause 0" + this);


        if (mPedometerObject == null) return false;

        if (mRunStatus == PedometerObject.RunStatus.PAUSE) {
            mRunStatus = PedometerObject.RunStatus.RUNNING;
            isRunning = true;
            mPedometerObject.continues();
            startTimer();
            startUploadTimer();

            result = true;
        } else if (mRunStatus == PedometerObject.RunStatus.RUNNING) {
            result = true;
        }

        return result;
    }

    /**
     * Releases the data-access singletons, except in run mode.
     */
    public void clean() {
        if (!isRunMode) {
            PreferenceAction.clean();
            UserAction.clean();
            MinSportsAction.clean();
            DaySportsAction.clean();
        }
    }


    /*******************************
     * 运动结束时调用
     ******************************/

    public boolean stop() {
        boolean result = false;
        CLog.i("stepper11", "Pedometer G-sensor:stop 0" + this);
        if (mRunStatus == PedometerObject.RunStatus.RUNNING || mRunStatus == PedometerObject.RunStatus.PAUSE) {
            isRunning = false;
            CLog.i("stepper", "stopGSensor 3");
            stopPedometer();
            stopTimer();

            // 保存数据
            saveRecordDetail();
            saveRecord();

            mRunStatus = PedometerObject.RunStatus.INIT;

            result = true;
        } else if (mRunStatus == PedometerObject.RunStatus.INIT) {
            result = true;
        }

        return result;
    }

    /**
     * 计步服务结束时调用
     */
    public boolean dispose() {
        boolean result = false;
        CLog.i("jd", "Pedometer G-sensor:dispose 0" + this);
        if (mRunStatus == PedometerObject.RunStatus.INIT || mRunStatus == PedometerObject.RunStatus.NO_INIT) {
            mRunStatus = PedometerObject.RunStatus.NO_INIT;
            isRunning = false;
            CLog.i("stepper", "stopGSensor 2");
            try {
                // An exception here, for example because the receiver was never registered, is
                // caught so that the rest of the teardown still runs.
                mContext.unregisterReceiver(mScreenBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mHostService != null) {
                mHostService.stopForeground(true);
            }

            if (mPedometerObject != null) mPedometerObject.dispose();
            result = true;
        }
        return result;
    }

    /****
     * 初始化计步器
     **/

    private void initPedometer() {

        CLog.d(TAG, "initPedometer 1");
        mMinSportImpl = new MinSportImpl();
        String todaystr = Common.get_YYMMDD_W_String(System.currentTimeMillis());//格式化日期信息
        mTodayElmetraPedometer.day_time = todaystr;
        mCalElmetraPedometer.day_time = todaystr;
        mPreCalElmetraPedometer.day_time = todaystr;


        int height;
        float weight;
        User user = userAction.getUserFromDB();

        // A failed user read, for example a missing row, falls back to 170 for height and 65 for
        // weight.
        try {
            mUserId = user.getId();
            height = user.getHeight();
            weight = user.getWeight();
        } catch (Exception e) {
            e.printStackTrace();
            height = 170;
            weight = 65;
        }

        // Stride lengths are derived from height: 170 gives a walking stride of (int) 76.5 = 76
        // and a running stride of (int) 102.0 = 102.
        int walkstep = (int) (height * 0.45f);
        int runstep = (int) (height * 0.6f);
        CLog.d(TAG, "initPedometer 1.1");
        mCalElmetraPedometer.setUserInfo(height, weight, walkstep, runstep, walkstep);
        CLog.d(TAG, "initPedometer 1.2");
        //获取今天运动数据
        DayData current_day_data = DaySportsAction.getInstance().getDayData(getUserId(), getCurDate());
        CLog.d(TAG, "initPedometer 1.3");
        // Stored steps, distance and calories seed the saved totals; activity time is reset only
        // when there is no stored day.
        if (current_day_data != null) {
            mTodayElmetraPedometer.steps = current_day_data.getSteps();
            mTodayElmetraPedometer.dist = current_day_data.getDistance();
            mTodayElmetraPedometer.calorie = current_day_data.getCalories();
        } else {
            mTodayElmetraPedometer.steps = 0;
            mTodayElmetraPedometer.dist = 0;
            mTodayElmetraPedometer.calorie = 0;
            mTodayElmetraPedometer.mTotalTime = 0;
        }

        CLog.r(TAG, "initPedometer 2 : userId:" + mUserId + "; step:" + mTodayElmetraPedometer.steps);
        CLog.r("init today step", "after init toady mTodayElmetraPedometer step:"+mTodayElmetraPedometer.steps + " , "+getCurDayTotalSteps());

        if (mPedometerObject == null) {
            // The factory can return null; the host service is then stopped and no callbacks are
            // wired.
            mPedometerObject = new PedometerFactory(mContext).autoCreate();
            if (mPedometerObject == null) {
                if (mHostService != null) {
                    mHostService.stopSelf();
                }
                return;
            }
        }
        CLog.r(TAG, "sensor mode:" + mPedometerObject.sensorType);

        mPedometerObject.init();

        // From here on, sensor counts reach mElmetraCountListener.
        mPedometerObject.setOnChangedCallback(mElmetraCountListener);

        if (mPedometerObject != null && mPedometerObject instanceof PedometerElmetraSports) {
            ((PedometerElmetraSports) mPedometerObject).setOnRunModeChangedCallback(runModeChangedCallback);
        }
    }

    /**
     * 开启传感器
     */
    private void startPedometer() {
        CLog.i("stepper11", "registerGSensor 0");
        if (mPedometerObject == null) {
            mPedometerObject = new PedometerFactory(mContext).autoCreate();
            if (mPedometerObject == null) {
                if (mHostService != null) {
                    mHostService.stopSelf();
                }
                return;
            }
            mPedometerObject.init();

            mPedometerObject.setOnChangedCallback(mElmetraCountListener);

            if (mPedometerObject != null && mPedometerObject instanceof PedometerElmetraSports) {
                ((PedometerElmetraSports) mPedometerObject).setOnRunModeChangedCallback(runModeChangedCallback);
            }
        }

        mPedometerObject.start();
        mIsGsensorRunning = true;

        checkUserId();
        mIsGensorOpen = true;
    }

    /****
     * 计步器停止（非暂停）
     **/


    private void stopPedometer() {
        CLog.i("stepper", "unRegisterGSensor:mIntervalTime" + mIntervalTime);

        mIsGsensorRunning = false;
        if (mPedometerObject != null) {
            mPedometerObject.stop();

            mPedometerObject.setOnChangedCallback(null);
            mIsGensorOpen = false;
            if (mPedometerObject != null && mPedometerObject instanceof PedometerElmetraSports) {
                ((PedometerElmetraSports) mPedometerObject).setOnRunModeChangedCallback(null);
            }
            mPedometerObject = null;
        }
    }

    /**
     * Listener contract: date rollover, per-count and full UI refreshes, and the raw sensor and
     * sleep events that runModeChangedCallback passes on.
     */
    public interface StepCoreCallback {
        public void doDateChange();

        public void updateHomeUIByNum(final long num, float cal, float dis);

        public void updateHomeUI();

        public void onSensorChanged(SensorEvent event);

        public void wakeUp();

        public void beginSleep();
    }


    /*******************************
     * 定时器方法
     ******************************/
    private Handler mUpdateUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://更新信息面板
                    updateHomeUI();
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Tears down any existing timers, including the upload timer, then starts a new flush timer
     * with the current mIntervalTime.
     */
    private void startTimer() {
        stopTimer();
        mTimeEngine = new TimeEngine(mContext);
        mTimeEngine.registerTimeCallBack(mTimeCallBack);
        mTimeEngine.setIntervalTime(mIntervalTime);
        mTimeEngine.startWork();
    }

    private void startUploadTimer() {
        stopUploadTimer();
        mUploadTimeEngine = new TimeEngine(mContext);
        mUploadTimeEngine.registerTimeCallBack(mUploadTimeCallBack);
        // 2 * 60 * 5 * 1000 = 600,000 ms, so uploads run every ten minutes.
        mUploadTimeEngine.setIntervalTime(2 * 60 * 5 * 1000);
        mUploadTimeEngine.startWork();
    }

    private void stopTimer() {
        if (mTimeEngine != null) {
            mTimeEngine.unRegistTimeCallBack();
            mTimeEngine.stopWork();
        }
        stopUploadTimer();
    }

    private void stopUploadTimer() {
        if (mUploadTimeEngine != null) {
            mUploadTimeEngine.unRegistTimeCallBack();
            mUploadTimeEngine.stopWork();
        }
    }

    private TimeEngine mUploadTimeEngine;
    private TimeEngine mTimeEngine;
    /**
     * Each upload tick runs dealData, which flushes and then uploads the records that are still
     * pending.
     */
    private TimeEngine.TimeCallBack mUploadTimeCallBack = new TimeEngine.TimeCallBack() {

        @Override
        public void onTimeTick(long realTime) {
            LogUtil.i("dealData", "mUploadTimeCallBack");
            dealData();
        }

        @Override
        public void onSleepTimesUp() {

        }
    };
    /**
     * Each flush tick runs doSomethingEverTime.
     */
    private TimeEngine.TimeCallBack mTimeCallBack = new TimeEngine.TimeCallBack() {

        @Override
        public void onTimeTick(long realTime) {
            doSomethingEverTime();
        }

        @Override
        public void onSleepTimesUp() {

        }
    };

    /**
     * Periodic flush. On a new day it resets the accumulators through saveRecordDetail and tells
     * listeners; otherwise it writes the open bucket, checks the sensor, adds the tick's time and
     * writes the day summary.
     */
    private void doSomethingEverTime() {

        CLog.e(TAG, "doSomethingEverTime");
        // Set before the run-mode check, so onCount's five-minute fallback is suppressed even when
        // this call does nothing.
        lastDoEverthingTime = System.currentTimeMillis();
        if (isRunMode) {
            return;
        }
        String todayString = getCurDate();
        if (!todayString.equals(mPreCalElmetraPedometer.day_time)) {

            CLog.i("datechange", "stepcore date change ");
            // saveRecordDetail sees the new date and zeroes all three accumulators; saveRecord
            // then writes nothing, because today's steps are zero.
            saveRecordDetail();
            saveRecord();
            for (StepCoreCallback callback : stepCoreCallbacks) {
                callback.doDateChange();
            }

        } else {
            saveRecordDetail();

            dealWithGsensor();

            // Example: the 300,000 ms interval adds 300 seconds to the running activity time at
            // each tick.
            mCalElmetraPedometer.mTotalTime = mCalElmetraPedometer.mTotalTime + mIntervalTime / 1000;

            saveRecord();

            recordGsensorLog();

        }
    }

    /**
     * Returns true when the top task reported by ActivityManager belongs to another package; a
     * null context or an empty task list gives false.
     */
    private boolean isOtherAppOnTop(Context mContext) {
        if (mContext == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
        if (null != task && !task.isEmpty()) {
            ComponentName topActivity = task.get(0).topActivity;
            if (!topActivity.getPackageName().equals(mContext.getPackageName()))

            {
                // 顶部的Activity不属于本应用
                return true;
            }

        }

        return false;

    } 

    /****
     * 处理GSensor状态
     **/
    private void dealWithGsensor() {

        CLog.d("stepper11", "dealWithGsensor 1");
        if (isOtherAppOnTop(mContext) && mIsScreenLight) {
            CLog.d("stepper11", "dealWithGsensor 2");
            if (!mIsGensorOpen) {
                CLog.d("stepper11", "dealWithGsensor 3");
                //只有关闭的时候才启动
                startPedometer();
            }
        } else {


            CLog.d("stepper11", "dealWithGsensor 4");
            if (!mIsGensorOpen) {
                CLog.d("stepper11", "dealWithGsensor 5");
                mIntervalTime = 5 * 60 * 1000;
                startPedometer();
            } else {
                CLog.d("stepper11", "dealWithGsensor 6");
                // Reached only while the sensor is open, which means stopPedometer has not nulled
                // mPedometerObject since the last start.
                if (mPedometerObject.sensorType == 1) {
                    CLog.d("stepper11", "dealWithGsensor 7");
                    CLog.d("stepper11", "dealWithGsensor 8");
                    mIntervalTime = 5 * 60 * 1000;
                    CLog.i("stepper", "stopGSensor 1");
                } else if (mPedometerObject.sensorType == 4) {
                    CLog.d("stepper11", "dealWithGsensor 9");
                    if (!mIsGensorOpen) {
                        //只有关闭的时候才启动
                        CLog.d("stepper11", "dealWithGsensor 10");
                        startPedometer();
                    }

                }
            }

            CLog.d("stepper11", "dealWithGsensor: " + String.valueOf(mIntervalTime));
            CLog.d("gsensor", String.valueOf(Common.isInTime()));
        }


    }

    /**
     * Any action other than screen-off counts as screen on; turning the screen on also refreshes
     * the notification.
     */
    public BroadcastReceiver mScreenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsScreenLight = (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) ? false : true;
            if (mPedometerObject != null) mPedometerObject.setIsScreenLight(mIsScreenLight);

            if (mIsScreenLight) {
                showNotifiaction();
            }
        }
    };


    /**
     * Samples the running step count about every five seconds and feeds a scaled step rate into
     * the stride coefficient.
     */
    private void dealWithStepStride() {

        // The first call only starts the clock, so there is no earlier sample to compare with.
        if (pre5sStepTime <= 0) {
            pre5sStepTime = System.currentTimeMillis();
            return;
        }

        int cur5sTotalStep = mCalElmetraPedometer.steps;

        // A gap over 5.5 s means counting was interrupted, so the baseline is reset without
        // updating the coefficient.
        if (System.currentTimeMillis() - pre5sStepTime > 5500) { //说明Gsensor关闭了，不能计算
            pre5sStepTime = System.currentTimeMillis();
            pre5sTotalStep = cur5sTotalStep;
            return;
        }

        // A jump of more than 50 steps in one sample is treated as a burst; only the step baseline
        // moves, and the clock is left as it is.
        if (cur5sTotalStep - pre5sTotalStep > 50) { //防止意外刷数据
            pre5sTotalStep = cur5sTotalStep;
            return;
        }

        if (cur5sTotalStep < 0) {
            cur5sTotalStep = 0;
        }

        // Example: a baseline of 100 and a current count of 130 give 30, and 30 / 12 = 2 after
        // integer division, which is compared with the previous sample's figure.
        int cur5sStep = cur5sTotalStep - pre5sTotalStep;
        if (cur5sStep < 0) {
            cur5sStep = 0;
        }

        //通过步幅系数来进行步长短的矫正
        cur5sStep = cur5sStep / 12;
        mCalElmetraPedometer.updateStrideCoefficient(cur5sStep, pre5sStep);
        pre5sTotalStep = cur5sTotalStep;
        pre5sStep = cur5sStep;//更新上一次5s中的走路步数

        pre5sStepTime = System.currentTimeMillis();
    }

    /**
     * Writes the day summary only when today's saved steps are non-zero; the same DayData object
     * is filled again on each call.
     */
    private void saveRecord() {
        //存储当天的汇总数据
        if (mTodayElmetraPedometer.steps != 0) {
            mCurrentDayData.setDay(getCurDate());
            mCurrentDayData.setGoal(mTargetStep);
            mCurrentDayData.setDistance((int) mTodayElmetraPedometer.dist);
            mCurrentDayData.setSteps(mTodayElmetraPedometer.steps);
            mCurrentDayData.setCalories((int) mTodayElmetraPedometer.calorie);
            mCurrentDayData.setUser_id(getUserId());
            mCurrentDayData.setSport_mode(1);
            DaySportsAction.getInstance().insertDayData(mCurrentDayData);
            CLog.r("stepper6", "PedometerService:saveRecordDetail total: " + mCurrentDayData.getSteps());
        }

    }

    /**
     * Falls back to the database user when no id is cached or the cached id is empty.
     */
    private String getUserId() {
        if (mUserId == null || "".equals(mUserId)) {
            mUserId = userAction.getUserFromDB().getId();
        }
        return mUserId;
    }

    /**
     * Skipped while a back-fill is writing, so buckets are not written twice; otherwise it saves
     * the open bucket stamped with the current time.
     */
    private void saveRecordDetail() {
        synchronized (this) {
            if (isFixing || isDividing) {
                CLog.i("stepper11", "isfixing or isdividing, return");
                return;
            }

            //存储点信息
            long curTimeSec = System.currentTimeMillis();
            synchronized (this) {
                saveRecordDetail(curTimeSec);
            }
        }
    }

    /**
     * On a date change this zeroes all accumulators. Otherwise, when there are unsaved steps, it
     * turns the cal-minus-pre delta into a bucket record keyed by the bucket of curTimeSec, merges
     * it with earlier steps in the same bucket, upserts it, folds the delta into today's totals
     * and moves the snapshot forward.
     */
    private synchronized void saveRecordDetail(long curTimeSec) {

        CLog.d("stepper11", "saveRecordDetail 1");
        String todayString = getCurDate();
        boolean isNewDay = !todayString.equals(mPreCalElmetraPedometer.day_time);
        if (isNewDay) {
            checkUserId();
            //跨天时清零所有计步器
            mCalElmetraPedometer.day_time = todayString;
            mCalElmetraPedometer.steps = 0;
            mCalElmetraPedometer.dist = 0;
            mCalElmetraPedometer.calorie = 0;
            mCalElmetraPedometer.mTotalTime = 0;

            mPreCalElmetraPedometer.day_time = todayString;
            mPreCalElmetraPedometer.steps = 0;
            mPreCalElmetraPedometer.dist = 0;
            mPreCalElmetraPedometer.calorie = 0;
            mPreCalElmetraPedometer.mTotalTime = 0;

            mTodayElmetraPedometer.day_time = todayString;
            mTodayElmetraPedometer.steps = 0;
            mTodayElmetraPedometer.dist = 0;
            mTodayElmetraPedometer.calorie = 0;
            mTodayElmetraPedometer.mTotalTime = 0;
            currentTenMinDataBean = null;
            CLog.i("stepper6", "saveRecordDetail 2: " + mPreCalElmetraPedometer.steps);

            CLog.r("saveRecordDetail:PrePointTotalDataStep", "" + mPreCalElmetraPedometer.steps);

        } else if (mCalElmetraPedometer.steps > mPreCalElmetraPedometer.steps) {
            checkUserId();
            SportOneMinDataBean dataBean = new SportOneMinDataBean();
            dataBean.user_id = mUserId;
            dataBean.day_time = mCalElmetraPedometer.day_time;
            dataBean.min_time = Common.get_Ten_HHmm_String(curTimeSec);

            CLog.i("stepper6", "getCurDayTotalSteps=" + mCalElmetraPedometer.steps + "mPrePointTotalData.steps=" + mPreCalElmetraPedometer.steps);
            int tenMinStep = mCalElmetraPedometer.steps - mPreCalElmetraPedometer.steps;
            int tenMinDur = mCalElmetraPedometer.mTotalTime - mPreCalElmetraPedometer.mTotalTime;

            if (currentTenMinDataBean == null) {
                // With no in-memory copy, for example after a restart, the last saved bucket is
                // read back from preferences and used only if it has the same bucket key.
                String lasttenmindata = preferenceAction.getString("lasttenmindata");
                SportOneMinDataBean lastTenMinDataBean = null;
                if (lasttenmindata != null && !"".equals(lasttenmindata)) {

                    try {
                        lastTenMinDataBean = objectMapper.readValue(lasttenmindata, SportOneMinDataBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (lastTenMinDataBean != null && !TextUtils.isEmpty(lastTenMinDataBean.min_time) && lastTenMinDataBean.min_time.equals(dataBean.min_time)) {
                    currentTenMinDataBean = lastTenMinDataBean;
                }
            }

            // Adds the bucket's earlier steps and duration: a bucket already holding 400 steps
            // plus 250 new steps is written as 650.
            if (currentTenMinDataBean != null && !TextUtils.isEmpty(currentTenMinDataBean.min_time) && currentTenMinDataBean.min_time.equals(dataBean.min_time)) {
                CLog.i("stepper6", "PedometerService:saveRecordDetail  : lasttenminsteps " + currentTenMinDataBean.steps + " dataBean.steps " + dataBean.steps);
                tenMinStep += currentTenMinDataBean.steps;
                tenMinDur += currentTenMinDataBean.sport_duration;
            }


            if (tenMinStep > 0) {

                // Each bucket is capped at 3000 steps; for example, 3200 passes -200 to addStep
                // and stores 3000.
                if (tenMinStep > 3000) {
                    mCalElmetraPedometer.addStep(3000 - tenMinStep);
                    tenMinStep = 3000;
                }

                float tenMinCalor = mCalElmetraPedometer.calCal(tenMinStep);
                int tenMinDist = (int) mCalElmetraPedometer.calDist(tenMinStep);


                dataBean.steps = (tenMinStep > 0) ? tenMinStep : 0;
                dataBean.calories = (tenMinCalor > 0) ? tenMinCalor : 0;
                dataBean.distances = (tenMinDist > 0) ? tenMinDist : 0;
                // Duration is kept between 60 and 600 seconds: a value of 0 or less becomes 60,
                // and 900 becomes 600.
                if (tenMinDur <= 0) {
                    dataBean.sport_duration = 60;
                } else if (tenMinDur > 10 * 60) {
                    dataBean.sport_duration = 10 * 60;
                } else {
                    dataBean.sport_duration = tenMinDur;
                }


                //insert data to database.
                SportOneMinDataBean old_data = mMinSportImpl.getTenMinSportData(dataBean.day_time, dataBean.min_time, getUserId());
                // Upsert: a new bucket is inserted, and an existing row for the same day, bucket
                // and user is updated with the merged values.
                if (old_data == null) {
                    long result = mMinSportImpl.insert(dataBean);
                    CLog.r("test_min_data", "PedometerService:saveRecordDetail 3.1: " + result + " , " + dataBean.toString());
                } else {
                    CLog.r("test_min_data", "PedometerService:saveRecordDetail 3.2: " + dataBean.toString());
                    mMinSportImpl.updateValue(dataBean);
                }
                currentTenMinDataBean = dataBean;
                String nowtenmindata = null;
                try {
                    // The merged bucket is also kept in preferences, so a restart within the same
                    // bucket can still merge into it.
                    nowtenmindata = objectMapper.writeValueAsString(currentTenMinDataBean);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(nowtenmindata)) {
                    preferenceAction.save("lasttenmindata", nowtenmindata);
                }

                if (currentTenMinDataBean != null && !TextUtils.isEmpty(currentTenMinDataBean.min_time)) {
                    currentTenMinDataBean = dataBean;
                }


                // Folds the unsaved delta into the saved totals, e.g. today 4000, cal 1500, pre
                // 1200 gives today 4300.
                mTodayElmetraPedometer.steps += mCalElmetraPedometer.steps - mPreCalElmetraPedometer.steps;
                mTodayElmetraPedometer.mTotalTime += mCalElmetraPedometer.mTotalTime - mPreCalElmetraPedometer.mTotalTime;
                mTodayElmetraPedometer.calorie += mCalElmetraPedometer.calorie - mPreCalElmetraPedometer.calorie;
                mTodayElmetraPedometer.dist += mCalElmetraPedometer.dist - mPreCalElmetraPedometer.dist;

                recordFixDataPoint();

                CLog.r("PedometerService:saveRecordDetail", dataBean.toString());

                //把当前点设为上一个点
                mPreCalElmetraPedometer.steps = mCalElmetraPedometer.steps;
                mPreCalElmetraPedometer.mTotalTime = mCalElmetraPedometer.mTotalTime;
                mPreCalElmetraPedometer.calorie = mCalElmetraPedometer.calorie;
                mPreCalElmetraPedometer.dist = mCalElmetraPedometer.dist;
                CLog.i("stepper6", "in savedetail 2 mPrePointTotalData.steps is set to " + mPreCalElmetraPedometer.steps);
            }

        }

    }

    /**
     * A positive steps value replaces today's saved totals outright, not adding to them; zero or
     * negative steps just flush the open bucket and the summary. Negative time and distance are
     * treated as 0.
     */
    public void saveRecordManual(int steps, int time, int distance) {

        CLog.i("stepper11", "card step saveRecordManual 0");
        CLog.i("recordSaveManual", "step " + steps + " time " + time + " distance " + distance);

        if (isFixing || isDividing) {
            CLog.i("stepper11", "isfixing or isdividing, return");
            return;
        }
        if (time < 0) {
            time = 0;
        }

        CLog.i("stepper11", "card step saveRecordManual 1");
        if (distance < 0) {
            distance = 0;
        }

        if (steps > 0 && mTodayElmetraPedometer != null) {
            CLog.i("stepper11", "card step saveRecordManual 2");
            mTodayElmetraPedometer.steps = steps;
            CLog.i("stepper6", "in savemanual mTodayElmetraPedometer.steps is set to " + mTodayElmetraPedometer.steps);
            mTodayElmetraPedometer.mTotalTime = time;
            mTodayElmetraPedometer.dist = distance;
            showNotifiaction();
        } else {
            saveRecordDetail();
            saveRecord();
        }


    }

    /**
     * For the plain accelerometer implementation it logs the callback rate divided by 60 and the
     * total count, then resets both; other sensor types log their hardware counter instead.
     */
    private synchronized void recordGsensorLog() {
        if (mPedometerObject != null) {
            if (mPedometerObject instanceof PedometerElmetra) {

                StringBuilder stringBuilder = new StringBuilder();
                if (mPedometerObject.ISCALLBACK) {
                    int actaulRate = mPedometerObject.ACTAULRATE / 60;
                    stringBuilder.append(actaulRate).append("|").append(mPedometerObject.TOTALCOUNT);
                } else {
                    stringBuilder.append("N");
                }
                CLog.r("gsensor:", stringBuilder.toString());
                mPedometerObject.ACTAULRATE = 0;
                mPedometerObject.ISCALLBACK = false;

            } else {
                CLog.r("sensorhub:", "sensorhub count:" + mPedometerObject.getSensorhubCount());
            }
        }
    }

    /**
     * Date key for today, in the same format as the accumulators' day_time, used to detect
     * rollover.
     */
    public String getCurDate() {

        return Common.get_YYMMDD_W_String(System.currentTimeMillis());
    }


    /**
     * 更新面板UI
     */
    private void updateHomeUI() {
        for (StepCoreCallback callback : stepCoreCallbacks) {
            callback.updateHomeUI();
        }
        if (mIsScreenLight == true) {
            showNotifiaction();
        }
    }

    /**
     * Passes the newly added steps, with their calories and distance, to each listener.
     */
    private void updateHomeUIByNum(final long num, float cal, float dis) {
        for (StepCoreCallback callback : stepCoreCallbacks) {
            callback.updateHomeUIByNum(num, cal, dis);
        }
        if (mIsScreenLight == true) {
            showNotifiaction();
        }
    }


    private void updateShowNotificationStatus() {
    }

    private boolean mNotifyShow = true;

    /**
     * Shows the notification only when no wristband was bound at construction time and a host
     * service is present.
     */
    protected void showNotifiaction() {

        if (noWristbandBound) {
            CLog.i("showNotifiaction", "step1");
            if (mHostService != null) {
                CLog.i("showNotifiaction", "step2");
                if (mNotifyShow == true) {//开启步数提醒
                    CLog.i("showNotifiaction", "step3");
                    showNotifiaction(getCurDayTotalSteps());
                } else {
                    hideNotifiaction();
                    CLog.i("showNotifiaction", "step4");
                }
                showWidget();
            }
        }
    }

    /**
     * Builds an ongoing step-count notification that opens the launcher entry with the extra
     * appStartFromStepNotify, and posts it through startForeground under one fixed id, so each
     * call replaces the previous one.
     */
    protected void showNotifiaction(int step) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.step_notify_icon_small)
                        .setOngoing(true).setAutoCancel(false)
                        .setContentTitle("今日步数")
                        .setContentText(step + "步");
        Intent foreintent = new Intent();
        Uri uri = Uri.parse("stepapp://app.example");
        foreintent.setData(uri);
        foreintent.putExtra("appStartFromStepNotify", true);
        foreintent.setAction(Intent.ACTION_MAIN);
        foreintent.addCategory(Intent.CATEGORY_LAUNCHER);
        Notification notification = mBuilder.build();

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with the same
        // request code, instead of keeping the old ones.
        PendingIntent pe = PendingIntent.getActivity(mContext, 0, foreintent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pe;

        mHostService.startForeground(12314121, notification);

        CLog.d("gsensor", "notification open");
    }

    /**
     * Dropping foreground state with true also removes the notification.
     */
    private void hideNotifiaction() {
        if (mHostService != null) {
            mHostService.stopForeground(true);
        }
    }

    private void showWidget() {

    }

    private void checkUserId() {


    }

    /**
     * 把num限制在0-3000之间
     */
    private int adjustNum(int num) {
        int calNum = num;

        if (calNum < 0) {
            calNum = 0;
        }
        if (calNum > 3000) {
            calNum = 3000;
        }
        return calNum;
    }

    /**
     * Set while a back-fill runs; saveRecordDetail(), saveRecordManual, syncData and dealData all
     * skip their work while either flag is true.
     */
    private boolean isFixing = false;
    private boolean isDividing = false;


    /**
     * 形式一：把num平均分到开始与结束时间之间的各个时间点上
     *
     * @param startTime
     * @param endTime
     * @param num
     */
    private synchronized boolean fixData(final long startTime, final long endTime, final int num) {
        CLog.r("fixData:", String.format("begin fix,startTime=%1s endTime=%2s num=%3s", Common.get_yMdHms_String(startTime), Common.get_yMdHms_String(endTime), num));

        if (getCurDayTotalSteps() >= PedometerObject.MAX_STEP_PER_DAY) {
            CLog.r("fixData", String.format("today total step(%1s) > MAX_STEP_PER_DAY(%2s)", getCurDayTotalSteps(), PedometerObject.MAX_STEP_PER_DAY));
            return true;
        }

        final List<String> tenmins = new ArrayList<String>();
        // Slots start 5 minutes after startTime, in 10-minute steps (one per bucket key), and stop
        // before the slot that shares endTime's bucket key.
        for (long time = startTime + 5 * 60 * 1000; time <= endTime && !Common.get_Ten_HHmm_String(time).equals(Common.get_Ten_HHmm_String(endTime)); time = time + 10 * 60 * 1000) {
            tenmins.add(Common.get_Ten_HHmm_String(time));
        }

        int number = num;
        // Caps the back-filled steps so the live total reaches at most MAX_STEP_PER_DAY.
        if (getCurDayTotalSteps() + num >= PedometerObject.MAX_STEP_PER_DAY) {
            number = PedometerObject.MAX_STEP_PER_DAY - getCurDayTotalSteps();
        }
        CLog.r("fixData:", "section :" + tenmins.size());

        if (tenmins.isEmpty()) {
            return false;
        }
        // Example: 1000 steps over 3 slots gives 333 per slot, and the last slot gets 1000 - 333 *
        // 2 = 334; each share is then kept within 0 to 3000.
        int pernum = number / tenmins.size();
        pernum = adjustNum(pernum);

        String day_time = Common.get_YYMMDD_W_String(System.currentTimeMillis());
        isFixing = true;
        for (int i = 0; i < tenmins.size(); i++) {
            SportOneMinDataBean dataBean = new SportOneMinDataBean();
            dataBean.user_id = getUserId();
            dataBean.day_time = day_time;
            dataBean.min_time = tenmins.get(i);

            int oneMinStep;
            if (i == tenmins.size() - 1) {
                oneMinStep = number - pernum * i;
                oneMinStep = adjustNum(oneMinStep);
            } else {
                oneMinStep = pernum;
            }

            float oneMinCalor = mCalElmetraPedometer.calCal(oneMinStep);
            int oneMinDist = (int) mCalElmetraPedometer.calDist(oneMinStep);
            // Each back-filled slot is recorded with 60 seconds of activity, whatever its step
            // count.
            int oneMinDur = (60);

            dataBean.steps = (oneMinStep > 0) ? oneMinStep : 0;
            dataBean.calories = (oneMinCalor > 0) ? oneMinCalor : 0;
            dataBean.distances = (oneMinDist > 0) ? oneMinDist : 0;
            dataBean.sport_duration = (oneMinDur > 0) ? oneMinDur : 0;

            SportOneMinDataBean old_data = mMinSportImpl.getTenMinSportData(dataBean.day_time, dataBean.min_time, getUserId());
            if (old_data == null) {
                long result = mMinSportImpl.insert(dataBean);
                CLog.step_r("fixData", "PedometerService:fixData 3.1: " + result + " , " + dataBean.toString());
            } else {
                CLog.step_r("fixData", "PedometerService:fixData 3.2: " + dataBean.toString());
                mMinSportImpl.updateValue(dataBean);
            }
        }
        // Accumulators change only while counting is active: the steps and 600 seconds per slot
        // are added, the whole unsaved delta is folded into today's totals, and the snapshot moves
        // up so those steps are not saved again.
        if (isRunning && mIsGsensorRunning == true) {
            mCalElmetraPedometer.addStep(number);
            mCalElmetraPedometer.mTotalTime += tenmins.size() * 60 * 10;
            mTodayElmetraPedometer.steps += mCalElmetraPedometer.steps - mPreCalElmetraPedometer.steps;
            mTodayElmetraPedometer.mTotalTime += mCalElmetraPedometer.mTotalTime - mPreCalElmetraPedometer.mTotalTime;
            mTodayElmetraPedometer.dist += mCalElmetraPedometer.dist - mPreCalElmetraPedometer.dist;
            mTodayElmetraPedometer.calorie += mCalElmetraPedometer.calorie - mPreCalElmetraPedometer.calorie;
            mPreCalElmetraPedometer.steps = mCalElmetraPedometer.steps;
            mPreCalElmetraPedometer.mTotalTime = mCalElmetraPedometer.mTotalTime;
            mPreCalElmetraPedometer.dist = mCalElmetraPedometer.dist;
            mPreCalElmetraPedometer.calorie = mCalElmetraPedometer.calorie;
            CLog.r("fixData:", "saveRecord" + getCurDayTotalSteps());
            saveRecord();
            final long finalNum = number;
            mUpdateUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    CLog.r("fixData:", "updateHomeUI & updateHomeUIByNum todaytotalstesp" + getCurDayTotalSteps());
                    updateHomeUI();
                    updateHomeUIByNum(finalNum, mCalElmetraPedometer.calCal((int) finalNum), mCalElmetraPedometer.calDist((int) finalNum));
                }
            });

        }
        isFixing = false;
        return true;
    }

    /**
     * 形式二，分割：根据开始结束时间按时间段进行拆分
     *
     * @param startTime
     * @param endTime
     * @param num
     * @return
     */
    private boolean fixData2(final long startTime, final long endTime, final long num) {

        CLog.r("fixData2", String.format("begin fix,startTime=%1s endTime=%2s num=%3s", Common.get_yMdHms_String(startTime), Common.get_yMdHms_String(endTime), num));

        // 检查补步是否已经超出当天所能容纳的极值
        if (mTodayElmetraPedometer.steps >= PedometerObject.MAX_STEP_PER_DAY) {
            CLog.r("fixData2", String.format("today total step(%1s) > MAX_STEP_PER_DAY(%2s)", mTodayElmetraPedometer.steps, PedometerObject.MAX_STEP_PER_DAY));
            return true;
        }

        long realNum = num;
        if (mTodayElmetraPedometer.steps + num > PedometerObject.MAX_STEP_PER_DAY) {
            CLog.r("fixData2 ", String.format("today total step(%1s)+num(%2s) > MAX_STEP_PER_DAY(%2s)", mTodayElmetraPedometer.steps, PedometerObject.MAX_STEP_PER_DAY, num));
            realNum = PedometerObject.MAX_STEP_PER_DAY - mTodayElmetraPedometer.steps;
            CLog.r("fixData2", "after cal. num: " + realNum);
        }

        // Every slice share is divided by this, so endTime must be later than startTime.
        long duration = endTime - startTime;

        long hasCalNum = 0;
        isDividing = true;

        for (long tempTime = startTime; tempTime < endTime + 5 * 60 * 1000; tempTime += 5 * 60 * 1000) {
            long tempTenNum;
            if (tempTime == startTime) {
                // The first slice gets the share of time left until the next five-minute boundary
                // of the epoch clock: 180,000 ms left, 600 steps and a 1,800,000 ms span give 60
                // steps.
                tempTenNum = (5 * 60 * 1000 - tempTime % (5 * 60 * 1000)) * realNum / duration;
            } else {
                if (Common.get_Ten_HHmm_String(tempTime).equals(Common.get_Ten_HHmm_String(endTime))) {
                    // The slice in endTime's bucket receives the remainder, so the slices add up
                    // to realNum.
                    tempTenNum = realNum - hasCalNum;
                } else {
                    // Full slices get equal shares: 300,000 * 600 / 1,800,000 = 100 steps.
                    tempTenNum = (5 * 60 * 1000) * realNum / duration;
                }
            }

            mCalElmetraPedometer.addStep((int) tempTenNum);
            hasCalNum += tempTenNum;

            // Setting pre's time 600 seconds below cal's makes each written bucket report ten
            // minutes of activity, before any merge and clamping.
            mPreCalElmetraPedometer.mTotalTime = mCalElmetraPedometer.mTotalTime - 60 * 10;
            // Calls the time-stamped overload directly, because the no-argument version would
            // return early while isDividing is set.
            saveRecordDetail(tempTime);

            if (Common.get_Ten_HHmm_String(tempTime).equals(Common.get_Ten_HHmm_String(endTime)) || tempTime >= endTime) {
                CLog.r("fixData2:", "divide completed");
                break;
            }
        }
        saveRecord();
        isDividing = false;
        return true;
    }

    /*---记录补步用的传感器计数和时间-----*/
    private void recordFixDataPoint() {
        if (mPedometerObject == null) {
            return;
        }

        if (!(mPedometerObject instanceof PedometerCounter) && !(mPedometerObject instanceof PedometerSamsung)) {
            return;
        }
        if (mPedometerObject.getSensorhubCount() <= 0)
            return;

        try {
            preferenceAction.save(PedometerObject.LAST_RECORD_TIME, System.currentTimeMillis());
            preferenceAction.save(PedometerObject.LAST_RECORD_COUNTER_STEPS, mPedometerObject.getSensorhubCount());

        } catch (Exception e) {
            try {

                Thread.sleep(1000);
                preferenceAction.save(PedometerObject.LAST_RECORD_TIME, System.currentTimeMillis());
                preferenceAction.save(PedometerObject.LAST_RECORD_COUNTER_STEPS, mPedometerObject.getSensorhubCount());
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }


    private boolean isSyncing = false;

    /**
     * When a sync or back-fill is already in progress, it only broadcasts data_sync_action so that
     * listeners stop waiting.
     */
    public void syncData() {
        if (!isSyncing && !isFixing && !isDividing) {

            LogUtil.i("dealData", "syncData");
            dealData();
        } else {
            Intent last_sync_action = new Intent("data_sync_action");
            mContext.sendBroadcast(last_sync_action);
        }
    }

    /**
     * Uploads pending buckets. Offline, it broadcasts and returns; with a non-zero data_source it
     * pauses counting instead; otherwise it flushes and reads the pending records after the
     * observable emits.
     */
    private void dealData() {
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            isSyncing = false;
            Intent last_sync_action = new Intent("data_sync_action");
            mContext.sendBroadcast(last_sync_action);
            return;
        }

        int data_source = preferenceAction.getInt("data_source");
        if (data_source != 0) {
            pause();
        } else {
            CLog.r("dealData", "dealData");

            if (!isSyncing && !isFixing && !isDividing) {
                try {

                    saveRecordDetail();
                    saveRecord();

                    isSyncing = true;

                    // Emits a single null item on a new thread, which is delivered on the main
                    // thread; no completion signal is sent.
                    Observable<List<SportOneMinDataBean>> observable = Observable.create(new Observable.OnSubscribe<List<SportOneMinDataBean>>() {
                        @Override
                        public void call(Subscriber<? super List<SportOneMinDataBean>> subscriber) {
                            subscriber.onNext(null);
                        }
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread());


                    observable.subscribe(new Observer<List<SportOneMinDataBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            isSyncing = false;
                            Intent last_sync_action = new Intent("data_sync_action");
                            mContext.sendBroadcast(last_sync_action);
                        }

                        @Override
                        public void onNext(List<SportOneMinDataBean> o) {
                            String userID = getUserId();


                            if (userID == null || "".equals(userID)) {
                                isSyncing = false;
                                Intent last_sync_action = new Intent("data_sync_action");
                                mContext.sendBroadcast(last_sync_action);
                                return;
                            }

                            String last_sync_min = preferenceAction.getString("last_sync_min");
                            List<SportOneMinDataBean> temp = MinSportsAction.getInstance().getCurrentList(userID, last_sync_min);
                            uploadData(temp);
                        }
                    });

                } catch (Exception e) {
                    Intent last_sync_action = new Intent("data_sync_action");
                    mContext.sendBroadcast(last_sync_action);
                    e.printStackTrace();
                }
            } else {
                CLog.i("stepper11", "isfixing or isdividing, return");
                Intent last_sync_action = new Intent("data_sync_action");
                mContext.sendBroadcast(last_sync_action);
                return;
            }
        }
    }

    /**
     * Turns each bucket into a StepItem with its steps and minute, and sends them as one request
     * with data source 0 and a 5-minute interval; an empty or null list ends the sync at once.
     */
    private void uploadData(final List<SportOneMinDataBean> list) {
        if (list == null || list.size() == 0) {
            isSyncing = false;
            Intent last_sync_action = new Intent("data_sync_action");
            mContext.sendBroadcast(last_sync_action);
            return;
        }

        List<StepsDataRequestProto.StepsDataRequest.StepItem> pointsBeanList = new ArrayList<>();
        for (SportOneMinDataBean dataBean : list) {
            StepsDataRequestProto.StepsDataRequest.StepItem.Builder builder = StepsDataRequestProto.StepsDataRequest.StepItem.newBuilder();
            if (dataBean != null) {
                builder.setSteps(dataBean.steps);
                try {
                    // min_time must parse as a number; if it does not, the item is still sent
                    // without a minute.
                    long timestamp = Long.parseLong(dataBean.min_time);
                    builder.setMinute(timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            pointsBeanList.add(builder.build());
        }

        StepsDataRequestProto.StepsDataRequest.Builder object = StepsDataRequestProto.StepsDataRequest.newBuilder();
        object.setDataSource(0).setTimeInterval(5).setUserID(getUserId()).addAllItems(pointsBeanList);
        mUserDataModle.uploadUserDataV2(object.build(), new DataCallback<OKRep>() {

            @Override
            public void onSuccess(OKRep o) {
                super.onSuccess(o);
                isSyncing = false;
                // The new checkpoint is the min_time of the last element, so the list must come
                // back ordered by time for no record to be skipped or sent twice.
                String min_time = list.get(list.size() - 1).min_time;
                preferenceAction.save("last_sync_min", min_time);
                LogUtil.i("last_sync_time_syncer", "changed " + min_time);
                preferenceAction.save("last_sync_TIME",System.currentTimeMillis());
                Intent last_sync_action = new Intent("data_sync_action");
                mContext.sendBroadcast(last_sync_action);

                // Uploaded rows are deleted only after a successful upload; on failure they remain
                // and are sent again on the next cycle.
                MinSportsAction.getInstance().deleteSportMinDataByTime(getUserId(), list);

                CLog.r(TAG, "upload success " + min_time);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                isSyncing = false;
                Intent last_sync_action = new Intent("data_sync_action");
                mContext.sendBroadcast(last_sync_action);
                CLog.r(TAG, "upload faild: " + error.getDetail());

            }
        });
    }

    /**
     * Passes raw sensor events and wake/sleep transitions from the sports pedometer on to every
     * registered listener.
     */
    private PedometerElmetraSports.OnRunModeChangedCallback runModeChangedCallback = new PedometerElmetraSports.OnRunModeChangedCallback() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            for (StepCoreCallback callback : stepCoreCallbacks) {
                callback.onSensorChanged(event);
            }
        }

        @Override
        public void wakeUp() {
            for (StepCoreCallback callback : stepCoreCallbacks) {
                callback.wakeUp();
            }
        }

        @Override
        public void beginSleep() {
            for (StepCoreCallback callback : stepCoreCallbacks) {
                callback.beginSleep();
            }
        }
    };
}
