/*
 * Runs a two-step raw sport sync over BLE. It queues a sport read for a time range, and only when
 * that read returns frames does it queue a manual-sport read for the same range. Both lists are
 * then decoded on RxJava's computation scheduler, with times scaled from milliseconds to seconds,
 * and completion is reported through the one ResultCallback held by the instance. An empty sport
 * reply finishes immediately, a sport-read error reaches the callback, and a manual-sport error is
 * logged, after which decoding proceeds with an empty type list.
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
import com.dalrerel.sdk.util.BongCoder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class XSyncHelper {
    private ResultCallback mResultCallback;
    private BleManager mBleManager;

    public XSyncHelper(@NonNull BleManager bleManager, @NonNull ResultCallback resultCallback) {
        this.mResultCallback = resultCallback;
        this.mBleManager = bleManager;
    }

    public void syncSportData(final long startTime, final long endTime) {
        Log.d("XSyncHelper", "syncSportData() called with: startTime = [" + BongUtil.formatDateDefault(startTime) + "], endTime = [" + BongUtil.formatDateDefault(endTime) + "]");
        // The request is only queued here; its outcome arrives later through the response
        // callbacks.
        byte[] commond = CommandApi.syncSportDataByTimeRead(startTime, endTime);
        XReadRequest request = new XReadRequest(commond, new XReadResponse() {
            @Override
            public void onReceive(List<byte[]> rsp) {
                Log.d("XSyncHelper", "onReceive() called with: rsp = [" + rsp.size() + "]");
                // With no sport frames there is nothing to pair, so finished is reported without
                // the manual-sport read.
                if (rsp.size() == 0) {
                    mResultCallback.finished();
                } else {
                    //得到运动数据后才去获取手动运动数据
                    syncManualSportData(rsp, startTime, endTime);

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

    private void syncManualSportData(final List<byte[]> sportList, final long startTime, final long endTime) {
        // The manual-sport command is built by BongCoder rather than CommandApi, over the same
        // start and end times as the sport read.
        XRequest request = new XReadRequest(BongCoder.encodeReadManualSportByTime(startTime, endTime), new XReadResponse() {
            @Override
            public void onReceive(List<byte[]> rsp) {
                Log.i("XSyncHelper", "onReceive: getManualSportTypeData  rsp size = " + rsp.size());
                handleXRsp(sportList, rsp, startTime, endTime);
            }

            @Override
            public void onReceivePerFrame(byte[] perFrame) {

            }

            // A failed manual-sport read does not fail the sync; the sport frames are still
            // decoded with an empty type list.
            @Override
            public void onError(Exception e) {
                Log.e("XSyncHelper", "getManualSportTypeData ", e);
                handleXRsp(sportList, new ArrayList<byte[]>(), startTime, endTime);
            }

            @Override
            public void onCommandSuccess() {

            }
        });
        request.setErrorHasSync(false);
        mBleManager.addRequest(request);


    }

    private void handleXRsp(final List<byte[]> sportList, final List<byte[]> typeList, final long startTime, final long endTime) {
        Log.d("XSyncHelper", "handleXRsp() called with: sportList = [" + (sportList == null ? null : sportList.size()) + "], typeList = [" + (typeList == null ? null : typeList.size()) + "], mStartTime = [" + BongUtil.formatDateDefault(startTime) + "], mEndTime = [" + endTime + "]");
        // One emitted item makes onNext run exactly once on a computation thread. An exception
        // thrown while decoding is routed to onError, so the callback receives either finished or
        // onError.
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
                // The decoder takes seconds, so both times are integer-divided by 1000; for
                // example, 90500 becomes 90 and the sub-second part is dropped.
                DataHelper.decodeRawList(sportList, typeList, startTime / 1000, endTime / 1000);
                mResultCallback.finished();
            }
        });

    }
}
