/*
 * Declares the calls a pedometer service makes back to a bound client: step, distance and time
 * updates, a count-based update with calories, a date change, a request for the user id, and an
 * unused notice. The Stub attaches itself under its own descriptor, so asInterface returns the
 * same object only when it was attached in this process.
 */
package com.elmetra.clubx.pedometer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 计步服务回调接口(AIDL IPedometerServiceCallBack 的 Java 形式): PedometerService 通过它把步数变化通知
 * 绑定的客户端(PedometerServiceConnecter)。服务在应用进程内运行(清单里没有 android:process), 所以
 * Binder 总在本进程, asInterface 取本地对象。
 */
public interface IPedometerServiceCallBack extends IInterface {

    void updateUI(int step, float distance, int time) throws RemoteException;

    void notifyUnUse() throws RemoteException;

    void onDateChange(String date) throws RemoteException;

    void requestUserId() throws RemoteException;

    void updateUIByNum(long num, float cal, float distance) throws RemoteException;

    abstract class Stub extends Binder implements IPedometerServiceCallBack {
        private static final String DESCRIPTOR = "com.elmetra.clubx.pedometer.IPedometerServiceCallBack";

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface find this object again from its
            // IBinder.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPedometerServiceCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns null for a null binder or when nothing is attached under this descriptor.
            return (IPedometerServiceCallBack) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
