/*
 * Turns a cumulative step counter (sensorhubCount, written by subclasses) into step increments for
 * an OnChangedCallback. A timer made in startTimer calls handleStep on each tick after the first.
 * handleStep checks the reading, recovers steps missed while no baseline exists through fixData,
 * and rejects bursts through checkDataValidate. It may also hand large gaps to onFixData through
 * fixData2. The lifecycle methods move mRunStatus between NO_INIT, INIT, RUNNING and PAUSE around
 * the subclass perform hooks, and fixData reads back a time and counter value it stores through
 * PreferenceAction.
 */
package com.elmetra.clubx.pedometer;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.elmetra.clubx.base.database.action.PreferenceAction;

import java.util.HashMap;
import java.util.Map;

public abstract class PedometerObject {
    protected Context mContext;
    protected OnChangedCallback mOnChangedCallback;
    private TimeEngine mTimeEngine;
    public static String LAST_RECORD_TIME = "lastrecordtime";
    public static String LAST_RECORD_COUNTER_STEPS = "lastrecordcountersteps";
    public static String FIRST_USAGE_TIME = "firstusagetime";
    /** 一天最多记录的步数, StepCore 按它截断当天总步数 */
    public static final int MAX_STEP_PER_DAY = 100000;

    private int stepexceptiontype = 0;// 1:极限值 2：频率 3：时间
    /**
     * Counts frequency rejections in checkDataValidate, and nothing else resets it, so valid
     * readings in between do not clear it.
     */
    private int stepexceptioncount = 0;

    protected RunStatus mRunStatus = RunStatus.NO_INIT;

    /**
     * Acts only when the flag really changes, so a run of exceptions is logged once until the
     * state returns to normal. The first exception ever (hasLogEvent false) sets hasLogEvent and
     * saves it as "haslogevent", which PedometerSamsung reads back in its constructor so this
     * branch stays off later.
     */
    public void setStepHasException(boolean stepHasException) {
        if(stepHasException!=this.stepHasException) {
            if (stepHasException) {
                CLog.r("stepexception:", "step has exception (" + stepexceptiontype + "):" + sensorhubCount);
                if(!hasLogEvent) {
                    Map<String, Object> values = new HashMap<String, Object>();
                    values.put("phone model", Build.MODEL);
                    values.put("exception sensorhubCount", sensorhubCount);
                    hasLogEvent = true;
                    preferenceAction.save("haslogevent",true);
                }

            } else {
                CLog.r("checkstepvalidate:", "step resume normal:" + sensorhubCount);
            }
            this.stepHasException = stepHasException;
        }
    }

    private boolean firstHandle = true;


    /**
     * firstHandle is only ever set to false, so just the very first tick of this object's life is
     * skipped, not the first tick after each startTimer; every later tick runs handleStep.
     */
    private TimeEngine.TimeCallBack mTimeCallBack = new TimeEngine.TimeCallBack() {
        @Override
        public void onTimeTick(long realTime) {
            if (firstHandle) {
                firstHandle = false;
            } else {
                handleStep();
            }
        }

        @Override
        public void onSleepTimesUp() {

        }
    };

    public void setOnChangedCallback(OnChangedCallback onChangedCallback) {
        this.mOnChangedCallback = onChangedCallback;
    }

    public interface OnChangedCallback {
        void onCount(int count);

        void onStatus(SportStatus status);


        /**
         * Receives steps to spread over starttime..endtime; divideflag is 0 from fixData and 1
         * from fixData2, and returning true makes the caller take those steps as already recorded
         * and move its baseline.
         */
        boolean onFixData(long starttime, long endtime, int stepCount, int divideflag);
    }

    public enum SportStatus {
        STATIONARY, WALK, RUN
    }

    public enum RunStatus {
        NO_INIT, INIT, RUNNING, PAUSE
    }

    private enum CheckStatus {
        NO_CHECK, SUPPORT, NOT_SUPPORT
    }

    private CheckStatus mStatus = CheckStatus.NO_CHECK;

    protected abstract boolean performInit();

    protected abstract boolean performStart();

    protected abstract boolean performPause();

    protected abstract boolean performContinues();

    protected abstract boolean performStop();

    protected abstract boolean performDispose();

    protected abstract boolean performCheckSupport();

    public int sensorType = 1;
    protected boolean isBatchMode = true;
    /**
     * Counter value already reported; 0 means no baseline, which sends handleStep into fixData,
     * and every increment is sensorhubCount minus this.
     */
    protected int mLastCount = 0;
    // 原始全局变量
    protected long sensorhubCount = Integer.MIN_VALUE;
    protected boolean mIsScreenLight = true;

    public void setIsScreenLight(boolean isScreenLight) {
        this.mIsScreenLight = isScreenLight;
    }

    private boolean stepHasException = false;
    public PreferenceAction preferenceAction;
    protected boolean hasLogEvent;

    /**
     * Returns Integer.MIN_VALUE until a subclass has stored a reading.
     */
    public long getSensorhubCount() {
        return sensorhubCount;
    }

    /**
     * Stopping first keeps a single engine and callback registered when this is called twice.
     */
    protected void startTimer() {
        stopTimer();

        mTimeEngine = new TimeEngine(mContext);
        mTimeEngine.registerTimeCallBack(mTimeCallBack);
        mTimeEngine.setIntervalTime(3000);
        mTimeEngine.startWork();
    }

    /**
     * Does nothing before the first startTimer.
     */
    protected void stopTimer() {
        if (mTimeEngine != null) {
            mTimeEngine.unRegistTimeCallBack();
            mTimeEngine.stopWork();
        }
    }

    // 业务逻辑

    /**
     * 上次步数变化的时间
     */
    protected long lastChangeTime = 0;

    /**
     * Runs on each timer tick and reports the counter growth since mLastCount through onCount,
     * then moves the baseline. Example: mLastCount 1200 and a reading of 1250 give onCount(50),
     * after which mLastCount is 1250 and lastChangeTime is now.
     */
    public void handleStep() {
        long nowtime = System.currentTimeMillis();
        // Integer.MIN_VALUE means no reading has arrived yet.
        if (sensorhubCount != Integer.MIN_VALUE) {
            // 检查步数有效性：越界或小于上次步数视为异常；mLastCount = 0 时需要恢复数据

            if (sensorhubCount < 0 || sensorhubCount >= Integer.MAX_VALUE
                    || sensorhubCount < mLastCount) {
                // A negative, overflowing or decreasing counter is exception type 1; onCount(-1)
                // tells the listener, and mLastCount is left as it was.
                stepexceptiontype = 1;
                setStepHasException(true);

                if (mOnChangedCallback != null) {
                    mOnChangedCallback.onCount(-1);
                }
                return;
            }
            if (mLastCount == 0) {
                CLog.r("fixData", "mLastCount=0 need fixdata counterCount= " + sensorhubCount);

                // Only result 2 falls through; mLastCount is then 0 or the stored counter, and the
                // difference is reported below.
                int fixResult = fixData((int) sensorhubCount, nowtime);
                //0修复一天数据 1修复异常数据 2正常补窄步 3丢掉本次数据
                if (fixResult != 2) {// 不需要预补步数或者丢弃步数
                    return;
                }
            } else {
                if (sensorhubCount == mLastCount) {// 增量为0，无需处理
                    return;
                }
                // pctlog检测步数
                if (!checkDataValidate()) {
                    return;
                }
                // fixdata2 检测十分钟步数
                fixData2();
            }
            // Computed after fixData2, which may already have moved mLastCount to the counter
            // after a successful split; curCount is then 0 and nothing is reported.
            int curCount = (int) sensorhubCount - mLastCount;
            if (curCount > 0) {
                if (mOnChangedCallback != null) {
                    if (curCount > 0) {
                        mOnChangedCallback.onCount(curCount);
                    }
                }
                CLog.v("zouxinxin11", "count: " + curCount + "; totalCount: " + sensorhubCount);
                mLastCount = (int) sensorhubCount;
                lastChangeTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Succeeds from NO_INIT when performInit succeeds and returns true with no work when already
     * INIT; RUNNING or PAUSE return false.
     */
    public boolean init() {
        boolean result = true;
        preferenceAction = PreferenceAction.getPreference();
        CLog.i("zouxinxin11", "Pedometer G-sensor:init 0" + this);
        if (mRunStatus == RunStatus.NO_INIT) {
            if (performInit()) {
                mRunStatus = RunStatus.INIT;
            } else {
                result = false;
            }
        } else if (mRunStatus != RunStatus.INIT) {
            result = false;
        }
        return result;
    }

    /**
     * RUNNING is set before performStart so readings arriving during start pass the listener's
     * RUNNING check; a failed start rolls back to INIT. Calling while RUNNING returns true.
     */
    public boolean start() {
        boolean result = true;
        CLog.v("zouxinxin11", "Pedometer G-sensor:start 0" + this);
        if (mRunStatus == RunStatus.INIT) {
            CLog.i("zouxinxin11", "Pedometer G-sensor:start 1");
            mRunStatus = RunStatus.RUNNING;
            if (performStart()) {
                CLog.v("zouxinxin11", "Pedometer G-sensor:start 2");

            } else {
                mRunStatus = RunStatus.INIT;
                result = false;
            }
        } else if (mRunStatus != RunStatus.RUNNING) {
            result = false;
        }
        return result;
    }

    /**
     * Moves to PAUSE only if performPause succeeds; calling while already paused returns true.
     */
    public boolean pause() {
        boolean result = true;
        CLog.v("jd", "Pedometer G-sensor:pause 0");
        if (mRunStatus == RunStatus.RUNNING) {
            if (performPause()) {
                mRunStatus = RunStatus.PAUSE;
            } else {
                result = false;
            }
        } else if (mRunStatus != RunStatus.PAUSE) {
            result = false;
        }
        return result;
    }

    /**
     * Like start, the status is set first and restored to PAUSE if performContinues fails.
     */
    public boolean continues() {
        boolean result = true;
        CLog.v("jd", "Pedometer G-sensor:pause 0" + this);
        if (mRunStatus == RunStatus.PAUSE) {
            mRunStatus = RunStatus.RUNNING;
            if (!performContinues()) {
                mRunStatus = RunStatus.PAUSE;
                result = false;
            }
        } else if (mRunStatus != RunStatus.RUNNING) {
            result = false;
        }
        return result;
    }

    /**
     * Moves RUNNING or PAUSE back to INIT; calling from INIT is a success, from NO_INIT a failure.
     */
    public boolean stop() {
        boolean result = true;
        CLog.i("zouxinxin11", "Pedometer G-sensor:stop 0" + this);
        if (mRunStatus == RunStatus.RUNNING || mRunStatus == RunStatus.PAUSE) {
            if (performStop()) {
                mRunStatus = RunStatus.INIT;
            } else {
                result = false;
            }
        } else if (mRunStatus != RunStatus.INIT) {
            result = false;
        }
        return result;
    }

    /**
     * Only allowed from INIT or NO_INIT, so a running instance must be stopped first or this
     * returns false.
     */
    public boolean dispose() {
        boolean result = false;
        CLog.i("jd", "Pedometer G-sensor:dispose 0" + this);
        if (mRunStatus == RunStatus.INIT || mRunStatus == RunStatus.NO_INIT) {
            if (performDispose()) {
                mRunStatus = RunStatus.NO_INIT;
                result = true;
            }
        }
        return result;
    }

    /**
     * The first performCheckSupport answer is cached, including a negative one; later calls never
     * query again.
     */
    public boolean checkSupport() {
        if (mStatus == CheckStatus.NO_CHECK) {
            if (performCheckSupport()) {
                mStatus = CheckStatus.SUPPORT;
            } else {
                mStatus = CheckStatus.NOT_SUPPORT;
            }
        }
        return mStatus == CheckStatus.SUPPORT;
    }

    public int ACTAULRATE;
    public long TOTALCOUNT;
    public boolean ISCALLBACK;
    /**
     * Counts calls in ACTAULRATE and adds each count to TOTALCOUNT; nothing here resets them.
     */
    public void recordGsensorLog(long count){
        ISCALLBACK = true;
        ACTAULRATE++;
        TOTALCOUNT+=count;
    }
    /**
     * check pctlogic
     *
     * @return false if the step count is out of range or the frequency exceeds 300 steps per minute
     */
    protected boolean checkDataValidate() {
        boolean isValidate = true;
        if (sensorhubCount < 0 || sensorhubCount >= Integer.MAX_VALUE) {
            stepexceptiontype = 1;
            setStepHasException(true);
            if (mOnChangedCallback != null) {
                mOnChangedCallback.onCount(-1);
            }
            isValidate = false;
        } else {
            // Steps per minute are the delta times 60000 over the milliseconds since
            // lastChangeTime. Example: 60 steps in 10000 ms give 360, above 300, so it is type 3;
            // an elapsed time of 0 or less skips the test and accepts the reading.
            long elapset = System.currentTimeMillis() - lastChangeTime;
            if (elapset > 0) {
                long frequency = (sensorhubCount - mLastCount)
                        * 1000 * 60 / elapset;
                if (frequency > 300) {
                    stepexceptiontype = 3;
                    setStepHasException(true);
                    // 5次异常，step—1
                    if (stepexceptioncount > 5 && mOnChangedCallback != null) {
                        mOnChangedCallback.onCount(-1);
                        stepexceptioncount=0;
                    }
                    stepexceptioncount++;
                    isValidate = false;
                } else {

                    setStepHasException(false);
                }
            }
        }

        return isValidate;
    }

    /**
     * 恢复 mLastCount = 0 时未记录的步数
     *
     * @param counterCount Sensorhub当天步数
     * @param nowtime      当前时间
     * @return 0修复一天数据 1修复异常数据 2正常补窄步 3丢掉本次数据
     */
    protected int fixData(int counterCount, long nowtime) {
        //0修复一天数据 1修复异常数据 2正常补窄步 3丢掉本次数据
        int fixResult = 0;
        // A counter of zero or less gives result 3 at once.
        if (sensorhubCount <= 0) {
            return 3;
        }
        boolean isFixData = true;
        // Wall-clock time of boot: elapsedRealtime counts milliseconds since boot, so at 10:00
        // with 7200000 ms elapsed this is 08:00.
        long powerontime = nowtime - SystemClock.elapsedRealtime();
        long lastrecordtime = preferenceAction.getLong(LAST_RECORD_TIME, 0);
        CLog.r(
                "fixData",

                String.format("lastrecordtime=%1s  powerontime=%2s nowtime=%3s", Common.get_yMdHms_String(lastrecordtime),
                        Common.get_yMdHms_String(powerontime), Common.get_yMdHms_String(nowtime)));

        // With no stored record, steps are recovered only if first usage is before boot and boot
        // falls on the same get_YYMMDD_W_String key as now; an unsaved first usage reads as 0 and
        // passes. Otherwise the counter becomes the baseline and nothing is reported.
        if (lastrecordtime <= 0) {

            CLog.r("fixData", "lastrecordtime <= 0 record first");
            long firstusagetime = preferenceAction.getLong(FIRST_USAGE_TIME, 0);
            try {
                CLog.r("fixData", "firstusagetime: "+ Common.get_yMdHms_String(firstusagetime));
            } catch (Exception e) {
            }
            if (firstusagetime >= 0 && firstusagetime < powerontime) {
                CLog.r("fixData", "first usagetime < powertime isFixData=true/false");
                //判断当前时间与开机时间是否在同一天中
                if(!Common.get_YYMMDD_W_String(powerontime).equals(Common.get_YYMMDD_W_String(nowtime))){
                    CLog.r("fixData:", "powerontime not in date，close data  mLastCount = counterCount;");
                    isFixData = false;
                    mLastCount = counterCount;
                    lastChangeTime = System.currentTimeMillis();
                }else{
                    CLog.r("fixData:", "powerontime in date，fixdata");
                    isFixData = true;
                }
            } else {
                CLog.r("fixData:", "record first  isFixData=false lose data  mLastCount = counterCount;");
                isFixData = false;
                // mLastCount存储目前步数,不需要进行补步
                mLastCount = counterCount;
                lastChangeTime = System.currentTimeMillis();
            }
        } else {
            CLog.r("fixData", "lastrecordtime > 0 record again fixdata ");
            long lastrecordcountersteps = preferenceAction.getLong(LAST_RECORD_COUNTER_STEPS, 0);
            CLog.r("fixData", "lastrecordsteps=" + lastrecordcountersteps);

            // A record from another get_yMd2_String day is treated like no record: recover only if
            // boot was on the same key as now.
            if (!Common.get_yMd2_String(lastrecordtime).equals(Common.get_yMd2_String(nowtime))) {
                CLog.r("fixData", "lastrecordtime not in date");
                if (!Common.get_YYMMDD_W_String(powerontime).equals(Common.get_YYMMDD_W_String(nowtime))) {
                    CLog.r("fixData", "lastrecordtime and powerontime not in date both，close data  mLastCount = counterCount;");
                    isFixData = false;
                    mLastCount = counterCount;
                    lastChangeTime = System.currentTimeMillis();
                }else{
                    CLog.r("fixData", "powerontime in date，fixdata");
                    isFixData = true;
                }
            }else{
                CLog.r("fixData", "lastrecordtime in date");
                // Record from today: if boot came before it, only the part of the counter above
                // the recorded value is new; if boot came after, mLastCount stays 0 and the whole
                // counter counts.
                if (powerontime < lastrecordtime) {
                    CLog.r("fixData", "powertime <lastrecordtime,fix data  mLastCount = lastrecordcountersteps");
                    mLastCount = (int) lastrecordcountersteps;
                    lastChangeTime = System.currentTimeMillis();
                }
                isFixData = true;

            }
        }


        if (isFixData) {
            CLog.r("fixData", "isFixData =true  prepare fix data");
            int curCount = counterCount - mLastCount;
            if (curCount <= 0)
            {
                CLog.r("fixData", "curCount <= 0 not fix");
                fixResult = 3;
            } else {
                // 修复补步处理
                long starttime;
                // Recovery starts at the later of the stored record and boot.
                if (lastrecordtime > powerontime) {
                    starttime = lastrecordtime;
                } else {
                    starttime = powerontime;
                }

                /*
                 * fixdata 频率 >300 异常数据
                 */
                long elapset = System.currentTimeMillis() - starttime;
                // Example: 3000 steps over 1200000 ms give 150 per minute and pass, while 3000
                // steps over 300000 ms give 600 and become exception type 2 with result 1.
                long frequency = (curCount * 1000L * 60) / elapset;
                if (frequency > 300) {
                    CLog.r("fixData", "frequency>300 exception step");
                    // fixData异常
                    stepexceptiontype = 2;
                    setStepHasException(true);
                    if (mOnChangedCallback != null) {
                        mOnChangedCallback.onCount(-1);
                    }
                    fixResult = 1;
                } else if (nowtime - starttime > 5 * 60 * 1000 && !Common.get_Ten_HHmm_String(nowtime).equals(Common.get_Ten_HHmm_String(starttime+5*60*1000))) {
                    CLog.r("fixData:", "data not in ten minutes, fix and divide");
                    if (mOnChangedCallback != null) {
                        CLog.r("fixData:", "fix and divide");
                        if (mOnChangedCallback.onFixData(starttime, nowtime,
                                curCount, 0)) {
                            preferenceAction.save(LAST_RECORD_TIME,
                                    nowtime);
                            preferenceAction.save(LAST_RECORD_COUNTER_STEPS,
                                    counterCount);
                            mLastCount = counterCount;
                            lastChangeTime = System.currentTimeMillis();
                            CLog.r("fixData:", "FIX_SUCCESS");
                            fixResult = 0;
                        } else {
                            CLog.r("fixData:", "fix and divide failed");
                            fixResult = 1;
                        }
                    } else {
                        CLog.r("fixData:", "mOnChangedCallback is null ,can't fix");
                        fixResult = 1;
                    }

                } else {
                    CLog.r("fixData:", "fix in normal");
                    // Short span: result 2 lets handleStep report curCount as ordinary steps.
                    fixResult = 2;
                }

            }
        } else {// 步数尽量跟sensorcount保持一致
            // Every non-fixing branch above already set mLastCount to counterCount, so storing it
            // as the new record means the next tick reports only later growth.
            preferenceAction.save(LAST_RECORD_TIME, nowtime);
            preferenceAction.save(
                    LAST_RECORD_COUNTER_STEPS, (long) counterCount);
            fixResult = 3;
        }
        return fixResult;
    }

    /**
     * Runs from handleStep when there is a baseline and the counter has grown. If lastChangeTime
     * is on another get_yMd2_String day, the growth is dropped: the baseline and stored record
     * move to the current counter.
     */
    protected void fixData2() {
        long nowtime = System.currentTimeMillis();
        //curCount 当前步数本次增量
        int curCount = (int) sensorhubCount - mLastCount;
        if (!Common.get_yMd2_String(lastChangeTime).equals(Common.get_yMd2_String(nowtime))) {
            CLog.r("fixData2:", "lastChangeTime not indate lost data");
            mLastCount = (int) sensorhubCount;
            lastChangeTime = System.currentTimeMillis();
            // record
            preferenceAction.save(LAST_RECORD_TIME, nowtime);
            preferenceAction.save(
                    LAST_RECORD_COUNTER_STEPS, sensorhubCount);
        }
        // When the get_Ten_HHmm_String keys of now and lastChangeTime differ and more than 1500
        // steps are pending, the span goes to onFixData with flag 1. Success moves the baseline so
        // handleStep reports nothing; failure leaves it and handleStep reports the steps as usual.
        if (!Common.get_Ten_HHmm_String(nowtime).equals(Common.get_Ten_HHmm_String(lastChangeTime)) && curCount > 1500) {
            CLog.r("fixData2:", "divide data 1");
            if (mOnChangedCallback != null) {

                CLog.r("fixData2:", "divide data 2");
                if (mOnChangedCallback.onFixData(lastChangeTime, nowtime,
                        curCount, 1)) {
                    // success divide
                    CLog.r("fixData2:", "divide data success");
                    mLastCount = (int) sensorhubCount;
                    lastChangeTime = System.currentTimeMillis();
                } else {
                    // failed divide
                    CLog.r("fixData2:", "divide data failed");
                }
            } else {
                CLog.r("fixData2:", "mOnChangedCallback is null ");
            }
        }
    }
}
