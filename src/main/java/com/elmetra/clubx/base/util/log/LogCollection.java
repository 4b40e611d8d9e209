/*
 * Appends timestamped, tagged lines to plain-text log files on app storage. The BLE, DB and ACTION
 * recorders go through writeStepLog into one file per day under ElmetraApp.logStepCacheDir, while
 * GPS text goes into a file named by the caller's start time under ElmetraApp.logCacheDir. Both
 * directories are checked on every call, so records are silently dropped while the matching
 * directory is still null. append is synchronized on the class, and each call opens the file in
 * append mode, writes one line and closes it again.
 */
package com.elmetra.clubx.base.util.log;

import android.util.Log;

import com.elmetra.clubx.application.ElmetraApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件日志: 手环/计步/数据库记录按天写入 &lt;logStepCacheDir&gt;/&lt;yyyyMMdd&gt;_stepdb
 * (MyWristBandActivity 上传 user_step_log), GPS 记录按运动开始时间写入
 * &lt;logCacheDir&gt;/&lt;startTime&gt;_gps (HistoryMapDetailActivityNew 上传 user_gps_log).
 */
public class LogCollection {

    private static final String TAG = "LogCollection";

    public static void recordBLE(String msg) {
        writeStepLog("BLE", msg);
    }

    public static void recordBLEAndLog(String msg) {
        // The empty-string concatenation turns a null msg into the text "null" before it reaches
        // Log.i; the file line still gets msg as passed.
        Log.i(TAG, "" + msg);
        writeStepLog("BLE", msg);
    }

    public static void recordBLEAndLog(String tag, String msg) {
        Log.i(tag, "" + msg);
        writeStepLog("BLE", tag + " " + msg);
    }

    public static void recordDBAction(String msg) {
        writeStepLog("DB", msg);
    }

    public static void recordAction(String msg) {
        writeStepLog("ACTION", msg);
    }

    public static void recordWithStartTimeGPS(String startTime, String text) {
        if (ElmetraApp.logCacheDir == null) {
            return;
        }
        append(new File(ElmetraApp.logCacheDir, startTime + "_gps"), "GPS", text);
    }

    private static void writeStepLog(String type, String msg) {
        if (ElmetraApp.logStepCacheDir == null) {
            return;
        }
        // The day stamp in yyyyMMdd form, in the device's default time zone, gives one file per
        // calendar day shared by all BLE, DB and ACTION records. A new SimpleDateFormat per call
        // is needed because that class is not thread-safe and this line runs outside the
        // synchronized append.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        append(new File(ElmetraApp.logStepCacheDir, day + "_stepdb"), type, msg);
    }

    /**
     * 每行: 时间 [类型] 内容; 写失败只打印, 不影响调用方
     */
    private static synchronized void append(File file, String type, String msg) {
        FileWriter writer = null;
        try {
            // The result of mkdirs is ignored; if the directory still does not exist, the
            // FileWriter below throws an IOException, which is only printed.
            file.getParentFile().mkdirs();
            // true opens the file in append mode, so earlier lines of the same day or run are kept
            // and the file grows with each record.
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())
                    + " [" + type + "] " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
