package com.elmetra.clubx.application;

import android.app.Application;

import com.elmetra.clubx.base.BaseKit;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.elmetra.clubx.base.util.ProcessUtil;

import java.io.File;

/**
 * 应用入口: 保存全局状态和目录, 启动时初始化各模块
 */
public class ElmetraApp extends Application {

    private static ElmetraApp instance;

    public static boolean isNetWorkConnected = true;
    public static boolean isUserInSport = false;
    public static boolean isUplodingGps = false;
    public static boolean canStepWhenScreenOff = false;
    public static boolean inComplete = false;
    public static long lastUploadLogTime = 0;

    public static String rootDir;
    public static String logCacheDir;
    public static String logStepCacheDir;
    public static String imgCacheDir;
    public static String imgGPSCacheDir;

    public static ElmetraApp getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BaseKit.init(this);
        initDirs();
        if (!ProcessUtil.isAppMainProcess(this)) {
            return;
        }
        Fresco.initialize(this);
    }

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
        for (String dir : new String[]{logStepCacheDir, imgGPSCacheDir}) {
            new File(dir).mkdirs();
        }
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
