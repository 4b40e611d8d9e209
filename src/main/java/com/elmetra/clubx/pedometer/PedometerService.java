/*
 * Runs step counting for the phone data source and exposes it to bound clients through the
 * IPedometerService binder. onCreate points the StepCore singleton at this service, registers
 * stepCoreCallback and initialises StepCore. It then keeps the process alive through either
 * ProcessUtil or Daemon, depending on a preference, and onStartCommand starts counting. StepCore
 * pushes changes back through stepCoreCallback, which fans them out to every client in
 * mIPedometerServiceCallBack. Apart from callback registration, each binder method forwards to
 * StepCore. When checkIsStep reports another data source, setup and start are skipped and the
 * service is not sticky.
 */
package com.elmetra.clubx.pedometer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorEvent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.util.ProcessUtil;
import com.coolerfall.daemon.Daemon;

public class PedometerService extends Service {
	private Context mContext;
    private String TAG ="PedometerService:";
    private ProcessUtil mReceiver;

    /**
     * Clients registered through the binder. RemoteCallbackList drops entries whose remote process
     * dies, and every broadcast over it must be bracketed by beginBroadcast and finishBroadcast.
     */
    private RemoteCallbackList<IPedometerServiceCallBack> mIPedometerServiceCallBack = new RemoteCallbackList<>();
    private PedometerServiceImpl mPedometerServiceBinder;
    @Override
    public IBinder onBind(Intent intent) {
        CLog.i("stepdebug6", "PedometerService onBind");
        // Created on the first bind and reused afterwards, so every client talks to the same
        // binder object.
        if (mPedometerServiceBinder == null){
            mPedometerServiceBinder = new PedometerServiceImpl();
        }
        return mPedometerServiceBinder;
    }

    /**
     * Receives pushes from StepCore once onCreate registers it, and relays them to all bound
     * clients.
     */
    private StepCore.StepCoreCallback stepCoreCallback = new StepCore.StepCoreCallback() {
        @Override
        public void updateHomeUI() {
            // beginBroadcast snapshots the current clients and returns their count. The matching
            // finishBroadcast must run before another broadcast can begin.
            int N = mIPedometerServiceCallBack.beginBroadcast();
            CLog.i("stepdebug7", "updateUI 20");
            for (int i = 0; i < N; i++) {
                // A RemoteException from one client is ignored, so the remaining clients still get
                // the update.
                try {
                    CLog.i("stepdebug7", "updateUI 21");
                    // Totals are read from StepCore again for each client rather than once before
                    // the loop.
                    mIPedometerServiceCallBack.getBroadcastItem(i).updateUI(StepCore.getInstance(mContext).getCurDayTotalSteps(),StepCore.getInstance(mContext).getCurDayTotalDistance(),StepCore.getInstance(mContext).getTime());
                } catch (RemoteException e) {
                }
            }
            mIPedometerServiceCallBack.finishBroadcast();
        }

        @Override
        public void updateHomeUIByNum(long num ,float cal ,float dis) {
            // Passes the values StepCore supplied straight through instead of reading StepCore
            // again.
            final int N = mIPedometerServiceCallBack.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mIPedometerServiceCallBack.getBroadcastItem(i).updateUIByNum(num,cal ,dis);
                } catch (RemoteException e) {
                }
            }
            mIPedometerServiceCallBack.finishBroadcast();
        }

        @Override
        public void doDateChange() {
            final int N = mIPedometerServiceCallBack.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    // Clients receive the date that StepCore reports at broadcast time.
                    mIPedometerServiceCallBack.getBroadcastItem(i).onDateChange(StepCore.getInstance(mContext).getCurDate());
                } catch (RemoteException e) {
                }
            }
            mIPedometerServiceCallBack.finishBroadcast();
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            
        }

        @Override
        public void beginSleep() {

        }

        @Override
        public void wakeUp() {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        CLog.r(TAG + ":", "onCreate");
        try{
            // Every later StepCore.getInstance call uses this context. Android calls onCreate
            // before onStartCommand, onBind and onDestroy, so it is set by then even when
            // checkIsStep fails.
            mContext = getApplicationContext();
            // Other data sources skip all StepCore setup and keep-alive work.
            if(checkIsStep()) {
                StepCore.getInstance(mContext).mHostService = this;
                // The host and callback are set before init(). The init result is only logged and
                // does not change what follows.
                StepCore.getInstance(mContext).registerCallBack(stepCoreCallback);
                boolean flag = StepCore.getInstance(mContext).init();
                CLog.r(TAG + ":", "onCreate: " + flag);
                boolean useScreenLock = false;
                try {
                    // If reading the preference throws, useScreenLock stays false and the finally
                    // block takes the Daemon branch.
                    useScreenLock = PreferenceAction.getPreference()
                            .getBoolean("use_screen_lock");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (useScreenLock) {
                        // Screen-lock mode registers ProcessUtil for the STEP_CLOCK action and
                        // then asks it to keep this service alive. mReceiver is non-null only in
                        // this branch, which onDestroy relies on.
                        mReceiver = new ProcessUtil(PedometerService.class);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("STEP_CLOCK");
                        registerReceiver(mReceiver, filter);
                        mReceiver.keepLived(this, ProcessUtil.STEP_CLOCK);//保活运动服务、
                    } else {
                        // Without screen-lock mode, the Daemon library is run for this service
                        // class instead.
                        Daemon.run(PedometerService.this, PedometerService.class,
                                300);
                    }
                }
            }
        }catch(Exception e){
            // Any setup failure is only logged, and the service keeps running.
            CLog.d("error", e.toString());
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returning START_NOT_STICKY lets the system leave the service stopped after it is killed
        // for non-phone sources. START_STICKY asks the system to recreate the service for the
        // phone source.
        if(!checkIsStep()){
            return Service.START_NOT_STICKY;
        }else {
            Intent intentBr = new Intent();
            // keep_live_broadcast goes out on every start command, before counting starts.
            intentBr.setAction("keep_live_broadcast");
            sendBroadcast(intentBr);
            StepCore.getInstance(mContext).start();
            return Service.START_STICKY;
        }
    }


    @Override
    public void onDestroy() {
        CLog.r(TAG + ":", "onDestroy");
        // Unregistering first keeps StepCore from broadcasting to clients while it is stopped and
        // torn down.
        StepCore.getInstance(mContext).unRegisterCallBack(stepCoreCallback);
        // stop() saves the last steps through the stores, so they are cleaned after it
        StepCore.getInstance(mContext).stop();
        StepCore.getInstance(mContext).clean();
        StepCore.getInstance(mContext).dispose();
        if (mReceiver != null) {
            // Only the screen-lock branch of onCreate creates mReceiver, so the Daemon path has
            // nothing to release here.
            mReceiver.releaseCpuLive();
        }
        super.onDestroy();
    }

    /**
     * Binder stub handed to every client. Apart from callback registration, each method forwards
     * straight to the StepCore singleton without extra checks.
     */
    private class PedometerServiceImpl extends IPedometerService.Stub{

        @Override
        public void RegisterCallBack(IPedometerServiceCallBack callback) throws RemoteException {
            CLog.i(TAG, "RegisterCallBack 1 callback=" + (callback == null ? "null" : "not null"));
            if (callback != null){
                CLog.i(TAG, "RegisterCallBack 2");
                // From here on, stepCoreCallback reaches this client until the client unregisters
                // or its process dies.
                mIPedometerServiceCallBack.register(callback);
            }
        }

        @Override
        public void UnRegisterCallBack(IPedometerServiceCallBack callback) throws RemoteException {
            CLog.i(TAG, "UnRegisterCallBack 1");
            if (callback!=null){
                CLog.i(TAG, "UnRegisterCallBack 2");
                mIPedometerServiceCallBack.unregister(callback);
            }
        }

        @Override
        public void PausePedometerSports() throws RemoteException {
            StepCore.getInstance(mContext).pause();
        }

        @Override
        public void ContinuePedometerSports() throws RemoteException {
            StepCore.getInstance(mContext).continues();
        }

        @Override
        public void recordSaveManual(int steps, int time, int distance) throws RemoteException {
            StepCore.getInstance(mContext).recordSaveManual(steps, time, distance);
        }

        @Override
        public int getCurDayTotalSteps() throws RemoteException {
            return StepCore.getInstance(mContext).getCurDayTotalSteps();
        }

        @Override
        public void setCurDayTotalSteps(int steps) throws RemoteException {
            StepCore.getInstance(mContext).setCurDayTotalSteps(steps);
        }


        @Override
        public float getCurDayTotalDistance() throws RemoteException {
            return StepCore.getInstance(mContext).getCurDayTotalDistance();
        }

        @Override
        public void setCurDayTotalDistance(int distance) throws RemoteException {
            StepCore.getInstance(mContext).setCurDayTotalDistance(distance);
        }

        @Override
        public float getCurDayTotalCalorie() throws RemoteException {
            return StepCore.getInstance(mContext).getCurDayTotalCalorie();
        }

        @Override
        public int getTime() throws RemoteException {
            return StepCore.getInstance(mContext).getTime();
        }

        @Override
        public void setTime(int time) throws RemoteException {
            StepCore.getInstance(mContext).setTime(time);
        }

        @Override
        public void setUserId(String uid) throws RemoteException {
            // Clients set the user through setUserIdFromRemote. PedometerServiceConnecter calls
            // this on connect and when the service asks through requestUserId.
            StepCore.getInstance(mContext).setUserIdFromRemote(uid);
        }

        @Override
        public void setForeground(boolean isForeground) {
            StepCore.getInstance(mContext).setForeground(isForeground);
        }

        @Override
        public void setStepKeepSwitch() {
            StepCore.getInstance(mContext).setStepKeepSwitch();
        }

        @Override
        public void setTargetStep(int steps) {
            StepCore.getInstance(mContext).setTargetStep(steps);
        }

        @Override
        public void startSyncData() throws RemoteException {
            StepCore.getInstance(mContext).syncData();
        }
    }

    /**
     * Reads data_source. A value of 0, or any value outside 0 to 3, counts as the phone source and
     * returns true, while 1, 2 and 3 return false. If the preference store is null, the result is
     * false. For example, source 7 returns true and source 2 returns false.
     */
    private boolean checkIsStep(){
        PreferenceAction preferenceAction = PreferenceAction.getPreference();
        boolean isStepSource = false;
        if(preferenceAction!=null){
            int source = preferenceAction.getInt("data_source",0);
            if(source ==0){
                isStepSource = true;
                CLog.r(TAG, "is phone source");
            }else if(source ==2){
                CLog.r(TAG, "is weix source");
            }else if(source ==1){
                CLog.r(TAG, "is shouhuan source");
            }else if(source ==3){
                CLog.r(TAG, "is elmetra source");
            }else{
                isStepSource =true;
            }
        }
        return isStepSource;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        CLog.r(TAG, "Pedometer service onLowMemory...");
        // stopSelf ends the service only once no client is still bound, and then onDestroy runs
        // the StepCore teardown, so the record is saved first.
        StepCore.getInstance(mContext).saveRecordManual(-1, 0, 0); // 记录Step数
        stopSelf();
    }
}
