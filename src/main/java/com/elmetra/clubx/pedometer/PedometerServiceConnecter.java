/*
 * Binds a client to PedometerService in the same app and turns the service's pushes into calls on
 * a single PedometerConnecterCallBack. On connection it registers mIPedometerServiceCallBack with
 * the service, sends the current user's id and goal, pulls today's totals once and pauses counting
 * when stashed. Pushed updateUI calls are copied into a Message and replayed on the main thread by
 * handlerServer. The other pushes call the listener directly on the thread that delivered them.
 * serviceInstance and isBinder track the connection, and unBindService relies on both.
 */
package com.elmetra.clubx.pedometer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.util.log.LogUtil;

/**
 *
 * pedometerService 服务链接器
 */
public class PedometerServiceConnecter {

    /**
     * Proxy for the bound service. It is set in onServiceConnected and not cleared on
     * disconnection.
     */
    private IPedometerService serviceInstance;
    /**
     * True from onServiceConnected until onServiceDisconnected.
     */
    private boolean isBinder = false;
    private Context mContext;
    /**
     * Read only in onServiceConnected, so it must be set before the connection completes to pause
     * counting.
     */
    private boolean mStash = false;
    private boolean mHasNext = true;
    private PedometerConnecterCallBack mPedometerConnecterCallBack;

    /**
     * updateStepUI always reaches the listener on the main thread. The other three methods arrive
     * on whatever thread delivered the service's push.
     */
    public interface PedometerConnecterCallBack{
        void updateStepUI(int step,float distance,int time);
        void notifyUnUse();
        void updateUIByNum(long num,float cal ,float distance);
        void onDateChange(String date);
    }
    
    /**
     * Only one listener is kept: a later call replaces it, and null turns every relay into a
     * no-op.
     */
    public void setPedometerConnecterCallBack(PedometerConnecterCallBack callBack) {
        mPedometerConnecterCallBack = callBack;
    }

    public PedometerServiceConnecter(Context context) {
        mContext = context;
    }

    public void bindService(){
        Intent intent = new Intent("com.elmetra.clubx.pedometer.IPedometerService");
        // Uses an explicit component in this app's own package. BIND_AUTO_CREATE creates the
        // service if it is not running, so its onCreate runs before onServiceConnected.
        ComponentName mComponentName = new ComponentName(mContext.getPackageName(), "com.elmetra.clubx.pedometer.PedometerService");
        intent.setComponent(mComponentName);
        mContext.bindService(intent, mainServiceConnection,Context.BIND_AUTO_CREATE);
        CLog.i("bindPedometerService", "bind service on pdserviceconnect-bindservice");

    }


    /**
     * Unlike unBindService, this unbinds without checking isBinder and without unregistering the
     * remote callback, then drops the connection object.
     */
    public void unbindService(){
    	mContext.unbindService(mainServiceConnection);
    	mainServiceConnection = null;
    }

    public void unBindService(){
        try {
            // Does nothing until onServiceConnected has run. Every exception,
            // including RemoteException from a dead service, is swallowed.
            if(isBinder){
                CLog.i("unbindPedometerService", "unbind service on pdserviceconnect-unBindService");
                mContext.unbindService(mainServiceConnection);
                if(serviceInstance!=null ){
                    serviceInstance.UnRegisterCallBack(mIPedometerServiceCallBack);
                }
            }

        }catch (Exception e){

        }
    }

    public IPedometerService getPedometerService(){
        return serviceInstance;
    }

    public void setStash(boolean stash) {
        mStash = stash;
    }

    private ServiceConnection mainServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // isBinder becomes true as soon as the service connects, so unBindService still
            // unbinds when registration, user setup or the first UI pull throws, for example on
            // a null user.
            try {
                isBinder = true;
                serviceInstance = IPedometerService.Stub.asInterface(arg1);
                CLog.i("stepdebug7", "RegisterCallBack mIPedometerServiceCallBack=" + (mIPedometerServiceCallBack == null ? "null" : "not null"));
                // Once registered, stepCoreCallback pushes reach this connecter.
                serviceInstance.RegisterCallBack(mIPedometerServiceCallBack);
                CLog.i("stepdebug7", "onServiceConnected");
                User user= UserAction.getInstance().getCurrentUserInfo();
                serviceInstance.setUserId(user.getId());
                // The user's goal becomes the service's target step count.
                serviceInstance.setTargetStep(user.getGoal());

                LogUtil.v("stepdebug11","onServiceConnected: " + user.getId());
                // Pulls today's totals once so the listener has values before the first push
                // arrives.
                updateStepUI();
                isBinder = true;
                // A stashed connecter pauses counting right after connecting.
                if (mStash) {
                    serviceInstance.PausePedometerSports();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            try {
                CLog.i("stepdebug11","onServiceDisconnected: ");
                // Android calls this when the service's process goes away. Unregistering through
                // the dead proxy can then throw, and the exception is swallowed.
                isBinder =false;
                serviceInstance.UnRegisterCallBack(mIPedometerServiceCallBack);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Stub the service calls into. Its methods run on the caller's thread, so only updateUI is
     * moved onto the main thread.
     */
    private IPedometerServiceCallBack mIPedometerServiceCallBack = new IPedometerServiceCallBack.Stub() {

        @Override
        public void updateUI(int step, float distance, int time) throws RemoteException {
            Log.v("stepdebug7","updateUI 1： "+step);
            // The three values travel in a Bundle under fixed keys, with 1001 as the what code;
            // handlerServer reads both back.
            Message message =new Message();
            message.what=1001;
            Bundle bundle = new Bundle();
            bundle.putInt("key_step",step);
            bundle.putFloat("key_distance",distance);
            bundle.putInt("key_time",time);
            message.setData(bundle);
            handlerServer.sendMessage(message);
        }

        @Override
        public void notifyUnUse() throws RemoteException {
            if (mPedometerConnecterCallBack != null) {
                mPedometerConnecterCallBack.notifyUnUse();
            }
        }

        @Override
        public void onDateChange(String date) throws RemoteException {
            if (mPedometerConnecterCallBack != null) {
                mPedometerConnecterCallBack.onDateChange(date);
            }
        }

        @Override
        public void requestUserId() throws RemoteException {
            // Answers the service's request with the id from UserAction, but only once a proxy
            // exists.
            if(serviceInstance!=null){
            	String userid = UserAction.getInstance().getUserId();
                serviceInstance.setUserId(userid);
            }
        }

        @Override
        public void updateUIByNum(long num, float cal, float distance) throws RemoteException {
            if (mPedometerConnecterCallBack != null) {
                mPedometerConnecterCallBack.updateUIByNum(num, cal, distance);
            }
        }
    };

    /**
     * Pulls current totals from the service. getCurDayTotalSteps is called twice, once for the log
     * and once for the update, and any failure, including a remote one, is only logged.
     */
    private void updateStepUI(){
        CLog.i("stepdebug7", "updateStepUI 1");
        try {
            CLog.i("stepdebug7", "updateStepUI 2");
            if (getPedometerService() != null) {
                CLog.i("stepdebug7", "updateStepUI: " + getPedometerService().getCurDayTotalSteps());
                updateStepUI(getPedometerService().getCurDayTotalSteps(), getPedometerService().getCurDayTotalDistance(), getPedometerService().getTime());
            }
        } catch (Exception e) {
            CLog.i("stepdebug7", "updateStepUI 3");
        }
    }

    /**
     * Both callers run on the main thread: handlerServer, and onServiceConnected, which Android
     * calls on the main thread.
     */
    private void updateStepUI(int step, float distance, int time) {
        CLog.i("stepdebug7", "updateUI 2");
        if (mPedometerConnecterCallBack != null) {
            mPedometerConnecterCallBack.updateStepUI(step, distance, time);
        }
    }

    /**
     * Bound to the main looper so pushed updates reach the listener on the main thread. Only what
     * 1001 is handled, and missing values read as 0.
     */
    private Handler handlerServer = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1001:
                    Bundle bundle = msg.getData();
                    updateStepUI(
                            bundle.getInt("key_step",0),
                            bundle.getFloat("key_distance",0),
                            bundle.getInt("key_time",0)
                    );
                    break;
            }
        }
    };
}
