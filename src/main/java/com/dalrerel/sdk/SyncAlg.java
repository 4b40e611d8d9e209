/*
 * Runs a two-step sport sync over BLE. It queues a sport-data read for a time range, and only when
 * that read returns frames does it queue a heart-rate read for the same range. Both lists are then
 * decoded together on RxJava's computation scheduler, and completion is reported through the
 * single ResultCallback held by the instance. An empty sport reply finishes at once, a sport-read
 * error goes straight to the callback, and a heart-read error is logged, after which decoding
 * proceeds with an empty heart list.
 */
package com.dalrerel.sdk;

import android.support.annotation.NonNull;
import android.util.Log;

import cn.dalrerel.sdk.CommandApi;
import cn.dalrerel.sdk.misc.DataHelper;

import com.dalrerel.ble.BleManager;
import com.dalrerel.ble.x.BongUtil;
import com.dalrerel.ble.x.request.XReadRequest;
import com.dalrerel.ble.x.request.XReadResponse;
import com.dalrerel.ble.x.request.XRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SyncAlg {
    private ResultCallback mResultCallback;
    private BleManager mBleManager;

    public SyncAlg(@NonNull BleManager bleManager, @NonNull ResultCallback resultCallback) {
        this.mResultCallback = resultCallback;
        this.mBleManager = bleManager;
    }

    public void syncSportData(final long startTime, final long endTime) {
        Log.d("SyncAlg", "syncSportData() called with: startTime = [" + BongUtil.formatDateDefault(startTime) + "], endTime = [" + BongUtil.formatDateDefault(endTime) + "]");
        // The request is only queued on the manager, so results arrive later through the response
        // callbacks rather than from this method.
        byte[] command = CommandApi.syncSportData(startTime, endTime);
        XReadRequest request = new XReadRequest(command, new XReadResponse() {
            @Override
            public void onReceive(List<byte[]> rsp) {
                Log.d("SyncAlg", "onReceive() called with: rsp = [" + rsp.size() + "]");
                // No sport frames means nothing to decode, so finished is reported without asking
                // for heart data.
                if (rsp.size() == 0) {
                    mResultCallback.finished();
                } else {
                    //得到运动数据后才去获取心率数据
                    getXHeartRate(rsp, startTime, endTime);
                }
            }

            @Override
            public void onReceivePerFrame(byte[] perFrame) {

            }

            @Override
            public void onError(Exception e) {
                mResultCallback.onError(e);
            }

            @Override
            public void onCommandSuccess() {

            }
        });
        request.setErrorHasSync(false);
        mBleManager.addRequest(request);
    }

    private void getXHeartRate(final List<byte[]> sportList, long mStartTime, long mEndTime) {
        Log.d("SyncAlg", "getXHeartRate() called with: startTime = [" + BongUtil.formatDateDefault(mStartTime) + "], endTime = [" + BongUtil.formatDateDefault(mEndTime) + "]");
        // Uses the same range as the sport read, so the heart frames cover the same period.
        byte[] command = CommandApi.syncHeartDataByTimeRead(mStartTime, mEndTime);
        XRequest request = new XReadRequest(command, new XReadResponse() {
            @Override
            public void onReceive(List<byte[]> rsp) {
                handleXRsp(sportList, rsp);
            }

            @Override
            public void onReceivePerFrame(byte[] perFrame) {

            }

            // A heart-read failure does not fail the sync; the sport frames are still decoded,
            // paired with an empty heart list.
            @Override
            public void onError(Exception e) {
                Log.e("SyncAlg", "getXHeartRate ", e);
                handleXRsp(sportList, new ArrayList<byte[]>());
            }

            @Override
            public void onCommandSuccess() {

            }
        });
        request.setErrorHasSync(false);
        mBleManager.addRequest(request);
    }

    private void handleXRsp(final List<byte[]> sportList, final List<byte[]> heartList) {
        Log.d("SyncAlg", "handle2sRsp() called with: sportList = [" + (sportList == null ? null : sportList.size()) + "], heartList = [" + (heartList == null ? null : heartList.size()) + "]");
        // just(null) emits one item, so onNext runs once on a computation thread, off the thread
        // that delivered the reply. An exception thrown in onNext is routed by the subscriber to
        // onError, so the callback gets either finished or onError.
        Observable.just(null).subscribeOn(Schedulers.computation()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mResultCallback.onError(e);
            }

            @Override
            public void onNext(Object o) {
                // Both lists go to DataHelper and nothing is returned here, so finished only
                // signals that decoding has ended.
                DataHelper.decodeRspList(sportList, heartList);
                mResultCallback.finished();
            }

        });

    }
}
