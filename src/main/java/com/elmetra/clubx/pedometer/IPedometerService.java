/*
 * Declares the pedometer service's operations: registering and unregistering step callbacks,
 * pausing and resuming counting, reading and overwriting the current day's steps, distance,
 * calorie and time totals, and passing in the user id, foreground state, target steps and a sync
 * request. The nested Stub attaches itself under a fixed descriptor string. asInterface then
 * recovers the implementation through queryLocalInterface with that same descriptor. A binder
 * whose local interface was not attached under the descriptor yields null from asInterface.
 */
package com.elmetra.clubx.pedometer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 计步服务接口(AIDL IPedometerService 的 Java 形式): PedometerService.onBind 返回它的 Stub,
 * PedometerServiceConnecter 经 Stub.asInterface 取得。服务在应用进程内运行(清单里没有 android:process),
 * 所以 Binder 总在本进程, asInterface 取本地对象。
 */
public interface IPedometerService extends IInterface {

    void RegisterCallBack(IPedometerServiceCallBack callback) throws RemoteException;

    void UnRegisterCallBack(IPedometerServiceCallBack callback) throws RemoteException;

    void PausePedometerSports() throws RemoteException;

    void ContinuePedometerSports() throws RemoteException;

    void recordSaveManual(int steps, int time, int distance) throws RemoteException;

    int getCurDayTotalSteps() throws RemoteException;

    void setCurDayTotalSteps(int steps) throws RemoteException;

    float getCurDayTotalDistance() throws RemoteException;

    void setCurDayTotalDistance(int distance) throws RemoteException;

    float getCurDayTotalCalorie() throws RemoteException;

    int getTime() throws RemoteException;

    void setTime(int time) throws RemoteException;

    void setUserId(String uid) throws RemoteException;

    void setForeground(boolean isForeground) throws RemoteException;

    void setStepKeepSwitch() throws RemoteException;

    void setTargetStep(int steps) throws RemoteException;

    void startSyncData() throws RemoteException;

    abstract class Stub extends Binder implements IPedometerService {
        private static final String DESCRIPTOR = "com.elmetra.clubx.pedometer.IPedometerService";

        public Stub() {
            // Registers this object under DESCRIPTOR; without this call queryLocalInterface
            // returns null and asInterface cannot recover the service.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPedometerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null binder gives null; otherwise the result is whatever object was attached under
            // DESCRIPTOR, cast to this interface.
            return (IPedometerService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
