/*
 * Maps each BongManager operation to a request on the BleManager. Settings, alarms and
 * notifications become XWriteRequests whose frames come from BongCoder, CommandApi or AppMsgCoder,
 * and write turns the last ack into finished(). Single-value reads become XReadRequests answered
 * through FirstFrame, and the uid bind uses XReadBindRequest. sync and syncActivity hand the work
 * to SyncAlg and XSyncHelper. The fetch methods only query the SDK's database helpers and never
 * touch the link.
 */
package com.dalrerel.sdk;

import cn.dalrerel.sdk.AppMsgCoder;
import cn.dalrerel.sdk.BongSdk;
import cn.dalrerel.sdk.CommandApi;
import cn.dalrerel.sdk.UserModule;
import cn.dalrerel.sdk.db.DBCurve;
import cn.dalrerel.sdk.db.DBHeart;
import cn.dalrerel.sdk.misc.BongBlockHelper;
import cn.dalrerel.sdk.misc.BongDayHelper;
import cn.dalrerel.sdk.misc.DataHelper;
import cn.dalrerel.sdk.model.BongBlock;
import cn.dalrerel.sdk.model.Sum;

import com.dalrerel.ble.BleManager;
import com.dalrerel.ble.x.request.XReadBindRequest;
import com.dalrerel.ble.x.request.XReadRequest;
import com.dalrerel.ble.x.request.XReadResponse;
import com.dalrerel.ble.x.request.XResponse;
import com.dalrerel.ble.x.request.XWriteRequest;
import com.dalrerel.sdk.command.BatteryCallback;
import com.dalrerel.sdk.command.OneResultCallback;
import com.dalrerel.sdk.command.VersionCallback;
import com.dalrerel.sdk.util.AlarmSettings;
import com.dalrerel.sdk.util.BongCoder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * BongManager over an XBleManager link. Its times are seconds (as the SDK's database keeps them);
 * the sync commands take milliseconds, so sync and syncActivity convert. Callbacks run on the main
 * thread, except finished/onError of sync and syncActivity, which run on the decoding thread.
 */
public class BongXManager implements BongManager {
    /**
     * Id of the incoming-call notification, so the delete names the one added.
     */
    private static final int CALL_NOTIFY_ID = 99999;
    private final BleManager mBleManager;

    public BongXManager(BleManager bleManager) {
        mBleManager = bleManager;
    }

    @Override
    public void sync(long startTime, ResultCallback callback) {
        // getSyncStartTime picks the start in seconds, which is turned into milliseconds;
        // 1,700,000,000 s becomes 1,700,000,000,000 ms, and the end is the current time.
        long start = BongSdk.getSyncStartTime(startTime);
        new SyncAlg(mBleManager, callback).syncSportData(TimeUnit.SECONDS.toMillis(start), System.currentTimeMillis());
    }

    @Override
    public void syncActivity(long startTime, ResultCallback resultCallback) {
        // Same conversion, with the start taken from getSyncRawTime.
        long start = BongSdk.getSyncRawTime(startTime);
        new XSyncHelper(mBleManager, resultCallback).syncSportData(TimeUnit.SECONDS.toMillis(start), System.currentTimeMillis());
    }

    @Override
    public void syncBongTime(ResultCallback callback) {
        // A single-frame write; finished() follows the band's ack of that frame.
        write(new byte[][]{CommandApi.syncTimeCommand()}, callback);
    }

    @Override
    public void clearDeviceData(ResultCallback callback) {
        write(new byte[][]{BongCoder.encodeClearData()}, callback);
    }

    @Override
    public void setBong4ScreenContent(boolean weather, boolean message, boolean call, ResultCallback callback) {
        write(new byte[][]{BongCoder.encodeScreenContent(weather, message, call)}, callback);
    }

    @Override
    public void setSitReminder(boolean enable, Iterable<? extends Boolean> sDays, int sStartHour, int sStartMin, int sEndHour, int sEndMin, ResultCallback callback) {
        write(new byte[][]{BongCoder.encodeSitReminder(enable, sDays, sStartHour, sStartMin, sEndHour, sEndMin)}, callback);
    }

    @Override
    public void setMessageNotifyEnable(boolean messagePush, boolean callPush, boolean appPush, boolean vibrate, ResultCallback callback) {
        write(new byte[][]{BongCoder.encodeNotifyEnable(messagePush, callPush, appPush, vibrate)}, callback);
    }

    @Override
    public void setNotDisturb(boolean enable, int sStartHour, int sStartMin, int sEndHour, int sEndMin, ResultCallback callback) {
        write(new byte[][]{BongCoder.encodeNotDisturb(enable, sStartHour, sStartMin, sEndHour, sEndMin)}, callback);
    }

    @Override
    public void setAutoMeasureHeart(boolean enable, int s, ResultCallback callback) {
        write(new byte[][]{BongCoder.encodeHeartSwitch(enable, s)}, callback);
    }

    @Override
    public void setAlarms(List<AlarmSettings> settings, ResultCallback callback) {
        // One frame per alarm, in list order, sent as one request, so each frame is written only
        // after the previous one is acknowledged.
        byte[][] frames = new byte[settings.size()][];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = BongCoder.encodeAlarm(settings.get(i));
        }
        write(frames, callback);
    }

    @Override
    public void readVersion(final VersionCallback callback) {
        // Only the first data frame of the answer is parsed, and it is passed to onReadVersion
        // before finished().
        read(CommandApi.readFirmwareVersionCommand(), new FirstFrame(callback) {
            @Override
            void onFrame(byte[] frame) {
                callback.onReadVersion(CommandApi.parseFirmwareVersionCmdRsp(frame));
            }
        });
    }

    @Override
    public void readBattery(final BatteryCallback callback) {
        read(CommandApi.readBatteryCommand(), new FirstFrame(callback) {
            @Override
            void onFrame(byte[] frame) {
                callback.onReadBatter(CommandApi.parseBatteryCmdRsp(frame));
            }
        });
    }

    @Override
    public void readSummary(final OneResultCallback<Sum> resultCallback) {
        read(CommandApi.encodeDeviceSummary(), new FirstFrame(resultCallback) {
            @Override
            void onFrame(byte[] frame) {
                resultCallback.onResultValue(DataHelper.decodeSummaryByte(frame));
            }
        });
    }

    @Override
    public List<DBHeart> fetchHeart(long sTime, long eTime) {
        return BongBlockHelper.getHeartList(sTime, eTime);
    }

    @Override
    public List<DBCurve> fetchCurve(long startTime, long endTime) {
        return BongBlockHelper.getBongCurves(startTime, endTime);
    }

    @Override
    public List<BongBlock> fetchActivity(long mStartTime, long endTime) {
        return BongDayHelper.loadBlockFromDB(mStartTime, endTime);
    }

    /**
     * Each answer frame gives onResultValue(its status): 0 same user, 1 waiting for the user on
     * the band, 2 bound anew, 3 refused; finished() follows the last one.
     */
    @Override
    public void sendUidToDevice(final OneResultCallback<Integer> resultCallback) {
        // The uid is encoded as a multi-frame command; each frame is written after the previous
        // ack.
        byte[][] command = BongCoder.encodeUid(UserModule.getUser().getUid());
        mBleManager.addRequest(new XReadBindRequest(command, new XReadResponse() {
            @Override
            public void onReceive(List<byte[]> rsp) {
                resultCallback.finished();
            }

            @Override
            public void onReceivePerFrame(byte[] perFrame) {
                // The status is the low nibble of each frame's last byte: a last byte of 0x12
                // gives 2.
                resultCallback.onResultValue(perFrame[perFrame.length - 1] & 0x0F);
            }

            @Override
            public void onError(Exception e) {
                resultCallback.onError(e);
            }

            // Nothing is reported at the ack; the results come from the answer frames.
            @Override
            public void onCommandSuccess() {
            }
        }));
    }

    @Override
    public void sendAddIncomingCallNotify(String title, String content, ResultCallback callback) {
        write(AppMsgCoder.encodeNotification(AppMsgCoder.NOTIFY_TYPE_CALL, CALL_NOTIFY_ID, AppMsgCoder.NOTIFY_CFG_ADD, title, content), callback);
    }

    @Override
    public void sendDelIncomingCallNotify(String title, String content, ResultCallback callback) {
        // The delete reuses CALL_NOTIFY_ID and still encodes the title and content.
        write(AppMsgCoder.encodeNotification(AppMsgCoder.NOTIFY_TYPE_CALL, CALL_NOTIFY_ID, AppMsgCoder.NOTIFY_CFG_DEL, title, content), callback);
    }

    @Override
    public void sendAddSms(String title, String content, int id, ResultCallback callback) {
        write(AppMsgCoder.encodeNotification(AppMsgCoder.NOTIFY_TYPE_SMS, id, AppMsgCoder.NOTIFY_CFG_ADD, title, content), callback);
    }

    @Override
    public void sendAddAppMsg(String title, String content, int id, int appType, ResultCallback callback) {
        write(AppMsgCoder.encodeNotification(AppMsgCoder.NOTIFY_TYPE_APP, id, AppMsgCoder.NOTIFY_CFG_ADD, title, content), callback);
    }

    /**
     * finished() comes from onCommandSuccess, that is, when the last frame is acknowledged; the
     * band sends no answer.
     */
    private void write(byte[][] frames, final ResultCallback callback) {
        mBleManager.addRequest(new XWriteRequest(frames, new XResponse() {
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onCommandSuccess() {
                callback.finished();
            }
        }));
    }

    /**
     * The response gets frames and the end result through XReadRequest on the main thread.
     */
    private void read(byte[] command, XReadResponse response) {
        mBleManager.addRequest(new XReadRequest(command, response));
    }

    /**
     * Answer of a one-frame read: onFrame(first frame), then finished(); no frame is an error.
     */
    private abstract static class FirstFrame implements XReadResponse {
        private final ResultCallback mCallback;

        FirstFrame(ResultCallback callback) {
            mCallback = callback;
        }

        /**
         * Gets the first data frame; called before finished().
         */
        abstract void onFrame(byte[] frame);

        @Override
        public void onReceive(List<byte[]> rsp) {
            // An empty list means the band sent only its end frame, or was busy while errorHasSync
            // was off.
            if (rsp.isEmpty()) {
                mCallback.onError(new IOException("band sent no data"));
                return;
            }
            // Any frames after the first are ignored.
            onFrame(rsp.get(0));
            mCallback.finished();
        }

        /**
         * Unused: everything is handled once the whole answer arrives in onReceive.
         */
        @Override
        public void onReceivePerFrame(byte[] perFrame) {
        }

        @Override
        public void onError(Exception e) {
            mCallback.onError(e);
        }

        /**
         * The ack alone is no result for a read, so nothing is reported here.
         */
        @Override
        public void onCommandSuccess() {
        }
    }
}
