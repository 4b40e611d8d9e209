/*
 * Runs one outdoor GPS workout screen, from the countdown through live tracking to the end of the
 * workout, where the workout is either saved and uploaded or thrown away. onCreate posts
 * doInitAction, which builds the sport and map fragments. When the map reports in, onMaploaded
 * starts a countdown or goes straight to bindPedoService, and the pedometer connection then binds
 * the GPS service. Callbacks from both services update a shared HistoryList, held on whichever
 * service is in sportService, and data is saved locally at a throttled rate so a killed workout
 * can be recovered on the next launch. Stopping goes through showStopDialog, save,
 * dooutworkaftercap and saveAndUploadSportData, and both outcomes open the history detail screen
 * and finish.
 */
package com.elmetra.clubx.gps;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.amap.api.location.AMapLocation;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.InDoorSport;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.BaseModel;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.GPSModel;
import com.elmetra.clubx.base.rep.HistoryDetailRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ProcessUtil;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.gps.metronome.Metronome;
import com.elmetra.clubx.gps.pedometer.PedometerService;
import com.elmetra.clubx.gps.pedometer.SportCallBack;
import com.elmetra.clubx.gps.pedometer.SportService;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.gps.utils.VoicePlayer;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.GpsSportUpdateEvent;
import com.elmetra.clubx.presenter.events.OnNewGPSEvent;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.LoadingDialog;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Takes step updates as a PedometerService.PedoCountListener and goal progress as a
 * SportService.ProgressListener, from both the pedometer service and the GPS service.
 */
public class SportsMainActivity extends BaseActivity implements PedometerService.PedoCountListener, SportService.ProgressListener {

    private static final String TAG = SportsMainActivity.class.getSimpleName();
    public static boolean singleTest = false;
    /**
     * Static, so the time of the last throttled save is kept across instances of this activity for
     * as long as the process lives.
     */
    private static long lastSaveTime = 0;

    public Metronome metronome;

    Scheduler mainThreadScheduler;

    /**
     * Starts true, so the first flipCard, called when the pedometer service connects, takes the
     * reveal(false) branch and clears it.
     */
    public boolean mShowingBack = true;
    private boolean isHandPause;
    private String addressCity = "chengdu";
    private Context mContext;
    public boolean isresumingfromdb;
    private float calories = 0;
    private View mainLayout;
    private long averagePace = 0L;
    public int sum = 0;
    public boolean isAutoPause = false;
    /**
     * Passed to both GpsService and PedometerService, so either one can trigger a pause or a
     * resume; the isHandPause and isAutoPause flags keep a second trigger from pausing or
     * vibrating twice.
     */
    private SportCallBack mySportCallBack = new SportCallBack() {
        // Acts only when the user has not paused by hand and no auto pause is active.
        // isStepAutoPause records that the step side, not GPS, caused the pause, and the phone
        // vibrates for 1000 ms.
        @Override
        public void autoPause(boolean isGps) {
            if (!isHandPause && !isAutoPause) {
                if (isGps) {
                    isStepAutoPause = false;
                } else {
                    isStepAutoPause = true;
                }
                mSportFragment.autoPause(isGps);
                isAutoPause = true;
                vib.vibrate(1000);
            }
        }

        // Undoes only an auto pause. A hand pause is left for startRun to undo, so this does
        // nothing while isHandPause is set.
        @Override
        public void resumeSport(boolean isGps) {
            if (isAutoPause && !isHandPause) {
                pedoService.resume();
                isAutoPause = false;
                isStepAutoPause = false;
                mSportFragment.resumeSport(isGps);
                vib.vibrate(1000);
            }
        }
    };

    private GpsService.MyBinder myBinder;
    private CheckBox singleCb;
    public GoogMapFragment mGoogMapFragment;
    private SportFragment mSportFragment;
    private boolean mShowingIndoor;
    Subscription playStateSubscription;

    boolean isNeedSpeech = false;
    protected boolean issloweranim = false;
    public int speechtype = 0;
    public int gpsSportType = 0;

    private boolean canrotate = true;
    private Sensor aSensor;
    private SensorManager sm;

    /**
     * Works in two stages on the shared HistoryList. The first call at 50 or more sets the
     * half-done flag and saves. Only a later call at 100 or more sets goal result 2 and saves
     * again, so a first call that arrives at 100 records the half mark alone. Each stage saves
     * just once, because its flag is checked first.
     */
    @Override
    public void onProgress(int progress) {
        if (sportService.historylist != null) {
            if (!sportService.historylist.isHalfDone()) {
                if (progress >= 50) {
                    // 百分之五十告警
                    sportService.historylist.setHalfDone(true);
                    saveLocalData();
                }
            } else {
                if (sportService.historylist.getGoal_result() != 2 && progress >= 100) {
                    // 完成
                    sportService.historylist.setGoal_result(2);
                    saveLocalData();
                }
            }
        }

        // The goal bar is updated only after the fragment has created it, so progress reported
        // before that is dropped.
        if (mSportFragment != null && mSportFragment.goalprogress != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSportFragment.goalprogress.setProgress(progress);
            } else {
                mSportFragment.goalprogress.setProgress(progress);
            }
        }
    }

    public List<GpsPoints> mCurrentGpsPoints;
    final SensorEventListener myListener = new SensorEventListener() {
        // Uses values[0] from the orientation sensor, rounded to a whole number, as the heading
        // for the map marker. calculateOrientation applies it only while rotation is enabled.
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // 这里我们可以得到数据，然后根据需要来处理
            float degree = Math.round(sensorEvent.values[0]);
            StringBuilder sb = new StringBuilder("ppp " + sensorEvent.sensor.getType());
            for (int i = 0; i < sensorEvent.values.length; i++) {
                sb.append(" " + i + " " + sensorEvent.values[i]);
            }
            LogCollection.recordBLE("ppp " + sensorEvent.values);
            calculateOrientation(degree);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    private long loaddelay = 50;
    private ProcessUtil processUtil;
    boolean canresume = true;
    public boolean isStepAutoPause;

    public PedometerService pedoService;
    private SportService sportService;
    private boolean ispbbind = false;
    /**
     * Callback for the PedometerService binding. Its onServiceConnected is where tracking really
     * starts, after the countdown or directly on a resume.
     */
    private ServiceConnection pdconnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        // The voice prompt depends on whether this is a new run or one being resumed from the
        // database.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (isresumingfromdb) {
                VoicePlayer.getInstance().runResume();
            } else {
                VoicePlayer.getInstance().runStart();
            }
            flipCard();
            // Binding the GPS service starts from here, so GPS tracking always follows the
            // pedometer connection. The connection callback comes back later on the main thread,
            // after pedoService below has been assigned; that callback then uses pedoService
            // without a null check.
            bindLocationService();
            PedometerService.MyBinder mbinder = (PedometerService.MyBinder) service;
            pedoService = mbinder.geService();
            // sportService first points to the pedometer service. The GPS connection later points
            // it to gpsService, and from then on historylist is read from the GPS service.
            sportService = pedoService;
            sportService.speechtype = speechtype;
            pedoService.startRecordStepDis();
            pedoService.setSportCallback(mySportCallBack);
            pedoService.addPedoListener(SportsMainActivity.this);
            pedoService.setProgressListener(SportsMainActivity.this);
            pedoService.setTimeTaskListener(new PedometerService.TimeTaskListener() {
                @Override
                public void updateTime(long time) {

                }
            });

            // Pushes step data the service already holds, as on a resumed run, into the
            // HistoryList straight away, without waiting for the next step callback.
            if (pedoService.indorsport != null) {
                updatePedoCount(pedoService.indorsport);
            }
            ispbbind = true;
        }
    };

    /**
     * Copies the total step count and the cadence list into the current HistoryList, if there is
     * one.
     */
    @Override
    public void updatePedoCount(InDoorSport indorsport) {
        if (sportService.historylist != null) {
            sportService.historylist.setStepCounts(indorsport.getTotalStep());
            sportService.historylist.setCadences(indorsport.getCandenceList());
        }
    }

    @Override
    public void onMove() {

    }

    /**
     * GPS callbacks from GpsService, which feed the sport UI through EventBus, the map polyline
     * and the throttled local save.
     */
    private GpsService.LocationGpsListener locationGpsListener = new GpsService.LocationGpsListener() {
        @Override
        public void locationGpsSuccess() {
            LogCollection.recordBLE("locationGpsSuccess");
        }

        // Moves the map to the first fix only on a new run; a resumed run keeps the map where its
        // restored track put it.
        @Override
        public void firstLocationGot(AMapLocation loc) {
            if (loc != null && mGoogMapFragment != null && !isresumingfromdb) {
                mGoogMapFragment.animToLoc(loc);

            }
        }

        //GPS数据更新，并更新轨迹
        @Override
        public void locationGpsUpdate(List<GpsPoints> mBeforePoints, List<GpsPoints> rectifyPointRectify, long avgPace, int totalSum, float currentSpeed, float currentPace, float maxSpeed, float maxPace, float total_calories) {
            LogUtil.i("dsfs4 ", " UI的 locationGpsUpdate-------:" + sum);
            // Keeps sum at the largest total seen so far, so a smaller value reported later never
            // shrinks the distance shown.
            if (totalSum > sum) {
                sum = totalSum;
            }

            // Any negative speed is shown as 1.
            if (currentSpeed < 0) {
                currentSpeed = 1;

            }
            EventBus.getDefault().post(new SportInfoUpdateEvent(avgPace, sum, currentSpeed, currentPace, maxSpeed, maxPace, total_calories, gpsService.gpsStatelliteCount, true));

            if (mGoogMapFragment != null)
                mGoogMapFragment.updatePoliyLineSimple(mBeforePoints);
            // Keeps a reference to the service's unrectified point list, which updateHistoryList
            // later uses for the highest pace.
            mCurrentGpsPoints = gpsService.mPointsWithoutRectify;
            long curTime = System.currentTimeMillis();
            // Saves at most once every 10 seconds, and only once sum is at least 16. With the last
            // save at 0 and an update at 12000 with sum 20, it saves and stores 12000; an update
            // at 18000 is then skipped, because 6000 is not over 10000.
            if (curTime - lastSaveTime > 10000 && sum >= 16) {
                saveLocalData();
                lastSaveTime = curTime;
            }
        }

        // A failed location request marks the GPS status on the sport fragment.
        @Override
        public void locationGpsFaile() {
            LogCollection.recordBLE("ppp locationGpsFaile failed");
            mSportFragment.updateGpsStatus(true);
        }
    };

    //计算方向
    private void calculateOrientation(Float degree) {
        if (canrotate && mGoogMapFragment != null) {
            mGoogMapFragment.rotateCurPostion(degree);
        }
    }


    /**
     * Without an orientation sensor, canrotate stays false, and onResume and onPause then skip
     * registering and unregistering the listener.
     */
    private void initSensor() {
        sm = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        aSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (aSensor == null) {
            canrotate = false;
        }
    }

    /**
     * The order of setup matters here. backfrompoweroff may raise loaddelay to 1000, so it has to
     * run before doInitAction is posted with that delay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Lets this screen turn the display on and show above the lock screen during a run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        ElmetraApp.component(this).inject(this);

        CEventBus.getDefault().register(this);

        setHasToolbar(false);
        issloweranim = true;

        // Only a recreated activity takes the sport type here. doInitAction later reads
        // gps_sport_type from the Intent again and assigns it.
        if (savedInstanceState != null) {
            gpsSportType = getIntent().getIntExtra("gps_sport_type", 0);
        }

        LogUtil.e(TAG, "sportMainActivity savedInstanceState:" + savedInstanceState);
        setContentView(R.layout.activity_sports_main);
        mainLayout = findViewById(R.id.gps_sports_main_layout);
        mContext = this;
        LogUtil.e(TAG, "sportMainActivity onCreate");
        backfrompoweroff();
        speechtype = getIntent().getIntExtra("speechtype", 1);

        // Setup is deferred by loaddelay, which is 50 ms by default and 1000 ms when a stop dialog
        // is being shown for a broken-off run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doInitAction();
            }
        }, loaddelay);

        initSensor();
        singleCb = (CheckBox) findViewById(R.id.single_cb);
        Button crashBtn = (Button) findViewById(R.id.crash_btn);
        singleCb.setVisibility(View.GONE);
        crashBtn.setVisibility(View.GONE);

        // Registers processUtil for the GPS_CLOCK action. It is unregistered in save and again in
        // onDestroy, and both places catch the exception that a second unregister throws.
        processUtil = new ProcessUtil(GpsService.class);
        IntentFilter filter = new IntentFilter();
        filter.addAction("GPS_CLOCK");
        registerReceiver(processUtil, filter);
        processUtil.keepLived(this, ProcessUtil.GPS_CLOCK);

        showLockScreen();
    }

    private void hideLockScreen() {
        EventBus.getDefault().post(new GpsSportUpdateEvent(false));
        PreferenceAction.getPreference().save("gps_lock_screen", false);
    }

    private void showLockScreen() {
        EventBus.getDefault().post(new GpsSportUpdateEvent(true));
        PreferenceAction.getPreference().save("gps_lock_screen", true);
    }

    /**
     * 断电重启的处理
     */
    private void backfrompoweroff() {
        // Recovery check for a workout cut off earlier. A run counts as broken off when the
        // service for the last sport type, pedometer for indoor and GPS for outdoor, is not
        // running while an unfinished start time above 0 is still stored.
        isresumingfromdb = getIntent().getBooleanExtra("isresuming", false);

        boolean issportservicestoped = false;

        boolean islastindoor = GPSCommonUtil.getLastSportIndoor(this);


        // The indoor and outdoor checks are independent, and each can only set the flag, never
        // clear it.
        if (islastindoor && !Constans.isPedoServiceRunning(this)) {//如果上次是室内跑没有运行则算意外
            issportservicestoped = true;
        }
        if (!islastindoor && !Constans.isServiceRunning(this))
            issportservicestoped = true;

        // A value of 0 means no unfinished run. The stop dialogs store 0 through
        // saveUnFinishedAction, and so do save and the too-short path in pauseRunNoSpeecher.
        long sp_startTime = GPSCommonUtil.getUnFinishedAction(this);
        if (issportservicestoped && sp_startTime > 0) {

            // If the incomplete flag is not set yet, time since the last auto save decides it.
            // Over 30 minutes marks the run incomplete, and over 180 minutes also clears
            // canresume. At 45 minutes only the first applies; at 200 minutes both apply. A stored
            // time of 0 skips both checks.
            boolean incompte = GPSCommonUtil.getInComplete(this);
            if (!incompte) {
                long lastsavetime = GPSCommonUtil.getLastAutoSavedTime(this);
                if (lastsavetime != 0) {
                    long diff = System.currentTimeMillis() - lastsavetime;
                    if (diff > 30 * 60 * 1000) {
                        incompte = true;
                    }

                    if (diff > 180 * 60 * 1000) {
                        canresume = false;
                    }
                }
            } else {
                // With the flag already set, only the 180-minute limit on canresume is checked.
                // canresume is passed on to both services as isneednotification.
                long lastsavetime = GPSCommonUtil.getLastAutoSavedTime(this);
                if (lastsavetime != 0 && System.currentTimeMillis() - lastsavetime > 180 * 60 * 1000) {
                    canresume = false;
                }
            }

            if (incompte) {
                // Gives the stop dialog time to appear before the sport UI is built.
                loaddelay = 1000;
                // Looks up the saved HistoryList by user id and the stored start time, formatted
                // with TimeUtil.m_ISO8601Local_z. If nothing matches, no dialog is shown and the
                // screen carries on as a normal start.
                List<HistoryList> newsList = DataSupport.where("user_id = ? and start_time = ?", getCurrentUserId(), TimeUtil.m_ISO8601Local_z.format(sp_startTime)).find(HistoryList.class);

                if (newsList != null && newsList.size() > 0) {
                    final HistoryList historyList = newsList.get(0);
                    showStopDialog(historyList);
                }
            }
        }
    }

    /**
     * Works out the metronome delay, sets it and starts the metronome on every onResume. metronome
     * must already be set by then.
     */
    public void startMetroIfEnable() {
        int delay = metronome.calDelay();
        metronome.setDelay(delay);
        metronome.start();
    }

    //初始化模块
    private void doInitAction() {
        // 根据节拍器播放状态启动或停止背景音频服务
        playStateSubscription = metronome.getPlayStateObservable()
                .observeOn(mainThreadScheduler)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Keeps AudioService running exactly while the metronome reports that it
                        // is playing.
                        if (aBoolean) {
                            startService(new Intent(getApplicationContext(), AudioService.class));
                        } else {
                            stopService(new Intent(getApplicationContext(), AudioService.class));
                        }
                    }
                });

        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mGoogMapFragment = new GoogMapFragment();
        mSportFragment = new SportFragment();
        // Read again here, so the Intent extra decides which sport type updateHistoryList stores.
        gpsSportType = getIntent().getIntExtra("gps_sport_type", 0);
        reDisplaySport();

        voicePlayer = VoicePlayer.getInstance();
        mScreenObserver = new ScreenObserver(this);
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                doSomethingOnScreenOn();
            }

            @Override
            public void onScreenOff() {
                doSomethingOnScreenOff();
            }
        });
    }

    /**
     * If the run is new, the countdown runs first and countDownDone then binds the pedometer. A
     * resumed run binds it at once.
     */
    public void onMaploaded() {
        if (!isresumingfromdb) {
            mGoogMapFragment.startCountDown();
        } else {
            bindPedoService();
        }
    }

    public void countDownDone() {
        bindPedoService();
    }

    /**
     * Starts GpsService only if it is not running, so a service that survived keeps its state. It
     * then binds through the application context, which matches the unbind in onDestroy.
     */
    private void bindLocationService() {
        if (!Constans.isServiceRunning(mContext)) {
            Intent intent;
            intent = new Intent(this, GpsService.class);
            intent.putExtra("isresuming", isresumingfromdb);
            intent.putExtra("isneednotification", canresume);
            startService(intent);
        }

        // The bind happens even when the service was already running, because the binding is what
        // gives this screen its myBinder and gpsService.
        Intent intent;
        intent = new Intent(this, GpsService.class);
        getApplicationContext().bindService(intent, connection, BIND_AUTO_CREATE);
    }

    /**
     * Guarded by pedoService being null, so a repeated map-loaded or countdown-done call does not
     * bind a second time.
     */
    private void bindPedoService() {
        if (pedoService == null) {
            Intent intent = new Intent(this, PedometerService.class);
            intent.putExtra("indoor", false);
            intent.putExtra("isresuming", isresumingfromdb);
            intent.putExtra("isneednotification", canresume);
            intent.putExtra("speechtype", speechtype);
            // The Intent with its extras is only started when the service is not running. A
            // running service is just bound and keeps its current state.
            if (!Constans.isPedoServiceRunning(mContext)) {
                startService(intent);
            }

            bindService(intent, pdconnection, BIND_AUTO_CREATE);
        }
    }

    private void doSomethingOnScreenOn() {
        Log.i(TAG, "Screen is on");
        isScreenOn = true;
    }

    private void doSomethingOnScreenOff() {
        Log.i(TAG, "Screen is off");
        isScreenOn = false;
    }

    private VoicePlayer voicePlayer;
    private Vibrator vib;
    private ScreenObserver mScreenObserver;

    /**
     * Reads the pause state from the GPS service and reports true while that service is not bound.
     * The isAutoPause field used by mySportCallBack is a separate flag.
     */
    public boolean isAutoPause() {
        return gpsService != null ? gpsService.isAutoPause() : true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("gps_sport_type", gpsSportType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        gpsSportType = savedInstanceState.getInt("gps_sport_type", 0);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Puts the sport fragment and the map fragment into their containers. Allowing state loss lets
     * this commit succeed even after the state has been saved.
     */
    public void reDisplaySport() {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction = fragmentTransaction.replace(R.id.container, mSportFragment);
        fragmentTransaction
                .replace(R.id.containermap, mGoogMapFragment)
                .commitAllowingStateLoss();


    }

    /**
     * Does nothing while the map fragment disallows switching. Otherwise it toggles mShowingBack
     * and reveals or hides the map side to match.
     */
    public void flipCard() {

        if (mGoogMapFragment.isSwitchEnable()) {

            if (mShowingBack) {
                LogUtil.i("mShowingBack", "mShowingBack getFragmentManager().popBackStack()");
                mGoogMapFragment.reveal(false);
                mShowingBack = false;
                return;
            }
            mShowingBack = true;
            FlurryAgent.logEvent("Run_outdoor_运动中_地图 &gt;");
            mGoogMapFragment.reveal(true);

        }
    }

    public void flipInDoorCard() {

    }

    public void flipHRCard() {

    }

    /**
     * Entry point for the screen. It saves the indoor flag only for a new run, so a resume keeps
     * what the broken-off run recorded, and it reads the sport type from preferences. The context
     * must be an Activity because of the cast used for the transition.
     */
    public static void startActivity(Context context, boolean isindoor, boolean isresumingfromdb) {
        Intent intent = new Intent();
        intent.setClass(context, SportsMainActivity.class);
        intent.putExtra("isindoor", isindoor);
        intent.putExtra("isresuming", isresumingfromdb);
        if (!isresumingfromdb) {
            GPSCommonUtil.saveLastSportIsIndoor(context, isindoor);
        }
        int gpsSportType = PreferenceAction.getPreference().getInt("gps_sport_type", 0);
        intent.putExtra("gps_sport_type", gpsSportType);

        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public GpsService gpsService;
    private int km = 1;
    private int mile = 1;


    private void saveLocalData() {
        LogUtil.e("luffy_save_test", "saveLocalData");
        // Skipped while ElmetraApp.inComplete is set, or when GpsService is not bound or its time
        // is still 0.
        if (!ElmetraApp.inComplete && gpsService != null && gpsService.time > 0) {
            // The auto-save time stored here is what backfrompoweroff measures its 30 and 180
            // minute limits against.
            GPSCommonUtil.saveAutoSavedTime(this);
            updateHistoryList();
            doSaveLocalData();
        }
    }

    /**
     * Upserts the HistoryList keyed by user id and start time, so repeated saves update one row.
     * The GPS service must be bound, because gpsService.mStartTime is read without a check.
     */
    private void doSaveLocalData() {
        LogUtil.e("luffy_save_test", "doSaveLocalData");
        if (sportService.historylist != null) {
            sportService.historylist.saveOrUpdate("user_id = ? and start_time = ?", getCurrentUserId(), sportService.historylist.getStart_time());
        }
        // Storing the unfinished start time and the record time lets backfrompoweroff and
        // checkRestoreStatus detect and judge an interrupted run later.
        GPSCommonUtil.saveUnFinishedAction(this, gpsService.mStartTime);
        GPSCommonUtil.saveLastRecordTime(this, System.currentTimeMillis());
    }

    String user_id;

    /**
     * Caches the user id after the first non-empty lookup, so later calls skip UserAction.
     */
    private String getCurrentUserId() {
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserAction.getInstance().getUserId();
        }
        return user_id;
    }

    private final int deleteData = 20;

    /**
     * Handles messages on the main thread. Every message ends in finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // finish() below runs for every message. deleteData only adds the toast and the
                // point deletion, matched by the formatted start time.
                case deleteData:
                    String notification = getString(R.string.sport_less_than_10m);
                    ToastUtil.showToast(notification);
                    // The deletion matches on GPSCommonUtil.formatTime of the start time, which is
                    // the same key the points are queried by in pauseRunNoSpeecher.
                    DataSupport.deleteAll(GpsPoints.class, "start_time = ?", GPSCommonUtil.formatTime(gpsService.mStartTime));
                    break;
            }
            finish();
        }
    };


    /**
     * Does nothing at all for a null or empty point list. Otherwise it first makes sure the track
     * image is uploaded, then sends the history record.
     */
    private void uploadGpsData(final List<GpsPoints> mGpsPoints, final HistoryList historyList) {
        if (mGpsPoints != null && mGpsPoints.size() > 0) {
            this.uploadHistoryPic(historyList, new DataCallback<Avatar>() {
                @Override
                public void onSuccess(Avatar avatar) {
                    // A null avatar means no image was uploaded, because a URL already existed or
                    // there was no local picture, so the stored locus_url is kept.
                    if (avatar != null) {
                        try {
                            File cacheFile = new File("file:///" + historyList.getLocalpic2());
                            cacheFile.deleteOnExit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        historyList.setLocus_url(avatar.getUrl());
                        historyList.saveOrUpdate("user_id = ? and start_time = ?", getCurrentUserId(), historyList.getStart_time());
                        avatar.save();
                    }

                    // Points are attached in both callbacks, because uploadHistoryData and the
                    // failure log both read them from the HistoryList.
                    historyList.setPoints(mGpsPoints);

                    uploadHistoryData(historyList);
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                    loadingDialog.dismiss();
                    historyList.setPoints(mGpsPoints);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                String x = BaseModel.mMapper.writeValueAsString(historyList);
                                LogCollection.recordWithStartTimeGPS(historyList.getStart_time(), x);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    HistoryMapDetailActivityNew.startActivity(mContext, historyList, true);
                    finish();
                }
            });
        }
    }

    /**
     * Calls onSuccess(null) at once when a locus URL already exists or there is no local picture,
     * and only uploads the image when there is a local path but no URL yet.
     */
    private void uploadHistoryPic(final HistoryList historyList, DataCallback<Avatar> dataCallback) {
        String path = historyList.getLocalpic2();
        if (historyList.getLocus_url() != null && historyList.getLocus_url().length() > 0) {
            dataCallback.onSuccess(null);
        } else if (path != null && path.length() != 0) {
            new CommonModel().uploadImage(historyList.getLocalpic2(), dataCallback);
        } else {
            dataCallback.onSuccess(null);
        }
    }

    //上传执行数据
    private void uploadHistoryData(final HistoryList historyDetail) {
        // Per-km paces and highest paces are worked out again from the attached points and saved.
        // Any exception here is swallowed, and the upload goes ahead with whatever values the
        // record holds.
        try {

            String per_paces = GoogleGpsManager.getEveryKmPace2(this, historyDetail.getPoints());

            historyDetail.setPace_per_mStr(per_paces);
            long fast_pace = GoogleGpsManager.getHigestPace(per_paces);
            historyDetail.setHighest_speed_per_km(fast_pace);
            historyDetail.setHighest_pace(GoogleGpsManager.getHighestPace(historyDetail.getPoints()));
            historyDetail.saveOrUpdate("user_id = ? and start_time = ?", getCurrentUserId(), historyDetail.getStart_time());
        } catch (Exception ex) {
        }

        new GPSModel().upload(historyDetail, new DataCallback<HistoryDetailRep>() {
            @Override
            public void onSuccess(HistoryDetailRep rep) {
                super.onSuccess(rep);
                loadingDialog.dismiss();
                PreferenceAction.getPreference().save("last_gps_upload_time", System.currentTimeMillis());
                Intent intent2 = new Intent("net.blast.app.upload.success");
                intent2.putExtra("start_time", historyDetail.getStart_time());
                sendBroadcast(intent2);
                // Marks the local row as uploaded and stores the server's detail id, matched by
                // user id and start time.
                ContentValues values = new ContentValues();
                values.put("isUpload", "1");
                values.put("history_detail_id", rep.id);
                DataSupport.updateAll(HistoryList.class, values, "user_id = ? and start_time = ?",
                        getCurrentUserId(), historyDetail.getStart_time());
                EventBus.getDefault().post(new UserEvent(17));
                EventBus.getDefault().post(new OnNewGPSEvent());
                HistoryMapDetailActivityNew.startActivity(mContext, historyDetail, true);
                finish();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                loadingDialog.dismiss();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            String x = BaseModel.mMapper.writeValueAsString(historyDetail);
                            LogCollection.recordWithStartTimeGPS(historyDetail.getStart_time(), x);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                HistoryMapDetailActivityNew.startActivity(mContext, historyDetail, true);
                finish();
            }
        });
    }

    float[] accelerometerValues = new float[3];
    float[] magneticFieldValues = new float[3];

    /**
     * Copies the GPS service's totals into the shared HistoryList. Nothing changes while
     * gpsService.time is 0 or less.
     */
    private void updateHistoryList() {

        if (sportService != null && sportService.historylist != null) {
            sportService.historylist.setSports_type(gpsSportType);
            long total_time = gpsService.time;
            if (total_time > 0) {
                sum = gpsService.sum;
                // Pace is time divided by kilometres. For time 1800 and sum 5000 it gives 1800 /
                // 5.0 = 360. If sum is 0, the float division gives Infinity, and the cast turns
                // that into Long.MAX_VALUE.
                averagePace = (long) (total_time / (sum / 1000f));
                long high_pace = GoogleGpsManager.getHighestPace(mCurrentGpsPoints);
                float weight = UserAction.getInstance().getCurrentUserInfo().getWeight();
                // Dividing time by 3600 feeds EnergyControler. For time 1800 and sum 5000, time is
                // 0.5 and speed is 5 / 0.5 = 10; the absolute value of the result becomes
                // calories.
                float time = total_time / 3600f;
                float speed = sum / 1000F / time;
                calories = Math.abs(EnergyControler.Compute(0, weight, time, speed));
                addressCity = "";
                sportService.historylist.setLocation("");
                sportService.historylist.setStart_time(GPSCommonUtil.formatTime(gpsService.mStartTime));
                sportService.historylist.setEnd_time(GPSCommonUtil.formatTime(System.currentTimeMillis()));
                sportService.historylist.setTotal_length(sum);
                sportService.historylist.setTotal_time(total_time);
                sportService.historylist.setAverage_pace(averagePace);
                sportService.historylist.setHighest_pace(high_pace);
                sportService.historylist.setIsUpload(0);
                sportService.historylist.setTotal_calories(calories);
                // Steps and cadence come from the pedometer only when it is bound; otherwise the
                // values from updatePedoCount stay as they are.
                if (pedoService != null) {
                    sportService.historylist.setCadences(pedoService.indorsport.getCandenceList());
                    sportService.historylist.setSteps(pedoService.indorsport.getTotalStep());
                }
            }

        }


    }

    /**
     * 运动状态管理
     */
    private boolean isHistorySavedByPause = false;

    /**
     * A hand pause. isHandPause blocks the auto-pause and auto-resume callbacks until startRun,
     * and stopTime keeps the moment of pausing.
     */
    public void pauseRun() {
        hideLockScreen();
        isHandPause = true;
        voicePlayer.runPause();
        if (pedoService != null) {
            pedoService.pause();
        }
        if (gpsService != null) {
            gpsService.pauseSearchGps();
        }
        stopTime = System.currentTimeMillis();
    }

    private void refreshMapWithnewGPsList(List<GpsPoints> list) {
    }

    private void sendDeleteDataLocalDataBroadCast() {
        Intent intent1 = new Intent("end");
        sendBroadcast(intent1);
        Intent intent = new Intent("deleteend");
        sendBroadcast(intent);
    }

    /**
     * Ends the run. It stops GPS tracking, flushes step data and reloads this run's points from
     * the database, then either keeps the run or throws it away.
     */
    public void pauseRunNoSpeecher() {
        hideLockScreen();
        ElmetraApp.isUserInSport = false;
        autoPauseRun(false);
        gpsService.saveStepDisifExsit(true);
        mCurrentGpsPoints = DataSupport.where("start_time = ?", GPSCommonUtil.formatTime(gpsService.mStartTime)).find(GpsPoints.class);
        // A run is kept only if it has stored points and sum is at least 20. That one is saved,
        // marked as saved by pause so onPause leaves it alone, and offered through showStopDialog.
        if (mCurrentGpsPoints != null && mCurrentGpsPoints.size() > 0 && sum >= 20) {
            saveLocalData();
            lastSaveTime = System.currentTimeMillis();
            isHistorySavedByPause = true;
        } else {
            // Too short: the unfinished marker is cleared, the points are deleted and both
            // services are stopped. The deleteData message then shows a toast and finishes the
            // activity.
            GPSCommonUtil.saveUnFinishedAction(this, 0);
            DataSupport.deleteAll(GpsPoints.class, "start_time = ?", GPSCommonUtil.formatTime(gpsService.mStartTime));
            handler.sendEmptyMessage(deleteData);
            LogUtil.e(TAG, "停止服务");
            stopService(new Intent(getApplicationContext(),
                    GpsService.class));
            stopService(new Intent(getApplicationContext(),
                    PedometerService.class));
            sendDeleteDataLocalDataBroadCast();
            return;
        }
        // Reached only on the save branch.
        showStopDialog(sportService.historylist);
        refreshMapWithnewGPsList(mCurrentGpsPoints);
    }


    private long stopTime;

    /**
     * Undoes a hand pause. Both services must already be bound, because pedoService and myBinder
     * are used without checks.
     */
    public void startRun() {
        showLockScreen();
        pedoService.resume();
        isHandPause = false;
        voicePlayer.runResume();
        myBinder.startGpsLocation();
        // Turns stopTime from a timestamp into a paused duration. A pause at T and a resume at T +
        // 60000 leave stopTime at 60000.
        stopTime = System.currentTimeMillis() - stopTime;
    }

    // 当步伐没有停止，仅gps信号停止，可继续
    public void autoStartRun() {
        // Resumes only the GPS side and the voice prompt; the step side and isHandPause are left
        // as they are.
        if (gpsService != null) {

            gpsService.autoResumeGps();
            voicePlayer.runResume();
        }
    }

    public void autoPauseRun(boolean iscontinue) {
        gpsService.autoPauseSearchGps(iscontinue);
    }

    public void gpsLost() {

        ToastUtil.showToast(R.string.gpsweak);
    }

    /**
     * Back is used up by flipping the map card when it is showing. Otherwise this returns false,
     * and super.onKeyDown is not called for any key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mShowingBack) {
                if (mGoogMapFragment != null) {
                    flipCard();
                    handled = true;
                }
            } else if (mShowingIndoor) {
                flipInDoorCard();
                handled = true;
            } else if (mShowingHR) {
                flipHRCard();
                handled = true;
            }
        }
        return handled;
    }

    /**
     * 以下是Bind的service
     */
    private boolean isBind;
    private boolean isScreenOn = true;
    private boolean mShowingHR = false;

    /**
     * Callback for the GpsService binding. It wires the GPS service to this screen and to the
     * pedometer, then checks how stale the run is.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.e(TAG, "onServiceConnected");
            isBind = true;
            myBinder = (GpsService.MyBinder) service;
            gpsService = myBinder.getGpsService();
            // The GPS service is told about resume mode before tracking starts, because
            // startGpsLocation follows a few lines below.
            gpsService.isresuming = isresumingfromdb;
            gpsService.setmGpsCallback(mySportCallBack);
            gpsService.setmLocationGpsListener(locationGpsListener);
            sportService = gpsService;
            sportService.speechtype = speechtype;
            // Shows a dialog when the service has recorded a location permission failure, but
            // location tracking is still started afterwards.
            if (gpsService.hasSecurityException) {
                DialogUtil dialogUtil = new DialogUtil(mContext);
                dialogUtil.createAlertDialog(mContext.getString(R.string.nopermission_gps));
            }
            myBinder.startGpsLocation();
            // Connects the pedometer to the GPS service so that step counts reach it directly.
            // pedoService has to be set already, which the bind order in pdconnection gives.
            pedoService.addPedoListener(gpsService);
            gpsService.setPedoService(pedoService);
            gpsService.setProgressListener(SportsMainActivity.this);


            // Puts the sport fragment back if it is not visible, as can happen after recreation.
            // Any exception from the commit is ignored.
            if (!mSportFragment.isVisible()) {
                LogUtil.e("dsfs4", "sport fragment replaced !");
                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();
                try {
                    fragmentTransaction
                            .replace(R.id.container, mSportFragment).commitAllowingStateLoss();
                } catch (Exception e) {

                }
            }

            gpsService.setTimeTaskListener(new GpsService.TimeTaskListener() {
                @Override
                public void updateTime(long time) {

                    mSportFragment.updateData(time);


                }
            });
            // On a resume, the track restored by the service is drawn at once instead of waiting
            // for the next fix.
            if (isresumingfromdb && mGoogMapFragment != null) {
                mGoogMapFragment.updatePoliyLineSimple(gpsService.mPointsWithoutRectify);
            }

            gpsService.notifySport();
            // The stale-run check waits 500 ms after binding, so the fragments and service state
            // are ready before it may pause and show a dialog.
            mainLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkRestoreStatus();
                }
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    LoadingDialog loadingDialog;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "sportMainActivity onStop");
    }

    /**
     * Only moves lastSaveTime forward, which delays the next throttled save in locationGpsUpdate
     * by 10 seconds; nothing is saved here. In the background the GPS service gets 8000 for
     * updateLocationOption, and onResume sets 3000 again.
     */
    @Override
    protected void onPause() {
        if (mCurrentGpsPoints != null && mCurrentGpsPoints.size() > 0 && sum >= 10 && !isHistorySavedByPause) {
            lastSaveTime = System.currentTimeMillis();
        }
        if (canrotate) {
            sm.unregisterListener(myListener);
        }
        super.onPause();
        if (gpsService != null) {
            gpsService.isRunningBackground = true;
            gpsService.updateLocationOption(7000 + 1000);
        }

        LogUtil.e(TAG, "sportMainActivity pause");

    }

    /**
     * Removes this screen's callbacks from both services before unbinding, so they stop reporting
     * into a destroyed activity. PedometerService is then stopped, while GpsService is only
     * unbound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoicePlayer.getInstance().reset();
        CEventBus.getDefault().unregister(this);
        try {
            if (processUtil != null)
                this.unregisterReceiver(processUtil);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (gpsService != null) {
            gpsService.removeGpsCallBack();
            gpsService.setProgressListener(null);


        }
        if (pedoService != null) {
            pedoService.removeSportCallback();
            pedoService.setProgressListener(null);
        }
        // Each unbind is guarded by the flag its connection set, and the GPS one uses the
        // application context it was bound with.
        if (isBind) {
            LogUtil.d(TAG, "unbindService");
            getApplicationContext().unbindService(connection);
        }

        if (ispbbind) {
            LogUtil.d(TAG, "unbindPBService");
            unbindService(pdconnection);
        }

        ElmetraApp.isUserInSport = false;
        stopService(new Intent(mContext, PedometerService.class));

        if (mScreenObserver != null) {
            mScreenObserver.stopScreenStateUpdate();
        }

        // Stops the metronome and its audio service only if the play-state subscription is still
        // active, and then cancels that subscription.
        if (playStateSubscription != null && !playStateSubscription.isUnsubscribed()) {
            metronome.stopPlay();
            stopService(new Intent(getApplicationContext(), AudioService.class));
            playStateSubscription.unsubscribe();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Finishes the activity on a type 11 UserEvent unless it is already finishing; showStopDialog
     * posts that type on the discard path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUserEvent(UserEvent event) {
        if (event.getType() == 11 && !isFinishing()) {
            finish();
        }
    }

    /**
     * Mirror of onPause. Location updates go back to 3000, the metronome restarts, the run is
     * marked as in progress and not incomplete, and the orientation listener is registered again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "sportMainActivity onResume");
        if (gpsService != null) {
            gpsService.isRunningBackground = false;
            gpsService.updateLocationOption(3000);
        }

        startMetroIfEnable();

        isHistorySavedByPause = false;
        ElmetraApp.isUserInSport = true;
        GPSCommonUtil.saveInComplete(this, false);
        if (isNeedSpeech) {
            isNeedSpeech = false;
        }
        if (canrotate) {
            GoogMapFragment.setCanRotate();
            //注册listener，第三个参数是检测的精确度
            sm.registerListener(myListener, aSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void resumeStep() {
        gpsService.resumeAutoPause();
    }

    /**
     * Maps -1 to no signal and 0 to weak; every other value, including other negatives, shows as
     * normal.
     */
    public void updateGoogleMapGPSSinal(int gpsstatus) {
        switch (gpsstatus) {
            case -1:
                mGoogMapFragment.setGpsStatus(GoogMapFragment.Signal.NONE);
                break;
            case 0:
                mGoogMapFragment.setGpsStatus(GoogMapFragment.Signal.WEAK);
                break;
            default:
                mGoogMapFragment.setGpsStatus(GoogMapFragment.Signal.NORMAL);
                break;
        }
    }

    /**
     * Dismisses the loading dialog before finishing, so it does not outlive its window, and uses
     * the bottom slide animation for the exit.
     */
    @Override
    public void finish() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        LogUtil.e("dialogf_luffy", "show loading dialog");
        super.finish();
        overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Offers two choices. Item 0 saves and uploads the run; any other item throws it away.
     */
    private void showStopDialog(final HistoryList historyList) {

        dialog = new DialogUtil(this).createListDialog(new DialogUtil.DialogItemClickListener() {
            @Override
            public void itemClicked(int position) {
                if (position == 0) {
                    if (dialog != null)
                        dialog.dismiss();
                    save(historyList);

                } else {
                    if (dialog != null)
                        dialog.dismiss();
                    sendDeleteDataLocalDataBroadCast();
                    GPSCommonUtil.saveUnFinishedAction(mContext, 0);
                    MapUtil.deleteSportsLocalData(SportsMainActivity.this, historyList, false);
                    // Discard path: broadcasts, clears the unfinished marker, deletes the local
                    // data, posts a type 11 UserEvent and finishes.
                    EventBus.getDefault().post(new UserEvent(11));
                    finish();
                }
            }
        }, getString(R.string.end_and_save), getString(R.string.end_and_throw));
        dialog.show();
    }

    Dialog dialog = null;

    /**
     * Starts the save flow. The keep-alive receiver is unregistered first, the unfinished marker
     * is cleared so no recovery is offered later, and a loading dialog covers the steps that
     * follow.
     */
    private void save(final HistoryList historyList) {
        try {
            if (processUtil != null)
                this.unregisterReceiver(processUtil);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SportFragment.isEndedByUser = false;
        GPSCommonUtil.saveUnFinishedAction(mContext, 0);
        SharePreUtil.getInstance(mContext).saveneedpoprate(true);
        System.gc();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("dialog_luffy", "show loading dialog");
                loadingDialog = new LoadingDialog(mContext);
                loadingDialog.show();
            }
        });


        // Without a local track picture, the points are loaded on a new thread, drawn on the map,
        // and the screen is captured 5 seconds later. The square capture path becomes localpic2
        // before the flow continues.
        if (TextUtils.isEmpty(historyList.getLocalpic2())) {
            Observable.create(new Observable.OnSubscribe<List<GpsPoints>>() {
                @Override
                public void call(Subscriber<? super List<GpsPoints>> subscriber) {
                    // This query matches points by the hashCode of the start time string rather
                    // than by the formatted start time used elsewhere.
                    List<GpsPoints> gpsPointses = DataSupport.where("start_time_hashcode = ?"
                            , historyList.getStart_time().hashCode() + "").find(GpsPoints.class);

                    subscriber.onNext(gpsPointses);
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<GpsPoints>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<GpsPoints> gpsPointses) {
                            historyList.setPoints(gpsPointses);
                            new MapUtil(SportsMainActivity.this, historyList).displayMap(false, gpsPointses, mGoogMapFragment.getMap(), false);
                            getOtherView().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    MapUtil.captureScreen(mGoogMapFragment.getMap(), new MapUtil.iCaptureCallBack() {
                                        @Override
                                        public void getCapturePath(String path, String squarepath) {
                                            historyList.setLocalpic2(squarepath);
                                            dooutworkaftercap(historyList);
                                        }
                                    });
                                }
                            }, 5000);
                        }
                    });
        } else {
            dooutworkaftercap(historyList);
        }

    }

    /**
     * Saves the record before anything else, then, after 200 ms, broadcasts the summary and begins
     * computing and uploading.
     */
    private void dooutworkaftercap(HistoryList historyList) {
        historyList.saveOrUpdate("user_id = ? and start_time = ?", getCurrentUserId(), historyList.getStart_time());
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendsaveLocalDataBroadCast(historyList);
                saveAndUploadSportData(historyList);
            }
        }, 200);
    }

    /**
     * The end broadcast carries time, distance as an int, average pace and calories from the
     * record.
     */
    private void sendsaveLocalDataBroadCast(HistoryList historyList) {
        Intent intent = new Intent("end");
        int total_length = (int) historyList.getTotal_length();
        long average_pace = historyList.getAverage_pace();
        intent.putExtra("time", historyList.getTotal_time());
        intent.putExtra("sum", total_length);
        intent.putExtra("pace", average_pace);
        intent.putExtra("calories", historyList.getTotal_calories());
        sendBroadcast(intent);
    }

    /**
     * Per-km paces, highest paces and the local save are done on a new thread; the result moves to
     * the main thread for the upload decision.
     */
    private void saveAndUploadSportData(final HistoryList historyList) {
        Observable.create(new Observable.OnSubscribe<List<GpsPoints>>() {
            @Override
            public void call(Subscriber<? super List<GpsPoints>> subscriber) {
                List<GpsPoints> gpsPointses = historyList.getPoints();
                EventBus.getDefault().post(new UserEvent(8));
                if (gpsPointses != null && gpsPointses.size() > 0) {
                    String per_paces = GoogleGpsManager.getEveryKmPace2(SportsMainActivity.this, gpsPointses);
                    historyList.setPace_per_mStr(per_paces);
                    long fast_pace = GoogleGpsManager.getHigestPace(per_paces);
                    historyList.setHighest_speed_per_km(fast_pace);
                    historyList.setHighest_pace(GoogleGpsManager.getHighestPace(gpsPointses));
                    historyList.saveOrUpdate("user_id = ? and start_time = ?", getCurrentUserId(), historyList.getStart_time());
                    // 更新一下历史记录
                    HistoryManager.fetchHistoryList();

                    subscriber.onNext(gpsPointses);
                } else {
                    // An empty or null point list goes to onError, which opens the detail screen
                    // and finishes without uploading.
                    subscriber.onError(null);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GpsPoints>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HistoryMapDetailActivityNew.startActivity(mContext, historyList, true);
                        finish();
                    }

                    @Override
                    public void onNext(List<GpsPoints> o) {
                        // Uploads only when a network is connected; otherwise it shows a toast,
                        // posts OnNewGPSEvent and opens the detail screen.
                        if (NetWorkUtils.isNetworkConnected(mContext)) {
                            uploadGpsData(o, historyList);
                        } else {
                            EventBus.getDefault().post(new OnNewGPSEvent());
                            ToastUtil.showToast("无网络连接，稍后会在联网下自动上传");
                            HistoryMapDetailActivityNew.startActivity(mContext, historyList, true);
                            finish();
                        }
                    }
                });
    }

    /**
     * 距上次记录超过72分钟且不足一天时询问是否继续运动，一天以上只能结束并保存
     */
    private void checkRestoreStatus() {
        // Does nothing when no record time is stored. For a gap of 2 hours the fragment pauses and
        // the dialog offers to continue; at 30 hours it offers only to end and save. A negative
        // gap passes the outer test but matches neither inner branch, so nothing happens.
        long lastRecordTime = GPSCommonUtil.getLastRecordTime(this);
        if (lastRecordTime != 0) {
            long temp = System.currentTimeMillis() - lastRecordTime;
            if (temp < 0 || temp > 72 * 60 * 1000) {
                if (temp > 72 * 60 * 1000 && temp < 24 * 3600 * 1000) {
                    mSportFragment.pause();
                    showContinueDialog(true);
                } else if (temp >= 24 * 3600 * 1000) {
                    mSportFragment.pause();
                    showContinueDialog(false);
                }
            }
        }
    }

    /**
     * The continue button exists only when hasContinue is true, and the dialog cannot be closed by
     * touching outside it, so the user has to pick one of its buttons.
     */
    private void showContinueDialog(boolean hasContinue) {
        String s = hasContinue ? "您上一次运动还未结束，是否继续?" : "您上一次运动还未结束.";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (hasContinue) {

            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSportFragment.continueSport();
                    dialog.dismiss();
                }
            });
        }
        builder.setNegativeButton("结束并保存上次记录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the service's HistoryList if it has a start time; otherwise it looks the
                // record up by the stored unfinished start time, and it saves only when one was
                // found.
                long sp_startTime = GPSCommonUtil.getUnFinishedAction(mContext);
                String time = TimeUtil.m_ISO8601Local_z.format(sp_startTime);
                HistoryList historyList = sportService.historylist;
                if (historyList == null || TextUtils.isEmpty(historyList.getStart_time())) {
                    List<HistoryList> newsList = DataSupport.where("user_id = ? and start_time = ?", getCurrentUserId(), time).find(HistoryList.class);
                    if (newsList != null && newsList.size() > 0) {
                        historyList = newsList.get(0);
                    }
                }
                dialog.dismiss();
                if (historyList != null)
                    save(historyList);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("提示");
        alertDialog.setMessage(s);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }
}
