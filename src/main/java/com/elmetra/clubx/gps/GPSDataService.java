/*
 * Runs as a bound Android service that, on creation, either reopens the sport screen for an
 * unfinished or running workout or starts uploading locally stored records. Uploads form a chain.
 * isHaveUnUploadeData picks one pending record, uploadGpsTask sends its track picture,
 * uploadHistoryData sends the record, and a successful upload calls isHaveUnUploadeData again
 * until none remain. ElmetraApp.isUplodingGps is shared with the rest of the app and is cleared
 * wherever a chain or pull stops. reloadData pulls the user's records from the server page by page
 * and, on a worker thread, replaces the uploaded local copies with them.
 */
package com.elmetra.clubx.gps;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.BaseModel;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.GPSModel;
import com.elmetra.clubx.base.rep.HistoryDetailRep;
import com.elmetra.clubx.base.rep.HistoryListRepNew;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 运动记录相关后台数据加载的服务类
 */
public class GPSDataService extends Service {

    public boolean isPullingGPS = false;
    /**
     * netAllList collects pages during one pull, and gpsListOffset is the offset of the next page
     * to request.
     */
    private List<HistoryList> netAllList;
    private int gpsListOffset = 0;
    /**
     * Holds the last non-empty pull, which is what DataSaveDBThread writes.
     */
    private List<HistoryList> allhistorylist = new ArrayList<HistoryList>();
    private int historypullcount = 0;

    /**
     * Returned by onBind so a bound client can call this service instance directly.
     */
    public class GPSServiceBinder extends Binder {
        public GPSDataService getService() {
            return GPSDataService.this;
        }
    }

    public GPSDataService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.getInstance().addServices(this);

        dealHistoryDatas();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new GPSServiceBinder();
    }

    private void dealHistoryDatas() {
        long unfinishaction = GPSCommonUtil.getUnFinishedAction(this);
        // A positive value means a workout was left unfinished. The sport screen is reopened with
        // true as the last argument, and no upload starts.
        if (unfinishaction > 0) {
            boolean indoor = GPSCommonUtil.getLastSportIndoor(this);
            SportsMainActivity.startActivity(AppManager.getInstance().getCurrentAct(), indoor, true);
        } else {
            // With no unfinished workout, the sport screen opens with false if Constans reports
            // either service running. The upload below starts either way.
            boolean issportservicerunning = false;
            if (Constans.isPedoServiceRunning(this)) {
                issportservicerunning = true;
            }
            if (Constans.isServiceRunning(this)) {
                issportservicerunning = true;
            }
            if (issportservicerunning) {
                boolean indoor = GPSCommonUtil.getLastSportIndoor(this);
                SportsMainActivity.startActivity(AppManager.getInstance().getCurrentAct(), indoor, false);
            }
            // ElmetraApp.isUplodingGps stops a second start from launching another upload. It is
            // cleared when the upload chain ends and in the getGpsList callbacks.
            if (!ElmetraApp.isUplodingGps) {
                ElmetraApp.isUplodingGps = true;
                // Started on a new thread because isHaveUnUploadeData queries the database
                // synchronously before any network call.
                new Thread() {

                    @Override
                    public void run() {
                        uploadGpsData();
                    }
                }.start();
            }
        }

    }

    public void uploadGpsData() { 
        // Re-checks for an unfinished workout on the worker thread. If one exists, the flag is
        // cleared and nothing is sent.
        if(GPSCommonUtil.getUnFinishedAction(this) <= 0) {
            isHaveUnUploadeData();
        } else {
            ElmetraApp.isUplodingGps = false;
        }
    }

    /**
     * Handles only the current user's first pending record per call; the next one is reached when
     * a successful upload calls this method again. Returns true whenever a pending record existed,
     * even if it was deleted or left behind for lack of network.
     */
    private boolean isHaveUnUploadeData() {
        String user_id = UserAction.getInstance().getUserId();
        List<HistoryList> mHistories = DataSupport.where("isUpload = ? and user_id = ?", "0", user_id).find(
                HistoryList.class);
        if (mHistories != null && mHistories.size() > 0) { 
            final HistoryList historylist = mHistories.get(0);
            String start_time = historylist.getStart_time();
            // Records with total_length under 10.0 are deleted instead of uploaded. The chain
            // stops there, and the next start picks up the following record.
            if (historylist.getTotal_length() >= 10.0F) {
                // Track points are linked through the start_time string's hashCode, stored as
                // text.
                final List<GpsPoints> mGpsPoints = DataSupport.where("start_time_hashcode = ?", start_time.hashCode() + "")
                        .find(GpsPoints.class);

                if (NetWorkUtils.isNetworkConnected(ElmetraApp.getContext())) {
                    uploadGpsTask(historylist, mGpsPoints);
                } else {
                    // Without a network the record stays pending, and clearing the flag lets a
                    // later start retry.
                    ElmetraApp.isUplodingGps = false;
                }
            } else {
                historylist.delete();
                ElmetraApp.isUplodingGps = false;
                LogUtil.i("luffy_gps_deal", "delete history 2");
            }
            return true;
        }
        ElmetraApp.isUplodingGps = false;
        return false;
    }

    /**
     * The picture is sent before the record so the record can carry its uploaded image. A null
     * avatar means there is no new image, and the record goes up as it is. A record without track
     * points is deleted, and its JSON is reported to Bugly as a caught exception, with
     * serialization errors ignored.
     */
    private void uploadGpsTask(final HistoryList historyList, final List<GpsPoints> mGpsPoints) {
        if (mGpsPoints != null && mGpsPoints.size() > 0) {
            uploadHistoryPic(historyList, new DataCallback<Avatar>(){
                    @Override
                    public void onSuccess(Avatar avatar) {
                        if (avatar != null) {
                            try { 
                                File localpic2 = new File("file:///" + historyList.getLocalpic2());
                                localpic2.deleteOnExit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Saving the url locally first means that, if the record upload then
                            // fails, uploadHistoryPic skips the image on the next try because
                            // locus_url is set.
                            historyList.setLocus(avatar);
                            historyList.setLocus_url(avatar.getUrl());
                            historyList.saveOrUpdate("start_time = ?", historyList.getStart_time());
                        } 

                        historyList.setPoints(mGpsPoints);
                        uploadHistoryData(historyList);
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        ElmetraApp.isUplodingGps = false;

                        new Thread() {

                            @Override
                            public void run() {
                                super.run();
                                try {
                                    String historyStr = BaseModel.mMapper.writeValueAsString(historyList);
                                    LogCollection.recordWithStartTimeGPS(historyList.getStart_time(), historyStr);
                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                    }
                });
        } else {
            historyList.delete();
            ElmetraApp.isUplodingGps = false;
            try {
                String historyStr = BaseModel.mMapper.writeValueAsString(historyList);
                Exception ex = new Exception(historyStr);
                CrashReport.postCatchedException(ex);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requests pages of 10 from gpsListOffset, filtered by the gps_sport_type preference (default
     * 0). Each non-empty page is appended and advances the offset by its size, and the callback
     * then requests the next page. The first empty or null page ends the pull and passes the
     * collected list to saveAllListType.
     */
    private synchronized void getGpsList() {
        int gpsSportType = PreferenceAction.getPreference().getInt("gps_sport_type", 0);
        GPSModel model = new GPSModel();
        model.getGPSDataListNew(gpsSportType, gpsListOffset, 10, new DataCallback<HistoryListRepNew>() {

            @Override
            public void onSuccess(HistoryListRepNew historyListRep) {
                super.onSuccess(historyListRep);
                if(netAllList == null) {
                    netAllList = new ArrayList<HistoryList>();
                }
                List<HistoryList> mhistories = historyListRep.routes;
                if (mhistories != null && mhistories.size() > 0) {
                    netAllList.addAll(mhistories);
                    gpsListOffset += mhistories.size();
                    getGpsList();
                }else {
                    ElmetraApp.isUplodingGps = false;
                    saveAllListType(netAllList);
                } 
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                ElmetraApp.isUplodingGps = false;
                EventBus.getDefault().post(new UserEvent(102));
            }
        });
    }
 
    public void reloadData(){  
        getGpsList();
    }

    /**
     * When the record already has a locus_url or has no local picture path, onSuccess(null) is
     * called at once with no network call. Otherwise uploadImage delivers the result.
     */
    private void uploadHistoryPic(final HistoryList historyList, final DataCallback<Avatar> dataCallback) {
        String path = historyList.getLocalpic2();
        if (historyList.getLocus_url() != null && historyList.getLocus_url().length() > 0) {
            dataCallback.onSuccess(null);
        } else if (path != null && path.length() != 0) {
            CommonModel model = new CommonModel();
            model.uploadImage(historyList.getLocalpic2(), dataCallback);
        } else {
            dataCallback.onSuccess(null);
        }
    }

    /**
     * Derives the per-kilometre pace string and the fastest values from the points and saves them
     * locally before uploading. Any exception there is swallowed, so the upload goes ahead with
     * whatever was set.
     */
    private void uploadHistoryData(final HistoryList historyDetail) {

        try { 

            String per_paces = GoogleGpsManager.getEveryKmPace2(ElmetraApp.getContext(), historyDetail.getPoints());
            historyDetail.setPace_per_mStr(per_paces);
            long fast_pace = GoogleGpsManager.getHigestPace(per_paces);
            historyDetail.setHighest_speed_per_km(fast_pace);
            historyDetail.setHighest_pace(GoogleGpsManager.getHighestPace(historyDetail.getPoints()));
            historyDetail.saveOrUpdate("user_id = ? and start_time = ?", getCurrentUserId(), historyDetail.getStart_time()); 
        } catch (Exception e) { 
        }
        LogUtil.i("luffy_gps_deal", "upload history");
        GPSModel model = new GPSModel();
        model.upload(historyDetail, new DataCallback<HistoryDetailRep>() {

            @Override
            public void onSuccess(HistoryDetailRep historyDetailRep) {
                super.onSuccess(historyDetailRep);
                PreferenceAction.getPreference().save("last_gps_upload_time", System.currentTimeMillis());

                Intent intent = new Intent("net.blast.app.upload.success");
                intent.putExtra("start_time", historyDetail.getStart_time());
                sendBroadcast(intent);
                // The record must be marked isUpload = 1 before isHaveUnUploadeData runs again,
                // since that query filters on isUpload = 0 and would otherwise return this same
                // record.
                ContentValues values = new ContentValues();
                values.put("isUpload", "1");
                DataSupport.updateAll(HistoryList.class, values, "user_id = ? and start_time = ?", getCurrentUserId(),
                        historyDetail.getStart_time());

                if (historyDetail.getLocus() != null) {
                    historyDetail.getLocus().save();
                }
                EventBus.getDefault().post(new UserEvent(17));
                isHaveUnUploadeData();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                // A failed record upload ends the chain with the record still pending. Its JSON is
                // logged in the same way as after a failed picture upload.
                ElmetraApp.isUplodingGps = false;
                new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        try {
                            String historyStr = BaseModel.mMapper.writeValueAsString(historyDetail);
                            LogCollection.recordWithStartTimeGPS(historyDetail.getStart_time(), historyStr);
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }

    private String getCurrentUserId() {
        return UserAction.getInstance().getUserId();
    }
 
    /**
     * allhistorylist is replaced only by a non-empty pull, so an empty server result writes the
     * previous list again, and an empty first pull writes nothing. The worker gets a copy, so a
     * later pull clearing allhistorylist cannot change the list being saved. The reset makes the
     * next reloadData start from the first page.
     */
    private void saveAllListType(List<HistoryList> allList) {
        historypullcount ++; 
        if(allList!= null && allList.size() > 0) {
            allhistorylist.removeAll(allhistorylist);
            allhistorylist.addAll(allList);
        }


        new DataSaveDBThread(new ArrayList<HistoryList>(allhistorylist)).start();

        netAllList = null;
        gpsListOffset = 0;
    }


    /**
     * isPullingGPS is cleared and UserEvent(102) posted only when saveNetworkGPSData returns
     * without throwing.
     */
    public class DataSaveDBThread extends Thread {
        List<HistoryList> mHistories = null;

        public DataSaveDBThread(List<HistoryList> histories) {
            mHistories = histories;
        }

        @Override
        public void run() {
            try {
                saveNetworkGPSData(mHistories);
                isPullingGPS = false;
                EventBus.getDefault().post(new UserEvent(102));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a null or empty list, returns false and changes nothing. Otherwise all StatisticItem
     * rows and the current user's uploaded records are deleted and replaced by the server list.
     * Records with isUpload 0 are kept, so pending uploads survive.
     */
    protected boolean saveNetworkGPSData(List<HistoryList> mhistories) {
        if (mhistories != null && mhistories.size() > 0) {

            DataSupport.deleteAll(StatisticItem.class);

            DataSupport.deleteAll(HistoryList.class, "user_id = ? and isUpload = ? ", getCurrentUserId(),"1");
            LogUtil.i("luffy_gps_deal", "delete history");

            // Sorted by HistoryList's natural ordering, so rows are inserted in that order.
            Collections.sort(mhistories);
            boolean hasindoor = false;
            for (HistoryList mHistoryList : mhistories) {
                // Any record with sports_type 2 sets the indoor guide flag after the loop.
                if (!hasindoor && mHistoryList.getSports_type() == 2) {
                    hasindoor = true;
                }

                mHistoryList.setIsUpload(1);
                mHistoryList.setIsAnonymous(0);
                mHistoryList.setUser_id(getCurrentUserId());
                if (mHistoryList.getLocus() != null) {
                    mHistoryList.setLocus_url(mHistoryList.getLocus().getUrl());
                }
                // A failing save is caught per record, so the remaining records are still saved.
                try {
                    mHistoryList.saveThrows();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mHistoryList.getLocus() != null) {
                    mHistoryList.getLocus().save();
                }
            }
            HistoryManager.getLocalSumary(mhistories);
            if (hasindoor) {
                SharePreUtil.getInstance(this).saveIndoorGuideSport(true);
            }

            EventBus.getDefault().post(new UserEvent(102));
            return true;
        }
        return false;
    }

    

    @Override
    public void onDestroy() {
        // Unregisters from AppManager, matching the addServices call in onCreate.
        AppManager.getInstance().removeService(this);
        super.onDestroy();
    }

}
