/*
 * Shows the bound wristband's name, picture and firmware version, and drives unbinding and
 * firmware upgrade or downgrade for it. Device info arrives as a BleSyncRepEvent after a request
 * sent on create, and it fills the bean that the upgrade check needs. An upgrade goes from the
 * version check through the enter-update-mode request, a one-second progress timer, the firmware
 * download, and then either BongUpdateUtil (fourth-generation band) or a BLE scan, connect and
 * broadcast-driven step sequence through JianyunUpdateUtil. Results come back over the event bus
 * and through searchHandler. Touch interception on the root layout blocks gestures and finish()
 * while an update runs, and resetUI releases it.
 */
package com.elmetra.clubx.biz.wristband;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.BLEDeviceInfoBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.entity.WristbandSetting;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.BLEModel;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.DeviceLastVersion;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.clubble.widget.TouchLayout;
import com.elmetra.clubx.pedometer.PedometerObject;
import com.elmetra.clubx.pedometer.PedometerService;
import com.elmetra.clubx.presenter.events.BleDataUploadEvent;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.DataSourceEvent;
import com.elmetra.clubx.presenter.events.UnBindEvent;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.CommonUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.ProgressDialog;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.BleConfigAction;
import com.elmetra.clubx.wristband.DeviceState;
import com.elmetra.clubx.wristband.IWristbandUtil;
import com.elmetra.clubx.wristband.WristbandVersion;
import com.elmetra.clubx.wristband.bong.BongUpdateUtil;
import com.elmetra.clubx.wristband.event.BleSyncRepEvent;
import com.elmetra.clubx.wristband.event.EnterUpdateModelResultEvent;
import com.elmetra.clubx.wristband.event.FinishEvent;
import com.elmetra.clubx.wristband.event.IsUpdatingFinishEvent;
import com.elmetra.clubx.wristband.event.OnConnectCompleteEvent;
import com.elmetra.clubx.wristband.event.RunOnUIThreadEvent;
import com.elmetra.clubx.wristband.event.UnBlockEvent;
import com.elmetra.clubx.wristband.event.UpdateProgressEvent;
import com.elmetra.clubx.wristband.event.UpdateSuccessEvent;
import com.elmetra.clubx.wristband.event.UpgradeErrorEvent;
import com.elmetra.clubx.wristband.event.UpgradeSuccessEvent;
import com.elmetra.clubx.wristband.jianyun.JianyunUpdateUtil;
import com.elmetra.clubx.wristband.jianyun.upgrade.BluetoothGattReceiver;
import com.elmetra.clubx.wristband.jianyun.upgrade.data.Statics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresApi(api = 18)
public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by the LogUtil and Log calls throughout the update flow.
     */
    private final String TAG = DeviceInfoActivity.class.getSimpleName();

    /**
     * Root layout; it is looked up again below as the TouchLayout that blocks touches during an
     * update.
     */
    private LinearLayout activityDeviceInfo;
    private ImageView wristCoverImg;
    private TextView deviceNameTv;
    private TextView deviceVersionTv;
    private FrameLayout unboundLayout;
    private DialogUtil dialogUtil;
    /**
     * Last device info reported by the band; showUpdateDialog refuses to check versions while it
     * is null.
     */
    private BLEDeviceInfoBean bean;
    private ProgressDialog progressDialog;
    private CTextView updateTv;
    private ProgressBar updatePb;

    /**
     * Drives the non-fourth-generation firmware transfer: device connect task, file, memory and
     * GPIO settings, and step processing.
     */
    private JianyunUpdateUtil jianyunUpdateUtil;

    /**
     * True when the band version is WristbandVersion.FORTH; this selects the BongUpdateUtil path
     * instead of scan-and-connect, and picks the firmware file name.
     */
    private boolean isBongWristband;
    /**
     * Set by update() and cleared by resetUI and isUpdatingFinish; while it is true, a
     * ConnectionState broadcast with state 0 is treated as a failed upgrade.
     */
    private boolean isUpdating;
    /**
     * Firmware download URL, taken from the server's latest-version answer or from the URL saved
     * by an earlier download.
     */
    private String binFileUrl;
    /**
     * Local file the firmware is downloaded to and later read from; set by initBinFilePath.
     */
    private String binFilePath;
    /**
     * Version recorded by updateSuccess as the new firmware version; it stays null until an
     * upgrade or downgrade is chosen.
     */
    String newVersion; //新版本号

    /**
     * Name the scan looks for: the saved MAC with colons removed, compared against each scanned
     * device's advertised name in onScan.
     */
    private String deviceName; //要连接的设备蓝牙名称

    private TouchLayout touchLayout; //更新时屏蔽所有手势

    /**
     * Memory type handed to the update manager; startUpdate always sets it to 3.
     */
    int memoryType;

    /**
     * Registered once in connect() and unregistered in onDestroy; it forwards each
     * "BluetoothGattUpdate" broadcast to the update manager's processStep.
     */
    private BroadcastReceiver bluetoothGattReceiver;
    private BroadcastReceiver connectionStateReceiver;
    /**
     * Main-thread handler that receives the simulated progress ticks from updateTimer and decides
     * when to download, scan or hand over to BongUpdateUtil.
     */
    private Handler progressHandler;
    private Timer updateTimer;
    private TimerTask updateTimerTask;
    /**
     * Tick counter written by the timer thread and sent as msg.what; onEnterUpdateMode resets it
     * to 0.
     */
    private int progress;

    /**
     * Guards against a second update check while a scan or fourth-generation transfer is running;
     * showUpdateDialog returns early while it is true.
     */
    private boolean isScaning;
    private Timer scanTimer;
    private TimerTask scanTimerTask;
    /**
     * Makes onScan act only on the first matching device of a scan; startScan resets it.
     */
    private boolean isFound;

    /**
     * Band-version-specific helper used here only to start and stop BLE scans.
     */
    private IWristbandUtil wristbandUtil;

    /**
     * Receiver for the "data_sync_action" upload result during unbinding; it is replaced on each
     * attempt so that only one stays registered.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private String bongFileUrl = ElmetraApp.rootDir + File.separator + "bong4.zip";

    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy.
     */
    private static DeviceInfoActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        instance = this;

        setToolbarTitle(R.string.device_info);

        // The util gets only a weak reference, so it does not keep the activity alive.
        jianyunUpdateUtil = JianyunUpdateUtil.getInstance(new WeakReference<>(this));
        wristbandUtil = BleAction.getBandVersion().fetchUtil(ElmetraApp.getContext());
        // Example: a saved MAC "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", the name onScan expects
        // the band to advertise.
        deviceName = PreferenceAction.getPreference().getString("ble_mac", "").replace(":", "");
        initBinFilePath();

        // Registration must come before the device-info request below, so that the BleSyncRepEvent
        // reply reaches deviceInfo().
        CEventBus.register(this);

        activityDeviceInfo = (LinearLayout) findViewById(R.id.activity_device_info);
        wristCoverImg = (ImageView) findViewById(R.id.wrist_cover_img);
        deviceNameTv = (TextView) findViewById(R.id.device_name_tv);
        deviceVersionTv = (TextView) findViewById(R.id.device_version_tv);
        unboundLayout = (FrameLayout) findViewById(R.id.unbound_layout);
        updateTv = (CTextView) findViewById(R.id.update_tv);
        updatePb = (ProgressBar) findViewById(R.id.update_progress_bar);
        // The same root view as activityDeviceInfo, cast to TouchLayout so setIntercept can block
        // all gestures during an update.
        touchLayout = (TouchLayout) findViewById(R.id.activity_device_info);

        isBongWristband = WristbandVersion.FORTH == BleAction.getBandVersion();

        unboundLayout.setOnClickListener(this);
        findViewById(R.id.update_ly).setOnClickListener(this);
        findViewById(R.id.update_ly).setVisibility(View.VISIBLE);

        // Device info is requested only while connected; the reply arrives as a BleSyncRepEvent,
        // and deviceInfo() closes the loading dialog shown here.
        if (DeviceState.STATE_DEVICE_CONNECTED == BleAction.getStatus()) {
            BleAction.sendMsg4DeviceInfo(); // 获取手环设备信息
            showLoadingDialog();
        }

        String name = PreferenceAction.getPreference().getString("ble_name", "");
        deviceNameTv.setText(name);


        // Saved model picks the picture: 1 gives the round band, 3 the bong picture, and anything
        // else, including an unsaved value, the rectangular one; deviceInfo() uses the same
        // mapping.
        int model = PreferenceAction.getPreference().getInt("ble_model");
        if (model == 1) {
            wristCoverImg.setImageResource(R.mipmap.circle_wrist_band_icon);
        } else if (model == 3) {
            wristCoverImg.setImageResource(R.mipmap.pic_bong_icon);
        } else {
            wristCoverImg.setImageResource(R.mipmap.ractangle_wrist_band_icon);
        }
        // Shows the text deviceInfo() or updateSuccess() last saved, which starts with the label
        // prefix and ends with "V" plus the version.
        String version = PreferenceAction.getPreference().getString("ble_version");
        deviceVersionTv.setText(version);

    }

    /**
     * Lets other components run code on this activity's UI thread by posting the runnable as an
     * event; since delivery is already on the main thread, runOnUiThread runs it at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runOnUIThreadByEvent(RunOnUIThreadEvent runnable) {
        if (runnable != null) {
            runOnUiThread(runnable.getRunnable());
        }
    }

    @Override
    public void onClick(View v) {
        // Every button needs the network, so the check comes before dispatch, and nothing happens
        // offline except the snackbar.
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showSnackBar(getContentView(), getResources().getString(R.string.club_base_no_net), Snackbar.LENGTH_SHORT);
        } else {
            switch (v.getId()) {
                case R.id.unbound_layout:
                    prepareUnbound();
                    break;
                case R.id.update_ly:
                    showUpdateDialog();
                    break;
                case R.id.degrade_tv:
                    degrade();
                    break;
            }
        }
    }

    /**
     * 进行解绑
     */
    private void prepareUnbound() {
        // Three paths follow: no saved MAC means a plain confirm-then-unbind; connected means
        // resetting the band's settings and uploading data before unbinding; disconnected or
        // offline means offering an immediate unbind without uploading.
        LogCollection.recordBLE("clicked unBound button ," + "status:" + BleAction.getStatus());
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil(this);
        }
        if (StringUtil.isEmpty(PreferenceAction.getPreference().getString("ble_mac"))) {
            dialogUtil.createAlertDialog(getString(R.string.unbind_hint_text1), getString(R.string.unbind_hint_text2), getString(R.string.club_base_confirm), getString(R.string.club_base_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unBound();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            // The network was already checked in onClick, so the else branch below is reached only
            // if connectivity drops in between.
            if (NetWorkUtils.isNetworkConnected(this)) {
                if (BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTED) {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setContent("正在上传数据,稍后会进行解绑操作");
                    progressDialog.show();

                    // The band's settings are reset to defaults on the server first; only after
                    // that succeeds are they saved locally, the band reset, and a data upload
                    // triggered.
                    final WristbandSetting defaultSetting = BleConfigAction.getDefaultWristbandSetting(BleAction.getBandVersion().getModel(), BleAction.getBleName());
                    new BLEModel().updateWristbandSetting(defaultSetting, new DataCallback<OKRep>() {
                        @Override
                        public void onSuccess(OKRep okRep) {
                            BleConfigAction.saveWristbandSetting(defaultSetting, false);

                            BleAction.resetWristband();

                            // While no sync is running, the last sync time is set to 6000 ms
                            // before now before the upload is requested.
                            if (!BleAction.isDataSyncing()) {
                                BleAction.setLastSyncTime(System.currentTimeMillis() - 6000L);
                            }
                            // The upload event is posted 2 s later, and its outcome comes back
                            // through the "data_sync_action" broadcast registered below.
                            getContentView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CEventBus.getDefault().post(new BleDataUploadEvent());
                                }
                            }, 2000);
                        }

                        @Override
                        public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                            progressDialog.cancel();
                            ToastUtil.showSnackBar(getContentView(), "上传失败，请重试", Snackbar.LENGTH_LONG);
                        }
                    });

                    // Unregistering the previous receiver first means repeated taps do not leave
                    // several receivers, each calling unBound on one upload result.
                    if (mBroadcastReceiver != null) {
                        unregisterReceiver(mBroadcastReceiver);
                    }
                    mBroadcastReceiver = new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            if ("data_sync_action".equals(action)) { //上传数据
                                // A missing extra counts as failure, so the band is unbound only
                                // on an explicit isSuccess of true.
                                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                                progressDialog.cancel();
                                if (isSuccess) {
                                    unBound();
                                } else {
                                    ToastUtil.showSnackBar(getContentView(), "上传失败，请重试", Snackbar.LENGTH_LONG);
                                }
                            }
                        }
                    };

                    registerReceiver(mBroadcastReceiver, new IntentFilter("data_sync_action"));

                } else {
                    // Disconnected band: the user may unbind now, with a warning that unsynced
                    // data is not uploaded first.
                    dialogUtil.createAlertDialog(getString(R.string.club_base_alert), "当前手环已断开，建议先上传数据再解绑手环", "立即解绑", "暂不解绑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            progressDialog = new ProgressDialog(mContext);
                            progressDialog.show();

                            // Even without a connection, the default settings must reach the
                            // server before unBound runs; a server failure cancels the unbind.
                            final WristbandSetting defaultSetting = BleConfigAction.getDefaultWristbandSetting(BleAction.getBandVersion().getModel(), BleAction.getBleName());
                            new BLEModel().updateWristbandSetting(defaultSetting, new DataCallback<OKRep>() {
                                @Override
                                public void onSuccess(OKRep okRep) {
                                    progressDialog.cancel();
                                    BleConfigAction.saveWristbandSetting(defaultSetting, false);

                                    // 立即解绑
                                    unBound();
                                }

                                @Override
                                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                                    progressDialog.cancel();
                                    ToastUtil.showSnackBar(getContentView(), "上传失败，请重试", Snackbar.LENGTH_LONG);
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
            } else {
                // Phone offline: confirming calls unBound directly, without resetting settings on
                // the server.
                dialogUtil.createAlertDialog(getString(R.string.club_base_alert), "当前手机无网络，建议先上传数据再解绑手环", "立即解绑", "暂不解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unBound();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        }
    }


    /**
     * 解绑
     */
    private void unBound() {
        try {
            // The MCU id is sent empty; the band is identified by its BLE name.
            String deviceMcuid = "";
            new BLEModel().unbindBand(deviceMcuid, BleAction.getBleName(), new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep okRep) {
                    super.onSuccess(okRep);
                    // After the server accepts the unbind, the bind flag and the user's stored
                    // band model are cleared before switching the step source back to the phone
                    // (0).
                    PreferenceAction.getPreference().save("is_call_bind_interface", false);
                    User user = UserAction.getInstance().getCurrentUserInfo();
                    if (user != null) {
                        user.setBand_model("");
                        UserAction.getInstance().saveUser(user);
                    }
                    changeDataSource(0);
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeDataSource(final int dataSource) {
        // Does nothing without a network. When the stored source already equals the target, only
        // the local unbind and counter reset run; otherwise the server is asked to switch first.
        if (NetWorkUtils.isNetworkConnected(mContext)) {
            final int old = PreferenceAction.getPreference().getInt("data_source");
            // Example: data_source already 0 and unbinding asks for 0, so this short path runs and
            // the app is not restarted.
            if (old == dataSource) {
                LogCollection.recordBLE("execute unBound, status:" + BleAction.getStatus());
                CEventBus.getDefault().post(new UnBindEvent());
                BleAction.unBound();
                // The four cached band totals (steps, distance, calories, sleep) are zeroed so
                // stale band values are not shown after unbinding.
                SPaction.getInstance().save("ble_step", 0);
                SPaction.getInstance().save("ble_dis", 0);
                SPaction.getInstance().save("ble_cal", 0);
                SPaction.getInstance().save("ble_sleep", 0);
                return;
            }

            UserDataModle userDataModle = new UserDataModle();
            userDataModle.setLifecycleTransformer(getLifeCycle());
            userDataModle.changeDataSource(dataSource, new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep okRep) {
                    super.onSuccess(okRep);
                    LogCollection.recordBLE("execute unBound, status:" + BleAction.getStatus());
                    CEventBus.getDefault().post(new UnBindEvent());
                    //解綁手環后，重置
                    BleAction.unBound();
                    // Pedometer baselines are stored per user: record time and counter steps go to
                    // 0 and first use to now, so phone counting starts fresh.
                    PreferenceAction.getInstance(UserAction.getInstance().getUserId()).save(PedometerObject.LAST_RECORD_TIME, 0);
                    PreferenceAction.getInstance(UserAction.getInstance().getUserId()).save(PedometerObject.LAST_RECORD_COUNTER_STEPS, 0);
                    PreferenceAction.getInstance(UserAction.getInstance().getUserId()).save(PedometerObject.FIRST_USAGE_TIME, System.currentTimeMillis());

                    SPaction.getInstance().save("ble_step", 0);
                    SPaction.getInstance().save("ble_dis", 0);
                    SPaction.getInstance().save("ble_cal", 0);
                    SPaction.getInstance().save("ble_sleep", 0);

                    String s;
                    // Source codes as used here: 0 is the phone, 1 the band, and anything else a
                    // third-party sports source.
                    if (dataSource == 0)
                        s = "已经切换到手机作为计步数据源";
                    else if (dataSource == 1)
                        s = "已经切换到手环作为计步数据源";
                    else
                        s = "已经切换到微信运动作为计步数据源";

                    ToastUtil.showToast(s);
                    // Saved only after the server accepted the change, so a failed request leaves
                    // the old source in place.
                    PreferenceAction.getPreference().save("data_source", dataSource);
                    CEventBus.getDefault().post(new DataSourceEvent(dataSource));

                    // Switching back to the phone restarts the app after 3 s, giving the toast
                    // time to show: the pedometer service is stopped, user state cleaned, the
                    // service connection released, the launcher activity started with CLEAR_TOP,
                    // and the process killed.
                    if (dataSource == 0) {
                        getOtherView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(mContext, PedometerService.class);
                                mContext.stopService(intent);
                                UserAction.clean();
                                if(ElmetraApp.getContext().getConnecter()!=null){
                                    ElmetraApp.getContext().getConnecter().unBindService();
                                }
                                Intent intent2 = getBaseContext().getPackageManager()
                                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent2);
                                AppManager.getInstance().killApp();
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                }
            });
        }
    }

    private void degrade() {
        // Downgrade uses a fixed target version, which updateSuccess later saves as the displayed
        // version.
        newVersion = "1.0.6";
        DialogUtil dialogUtil = new DialogUtil(this);
        Dialog dialog = dialogUtil.createAlertDialog("是否降级", "降级", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDegrade = true;

                // A fourth-generation band that is not connected cannot answer the
                // enter-update-mode request, so the progress timer is started directly with a null
                // event.
                if (isBongWristband && BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
                    onEnterUpdateMode(null);
                } else {
                    update();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * 网络请求
     */
    private void showUpdateDialog() {
        // While a scan or fourth-generation transfer runs, a second tap is ignored.
        if (isScaning) {
            return;
        }
        // Not connected: the band may still be in update mode, so the URL saved by the last
        // download is reused and the download, then the scan, starts without a version check. With
        // no saved URL, the UI is reset with an error.
        if (BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
            binFileUrl = BleAction.getUpdateFileUrl();
            if (!TextUtils.isEmpty(binFileUrl)) {
                downloadFile();
                updateTv.setText("搜索设备中...");
            } else {
                LogUtil.i(TAG, "can't update and reset !!!! binFileurl " + binFileUrl);
                LogCollection.recordBLE(TAG + " can't update and reset !!!! binFileurl " + binFileUrl);
                updateError("固件下载失败,请等待手环自动退出update状态后重试");
            }
            return;
        } else if (BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTED && bean == null) {
            ToastUtil.showToast("数据加载中，请稍等片刻...");
            return;
        } else if (bean == null) {
            ToastUtil.showSnackBar(getContentView(), "请连接手环后重试", Snackbar.LENGTH_SHORT);
            return;
        }

        int model = bean.getModel();
        updatePb.setVisibility(View.VISIBLE);
        updateTv.setText("检测中");
        BLEModel bleModel = new BLEModel();
        bleModel.setLifecycleTransformer(getLifeCycle());

        // Server model codes: band model 0 is queried as "1", model 3 as "3s", and any other model
        // by its number.
        String modleStr = model + "";

        if (model == 0) {
            modleStr = "1";
        }
        if (model == 3) {
            modleStr = "3s";
        }
        bleModel.getDeviceLastVersion(modleStr, new DataCallback<DeviceLastVersion>() {
            @Override
            public void onSuccess(final DeviceLastVersion deviceLastVersion) {
                super.onSuccess(deviceLastVersion);
                updatePb.setVisibility(View.GONE);
                updateTv.setText("");

                // The saved text ends in "V" plus the version, as written by deviceInfo() or
                // updateSuccess(). With nothing saved, no dialog appears at all.
                String version = PreferenceAction.getPreference().getString("ble_version", "");
                if (!"".equals(version)) {
                    version = version.substring(version.lastIndexOf("V") + 1, version.length());
                    // Versions are compared as integers with the dots removed. Example: stored
                    // "V1.0.5" gives 105 and server "1.0.6" gives 106, so 106 > 105 and the
                    // upgrade dialog is shown; equal or lower shows the up-to-date dialog.
                    int serviceVersion = Integer.parseInt(deviceLastVersion.getVersion().replace(".", ""));
                    int localVersion = Integer.parseInt(version.replace(".", ""));
                    if (serviceVersion <= localVersion) {
                        updateTv.setText("");
                        DialogUtil dialogUtil = new DialogUtil(DeviceInfoActivity.this);
                        Dialog dialog = dialogUtil.createAlertDialog("固件已是最新版本V" + version, "我知道了", "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, null);
                        dialog.show();
                    } else {
                        newVersion = deviceLastVersion.getVersion();
                        DialogUtil dialogUtil = new DialogUtil(DeviceInfoActivity.this);
                        Dialog dialog = dialogUtil.createAlertDialog("检测到更新固件版本 V" + newVersion, "升级", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing isDegrade matters because the same enter-update path
                                // serves both directions and checks this flag to choose the file.
                                isDegrade = false;
                                binFileUrl = deviceLastVersion.getUrl();
                                showUpdateAlert();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                updatePb.setVisibility(View.GONE);
                updateTv.setText("");
            }
        });
    }

    /**
     * 升级时弹窗
     */
    private void showUpdateAlert() {
        DialogUtil dialogUtil = new DialogUtil(DeviceInfoActivity.this);
        // Safety instructions; the update starts only when the user acknowledges them.
        Dialog dialog = dialogUtil.createAlertDialog("1、升级期间不要断开蓝牙连接或者退出示例运动App\r\n\r\n2、手环升级时请保证手环电量在50%以上\r\n\r\n3、断开手环与USB设备的连接", "我知道了", "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                update();
            }
        }, null);
        dialog.show();
    }

    private void update() {
        // Set before the request so a connection drop reported by connectionStateReceiver during
        // the transfer is treated as an upgrade failure.
        isUpdating = true;

        // The band's answer arrives as EnterUpdateModelResultEvent, which starts the progress
        // timer in onEnterUpdateMode.
        BleAction.enterUpdateMode(); //truly start updating action

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceInfo(BleSyncRepEvent bleSyncRepEvent) {
        // Events without type-3 data are other sync replies and are only logged.
        if (bleSyncRepEvent != null && bleSyncRepEvent.getType3Data() != null) {
            bean = bleSyncRepEvent.getType3Data();
            closeLoadingDialog();
            String versionStr = bean.getVersion() + "";
            if (bean.getVersion() == -1) {
                deviceVersionTv.setText("");
            } else if (versionStr.length() == 1) { // 1.0 手环
                deviceVersionTv.setText("版本信息 V" + versionStr);
            } else if (versionStr.length() > 0) { // 1.0.0 手环
                char[] temp = versionStr.toCharArray();
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < temp.length; i++) {
                    stringBuffer.append(temp[i]);
                    if (i < temp.length - 1) {
                        stringBuffer.append(".");
                    }
                }
                deviceVersionTv.setText("版本信息 V" + stringBuffer.toString().substring(0, Math.min(5, stringBuffer.length())));
            }

            if (bean.getModel() == 1) {
                wristCoverImg.setImageResource(R.mipmap.circle_wrist_band_icon);
            } else if (bean.getModel() == 3) {
                wristCoverImg.setImageResource(R.mipmap.pic_bong_icon);
            } else {
                wristCoverImg.setImageResource(R.mipmap.ractangle_wrist_band_icon);
            }
            // Model and the displayed version text are saved so onCreate and showUpdateDialog can
            // reuse them without a connection.
            PreferenceAction.getPreference().save("ble_model", bean.getModel());

            PreferenceAction.getPreference().save("ble_version", deviceVersionTv.getText().toString());
        } else {
            LogUtil.i(TAG, " device info is null");
        }
    }

    /**
     * Chooses the downgrade file and path in onEnterUpdateMode and onConnectComplete; set by
     * degrade() and cleared when an upgrade is confirmed.
     */
    private boolean isDegrade = false;

    public void onProgressUpdate() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterUpdateMode(EnterUpdateModelResultEvent event) {
        LogUtil.w("devlog", "进入升级模式");
        // From here on, touches and finish() are blocked until resetUI or unblock releases them.
        touchLayout.setIntercept(true);
        // Created here on the main thread, so its messages are handled on the UI thread even
        // though the timer thread sends them.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = msg.what;
                // The tick count is shown as progress while the band switches to update mode;
                // values outside 1–99 are not shown.
                if (progress > 0 && progress < 100) {
                    updateTv.setText("升级中 " + progress + "%...");
                }
                // Bluetooth is checked on every tick, so turning it off during the wait aborts the
                // update.
                if (!CommonUtil.isBluetoothEnable()) {
                    updateConnectError();
                    stopUpdateTimer();
                } else if (isBongWristband) {
                    stopUpdateTimer();
                    isScaning = true;

                    if (isDegrade) {
                        String bongFileUrl = ElmetraApp.rootDir + File.separator + "upgrade4.zip"; //回退版本
                        BongUpdateUtil.getInstance(ElmetraApp.getContext()).startUpdate(bongFileUrl, new WeakReference<Handler>(searchHandler));
                    } else {
                        downloadFile();
                    }
                } else if (progress >= 25) {
                    stopUpdateTimer();
                    LogUtil.w("devlog", "开始固件降级 " + isDegrade);
                    if (isDegrade) { //降级
                        startScanTimeoutTimer();
                        startScan();
                    } else {
                        downloadFile();
                    }
                }
            }
        };

        progress = 0;
        // a repeated enter-update answer must not leave the earlier timer running
        stopUpdateTimer();
        updateTimer = new Timer();
        // First tick after 1 s, then one per second; progress is incremented on the timer thread
        // and sent as msg.what.
        updateTimer.schedule(updateTimerTask = new TimerTask() {
            @Override
            public void run() {
                progress++;
                progressHandler.sendEmptyMessage(progress);
            }
        }, 1000, 1000);
    }

    /**
     * 下载固件文件
     */
    private void downloadFile() {
        // Runs off the UI thread because the HTTP read and file write block; the only UI work
        // here, the error path, is posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Saved before downloading, so a later tap while disconnected can restart from
                // this URL.
                BleAction.saveUpdateFileUrl(binFileUrl);
                stopScanTimeoutTimer();
                OutputStream output = null;
                HttpURLConnection conn = null;
                InputStream input = null;
                try {
                    URL url = new URL(binFileUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    File file = new File(binFilePath);
                    // The stream is opened before the old file is deleted, so a failed request
                    // throws before the existing firmware file is touched.
                    input = conn.getInputStream();
                    if (file.exists()) {
                        file.delete();
                    }
                    // Creates the firmware directory if missing so createNewFile does not fail on
                    // a fresh install.
                    new File(com.elmetra.clubx.wristband.jianyun.upgrade.data.File.filesDir).mkdirs();
                    file.createNewFile();
                    output = new FileOutputStream(file);
                    // One-byte buffer: each read returns 1 or -1, so writing the whole buffer
                    // copies exactly the bytes read.
                    byte[] buffer = new byte[1];
                    int ch = 0;
                    while ((ch = input.read(buffer)) != -1) {
                        output.write(buffer);
                    }
                    output.flush();
                    LogUtil.i(TAG, "固件下载完成");
                    // A completed download goes straight to the transfer: BongUpdateUtil reports
                    // to searchHandler, while other bands start a 60 s bounded scan for the band
                    // in update mode.
                    if (isBongWristband) {
                        BongUpdateUtil.getInstance(ElmetraApp.getContext()).startUpdate(binFilePath, new WeakReference<Handler>(searchHandler));
                    } else {
                        startScanTimeoutTimer();
                        startScan();
                    }

                } catch (Exception e) {
                    Log.w(TAG, "测试", e);
                    DeviceInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateError();
                        }
                    });
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();

    }

    private void updateError() {
        updateError("下载固件失败,请检查网络,重启示例运动,再尝试");
    }

    /**
     * Common failure exit: stopping the timer prevents further ticks from restarting a download
     * after the error.
     */
    private void updateError(String msg) {
        ToastUtil.showSnackBar(getContentView(), msg, Snackbar.LENGTH_SHORT);
        stopUpdateTimer();
        resetUI();
    }

    /**
     * Safe to call repeatedly; both references are nulled so a new timer can be scheduled.
     */
    private void stopUpdateTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        if (updateTimerTask != null) {
            updateTimerTask.cancel();
            updateTimerTask = null;
        }
    }

    /**
     * Touches are released while scanning so the user can leave if the band is never found; after
     * 60 s the scan stops and the status text is cleared on the UI thread.
     */
    private void startScanTimeoutTimer() {
        stopScanTimeoutTimer();
        unblock(null);
        scanTimer = new Timer();
        //正常情况下应该是1分钟还能没有扫描完
        scanTimer.schedule(scanTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.i(TAG, "扫描UPGRADE模式设备超时，停止扫描");
                getContentView().post(new Runnable() {
                    @Override
                    public void run() {
                        updateTv.setText("");
                        stopScan();
                    }
                });
            }
        }, 60 * 1000);
    }

    private void stopScanTimeoutTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        if (scanTimerTask != null) {
            scanTimerTask.cancel();
            scanTimerTask = null;
        }
    }

    /**
     * A running scan is stopped first, so only one scan reports to searchHandler.
     */
    private void startScan() {
        if (isScaning) {
            stopScan();
        }
        isScaning = true;
        isFound = false;

        // Results reach searchHandler, which passes each device to onScan when the band is not
        // fourth generation.
        wristbandUtil.startScan(new WeakReference<Handler>(searchHandler));
    }

    /**
     * Also cancels the timeout timer, so a found device does not later trigger the timeout's
     * stopScan.
     */
    private void stopScan() {
        isScaning = false;
        stopScanTimeoutTimer();
        if (wristbandUtil != null) {
            wristbandUtil.stopScan(null);
        }
    }

    private void connect(BluetoothDevice device) {
        Log.i(TAG, "开始连接设备");
        // Each receiver is registered only once per activity, even if connect runs on several
        // scans, and both are unregistered in onDestroy.
        if (bluetoothGattReceiver == null) {
            bluetoothGattReceiver = new BluetoothGattReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    // Every "BluetoothGattUpdate" broadcast, including the step-1 broadcast sent
                    // by startUpdate, is passed to processStep; the transfer moves forward through
                    // these broadcasts.
                    jianyunUpdateUtil.getBluetoothManager().processStep(intent);
                    Log.i(TAG, "bluetoothGattReceiver-->onReceive");
                }
            };

            registerReceiver(bluetoothGattReceiver, new IntentFilter("BluetoothGattUpdate"));
        }

        if (connectionStateReceiver == null) {
            connectionStateReceiver = new BluetoothGattReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    // A missing extra reads as 0, which during an update counts as a disconnect.
                    int state = intent.getIntExtra("state", 0);

                    LogUtil.i(TAG, "连接状态改变:" + state);

                    if (isUpdating) {
                        if (state == 0) {
                            updateConnectError();
                        }
                    }
                }
            };

            registerReceiver(connectionStateReceiver, new IntentFilter("ConnectionState"));
        }

        jianyunUpdateUtil.getBluetoothManager().setDevice(device);
        // Connection completion is reported as OnConnectCompleteEvent, handled in
        // onConnectComplete.
        jianyunUpdateUtil.startDeviceConncetTask();

    }


    /**
     * Shows the disconnect dialog and releases the UI; the timer is stopped so no further ticks
     * act on the aborted update.
     */
    private void updateConnectError() {
        DialogUtil dialogUtil = new DialogUtil(DeviceInfoActivity.this);
        Dialog dialog = dialogUtil.createAlertDialog("手机与蓝牙连接断开，请检查蓝牙连接并重启APP;\r\n手环通过充电恢复到正常状态后重新进行升级");
        dialog.show();


        stopUpdateTimer();
        resetUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectComplete(OnConnectCompleteEvent onConnectCompleteEvent) {
        Log.i(TAG, "设备连接成功");
        jianyunUpdateUtil.onConnectComplete();
        try {
            // Downgrade resets the path from the band type, so the file matching isBongWristband
            // is read.
            if (isDegrade) { //如果是降级操作，使用降级文件
                initBinFilePath();
            }
            // A missing or unreadable file raises IOException, which is only logged, so the update
            // does not start.
            jianyunUpdateUtil.getBluetoothManager().setFile(new com.elmetra.clubx.wristband.jianyun.upgrade.data.File(new FileInputStream(binFilePath)));
            startUpdate();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fourth-generation bands use "upgrade4.bin", others "upgrade.bin", both in the app root
     * directory.
     */
    private void initBinFilePath() {
        if (isBongWristband) {
            binFilePath = ElmetraApp.rootDir + "/upgrade4.bin";
        } else {
            binFilePath = ElmetraApp.rootDir + "/upgrade.bin";
        }
    }


    private void startUpdate() {
        Log.i(TAG, "开始更新");
        // Transfer settings must be set on the manager before the step-1 broadcast below, because
        // processStep reads them while running the steps.
        setMemoryType(3);
        jianyunUpdateUtil.getBluetoothManager().setMISO_GPIO(5);
        jianyunUpdateUtil.getBluetoothManager().setMOSI_GPIO(6);
        jianyunUpdateUtil.getBluetoothManager().setCS_GPIO(3);
        jianyunUpdateUtil.getBluetoothManager().setSCK_GPIO(0);
        jianyunUpdateUtil.getBluetoothManager().setImageBank(0);

        Intent step1Intent = new Intent();
        Statics.setPreviousInput(this, R.id.start, "1");
        // Firmware is sent in 240-byte blocks.
        jianyunUpdateUtil.getBluetoothManager().getFile().setFileBlockSize(240);
        step1Intent.setAction("BluetoothGattUpdate");
        step1Intent.putExtra("step", 1);
        // Starts the step sequence: bluetoothGattReceiver receives this broadcast and calls
        // processStep with step 1.
        sendBroadcast(step1Intent);

    }

    /**
     * Keeps the field, the update manager and the stored input (key 100) holding the same memory
     * type.
     */
    private void setMemoryType(int memoryType) {
        this.memoryType = memoryType;
        jianyunUpdateUtil.getBluetoothManager().setMemoryType(memoryType);
        Statics.setPreviousInput(DeviceInfoActivity.this, 100, String.valueOf(memoryType));
    }

    public void log(String line) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSuccessByEvent(UpdateSuccessEvent event) {
        updateSuccess();
    }

    public void updateSuccess() {
        // Saved with the same prefix and "V" format as deviceInfo(), so the next update check can
        // parse it. Example: newVersion "1.0.6" is saved as the prefix plus "V1.0.6".
        if (newVersion != null) {
            PreferenceAction.getPreference().save("ble_version", "版本信息 V" + newVersion);
            String version = PreferenceAction.getPreference().getString("ble_version");
            deviceVersionTv.setText(version);
        }
        LogCollection.recordBLE("updateSuccess and then start autoConnect");
        LogUtil.i(TAG, "updateSuccess and then start autoConnect");
        // After the band restarts with new firmware, reconnection is started here and the UI is
        // released.
        BleAction.autoConnect();
        resetUI();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isUpdatingFinish(IsUpdatingFinishEvent event) {
        // Cached band totals are zeroed because the band's counters are not carried over by the
        // update.
        SPaction.getInstance().save("ble_step", 0);
        SPaction.getInstance().save("ble_dis", 0);
        SPaction.getInstance().save("ble_cal", 0);
        SPaction.getInstance().save("ble_sleep", 0);
        isUpdating = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unblock(UnBlockEvent event) {
        touchLayout.setIntercept(false);
    }

    /**
     * Null events are ignored; the int overload also serves direct calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(UpdateProgressEvent event) {
        if (event != null)
            updateProgress(event.getProgress());
    }

    public void updateProgress(int p) {
        // Only values above 25 are shown. Example: 25 leaves the text unchanged, 26 shows "26%",
        // and 100 or more shows the completion text.
        if (p - 25 > 0)
            updateTv.setText("升级中 " + p + "%...");
        if (p >= 100) {
            updateTv.setText("升级完成 100%");
        }

        Log.i(TAG, "进升级度:" + p + "%");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        this.finish();
    }

    /**
     * While touches are intercepted, an update is running and closing is refused. Error paths call
     * unblock first so their finish() succeeds.
     */
    @Override
    public void finish() {
        if (!touchLayout.isIntercept())
            super.finish();
    }

    /**
     * Completion dialog; updateSuccess runs only when it is dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeSuccess(UpgradeSuccessEvent e) {
        DialogUtil dialogUtil = new DialogUtil(DeviceInfoActivity.this);
        Dialog dialog = dialogUtil.createAlertDialog("固件升级完成");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateSuccess();
            }
        });
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeError(UpgradeErrorEvent e) {
        String errorMessage = e.getErrorInfo();
        // Touches are released first, or the finish() calls from this dialog would be refused.
        unblock(null);
        LogUtil.w(TAG, "Error: " + errorMessage);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("升级发生了异常,请重启设备恢复").setMessage(errorMessage);

        // Both the button and any other dismissal close the activity.
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus first so no event handler runs on a destroyed activity;
        // scanning, receivers and timers are stopped after it.
        CEventBus.getDefault().unregister(this);

        if (wristbandUtil != null) {
            wristbandUtil.stopScan(null);
        }
        if (bluetoothGattReceiver != null) {
            unregisterReceiver(bluetoothGattReceiver);
        }
        if (connectionStateReceiver != null) {
            unregisterReceiver(connectionStateReceiver);
        }

        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        stopUpdateTimer();
        stopScanTimeoutTimer();
        instance = null;
        super.onDestroy();
    }

    /**
     * Returns the screen to idle: hides progress, clears status, releases touches and ends the
     * updating state.
     */
    private void resetUI() {
        updatePb.setVisibility(View.GONE);
        updateTv.setText("");
        touchLayout.setIntercept(false);
        isUpdating = false;
    }

    /** ===== 系统扫描，蓝牙连接代码 ===== */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Fourth-generation bands report transfer progress in msg.what; other bands deliver
            // scan results in msg.obj.
            if (isBongWristband) {
                //从Handler取出消息
                int progress = msg.what;
                if (progress > 0 && progress < 100) {
                    updateTv.setText("升级中 " + progress + "%...");
                } else if (progress == 100) {
                    BleAction.setStatus(DeviceState.STATE_DEVICE_DISCONNECTED);
                    searchHandler.sendMessageDelayed(searchHandler.obtainMessage(101), 3000);
                } else if (progress == 101) {
                    isScaning = false;
                    updateTv.setText("");
                    unblock(null);
                    log("固件升级完成");
                    isUpdatingFinish(null);
                    Dialog dialog = new DialogUtil(DeviceInfoActivity.this).createAlertDialog("固件升级完成");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            updateSuccess();
                        }
                    });
                    dialog.show();
                    return;
                } else if (progress == -1) {
                    BleAction.setStatus(DeviceState.STATE_DEVICE_DISCONNECTED);
                    isScaning = false;
                    unblock(null);
                    log("update error");
                    AlertDialog.Builder alert = new AlertDialog.Builder(DeviceInfoActivity.this);
                    alert.setTitle("升级发生了异常,请重启设备恢复");

                    alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    });

                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });

                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                    alert.show();
                    isScaning = false;
                    return;
                }
            } else { //四代以下手环
                LogUtil.i("bong", "find device and send to handler");
                super.handleMessage(msg);
                // Older scan paths deliver a BluetoothDevice directly; on SDK above 24 a
                // ScanResult is unwrapped to its device.
                if (msg.obj instanceof BluetoothDevice) {
                    onScan((BluetoothDevice) msg.obj);
                } else {
                    if (Build.VERSION.SDK_INT > 24) {
                        if (msg.obj instanceof ScanResult) {
                            ScanResult result = (ScanResult) msg.obj;
                            BluetoothDevice device = result.getDevice();
                            onScan(device);
                        }
                    }
                }

            }
        }
    };

    private void onScan(BluetoothDevice device) {
        // Only the first device whose advertised name equals deviceName is connected; later
        // results of the same scan are ignored.
        if (!isFound) {
            Log.i(TAG, "扫描到设备:" + device.getName() + " , target " + deviceName + " " + TextUtils.equals(device.getName(), deviceName));
            if (TextUtils.equals(device.getName(), deviceName)) {
                Log.i(TAG, "已找到目标设备");
                isFound = true;
                // Connect starts before the scan stops; stopScan also cancels the 60 s timeout.
                connect(device);
                stopScan();
            }
        }
    }
}
