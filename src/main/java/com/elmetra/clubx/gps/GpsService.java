/*
 * Runs a GPS sport session as a long-lived service. AMap fixes, or points from a fake-point
 * thread, reach onLocationChanged. There they pass accuracy checks and the static five-point speed
 * filter in enQueueGPSPoint/enQueueEx, then become GpsPoints whose distance and duration are
 * measured from lastPoint, and these are fed to NewRectifyManager and pushed to the
 * LocationGpsListener. A one-second Handler tick advances the elapsed seconds, kept in step with
 * wall clock minus accumulated pause time, and drives goal progress. Two periodic checks, fix
 * counts every 10 s and step counts every 3.5 s, start pedometer distance recording when fixes
 * stop and auto-pause when steps stop; that step distance is later saved as compensation points.
 * Clients bind through MyBinder, set the location listener before startGpsLocation, start the
 * clock with setTimeTaskListener, and end the session with the "end" broadcast.
 */
package com.elmetra.clubx.gps;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.entity.InDoorSport;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.gps.GpsLockScreenAct;
import com.elmetra.clubx.gps.pedometer.PedometerService;
import com.elmetra.clubx.gps.pedometer.SportCallBack;
import com.elmetra.clubx.gps.pedometer.SportService;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.gps.utils.VoicePlayer;
import com.elmetra.clubx.presenter.events.GpsSportUpdateEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import rx.Completable;
import rx.functions.Action0;

/**
 * Listens to three sources at once: platform GPS status for satellite counts, AMap for position
 * fixes and the pedometer for steps. All three update the same session fields on this one service
 * instance.
 */
public class GpsService extends SportService implements GpsStatus.Listener, AMapLocationListener,
        PedometerService.PedoCountListener {
    private static final String TAG = GpsService.class.getSimpleName();

    private Vibrator vib;
    /**
     * Holds at most five recent [latitude, longitude] pairs accepted by enQueueEx, oldest first.
     * It is static so the static filter methods can reach it, and it keeps its contents across
     * service instances in the same process.
     */
    public static List<double[]> gLastLocation = new ArrayList<>();

    /**
     * Receives start, failure, first-location and track updates. onConnected and notifySport call
     * it without a null check, so it must be set before those run.
     */
    private LocationGpsListener mLocationGpsListener;
    /**
     * Receives autoPause/resumeSport calls from the step-based auto-pause logic; the step check
     * skips pausing while it is null.
     */
    private SportCallBack mGpsCallback;


    /**
     * Looping player created in playNoneVoice; onDestroy stops and releases it and sets it to
     * null.
     */
    MediaPlayer mediaPlayer;


    /**
     * Callbacks to the sport screen. firstLocationGot may receive null when no location can be
     * found within 2 s of connecting.
     */
    public interface LocationGpsListener {
        public void locationGpsSuccess();

        public void locationGpsFaile();

        public void firstLocationGot(AMapLocation valueLocation);

        public void locationGpsUpdate(List<GpsPoints> pointses, List<GpsPoints> pausePoints, long pace, int sum, float currentSpeed, float currentPace, float maxSpeed, float maxPace, float calories);
    }

    /**
     * Pushes the current state at once so a screen that binds mid-session catches up.
     * getDrawPoints drains the pending draw points, so this listener receives them instead of a
     * later update. The argument must be non-null because it is called right away.
     */
    public void setmLocationGpsListener(LocationGpsListener mLocationGpsListener) {
        this.mLocationGpsListener = mLocationGpsListener;

        mLocationGpsListener.locationGpsUpdate(getDrawPoints(), null, getRestorePace(), sum, currentSpeed, currentPace, maxSpeed, maxPace, total_calories);
    }


    /***************************************************************************************************************************/

    public float currentSpeed;
    /**
     * Milliseconds per metre for the latest recorded point; it is only replaced when the new value
     * is under 60000.
     */
    public float currentPace;
    /**
     * Highest currentSpeed seen, in km/h.
     */
    public float maxSpeed;
    /**
     * Lowest (fastest) currentPace seen; 0 means not yet seeded.
     */
    public float maxPace;
    /**
     * Sum of positive per-point calorie values from EnergyControler.
     */
    public float total_calories;
    /**
     * Wall-clock start of the session in ms. It is either restored from the saved unfinished
     * action or set on the first setTimeTaskListener call, and it is the base for every point's
     * time stamp.
     */
    public long mStartTime = 0;
    /**
     * Read from the start intent. When true, getRestorePace recomputes pace even with pace 0, and
     * the first kilometre announcement is skipped.
     */
    public boolean isresuming;//是否是恢复
    /***************************************************************************************************************************/

    private MyBinder mBinder = new MyBinder();
    private long UPDATE_INTERVAL = 2000;

    private long FASTEST_INTERVAL = 2000;
    /**
     * Satellites counted by getStatellites; startGpsLocation resets it to 0.
     */
    public int gpsStatelliteCount = 0;
    public int lastGpsStatelliteCount = -1;

    /**
     * Lowered to 0 when fake GPS is enabled in init.
     */
    private int gpsStatelliteLimitCount = 3;
    /***************************************************************************************************************************/
    private LocationManager mLocationManager;
    /**
     * Created in init. onStartCommand treats null as "not initialised" and runs init and
     * connectClient again.
     */
    private AMapLocationClient locationClient = null;//定位发起端

    public boolean isRunningBackground = false;


    /**
     * Set by autoPauseSearchGps(false) and cleared by autoResumeGps or startGpsLocation. While it
     * is true, fixes are still counted but no points are recorded, and the step check switches to
     * its paused branch.
     */
    private boolean isAutoPause;

    /**
     * Supplies the recorded step distance; every helper that uses it null-checks it, except
     * updatePedoCount, which the pedometer itself calls.
     */
    private PedometerService pedoService;

    /**
     * Set when the step check sees no new steps; only resumeAutoPause clears it. Like isAutoPause,
     * it blocks point recording in onLocationChanged.
     */
    private boolean isStepPause;

    private VoicePlayer voicePlayer;

    /**
     * Handles the session-ending broadcast and the account-error broadcast. Both stop the service,
     * but only "end" also clears the in-memory track state.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("end")) {
                long time = intent.getLongExtra("time", 0);
                int sum = intent.getIntExtra("sum", 0);
                long pace = intent.getLongExtra("pace", 0);
                float calories = intent.getFloatExtra("calories", 0);
                LogUtil.e(TAG, "STOP RUNING :sum:" + sum + ",pace:" + pace + ",calories:" + calories);
                // A zero time extra means the session never ticked, so no finish summary is
                // spoken.
                if (time != 0) {
                    VoicePlayer.getInstance().runFinish(sum, (int) time);
                }
                stopService(new Intent(context, GpsService.class));
                // Resetting lastPoint makes the next session's first GPS point take the
                // first-point branch in getGpsPoints, and run=false ends the fake-point loop.
                mPointsWithoutRectify.clear();
                isFirstLocationLocated = false;

                lastPoint = null;

                run = false;
            } else if ("on_account_error_action".equals(intent.getAction())) {
                // Saving 0 clears the unfinished start time, so setTimeTaskListener will not
                // restore this session; it restores only when the saved value is above 0.
                GPSCommonUtil.saveUnFinishedAction(getApplication(), 0);
                stopSelf();

                EventBus.getDefault().post(new UserEvent(11));
            }
        }

    };
    private long lasttimestamp = 0;//无速度的上一个时间戳

    /**
     * Read from the start intent; when false, the service is not moved to the foreground.
     */
    private boolean isshownotification = true;
    /**
     * Set when adding the GPS status listener or starting location updates throws
     * SecurityException.
     */
    public boolean hasSecurityException = false;//是否抛运行时异常

    /**
     * Makes firstLocationGot fire once per session; the "end" broadcast resets it.
     */
    private boolean isFirstLocationLocated = false;//是否第一个点定位成功

    /**
     * Last known location found in onConnected. Before any GPS point exists, saveStepDisifExsit
     * uses it as the coordinates for compensation points.
     */
    private AMapLocation unlocatedDefaultLoc = null;//无GPS信号之前的定位点

    /**
     * Set once, either in onConnected or on the first accepted fix. It gates recording in
     * onLocationChanged and makes sure the 10 s check is scheduled only once from each of those
     * places.
     */
    public boolean isStartGps = false;//gps已成功开始

    /**
     * Incremented for every accepted GPS fix; autoPauseRunnable compares it with
     * mLastLocationCount to detect lost signal.
     */
    private int mCurrentLocationCount = 0;
    private int mLastLocationCount = 0;


    /**
     * The most recent recorded or compensation point, or null before the first one. Its
     * coordinates are the start of the next distance, and its total_use_time is the start of the
     * next duration.
     */
    private GpsPoints lastPoint;

    /**
     * Raw points in arrival order, never passed through the rectifier; the "end" broadcast clears
     * it.
     */
    public List<GpsPoints> mPointsWithoutRectify = new ArrayList<>();//画线不会修正 只存在运行过程中


    private int mImpreciseCount = 0;

    /**
     * Average of the last four fix speeds, in the units getSpeed reports. The step check only
     * auto-pauses while it is below 0.5.
     */
    private float curSpeed = 0;

    private List<Float> speedRecords = new ArrayList<>();

    /**
     * Total distance in metres, raised to the rectifier's total in getRestorePace.
     */
    public int sum = 0;
    /**
     * Next whole-kilometre threshold for the distance announcement; generateEveryKmPace moves it
     * forward.
     */
    private int km = 1;

    private int mile = 1;

    /**
     * Elapsed seconds divided by kilometres, computed in getRestorePace; for example 600 s over
     * 2000 m gives 300.
     */
    public long pace = 0;

    public NewRectifyManager newRectifyManager;

    /**
     * Counts kilometre announcements. The first one is silent when resuming, because the restored
     * distance was already announced.
     */
    private int speechcount = 0;

    /**
     * The step check will not auto-pause again within 5000 ms of this resume time.
     */
    private long lastStepResumeTime = 0;

    /**
     * Compensation distance saved since the last pause point. The precise compensation in
     * getGpsPoints subtracts it so the same distance is not counted twice, then resets it to 0.
     */
    private float mSupplementDist = 0;

    private TimeTaskListener timeTaskListener;

    /**
     * Marks that the next point starts a new segment: getGpsPoints bumps tag and writes a pause
     * compensation point. A compensation save with isSaveStepDis false also consumes it.
     */
    private boolean isPause = false;

    /**
     * While true, the tick moves wall time into pauseTime instead of advancing time.
     */
    private boolean isTimePause = false;

    /**
     * Segment number stored on each point, starting at 1 and incremented on the first point after
     * each pause.
     */
    private int tag = 1;

    /**
     * Active elapsed seconds of the session.
     */
    public long time = 0;

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * service. All three periodic runnables run on it, and fake locations are routed through it so
     * onLocationChanged runs on that same thread.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj != null && msg.obj instanceof AMapLocation) {
                onLocationChanged((AMapLocation) msg.obj);
            }
        }
    };
    /**
     * Accumulated paused wall time in ms, persisted while paused and restored with an unfinished
     * session.
     */
    private int pauseTime = 0;

    /**
     * Wall time of the last tick; the paused branch measures the pause increment from it.
     */
    private long lastticktime = System.currentTimeMillis();

    /**
     * Starts the clock only while time is 0, so a later call just swaps the listener. A saved
     * start time above 0 restores that session's start, pause total and rectifier points;
     * otherwise a new start time is saved.
     */
    public void setTimeTaskListener(TimeTaskListener timeTaskListener) {
        this.timeTaskListener = timeTaskListener;

        if (time == 0) {
            long sp_startTime = GPSCommonUtil.getUnFinishedAction(this);

            if (sp_startTime > 0) {
                mStartTime = sp_startTime;
                newRectifyManager.setStartTime(GPSCommonUtil.formatTime(mStartTime));
                pauseTime = GPSCommonUtil.getPauseTime(this);

                newRectifyManager.restoreFromDB();

                // Restoring lastPoint from the rectifier's last pre-pause point makes the next GPS
                // point measure its distance and duration from where the restored track ended.
                if (newRectifyManager.mBeforePausePoints != null && newRectifyManager.mBeforePausePoints.size() > 0) {
                    lastPoint = newRectifyManager.mBeforePausePoints.get(newRectifyManager.mBeforePausePoints.size() - 1);
                    LogUtil.i("luffy_total_time", "" + lastPoint.total_use_time);
                }

            } else {
                mStartTime = System.currentTimeMillis();
                GPSCommonUtil.saveUnFinishedAction(this, mStartTime);
                newRectifyManager.setStartTime(GPSCommonUtil.formatTime(mStartTime));
            }


            // The first tick runs at once, and each tick then reposts itself every 1000 ms.
            timeHandler.postDelayed(runnable, 0);
        }

        getLastHistoryFromDB(mStartTime);//时间开始
    }

    /**
     * Clock tick. Each tick adds one second, then jumps forward if wall clock minus pauses is
     * ahead. For example, 60 s after the start with no pause and time at 50, time becomes 51, gap
     * is 60-51=9, and time ends at 60. A tick never lowers time.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {


            if (!isTimePause) {
                lastticktime = System.currentTimeMillis();

                time += 1;

                long duration = (lastticktime - mStartTime) - pauseTime;
                int gap = (int) (duration / 1000 - time);

                if (gap > 0) {
                    time = time + gap;
                }

                calProgress();

                // timeTaskListener is called without a null check; onDestroy nulls it only after
                // the tick is removed.
                timeTaskListener.updateTime(time);

            } else {
                // While paused, wall time since the last tick goes into pauseTime and is saved, so
                // a restored session also excludes it.
                pauseTime = pauseTime + (int) (System.currentTimeMillis() - lastticktime);
                lastticktime = System.currentTimeMillis();

                GPSCommonUtil.savePauseTime(GpsService.this, pauseTime);
            }

            timeHandler.postDelayed(this, 1000);
        }
    };

    private boolean isrecordingstepdis = false;

    /**
     * Runs every 10 s once tracking starts. The first run that sees any fixes only seeds
     * mLastLocationCount. After that, an unchanged count starts pedometer distance recording once,
     * and a higher count clears the recording flag. While step- or time-paused it only
     * reschedules, without updating the baseline.
     */
    Runnable autoPauseRunnable = new Runnable() {
        @Override
        public void run() {

            if (mLastLocationCount == 0 && mCurrentLocationCount > 0) {
                //第一次检查
                LogUtil.d("dsfs4", "第一次检查 当前打点数:" + mCurrentLocationCount);
                mLastLocationCount = mCurrentLocationCount;

            } else {
                if (!isStepPause && !isTimePause) {
                    LogUtil.d("dsfs4", "上次打点数:" + mLastLocationCount + ",当前打点数:" + mCurrentLocationCount);
                    if (mCurrentLocationCount == mLastLocationCount) {
                        if (!isrecordingstepdis) {
                            LogUtil.d("dsfs4", "10s内打点数没有变化 自动暂停");

                            startRecordStepDis();
                            // Sets the shared accuracy value to -1; the next accepted fix in
                            // onLocationChanged overwrites it.
                            Constans.GPSAccury = -1;

                            isrecordingstepdis = true;
                        }
                    }
                    if (mCurrentLocationCount > mLastLocationCount) {
                        if (isrecordingstepdis) {
                            LogUtil.d("dsfs4", "打点数增加 自动恢复 这里是自动恢复gps所以把 ispause 给成false了");


                            // Clearing the flag lets a later signal loss start recording again.
                            // The recording itself is stopped in updatePedoCount, which sees a
                            // non-null lastPoint with the flag off.
                            isrecordingstepdis = false;
                        }
                        mLastLocationCount = mCurrentLocationCount;

                    }
                } else {

                    timeHandler.postDelayed(autoPauseRunnable, 10000);
                    return;
                }


            }

            timeHandler.postDelayed(autoPauseRunnable, 10000); //10s检查一次
        }
    };


    private long mCurrentStepCount = 0;

    private long mLastStepCount = 0;


    /**
     * Reads the user's auto-pause preference on every check, so changing it takes effect within
     * one 3.5 s cycle.
     */
    private boolean isStepAutoPause() {
        return SharePreUtil.getInstance(ElmetraApp.getContext()).getAutoPause();
    }

    /**
     * resumeAutoPause ignores resumes that come within 200 ms of this pause time.
     */
    private long lastStepPauseTime = 0;

    private long lastPausewarningTime = 0;//上一次暂停提示的时间

    /**
     * Every 3.5 s, with GPS auto-pause off and the preference on: if no new steps arrived,
     * curSpeed is under 0.5, the clock runs and the last resume was over 5 s ago, it auto-pauses
     * through the callback. The other branch runs only when GPS auto-pause is on or the preference
     * is off, and while step-paused it sends a reminder at most every 600000 ms.
     */
    Runnable stepAutoPauseRunnable = new Runnable() {
        @Override
        public void run() {

            if (!isAutoPause && isStepAutoPause()) {

                if (mCurrentStepCount == mLastStepCount && !isStepPause && ElmetraApp.canAutoPause() && !isTimePause) {
                    if (curSpeed < .5) {
                        if (mGpsCallback != null) {
                            if (System.currentTimeMillis() - lastStepResumeTime > 5000) {
                                mGpsCallback.autoPause(false);

                                lastStepPauseTime = System.currentTimeMillis();

                                lastPausewarningTime = lastStepPauseTime;

                                isStepPause = true;
                            }
                        }
                    }
                }

                // New steps move the reminder time forward and become the baseline for the next
                // "no new steps" comparison.
                if (mCurrentStepCount > mLastStepCount) {

                    lastPausewarningTime = System.currentTimeMillis();

                    mLastStepCount = mCurrentStepCount;
                }


            } else {
                //暂停状态下

                if (isStepPause) {
                    long cur = System.currentTimeMillis();

                    if (cur - lastPausewarningTime > 10 * 60 * 1000) {
                        lastPausewarningTime = cur;

                        notify10Minutes();
                    }

                }

            }

            timeHandler.postDelayed(stepAutoPauseRunnable, 3500); //3.5s检查一次
        }
    };

    /**
     * Number of fake points sent so far; it drives both their coordinates and the 30 s rests.
     */
    int fakePointCount = 0;

    /**
     * Loop flag of the fake-point thread; the "end" broadcast or an exception sets it false.
     */
    private boolean run = true;

    /**
     * On screen off, and only when the "gps_lock_screen" preference is on, opens the lock-screen
     * activity 30 ms later. FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
     * service context.
     */
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                final Intent mLockIntent = new Intent(context, GpsLockScreenAct.class);
                mLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (PreferenceAction.getPreference().getBoolean("gps_lock_screen")) {
                    Completable.complete().delay(30, TimeUnit.MILLISECONDS).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            startActivity(mLockIntent);
                            EventBus.getDefault().post(new GpsSportUpdateEvent(true));
                        }
                    }).subscribe();
                }
            }
        }
    };


    /**
     * Fake-point thread; onDestroy interrupts it, which ends its loop through the catch block.
     */
    Thread thread;//假点测试线程


    /**
     * Builds all session state in init, records the current time as the last record time, and
     * registers only the screen-off receiver; onDestroy unregisters it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.e("LOCATION_CLOCK", "--->>>   oncreate");


        init();

        GPSCommonUtil.saveLastRecordTime(this, System.currentTimeMillis());


        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("LOCATION_CLOCK");


        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOffReceiver, mFilter);


    }

    /**
     * Resets the pause flags and creates the AMap client with a 3000 ms interval, the GPS status
     * listener, the rectifier and the session receiver. It then schedules the first step check 5 s
     * later. It runs from onCreate and again from onStartCommand when locationClient is null.
     */
    private void init() {
        isAutoPause = false;
        isStepPause = false;
        isPause = false;
        LogUtil.d(TAG, "GpsService onCreate");

        if (isFakeGps())//是否开启假gps定位
        {
            gpsStatelliteLimitCount = 0;
        }

        AppManager.getInstance().addServices(this);
        voicePlayer = VoicePlayer.getInstance();
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption(3000));
        locationClient.setLocationListener(this);
        mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);


        // Without permission, hasSecurityException is set. If the platform does not support
        // GpsStatus, the satellite count stays 0.
        try {
            mLocationManager.addGpsStatusListener(this);
        } catch (SecurityException e) {
            hasSecurityException = true;
        } catch (UnsupportedOperationException e) {
            // 新系统不再提供 GpsStatus 接口, 卫星数保持 0
        }

        newRectifyManager = new NewRectifyManager();

        IntentFilter intentFilter = new IntentFilter("end");
        intentFilter.addAction("on_account_error_action");

        // Only senders holding ElmetraApp.BROADCAST_PERMISSION can deliver "end" or the
        // account-error action to this receiver.
        registerReceiver(myReceiver, intentFilter, ElmetraApp.BROADCAST_PERMISSION, null);


        Intent it = new Intent();
        it.setAction("android.intent.action.BOOST_DOWNLOADING");
        it.putExtra("package_name", "com.android.contacts");
        it.putExtra("enabled", true);
        sendBroadcast(it);

        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        timeHandler.postDelayed(stepAutoPauseRunnable, 5000);//5秒后开始 自动在停功能


        if (isFakeGps()) {
            startFakeGps();
        }


        // Starts the looping raw audio that plays until onDestroy.
        playNoneVoice();
    }

    public void setmGpsCallback(SportCallBack callback) {
        this.mGpsCallback = callback;
    }

    public void removeGpsCallBack() {
        this.mGpsCallback = null;
    }

    /**
     * Builds an ongoing notification that opens SportsMainActivity. START_STICKY lets the system
     * restart the service with a null intent, and the null check then keeps the defaults: not
     * resuming, notification shown.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "GpsService onStartCommand");
        LogUtil.e("LOCATION_CLOCK", "--->>>   onStartCommand");

        Intent foreIntent = new Intent();
        foreIntent.setClass(this, SportsMainActivity.class);

        PendingIntent pintent = PendingIntent.getActivity(this, 0, foreIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (intent != null) {

            isresuming = intent.getBooleanExtra("isresuming", false);

            isshownotification = intent.getBooleanExtra("isneednotification", true);

        }

        Notification noti = new Notification.Builder(this)
                .setContentIntent(pintent)
                .setSmallIcon(R.mipmap.icon_small)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_content_txt))
                .setWhen(System.currentTimeMillis())
                .build();
        noti.flags = Notification.FLAG_ONGOING_EVENT;
        if (isshownotification)
            startForeground(97789, noti);

        // A restart that found no client runs init and starts location updates at once, without
        // waiting for a bind.
        if (locationClient == null) {
            init();
            connectClient();
        }
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "GpsService onBind");
        LogUtil.e("LOCATION_CLOCK", "--->>>   onBind");

        return mBinder;
    }

    /**
     * Stops location updates, the fake thread and all three periodic runnables, and unregisters
     * both receivers. This way no callback reaches listeners that are now null after the service
     * is gone.
     */
    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "GpsService onDestroy");

        stopForeground(true);

        mLocationGpsListener = null;

        timeTaskListener = null;

        if (locationClient != null)
            locationClient.stopLocation();

        if (thread != null && thread.isAlive()) {

            thread.interrupt();
        }

        isStartGps = false;

        unregisterReceiver(myReceiver);
        unregisterReceiver(mScreenOffReceiver);


        if (timeHandler != null) {
            timeHandler.removeCallbacks(runnable);
            timeHandler.removeCallbacks(autoPauseRunnable);
            timeHandler.removeCallbacks(stepAutoPauseRunnable);
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        AppManager.getInstance().removeService(this);

        super.onDestroy();
    }

    /**
     * With a client present it proceeds to onConnected; otherwise it reports failure to the
     * listener, if one is set.
     */
    private void connectClient() {

        if (locationClient != null) {
            LogUtil.d("dsfs4", "开始gps采点");
            onConnected();
        } else {
            LogUtil.d("dsfs4", "連不上 google play service 服務");

            if (mLocationGpsListener != null)
                mLocationGpsListener.locationGpsFaile();
        }
    }


    /**
     * The first call reports success, marks tracking started and schedules the lost-signal check
     * 15 s later. If no first location was delivered yet, it uses Constans.location, then the
     * client's last known location. If both are null, it reports null after 2 s so the screen does
     * not wait forever.
     */
    public void onConnected() {
        LogUtil.d("dsfs4", "google play service服務 onConnected");

        //初始化，然后更新进来，这里再再显示起来
        if (!isStartGps) {
            mLocationGpsListener.locationGpsSuccess();

            isStartGps = true;

            LogUtil.e("huan", "开始每隔10s检查是否丢失gps信号");
            timeHandler.postDelayed(autoPauseRunnable, 15000);
        }


        if (!isFirstLocationLocated) {
            AMapLocation lastloc = Constans.location;
            if (lastloc == null) {
                lastloc = locationClient.getLastKnownLocation();
                LogUtil.d("dsfs4", "网络定位失败，用的是上一次的位置信息");
            }
            if (lastloc != null && mLocationGpsListener != null) {
                unlocatedDefaultLoc = lastloc;
                mLocationGpsListener.firstLocationGot(lastloc);
                isFirstLocationLocated = true;

            } else {
                timeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFirstLocationLocated && mLocationGpsListener != null) {
                            mLocationGpsListener.firstLocationGot(null);
                            isFirstLocationLocated = true;
                        }
                    }
                }, 2000);
            }
        }

        // Start AMap location updates.
        startLocationUpdates();
    }

    /**
     * In fake mode the real client is never started, so only the fake thread supplies points.
     */
    protected void startLocationUpdates() {
        LogUtil.d(TAG, "startLocationUpdates");
        if (!isFakeGps())//是否开启假gps定位
        {
            try {
                locationClient.startLocation();
            } catch (SecurityException e) {
                hasSecurityException = true;
            }
        }


    }

    /**
     * Collects four speeds. On the fifth call it averages those four into curSpeed and clears
     * them, without storing the fifth reading. For example, 1, 2, 3 and 2 give curSpeed 2, so
     * curSpeed changes on every fifth fix.
     */
    private void updateSpeedRecords(AMapLocation location) {

        if (speedRecords.size() < 4) {
            speedRecords.add(location.getSpeed());
        } else {
            float sum = 0;
            for (int i = 0, size = speedRecords.size(); i < size; i++) {
                sum += speedRecords.get(i);
            }

            curSpeed = sum / speedRecords.size();

            speedRecords.clear();
        }

    }

    /**
     * Sends freshly drained draw points and current stats; mLocationGpsListener must be non-null
     * here.
     */
    public void notifySport() {
        mLocationGpsListener.locationGpsUpdate(getDrawPoints(), null, getRestorePace(), sum, currentSpeed, currentPace, maxSpeed, maxPace, total_calories);
    }

    /**
     * Takes the rectifier's total when it exceeds sum, or when resuming with no pace yet, then
     * recomputes pace. For example, time 600 and sum 2000 give 600/2.0=300. If sum is still 0 on
     * the resuming path, the float division gives infinity, which the cast turns into
     * Long.MAX_VALUE.
     */
    public long getRestorePace() {
        int totalsum = (int) newRectifyManager.getSum();

        if ((totalsum != 0 && totalsum > sum) || (pace == 0 && isresuming)) {
            sum = totalsum;
            pace = (long) (time / (sum / 1000f));//毫秒

            generateEveryKmPace();
        }

        return pace;
    }

    /**
     * Announces at most once per call. With sum 3400 and km 1, x is 3, so km jumps to 4 after one
     * announcement. With sum 1200 and km 1, x equals km, so km becomes 2.
     */
    private void generateEveryKmPace() {
        if (sum >= km * 1000) {
            int x = sum / 1000;

            if (x > km) {
                km = x + 1;
            } else {
                km++;
            }

            speechcount++;

            if (speechcount == 1 && isresuming) {
                //不播
            } else {
                voicePlayer.updateLength(sum);
            }


        }


    }

    /**
     * Only satellite status events are acted on; every other GpsStatus event is ignored.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                getStatellites();
                break;
            default:
                break;
        }
    }

    /**
     * Without fine-location permission it shows a toast and keeps the old count. Otherwise it
     * counts satellites, but the loop stops once count exceeds maxSatellites, so at most
     * maxSatellites+1 are counted. For example, with a maximum of 2 and five satellites, the count
     * is 3.
     */
    private void getStatellites() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast("需要定位权限");
        } else {
            GpsStatus status = null;
            try {
                status = mLocationManager.getGpsStatus(null);
            } catch (UnsupportedOperationException e) {
                // 新系统不再提供 GpsStatus 接口, 卫星数不更新
            }
            if (status != null) {
                // 获取卫星颗数的默认最大值
                int maxSatellites = status.getMaxSatellites();
                // 创建一个迭代器保存所有卫星
                Iterator<GpsSatellite> iters = status.getSatellites()
                        .iterator();
                int count = 0;
                while (iters.hasNext() && count <= maxSatellites) {
                    iters.next();
                    count++;
                }
                gpsStatelliteCount = count;

            }
        }


    }

    /**
     * Acts once the pedometer's recorded distance exceeds 1000 raw units, which is 10 after the
     * /100 scaling used when saving. If GPS is tracking (no recording flag and a lastPoint
     * exists), the recording is discarded. Otherwise it is saved as a compensation point and
     * recording restarts. The step count is stored on every call.
     */
    @Override
    public void updatePedoCount(InDoorSport indorsport) {

        LogUtil.d("dsfs4", "刚开始补偿数据 " + pedoService.getRecordStepDis());
        if (pedoService.getRecordStepDis() > 1000) {
            if (!isrecordingstepdis && lastPoint != null) {
                LogUtil.d("dsfs4", "打到点以后非gps丢失状态不记录sensor数据");
                pedoService.stopRecordStepDis();
            } else {
                saveStepDisifExsit(false);

                startRecordStepDis();
            }

            notifySport();

        }

        mCurrentStepCount = indorsport.getTotalStep();
    }

    @Override
    public void onMove() {

        resumeAutoPause();
    }


    /**
     * Resumes only when step-paused during a sport and more than 200 ms after the pause;
     * mGpsCallback must be set here.
     */
    public void resumeAutoPause() {
        if (isStepPause && ElmetraApp.isUserInSport) {

            if (System.currentTimeMillis() - lastStepPauseTime > 200) {
                //暂停过一会才能恢复
                lastStepResumeTime = System.currentTimeMillis();
                mGpsCallback.resumeSport(false);
                isStepPause = false;
            }

        }
    }


    /**
     * Reads and stops the pedometer recording, then scales it by 1/100. Returning early on a bad
     * coordinate drops the distance already read. Without lastPoint, the point uses
     * unlocatedDefaultLoc, elevation 0 and a duration covering the whole session so far. With
     * lastPoint, it copies that point's position and tag, and its duration runs from lastPoint.
     */
    public void saveStepDisifExsit(boolean isSaveStepDis) {
        float stepdis = getRecordStepDis() / 100f;

        if (stepdis != 0) {
            GpsPoints compensatePoint = new GpsPoints();
            if (lastPoint == null) {
                // Any coordinate below 1, including every negative value, is treated as not
                // located.
                if (unlocatedDefaultLoc == null || unlocatedDefaultLoc.getLatitude() < 1 || unlocatedDefaultLoc.getLongitude() < 1) {
                    // 貌似打到了类似(0, 6.83) 的点
                    return;

                }

                compensatePoint.setDistance(stepdis);
                compensatePoint.setIsUpload(0);
                compensatePoint.utc_time = System.currentTimeMillis();
                if (unlocatedDefaultLoc != null) {
                    LogUtil.d("dsfs4", "开始无gps的时候补网络定位点");

                    compensatePoint.setLatitude(unlocatedDefaultLoc.getLatitude());
                    compensatePoint.setLongitude(unlocatedDefaultLoc.getLongitude());
                }
                // Elevation 0 is the marker updateUnLocatedPoints uses to move these points onto
                // the first real GPS position.
                compensatePoint.setElevation(0);
                compensatePoint.setStart_time(GPSCommonUtil.formatTime(mStartTime));
                compensatePoint.setTime_stamp(mStartTime + time * 1000);
                compensatePoint.total_use_time = time;


                compensatePoint.setDurationTime(time * 1000);  // 后面的修正会进行修改
                compensatePoint.setTag(0);

                if (compensatePoint.getDistance() != 0) {
                    double pace2 = compensatePoint.getDurationTime() / compensatePoint.getDistance();
                    compensatePoint.setPace(pace2);
                }


                LogUtil.d("dsfs4", "开始无gps的时候补点 " + compensatePoint.toString());
                compensatePoint.save();
                LogUtil.i("luffy_total_time", "step: " + compensatePoint.total_use_time + " , " + compensatePoint.getDurationTime() + " , " + 0);
            } else {
                if (lastPoint.getLatitude() < 1 || lastPoint.getLongitude() < 1) {
                    // 貌似打到了类似(0, 6.83) 的点
                    return;

                }

                compensatePoint.setDistance(stepdis);
                compensatePoint.setIsUpload(0);
                compensatePoint.utc_time = System.currentTimeMillis();
                LogUtil.d("dsfs4", "补点经纬度 是从内存中取得的上一个点");
                compensatePoint.setLatitude(lastPoint.getLatitude());
                compensatePoint.setLongitude(lastPoint.getLongitude());
                compensatePoint.setElevation(lastPoint.getElevation());
                compensatePoint.setStart_time(lastPoint.getStart_time());
                compensatePoint.setTime_stamp(mStartTime + time * 1000);

                // For example, time 400, lastPoint at 340 and 150 m of steps give a 60000 ms
                // duration and a pace of 400 ms per metre.
                compensatePoint.setDurationTime((time - lastPoint.total_use_time) * 1000);  // 后面的修正会进行修改
                compensatePoint.total_use_time = time;
                compensatePoint.setTag(lastPoint.getTag());

                if (compensatePoint.getDistance() != 0) {
                    double pace2 = compensatePoint.getDurationTime() / compensatePoint.getDistance();
                    compensatePoint.setPace(pace2);
                }

                LogUtil.d("dsfs4", "运动中暂停补点 " + compensatePoint.getDistance());
                compensatePoint.save();
                LogUtil.i("luffy_total_time", "step: " + compensatePoint.total_use_time + " , " + compensatePoint.getDurationTime() + " , " + lastPoint.total_use_time);
            }
            // A pending pause is consumed only when the isSaveStepDis argument is false. It flags
            // the in-memory lastPoint and then the database row with the highest id as a pause
            // point.
            if (isPause && !isSaveStepDis) {
                isPause = false;
                if (lastPoint != null) {
                    lastPoint.setPause(true);
                }
                int id = DataSupport.max(GpsPoints.class, "id", int.class);
                LogUtil.i("luffy_total_time", "step : 设置上一个点 为暂停点");
                ContentValues valuse = new ContentValues();
                valuse.put("pause", true);

                DataSupport.updateAll(GpsPoints.class, valuse, "id = ?", "" + id);
            }

            // The compensation point becomes lastPoint, so the next GPS point measures from its
            // coordinates, and its duration starts at the current time.
            lastPoint = compensatePoint;
            lastPoint.total_use_time = time;

            mSupplementDist += compensatePoint.getDistance();
        }
    }

    /**
     * Drains the rectifier's draw buffer, so each drawable point is handed out only once, to
     * whichever caller drains first.
     */
    public List<GpsPoints> getDrawPoints() {

        List<GpsPoints> temppoins = new ArrayList<>();

        temppoins.addAll(newRectifyManager.pointsesfordraw);

        newRectifyManager.pointsesfordraw.clear();
        return temppoins;
    }


    /**
     * A fix is recorded only after these steps in order. It must be GPS-type, with accuracy in (0,
     * 200] and both coordinates at least 1, and it must pass enQueueGPSPoint. Tracking must be
     * started and not auto- or step-paused. Its distance must be at least 1 m, it must not arrive
     * while the complete page is shown, and its speed must not exceed 8.3 m/s after the first
     * point.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        LogUtil.i("onLocationChanged", "onLocationChanged");

        if (location != null && location.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {

            if (location.getAccuracy() <= 0) {
                return;
            }

            if (location.getAccuracy() > 200) {
                return;
            }

            // 貌似打到了类似(0, 6.83) 的点
            if (location.getLatitude() < 1 || location.getLongitude() < 1) {
                return;

            }

            // Returns false until the static buffer holds five accepted points, so the first five
            // good fixes of a process are never recorded.
            if (!enQueueGPSPoint(location.getLatitude(), location.getLongitude())) {
                return;
            }

            Constans.GPSAccury = (int) location.getAccuracy();

            LogUtil.i("dsfs4", "当前GPS精度 " + Constans.GPSAccury);


            if (!isFirstLocationLocated && mLocationGpsListener != null) {
                LogUtil.e("dsfs4", "拿到第一个点，执行放大动画");

                mLocationGpsListener.firstLocationGot(location);

                isFirstLocationLocated = true;
            }
            LogUtil.e("dsfs4", "-----  onLocationChanged " + location.getLatitude() + "," + location.getLongitude());


            // Before tracking starts, the satellite count is refreshed once per fix.
            if (!isStartGps) {
                getStatellites();
            }


            if (!isStartGps && mLocationGpsListener != null) {
                mLocationGpsListener.locationGpsSuccess();

                isStartGps = true;


                LogUtil.e("huan", "开始每隔10s检查是否丢失gps信号");
                timeHandler.postDelayed(autoPauseRunnable, 10000);
            }


            if (isStartGps) {

                // Counting happens before the pause check, so the lost-signal check still sees
                // fixes while paused.
                mCurrentLocationCount++;
                updateSpeedRecords(location);


                // A fix faster than 0.7 ends a step pause even if no steps were detected.
                if (location.getSpeed() > 0.7 && isStepPause) {
                    resumeAutoPause();
                }


                if (isAutoPause || isStepPause) {
                    return;
                }

                GpsPoints gpsPoints = getGpsPoints(location);

                LogUtil.d(TAG, "gpsPoints:" + gpsPoints.toString());

                if (gpsPoints.getDistance() < 1) {
                    LogUtil.d("dsfs4", "重复点 干掉");
                    return;
                }

                if (GPSCommonUtil.getInComplete(this)) {
                    LogUtil.d("dsfs4", "完成页不打点， 干掉");
                    return;
                }

                // Distance over duration in seconds; for example, 20 m over 2000 ms is 10 m/s,
                // which is dropped. Two fixes in the same second give a duration of 0 and an
                // infinite speed, so that point is also dropped. When the rectifier's source and
                // rectified lists are the same non-zero size, the last entry of each is removed
                // too.
                float pointSpeed = gpsPoints.getDistance() / (gpsPoints.getDurationTime() / 1000f);
                if (lastPoint != null && pointSpeed > 8.3) {
                    // 异常点
                    LogUtil.d("dsfs4", "异常点 干掉");
                    if (newRectifyManager.mRectifyPointSourec.size() == newRectifyManager.mRectifyPointRectify.size() && newRectifyManager.mRectifyPointSourec.size() > 0) {
                        newRectifyManager.mRectifyPointSourec.remove(newRectifyManager.mRectifyPointSourec.size() - 1);
                        newRectifyManager.mRectifyPointRectify.remove(newRectifyManager.mRectifyPointRectify.size() - 1);
                    }
                    return;
                }


                if (sum > 0) {
                    // Metres times 3600 over milliseconds gives km/h; for example, 10 m over 2000
                    // ms gives 18.
                    currentSpeed = gpsPoints.getDistance() * 3600 / gpsPoints.getDurationTime();//km/h           currentspeed = dist*1000/durationTime/1000*3600 = dist*3600/durationTime

                    if (currentSpeed > maxSpeed) {
                        maxSpeed = currentSpeed;
                    }

                    // For example, 2000 ms over 10 m gives 200 ms per metre. Values of 60000 or
                    // more keep the previous pace.
                    if (gpsPoints.getDurationTime() / gpsPoints.getDistance() < 60 * 1000) {
                        currentPace = gpsPoints.getDurationTime() / gpsPoints.getDistance();
                    }

                    if (maxPace == 0) {
                        maxPace = currentPace;
                    }


                    if (currentPace < maxPace) {
                        maxPace = currentPace;
                    }

                    float userweight = UserAction.getInstance().getCurrentUserInfo().getWeight();

                    float calories = Math.abs(EnergyControler.Compute(0, userweight, gpsPoints.getDurationTime() / 1000f / 3600f, currentSpeed));


                    if (calories > 0) {
                        total_calories += calories;
                    }
                }


                // lastPoint is updated before the rectifier sees the point, so the next fix
                // measures from this raw position.
                lastPoint = gpsPoints;
                newRectifyManager.addPoint(gpsPoints);

                mPointsWithoutRectify.add(gpsPoints);//这个原始点不修正
                if (newRectifyManager != null) {
                    notifySport();


                }

            }


        }
    }

    /**
     * A user pause stops AMap updates and the clock and marks the next point as a segment start.
     * MyBinder.startGpsLocation clears the flags and starts updates again.
     */
    public void pauseSearchGps() {
        if (locationClient != null) {
            LogUtil.d(TAG, "停止gps采点");
            isPause = true;
            LogUtil.i("luffy_pace", "set isPause = true");
            isTimePause = true;
            locationClient.stopLocation();
        }
    }

    /**
     * With iscontnuetime true, only the segment marker is set. With false, the clock also stops
     * and recording is blocked until autoResumeGps.
     */
    public void autoPauseSearchGps(boolean iscontnuetime) {
        isPause = true;

        LogUtil.i("luffy_pace", "set isPause = true");
        if (!iscontnuetime) {
            isTimePause = true;
            isAutoPause = true;
        }
    }

    public void setPedoService(PedometerService pedoService) {
        this.pedoService = pedoService;
    }

    private void startRecordStepDis() {
        if (pedoService != null) {
            pedoService.startRecordStepDis();
        }

    }

    /**
     * Reading also stops the recording, so each call takes the distance recorded since the last
     * start.
     */
    private float getRecordStepDis() {
        if (pedoService != null) {
            float disstep = pedoService.getRecordStepDis();

            pedoService.stopRecordStepDis();
            return disstep;
        }

        return 0;
    }


    public void autoResumeGps() {
        isTimePause = false;
        isAutoPause = false;
    }

    public boolean isAutoPause() {
        return isAutoPause;
    }

    /**
     * Without lastPoint, it relocates zero-elevation compensation points, then uses the recorded
     * step distance, or time*1000 when none exists (time 5 gives 5000), with a 1000 ms duration.
     * Otherwise the distance is spherical from lastPoint and the duration is the seconds between
     * them times 1000. After a pause it also writes a pause compensation point.
     */
    private GpsPoints getGpsPoints(AMapLocation location) {
        GpsPoints gpsPoints = new GpsPoints();
        gpsPoints.setIsUpload(0);
        gpsPoints.utc_time = location.getTime();
        gpsPoints.setLatitude(location.getLatitude());
        gpsPoints.setLongitude(location.getLongitude());
        gpsPoints.setElevation(location.getAltitude());
        gpsPoints.setStart_time(GPSCommonUtil.formatTime(mStartTime));
        gpsPoints.setTime_stamp(mStartTime + time * 1000);
        gpsPoints.total_use_time = time;

        //这里如果一段时间都没有GPS 信号进来 这个点为null
        if (lastPoint == null) {
            LogUtil.i("huan", "lastPoint is null");
            // 处理未定位上的  经纬度 为0 的点
            updateUnLocatedPoints(gpsPoints);

            //第一次加入数据
            float startdist = getRecordStepDis() / 100f;

            if (startdist != 0) {


                gpsPoints.setDistance(startdist);
            } else {
                gpsPoints.setDistance(time * 1000);
            }


            gpsPoints.setDurationTime(1000);  // 后面的修正会进行修改
        } else {
            LogUtil.i("huan", "lastPoint is not null");
            float distance = (float) SphericalUtil.computeDistanceBetween(new LatLng(gpsPoints.getLatitude(), gpsPoints.getLongitude()), new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()));// lastPoint 存在
            gpsPoints.setDistance(distance);
            gpsPoints.setDurationTime((time - lastPoint.total_use_time) * 1000);  // 后面的修正会进行修改

            LogUtil.w("huan_luffy", "time: " + time + " distance: " + gpsPoints.getDistance() + ",duration: " + gpsPoints.getDurationTime() + " , pre_time: " + lastPoint.total_use_time);
        }

        float f = lastPoint != null ? lastPoint.total_use_time : 0;
        LogUtil.i("luffy_total_time", "gps : " + gpsPoints.total_use_time + " , " + gpsPoints.getDurationTime() + " , " + f);

        // Milliseconds per metre; for example, 2000 ms over 8 m gives 250.
        double pace2 = gpsPoints.getDurationTime() / gpsPoints.getDistance();
        gpsPoints.setPace(pace2);

        if (isPause) {
            tag += 1;

        }

        gpsPoints.setTag(tag);

        // The first point after a pause gets a fixed 1000 ms duration, so the paused time is not
        // counted in its pace.
        if (isPause) {
            gpsPoints.setDurationTime(1000);  // 后面的修正会进行修改

            LogUtil.d("dsfs4", "dsfs4 这里打到了点所以把 ispause 给成false了");
            isPause = false;

            LogUtil.i("luffy_total_time", "gps : 设置上一个点 为暂停点");
            // Runs only when the rectifier holds points. It saves them as pause points, flags the
            // database row with the highest id, and takes the distance across the pause gap from
            // lastPoint.
            if (newRectifyManager.mRectifyPointRectify.size() > 0) {
                newRectifyManager.savePausePoints();
                //数据库获取最后一个点

                int id = DataSupport.max(GpsPoints.class, "id", int.class);

                LogUtil.e(TAG, "最后一个gps点的id:" + id + ",更改它的pause");

                ContentValues valuse = new ContentValues();
                valuse.put("pause", true);

                DataSupport.updateAll(GpsPoints.class, valuse, "id = ?", id + "");

                GpsPoints lastpoint = DataSupport.find(GpsPoints.class, id);

                float distance = (float) SphericalUtil.computeDistanceBetween(new LatLng(gpsPoints.getLatitude(), gpsPoints.getLongitude()), new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()));

                gpsPoints.setDistance(distance);

                GpsPoints compensatePoint = new GpsPoints();

                //精准补点
                compensatePoint.setDistance(getRecordStepDis() / 100f + gpsPoints.getDistance() - mSupplementDist);
                LogUtil.d("dsfs4", "dsfs4 精准补点 " + compensatePoint.getDistance());
                if (compensatePoint.getDistance() < 0) {
                    compensatePoint.setDistance(0);
                }
                mSupplementDist = 0;

                compensatePoint.setIsUpload(0);
                compensatePoint.utc_time = location.getTime();
                // If no database row was found, an empty GpsPoints supplies the coordinates and
                // tag.
                if (lastpoint == null) {
                    lastpoint = new GpsPoints();
                }
                compensatePoint.setLatitude(lastpoint.getLatitude());
                compensatePoint.setLongitude(lastpoint.getLongitude());
                compensatePoint.setElevation(lastpoint.getElevation());
                compensatePoint.setStart_time(lastpoint.getStart_time());
                compensatePoint.setTime_stamp(lastpoint.getTime_stamp());


                compensatePoint.setDurationTime(gpsPoints.getDurationTime());  // 后面的修正会进行修改
                if (compensatePoint.getDurationTime() == 0) {
                    compensatePoint.setDurationTime(1000);
                }
                compensatePoint.setTag(lastpoint.getTag());

                if (compensatePoint.getDistance() != 0) {
                    double pace3 = compensatePoint.getDurationTime() / compensatePoint.getDistance();
                    compensatePoint.setPace(pace3);
                }

                LogUtil.d("dsfs4", "!!!!! step recording distance is " + compensatePoint.getDistance());

                compensatePoint.setPause(true);
                compensatePoint.save();
            }
            // Both rectifier lists are cleared whenever a pause is consumed, so smoothing restarts
            // with the new segment.
            newRectifyManager.mRectifyPointSourec.clear();
            newRectifyManager.mRectifyPointRectify.clear();

        }


        return gpsPoints;
    }

    // 更新下 未gps定位上的点
    private void updateUnLocatedPoints(GpsPoints gp) {
        // Matches rows by the string form of the start_time hash code, then rewrites every row
        // with elevation 0 to the given point's coordinates and elevation.
        List<GpsPoints> gpsPointses = DataSupport.where("start_time_hashcode = ?", gp.getStart_time().hashCode() + "").find(GpsPoints.class);
        for (GpsPoints p : gpsPointses) {
            if (p.getElevation() == 0) {
                // 还未定位上的  经纬度 为0 的点
                LogUtil.d("dsfs4", "第一次打点后恢复补偿点经纬度 " + gp.getStart_time() + " dis : " + gp.getDistance());
                // 距离需要累加的
                p.setLatitude(gp.getLatitude());
                p.setLongitude(gp.getLongitude());
                p.setElevation(gp.getElevation());
                p.save();
            }
        }
    }

    /**
     * Goal type 1 uses distance: 2500 m toward 5000 gives 50. Type 2 uses elapsed seconds. Both
     * are capped at 100 and spoken before being reported, and any other goal type reports nothing.
     */
    public void calProgress() {
        if (mProgressListener != null) {
            int progress;
            if (goalType == 1) {
                progress = sum * 100 / goalValue;
                if (progress > 100)
                    progress = 100;//处理如果大于100的 bug
                playProgressVoice(progress);
                mProgressListener.onProgress(progress);
            } else if (goalType == 2) {
                progress = (int) ((time * 100) / goalValue);
                if (progress > 100)
                    progress = 100;//处理如果大于100的 bug
                playProgressVoice(progress);
                mProgressListener.onProgress(progress);
            }
        }

    }

    /**
     * startGpsLocation is the resume path as well as the start path: it clears both pause flags,
     * resets the satellite count and connects. In fake mode it also starts another fake-point
     * thread.
     */
    public class MyBinder extends Binder {
        public void startGpsLocation() {
            isTimePause = false;
            isAutoPause = false;
            gpsStatelliteCount = 0;
            connectClient();

            if (isFakeGps()) {
                startFakeGps();
            }
        }

        public GpsService getGpsService() {
            return GpsService.this;
        }
    }

    private boolean isFakeGps() {
        return SharePreUtil.getInstance(ElmetraApp.getContext()).getIsFakeGPS();
    }

    public interface TimeTaskListener {
        public void updateTime(long time);
    }

    /**
     * Always uses notification id 0, so each 10-minute reminder replaces the one before it.
     */
    private void notify10Minutes() {

        Notification notify = GPSCommonUtil.getNotificationFromString(this, R.string.haveyoucomplete);

        ((NotificationManager) this
                .getSystemService(this.NOTIFICATION_SERVICE))
                .notify(0, notify);
    }


    private void startFakeGps() {

        // Every 2 s it sends one point through timeHandler. After each 30 points it first waits 30
        // s, long enough for the 10 s lost-signal check to trigger. Latitude grows by 0.00005 per
        // point, and longitude alternates between adding and subtracting the growing offset in
        // blocks of five points.
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    run = true;
                    while (run) {
                        LogUtil.d("dsfs4", "假点 " + fakePointCount);

                        if (fakePointCount % 30 == 0 && fakePointCount > 0) {

                            Thread.sleep(30000);
                            LogUtil.d("dsfs4", "假点 復運動");
                        }


                        la = la + 0.00005;
                        ln = fakePointCount * 0.00006;

                        Message message = Message.obtain();
                        AMapLocation location = new AMapLocation("gps");
                        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
                        location.setTime(System.currentTimeMillis());

                        location.setAccuracy(40);
                        location.setLatitude(la);
                        if (fakePointCount / 5 % 2 == 0) location.setLongitude(ln + 104.0874150883);
                        else location.setLongitude(104.0874150883 - ln);

                        message.obj = location;

                        Thread.sleep(2000);
                        timeHandler.sendMessage(message);

                        fakePointCount++;
                    }
                } catch (Exception e) {
                    // An interrupt from onDestroy ends the loop here.
                    run = false;
                }
            }
        };

        thread.start();
    }

    /**
     * Starting latitude of the fake points; ln is replaced on every point.
     */
    double la = 30.542864;
    double ln = 104.077019;


    /**
     * High-accuracy, GPS-first, continuous updates at the given interval, with no address lookup
     * and mock locations disabled. setLocationProtocol is static and affects every AMap client in
     * the process.
     */
    private AMapLocationClientOption getDefaultOption(long time) {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(time);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(false);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在上百米误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        mOption.setMockEnable(false);
        return mOption;
    }


    /**
     * Loops the raw voice resource for the whole life of the service; a start failure is only
     * printed.
     */
    private void playNoneVoice() {

        mediaPlayer = MediaPlayer.create(ElmetraApp.getContext(), R.raw.voice);
        try {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces the whole option with the defaults, changing only the interval.
     */
    public void updateLocationOption(long time) {


        if (locationClient != null) {
            locationClient.setLocationOption(getDefaultOption(time));
        }
    }

    /**
     * 释放存储空间  系统定制
     *
     * @param level
     */
    @Override
    public void onTrimMemory(int level) {
        // Requests garbage collection at TRIM_MEMORY_RUNNING_LOW or any higher level.
        super.onTrimMemory(level);
        if (level >= TRIM_MEMORY_RUNNING_LOW) {
            System.gc();
        }
    }


    /**
     * -1 means there is no reference time, so enQueueEx skips its speed check; the first
     * five-point buffer fill and the reset after a rejection both work this way.
     */
    private static long lastEnqueueTime = -1;

    /**
     * gps数码
     *
     * @param latitude
     * @param longitude
     */
    public static boolean enQueueGPSPoint(double latitude,double longitude) {
        boolean result = true;
        //  gps  or  network
        if (Math.abs(latitude) < 0.1) {
            result = false;
        } else {
            if (gLastLocation == null) {
                gLastLocation = new ArrayList<>();
            }
            List<double[]> sLastLocation = gLastLocation;
            if (sLastLocation.size() == 0) {
                LogUtil.i("gps_service", "enQueueGPSPoint第一个点：" + latitude + "|" + longitude);
                enQueueEx(latitude, longitude,0);//第一个点直接加入
                result = false;//第一个点无实际意义
            } else {
                //计算距离米
                double[] last = sLastLocation.get(sLastLocation.size() - 1);

                DPoint lastDPoint = new DPoint();
                lastDPoint.setLatitude(last[0]);
                lastDPoint.setLongitude(last[1]);
                DPoint currentDPoint = new DPoint();
                currentDPoint.setLatitude(latitude);
                currentDPoint.setLongitude(longitude);

                // Straight-line distance in metres from AMap; its fraction is later truncated by
                // intValue.
                Float x = CoordinateConverter.calculateLineDistance(lastDPoint, currentDPoint);
                x = Math.abs(x);

                if (sLastLocation.size() < 5) {//积累五个点
                    if (!enQueueEx(latitude, longitude, x.intValue())) {
                        LogUtil.i("gps_service", "enQueueGPSPoint少于五个点 入队失败：" + latitude + "|" + longitude + "distance="+x);
                        lastEnqueueTime = -1;//发现异常点缓存点全部重新来过
                        sLastLocation.clear();
                    }
                    result = false;
                } else {
                    result = enQueueEx(latitude, longitude, x.intValue());
                }

            }
        }

        return result;
    }

    /**
     * Integer speed is 1000*distance divided by the elapsed ms. For example, 30 m over 2000 ms
     * gives 15 and is accepted, while 40 m over 2000 ms gives 20 and is rejected. Zero or negative
     * elapsed time is also rejected. Accepted points are appended, and the oldest one is dropped
     * once the buffer exceeds five.
     */
    public static boolean enQueueEx(double latitude, double longitude, long distance) {
        boolean result = true;
        if (gLastLocation == null) {
            result = false;
        } else {
            //误差
            if (lastEnqueueTime > 0) {
                long minus = System.currentTimeMillis() - lastEnqueueTime;
                if (minus <= 0) {
                    return false;
                }
                long l = 1000 * distance / minus;
                if (l >= 20) {//大于20m/s
                    LogUtil.i("gps_service", "enQueueEx入队速度超限 " + latitude + "|" + longitude + "distance="+distance+"speed="+l);
                    return false;
                }
            }
            LogUtil.i("gps_service", "enQueueEx入队正常 latitude = " + latitude + "|" + longitude + "distance="+distance);

            lastEnqueueTime = System.currentTimeMillis();

            gLastLocation.add(new double[]{latitude, longitude});
            if (gLastLocation.size() > 5) {
                gLastLocation.remove(0);
            }
        }
        return result;
    }


}
