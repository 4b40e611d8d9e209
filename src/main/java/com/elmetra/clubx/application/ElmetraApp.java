/*
 * Application class that sets itself as the global instance, passes itself to BaseKit and fills in
 * the cache directory paths each time a process of the app starts. All further setup runs only in
 * the main process: image loading, foreground tracking, the LitePal and greenDAO databases, the
 * account library, the common cache refresh and a connectivity receiver. The static flags hold
 * app-wide state that other code reads and writes. isNetWorkConnected is kept current by that
 * receiver, which also posts a NetEvent on the event bus. The GPS dependency component is built on
 * the first component() call and cached on the application object.
 */
package com.elmetra.clubx.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.clubx.base.BaseKit;
import com.elmetra.clubx.base.database.DaoFactory;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Avatar2;
import com.elmetra.clubx.base.entity.BestRecordBean;
import com.elmetra.clubx.base.entity.CityBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.DepartmentCache;
import com.elmetra.clubx.base.entity.EveryKmPaceTable;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.InDoorSport;
import com.elmetra.clubx.base.entity.IndustryBean;
import com.elmetra.clubx.base.entity.MyMedalBean;
import com.elmetra.clubx.base.entity.SleepDataDetail;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.entity.XPreference;
import com.elmetra.clubx.base.req.SleepDataPointBean;
import com.elmetra.clubx.base.req.SleepDataReq;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ProcessUtil;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.gps.dagger.AppComponent;
import com.elmetra.clubx.gps.dagger.AppModule;
import com.elmetra.clubx.gps.dagger.DaggerAppComponent;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.PrivateContent;
import com.elmetra.clubx.im.model.base.PrivateMsg;
import com.elmetra.clubx.im.model.base.PrivatePic;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImPrivateFrom;
import com.elmetra.clubx.im.model.session.ImPrivateTo;
import com.elmetra.clubx.im.model.session.ImSession;
import com.elmetra.clubx.im.ui.ForegroundDetector;
import com.elmetra.clubx.pedometer.DataSyncRecord;
import com.elmetra.clubx.pedometer.LogBean;
import com.elmetra.clubx.pedometer.PedometerServiceConnecter;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.NetEvent;

import org.litepal.LitePal;

import java.io.File;

/**
 * 应用入口: 保存全局状态和目录, 启动时初始化各模块
 */
public class ElmetraApp extends Application {

    /**
     * Set at the start of onCreate; getContext returns null before that point.
     */
    private static ElmetraApp instance;

    /** 只有本应用 (同签名) 能发给应用内广播接收者的广播, 见 AndroidManifest */
    public static final String BROADCAST_PERMISSION = "com.elmetra.clubx.permission.APP_BROADCAST";

    /**
     * Starts as true and is replaced in onCreate and then by each connectivity broadcast, but only
     * in the main process; other processes keep their own copy of this static at true.
     */
    public static boolean isNetWorkConnected = true;
    public static boolean isUserInSport = false;
    public static boolean isUplodingGps = false;
    public static boolean canStepWhenScreenOff = false;
    public static boolean inComplete = false;
    public static long lastUploadLogTime = 0;

    /**
     * These paths are filled in by initDirs before the main-process check, so every process of the
     * app has them.
     */
    public static String rootDir;
    public static String logCacheDir;
    public static String logStepCacheDir;
    public static String imgCacheDir;
    public static String imgGPSCacheDir;

    public static ElmetraApp getContext() {
        return instance;
    }

    /** 计步服务连接器, HomeActivity 绑定计步服务时设置 */
    private PedometerServiceConnecter connecter;

    public PedometerServiceConnecter getConnecter() {
        return connecter;
    }

    public void setConnecter(PedometerServiceConnecter connecter) {
        this.connecter = connecter;
    }

    /** GPS 模块的依赖注入组件 */
    private AppComponent appComponent;

    /**
     * Finds the application object through any Context of this app and builds the Dagger component
     * on the first call; later calls return the same cached instance.
     */
    public static AppComponent component(Context context) {
        ElmetraApp app = (ElmetraApp) context.getApplicationContext();
        if (app.appComponent == null) {
            app.appComponent = DaggerAppComponent.builder().appModule(new AppModule(app)).build();
        }
        return app.appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any initializer below runs, so code they trigger can already call getContext.
        instance = this;
        BaseKit.init(this);
        initDirs();
        // Secondary processes stop here with only the instance, BaseKit and the directory paths;
        // none of the databases, SDKs or listeners below exist in them.
        if (!ProcessUtil.isAppMainProcess(this)) {
            return;
        }
        Fresco.initialize(this);
        // IM: 收到消息时判断前后台 (后台发通知, 前台响铃)
        registerActivityLifecycleCallbacks(ForegroundDetector.getInstance());
        // Opens the LitePal database clubx.db with the listed entity classes; ClubxProvider later
        // reads the user and xpreference tables of this database through LitePal.
        LitePal.initialize(this, "clubx.db",
                Avatar.class, Avatar2.class, BestRecordBean.class, CityBean.class, DepartmentBean.class,
                DepartmentCache.class, EveryKmPaceTable.class, GpsPoints.class, HistoryList.class,
                InDoorSport.class, IndustryBean.class, MyMedalBean.class, SleepDataDetail.class,
                StatisticItem.class, User.class, XPreference.class, SleepDataReq.class, SleepDataPointBean.class,
                Message.class, PrivateMsg.class, PrivatePic.class, PrivateContent.class, ImSession.class,
                ImMessage.class, ImPrivateFrom.class, ImPrivateTo.class, DataSyncRecord.class, LogBean.class,
                com.elmetra.clubx.pedometer.SportOneMinDataBean.class);
        // Opens the separate greenDAO step database (clubx_sports.db) at startup instead of on
        // first use; this relies on BaseKit.init having run above.
        DaoFactory.getInstance();
        // Registers the app with the account library using the key and secret held in InitService.
        ElmetraAuth.getInstance().init(this, InitService.CLUB_KEY, InitService.CLUB_SECRET, "clubx");
        // 城市/行业表为空时从服务端拉取
        CommonCache.getInstance().updateCacheFromServer();
        // 网络切换: 更新 isNetWorkConnected 并发出 NetEvent
        isNetWorkConnected = NetWorkUtils.isNetworkConnected(this);
        // Registered on the application itself, so the receiver stays active for the whole life of
        // the main process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The state is read again on each broadcast instead of being taken from the
                // intent, so the flag and the posted event always match.
                isNetWorkConnected = NetWorkUtils.isNetworkConnected(context);
                CEventBus.getDefault().post(new NetEvent(isNetWorkConnected));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Uses app-specific external storage, and internal storage when getExternalFilesDir returns
     * null. For example, a root R gives R/log/step and R/img/gps.
     */
    private void initDirs() {
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        rootDir = root.getAbsolutePath();
        logCacheDir = rootDir + "/log";
        logStepCacheDir = logCacheDir + "/step";
        imgCacheDir = rootDir + "/img";
        imgGPSCacheDir = imgCacheDir + "/gps";
        // Making only the two deepest paths also creates log and img as their parents; the result
        // of mkdirs is ignored.
        for (String dir : new String[]{logStepCacheDir, imgGPSCacheDir}) {
            new File(dir).mkdirs();
        }
    }

    /**
     * 计步自动暂停只在亮屏时可信, 或者已确认灭屏后仍能计步
     */
    public static boolean canAutoPause() {
        // When canStepWhenScreenOff is false the result follows the screen state; when it is true,
        // auto pause is allowed with the screen off as well. This needs getContext to be set, so
        // it only works after onCreate.
        return canStepWhenScreenOff || GPSCommonUtil.isScreenOn(getContext());
    }

    /**
     * Both sizes come from the current display metrics, so width and height swap when the
     * orientation changes.
     */
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
