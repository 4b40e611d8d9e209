/*
 * Scans for nearby Bluetooth wristbands, lists them by signal strength and binds the one the user
 * taps. Scan hits arrive through searchHandler and are merged by MAC address into
 * mSearchResultMap, and mSearchResultList is rebuilt from it to feed the adapter. A 30-second
 * TimeEngine tick ends each search and shows either the list or the no-data view. Tapping a row
 * first checks the account's step data source, may switch it to the phone, then loads the band
 * settings and connects. Connection results come back as event-bus and callback events, which
 * either finish binding and open the band screen or put the removed row back.
 */
package com.elmetra.clubx.biz.clubble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.UserHealth;
import com.elmetra.clubx.base.entity.WristbandSetting;
import com.elmetra.clubx.base.entity.WristbandSettingDetail;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.BLEModel;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.network.model.UserHealthModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.clubble.adapter.BLEDeviceAdapter;
import com.elmetra.clubx.biz.clubble.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.biz.clubble.fragment.BLESearchingNoDataFragment;
import com.elmetra.clubx.biz.wristband.MyWristBandActivity;
import com.elmetra.clubx.pedometer.TimeEngine;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.DataSourceEvent;
import com.elmetra.clubx.uicore.util.PermissionUtils;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.CommonUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.ProgressDialog;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.BleConfigAction;
import com.elmetra.clubx.wristband.DeviceState;
import com.elmetra.clubx.wristband.IWristbandUtil;
import com.elmetra.clubx.wristband.SetMachineCodeResultCode;
import com.elmetra.clubx.wristband.WristbandVersion;
import com.elmetra.clubx.wristband.event.BleStateEvent;
import com.elmetra.clubx.wristband.event.On0X1EEvent;
import com.elmetra.clubx.wristband.jianyun.JianyunUtil;
import com.dalrerel.ble.scan.BleDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TargetApi(21)
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BindDeviceActivity extends BaseActivity implements OnItemClickListener, BLESearchingNoDataFragment.AgainCallBackListener, TimeEngine.TimeCallBack, JianyunUtil.BLECallback {
    /**
     * Log tag, also passed to LogCollection when a disconnect is recorded.
     */
    private static final String TAG = BindDeviceActivity.class.getSimpleName();

    /**
     * List index the connecting device's row was removed from; -1 means no row is out of the list,
     * so disconnected() has nothing to put back.
     */
    private int searchIndex = -1;

    /**
     * Set only by bindSuccess(); while false, onDestroy() drops the connection and restores the
     * row.
     */
    private boolean isBounded = false;

    private ViewGroup searchingLy;
    private ViewGroup searchingNoDataLy;
    private BLESearchingNoDataFragment mNoDataFragment;
    private TextView currentDeviceNameTv;
    private ProgressBar connectingPb;
    private ProgressBar searchPb;
    private RecyclerView mRecyclerView;
    private ProgressDialog progressDialog;

    private BLEDeviceAdapter mAdapter;
    private IWristbandUtil wristbandUtil;
    /**
     * Backing list shared with the adapter; it is cleared and refilled from mSearchResultMap
     * rather than edited per hit, except when one row is removed for connecting.
     */
    private List<Object> mSearchResultList;
    /**
     * Holds one entry per MAC (BleDevice, BluetoothDevice or ScanResult), so the latest
     * advertisement from a device replaces its older one.
     */
    private HashMap<String, Object> mSearchResultMap;
    private PermissionUtils permissionUtils;
    /**
     * Band version stored before this screen opened; together with the API level it decides
     * whether the list is sorted by signal strength.
     */
    private WristbandVersion wristbandVersion;
    /**
     * The row object removed by connect(), kept so disconnected() can reinsert it at searchIndex.
     */
    private Object searchingBean;
    /**
     * MAC of the tapped row, saved at tap time because the list can be rebuilt before
     * startConnect() runs.
     */
    private String selectedMac;
    private TimeEngine timeEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);

        setToolbarTitle("绑定设备");

        permissionUtils = new PermissionUtils(this);

        // The scanner is picked from the stored band version and must exist before init(), which
        // starts scanning right away.
        wristbandVersion = BleAction.getBandVersion();
        wristbandUtil = wristbandVersion.fetchUtil(ElmetraApp.getContext());

        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 is handled; the tips dialog it opens uses 1025, which
        // onActivityResult() routes back here.
        if(requestCode == 1024) {
            permissionResult();
        }
    }

    private void permissionResult() {
        // The dialog's button listener closes the screen.
        permissionUtils.showTips(1025, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void init() {
        // Registered before the scan starts so connection state events are never missed.
        CEventBus.register(this);

        searchingLy = (ViewGroup) findViewById(R.id.searching_layout);
        searchingNoDataLy = (ViewGroup) findViewById(R.id.searching_nodata_layout);
        mNoDataFragment = (BLESearchingNoDataFragment) getSupportFragmentManager().findFragmentById(R.id.searching_nodata_fragment);
        // The fragment calls back into onSearchAgain() when the user retries after an empty
        // search.
        mNoDataFragment.setAgainCallBackListenerl(this);

        currentDeviceNameTv = (TextView) findViewById(R.id.current_device);
        connectingPb = (ProgressBar) findViewById(R.id.progress_bar);

        searchPb = (ProgressBar) findViewById(R.id.search_progress_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSearchResultMap = new HashMap<>();
        mSearchResultList = new ArrayList<>();
        mAdapter = new BLEDeviceAdapter(this, mSearchResultList);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        searchPb.setVisibility(View.VISIBLE);

        searchingLy.setVisibility(View.VISIBLE);
        searchingNoDataLy.setVisibility(View.GONE);

        // The handler is passed as a weak reference, so the scanner does not keep it alive by
        // itself.
        wristbandUtil.startScan(new WeakReference<>(searchHandler));
        // Starts the 30-second limit that onTimeTick() enforces on this scan.
        startTimer();
    }

    private void hideSearchView() {
        Log.i("JianyunUtil", "hideSearchView");
        // Only changes visibility when the searching layout is still shown, so repeated scan hits
        // cause no extra layout work.
        if (searchingLy.getVisibility() != View.GONE) {
            searchingLy.setVisibility(View.GONE);
        }
    }

    private void stopScan() {
        if(wristbandUtil != null) {
            wristbandUtil.stopScan(new WeakReference<>(searchHandler));
        }
        // Stopping the scan also stops the timer, so no later tick runs for this search.
        searchPb.setVisibility(View.INVISIBLE);
        stopTimer();
    }

    private void startTimer() {
        // Any running timer is stopped first, so a restarted search never has two engines ticking.
        stopTimer();
        timeEngine = new TimeEngine(this);
        timeEngine.setIntervalTime(30000);
        timeEngine.registerTimeCallBack(this);
        timeEngine.startWork();
    }

    private void stopTimer() {
        if(timeEngine != null) {
            timeEngine.unRegistTimeCallBack();
            timeEngine.stopWork();
        }
        // Cleared even when already null, so startTimer() always builds a fresh engine.
        timeEngine = null;
    }

    @Override
    public void onItemClicked(final int position) {
        // Bluetooth, a logged-in user and a network connection are checked in that order; a
        // missing user id returns without a message.
        if (!CommonUtil.isBluetoothEnable()) {
            showToast("请先打开蓝牙再重试");
            return;
        }
        final String userId = UserAction.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showSnackBar(getContentView(), getResources().getString(R.string.club_base_no_net), Snackbar.LENGTH_LONG);
        } else {
            // The MAC is read now because the later network call and dialog give the scanner time
            // to rebuild the list.
            selectedMac = getMac(mSearchResultList.get(position));
            showLoadingDialog();
            UserHealthModel model = new UserHealthModel();
            model.setLifecycleTransformer(getLifeCycle());
            model.getUserHealthInfo(userId, new DataCallback<UserHealth>() {
                @Override
                public void onSuccess(final UserHealth obj) {
                    super.onSuccess(obj);
                    closeLoadingDialog();
                    // The server's data source value picks the bind path, is broadcast to other
                    // screens through DataSourceEvent and is stored under "data_source".
                    int dataSouce = obj.getData_source();
                    onGetDataSource(dataSouce, position);
                    CEventBus.getDefault().post(new DataSourceEvent(dataSouce));
                    PreferenceAction.getPreference().save("data_source", dataSouce);
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    closeLoadingDialog();
                    // The snackbar is posted through searchHandler, which was created on the main
                    // thread, so it runs there.
                    searchHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showSnackBar(mRecyclerView,"获取数据源出错",Snackbar.LENGTH_SHORT);
                        }
                    });

                }
            });
        }
    }

    private void onGetDataSource(int dataSouce,final int position) {
        // Data sources 2 and 3 must be switched to source 0 (phone) before binding, and only after
        // the user confirms. Any other source connects directly.
        if (dataSouce == 2 || dataSouce == 3){
            // Only the positive button does work; the negative listener is empty, so backing out
            // leaves the list and connection unchanged.
            DialogUtil dialog = new DialogUtil(BindDeviceActivity.this);
            dialog.createAlertDialog("为了您的数据安全，需要先切换至手机计步步源才能绑定手环，是否继续？", "切换至手机计步", "再想想", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showLoadingDialog();
                    UserDataModle model = new UserDataModle();
                    model.setLifecycleTransformer(getLifeCycle());
                    // Source 0 is the phone's step counter; on success the pedometer service start
                    // action is broadcast and the connect runs 1000 ms later.
                    model.changeDataSource(0, new DataCallback<OKRep>() {
                        @Override
                        public void onSuccess(OKRep okRep) {
                            super.onSuccess(okRep);
                            ToastUtil.showToast("已经切换到【手机计步】作为计步数据源");
                            Intent intent = new Intent();
                            intent.setAction("start_pedometer_service_action");
                            mContext.sendBroadcast(intent);
                            getContentView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startConnect(position);
                                    // The loading dialog stays up through that delay and closes
                                    // only after startConnect() has begun.
                                    closeLoadingDialog();
                                }
                            }, 1000);
                        }

                        @Override
                        public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                            closeLoadingDialog();
                            ToastUtil.showSnackBar(mRecyclerView,"获取数据源出错",Snackbar.LENGTH_SHORT);

                        }
                    });
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }else{
            startConnect(position);
        }
    }

    private void startConnect(int position){
        // Set before disconnected() so onStateChanged(BleStateEvent) skips the disconnect event
        // that this call itself causes.
        isConnecting = true;
        stopScan();
        // Any device already connecting is dropped and its row reinserted before the index lookup,
        // because reinsertion shifts the indexes after it.
        disconnected();

        // Finds the tapped device again by its saved MAC; if it is gone, the original position is
        // used as is.
        final int index = indexOfMac(selectedMac, position);
        Object data = mSearchResultList.get(index);
        String name = "";
        String mac = "";
        WristbandVersion version = WristbandVersion.EMPTY;
        // A BleDevice means the newer band type (FORTH); anything else is treated as THIRD,
        // expected as a BluetoothDevice up to API 24 and as a ScanResult above it.
        if (data instanceof BleDevice) {
            version = WristbandVersion.FORTH;
            BleAction.saveBandVersion(version);
            // An unnamed device falls back to its MAC as the display and lookup name.
            if(StringUtil.isEmpty(((BleDevice) data).name)) {
                name = ((BleDevice) data).mac;
            } else {
                name = ((BleDevice) data).name;
            }
            mac = ((BleDevice) data).mac;
        } else {
            version = WristbandVersion.THIRD;
            // If the object matches neither expected type, name and MAC stay empty and the THIRD
            // version is not saved.
            if(Build.VERSION.SDK_INT <= 24) {
                if (data instanceof BluetoothDevice) {
                    BleAction.saveBandVersion(version);
                    BluetoothDevice searchResult = (BluetoothDevice) data;
                    if(StringUtil.isEmpty(searchResult.getName())) {
                        name = searchResult.getAddress();
                    } else {
                        name = searchResult.getName();
                    }
                    mac = searchResult.getAddress();
                }
            } else if(data instanceof ScanResult) {
                BleAction.saveBandVersion(version);
                BluetoothDevice searchResult = ((ScanResult) data).getDevice();
                if(StringUtil.isEmpty(searchResult.getName())) {
                    name = searchResult.getAddress();
                } else {
                    name = searchResult.getName();
                }
                mac = searchResult.getAddress();
            }
        }
        final String finalName = name;
        final String finalMac = mac;
        // The model string of the chosen version is the key used with the band name when fetching
        // and storing settings.
        final String model = version.getModel();
        BLEModel bleModel = new BLEModel();
        if(NetWorkUtils.isNetworkConnected(this)) {
            // With a network, settings are fetched from the server first; the connection starts in
            // every outcome, only the stored settings differ.
            bleModel.getWristbandSetting(model, name, new DataCallback<WristbandSettingDetail>() {
                @Override
                public void onSuccess(WristbandSettingDetail setting) {
                    WristbandSetting resultSetting = new WristbandSetting(model, setting, finalName);
                    // Server settings that fail the availability check are replaced by the
                    // defaults for this model and name.
                    if (BleConfigAction.isSettingAvailable(resultSetting)) {
                        BleConfigAction.saveWristbandSetting(resultSetting, false);
                        // taken from the server, so already in sync (a restart keeps it)
                        BleConfigAction.setWristbandSettingState(3);
                    } else {
                        BleConfigAction.saveWristbandSetting(BleConfigAction.getDefaultWristbandSetting(model, finalName));
                    }

                    connect(finalName, finalMac, index, data);
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    // On a failed request the settings are looked up locally, the same as in the
                    // offline branch.
                    BleConfigAction.getWristbandSetting(model, finalName);

                    connect(finalName, finalMac, index, data);
                }
            });
        } else {
            BleConfigAction.getWristbandSetting(model, finalName);

            connect(name, mac, index, data);
        }
    }

    /**
     * Returns null for any object that is not one of the three scan types, which indexOfMac() then
     * never matches to a non-null MAC.
     */
    private String getMac(Object data) {
        if (data instanceof BleDevice) {
            return ((BleDevice) data).mac;
        } else if (data instanceof BluetoothDevice) {
            return ((BluetoothDevice) data).getAddress();
        } else if (data instanceof ScanResult) {
            return ((ScanResult) data).getDevice().getAddress();
        }
        return null;
    }

    /**
     * Linear scan over the current list; for example, if the tapped device moved from row 3 to row
     * 1 after a refresh, this returns 1.
     */
    private int indexOfMac(String mac, int fallback) {
        for (int i = 0; i < mSearchResultList.size(); i++) {
            if (TextUtils.equals(getMac(mSearchResultList.get(i)), mac)) {
                return i;
            }
        }
        return fallback;
    }

    private void connect(String name, String mac, int position, Object data) {
        connectingPb.setVisibility(View.VISIBLE);
        // One ProgressDialog is reused across attempts and only shown if it is not already
        // visible.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setContent("正在连接"+name);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The row is removed from the list while connecting and remembered here; for example,
        // connecting row 2 removes it, and a later disconnect reinserts it at 2.
        searchIndex = position;
        currentDeviceNameTv.setText(name);
        searchingBean = data;
        mSearchResultList.remove(position);
        mAdapter.notifyItemRemoved(position);
        // The result arrives later as a BleStateEvent or through the callbacks below, not as a
        // return value.
        BleAction.connect(name, mac, true);
    }

    private void disconnected() {
        currentDeviceNameTv.setText(R.string.none);
        connectingPb.setVisibility(View.INVISIBLE);
        LogUtil.i(TAG, "discconnect from BindDeviceActivity disconnected()");
        // The band is told to disconnect only when the stored status is not already disconnected.
        if (!DeviceState.STATE_DEVICE_DISCONNECTED.equals(BleAction.getStatus())) {
            wristbandUtil.disconnect();
        }
        // Reinserts the row removed by connect() and resets the marker, so a second call does not
        // insert it twice; the dialog exists here because connect() always creates it before
        // setting searchIndex.
        if (searchIndex != -1) {
            mSearchResultList.add(searchIndex, searchingBean);
            mAdapter.notifyItemInserted(searchIndex);
            searchIndex = -1;
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the screen opened with code 1025 shows the permission tips again.
        if(requestCode == 1025) {
            permissionResult();
        }
    }

    @Override
    protected void onDestroy() {
        // Checked first because unregistering an unregistered subscriber is not needed here.
        if (CEventBus.getDefault().isRegistered(this)) {
            CEventBus.getDefault().unregister(this);
        }

        stopScan();

        if (timeEngine != null) {
            timeEngine.unRegistTimeCallBack();
        }

        // Unless binding finished, the pending or open connection is dropped when the screen goes
        // away.
        if (!isBounded) {
            disconnected();
        }
        super.onDestroy();
    }

    @Override
    public void onSearchAgain() {
        // Resets the views the way init() does and starts a fresh scan with a new 30-second limit.
        searchPb.setVisibility(View.VISIBLE);
        searchingLy.setVisibility(View.VISIBLE);
        searchingNoDataLy.setVisibility(View.GONE);

        wristbandUtil.startScan(new WeakReference<>(searchHandler));
        startTimer();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChanged(BleStateEvent bleStateEvent) {
        // Runs on the main thread; only the connected and disconnected states are acted on.
        switch (bleStateEvent.getStatus()) {
            case STATE_DEVICE_CONNECTED:
                bindSuccess();
                break;
            case STATE_DEVICE_DISCONNECTED:
                // While a connect is starting, the disconnect event caused by startConnect() is
                // ignored so the row just removed is not put back.
                if(!isConnecting) {
                    disconnected();
                }
                break;
        }
        // Cleared after any event, so only the first state event after startConnect() is skipped.
        isConnecting = false;
    }

    private void bindSuccess() {
        // Marks the bind as done so onDestroy() keeps the connection.
        isBounded = true;
        connectingPb.setVisibility(View.GONE);
        progressDialog.dismiss();
        ToastUtil.showToast("已经切换到【企业咕咚手环】作为计步数据源", Toast.LENGTH_SHORT);
        // After a 2000 ms pause, the next screen is chosen from the band version saved in
        // startConnect(): FORTH opens the navigation screen, any other version the band screen.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if(WristbandVersion.FORTH == BleAction.getBandVersion()) {
                    intent = new Intent(BindDeviceActivity.this,WristbandNavigationAct.class);
                }else {
                    intent = new Intent(BindDeviceActivity.this,MyWristBandActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }, 2000);
    }

    /**
     * Time reference for the 2000 ms refresh check in searchHandler; compared against the current
     * time, not set in this class.
     */
    long preTimeStamp;
    /**
     * Puts every BleDevice ahead of every other object, and orders two BleDevices or two
     * ScanResults by descending RSSI.
     */
    private Comparator<Object> deviceRssiComparator = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof BleDevice) {
                if (o2 instanceof BleDevice) {
                    // Arguments are swapped for descending order; with o1 at -40 and o2 at -70,
                    // compare(-70, -40) is negative, so the stronger -40 device comes first.
                    return Integer.compare(((BleDevice) o2).rssi, ((BleDevice) o1).rssi);
                } else {
                    return -1;
                }
            } else {
                if (o2 instanceof ScanResult) {
                    return Integer.compare(((ScanResult) o2).getRssi(), ((ScanResult) o1).getRssi());
                } else {
                    return 1;
                }
            }
        }
    };
    /**
     * Handles each scan hit on the main thread. Hits are keyed by MAC in mSearchResultMap, so
     * repeated advertisements from one device replace its earlier entry instead of adding rows.
     * BleDevice hits are always kept. Platform hits are kept only when the name starts with
     * "elmetra-"; unnamed devices are dropped.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stays empty for unexpected types, which the isEmpty check below then ignores.
            String mac = "";
            if (msg.obj instanceof BleDevice) {
                mac = ((BleDevice) msg.obj).mac;
            } else{
                // Up to API 24 the platform scanner delivers BluetoothDevice objects; above it,
                // ScanResult objects.
                if(Build.VERSION.SDK_INT <= 24) {
                    if (msg.obj instanceof BluetoothDevice) {
                        String deviceName = ((BluetoothDevice) msg.obj).getName();
                        if(deviceName == null || !deviceName.startsWith("elmetra-")) {
                            return;
                        }
                        mac = ((BluetoothDevice) msg.obj).getAddress();
                    }
                } else if (msg.obj instanceof ScanResult) {
                    String deviceName = ((ScanResult) msg.obj).getDevice().getName();
                    if(deviceName == null || !deviceName.startsWith("elmetra-")) {
                        return;
                    }
                    mac = ((ScanResult) msg.obj).getDevice().getAddress();
                }
            }
            if(!TextUtils.isEmpty(mac)){
                // The map is updated for every accepted hit; the visible list is rebuilt only when
                // more than 2000 ms have passed since preTimeStamp.
                mSearchResultMap.put(mac, msg.obj);
                if (System.currentTimeMillis() - preTimeStamp > 2000) {
                    mSearchResultList.clear();
                    mSearchResultList.addAll(mSearchResultMap.values());
                    // Sorting runs for FORTH bands or above API 24, the cases whose objects carry
                    // an RSSI the comparator reads.
                    if(wristbandVersion == WristbandVersion.FORTH ||Build.VERSION.SDK_INT > 24) {
                        Collections.sort(mSearchResultList, deviceRssiComparator);
                    }
                    mAdapter.notifyDataSetChanged();
                    hideSearchView();
                }
            }
        }
    };

    @Override
    public void onTimeTick(long stepTimes) {
        // An empty map after the 30 seconds means nothing was found; the scan stops and the
        // no-data view replaces the searching view.
        if (mSearchResultMap.values().size() == 0) {//未找到设备  弹出提示窗口
            if(wristbandUtil != null) {
                wristbandUtil.stopScan(new WeakReference<>(searchHandler));
            }
            searchingLy.setVisibility(View.GONE);
            searchingNoDataLy.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the list is rebuilt one last time from all hits, without the 2000 ms wait.
            mSearchResultList.clear();
            mSearchResultList.addAll(mSearchResultMap.values());
            if(wristbandVersion == WristbandVersion.FORTH || Build.VERSION.SDK_INT > 24) {
                Collections.sort(mSearchResultList, deviceRssiComparator);
            }
            mAdapter.notifyDataSetChanged();
            hideSearchView();
        }
        // Called in both cases; it also stops the timer, so each search gets a single tick.
        stopScan();
    }

    @Override
    public void onSleepTimesUp() {

    }

    @Override
    public void onNotification(byte[] result) {

    }

    /**
     * True from startConnect() until the next BleStateEvent.
     */
    private boolean isConnecting = false;
    @Override
    public void onStateChanged(DeviceState deviceStateEnum) {
        // Only a disconnect from this callback matters; the row is put back and the dialog closed.
        if(deviceStateEnum  == DeviceState.STATE_DEVICE_DISCONNECTED){
            LogCollection.recordBLEAndLog(TAG, "deviceInfoActivity onStateChanged 断开连接");
            disconnected();
        }
    }

    @Override
    public void onError(String error, int errorCode) {
        // The callback can arrive off the main thread, and disconnected() touches views, so it is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disconnected();
                showToast(R.string.ble_error);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void On0X1EEvent(On0X1EEvent event) {
        SetMachineCodeResultCode resultCode = event.getCodeResultCode();
        // Reports the result of comparing the band's machine code with the app's record; same and
        // confirmed need no action here.
        if(resultCode == SetMachineCodeResultCode.SetMachineCodeResultCodeSame) {
            //手环的机器码和App记录一致
        } else if (resultCode == SetMachineCodeResultCode.SetMachineCodeResultCodeDiff){
            //手环的机器码与App记录不一致
            if(progressDialog == null) {
                // A differing code can arrive before connect() has made the dialog, so it is
                // created here if needed.
                progressDialog = new ProgressDialog(this);
            }
            // Only the dialog text changes; the user must accept on the band, which later sends a
            // confirm or cancel result.
            progressDialog.setContent("等待手环确认");
        } else if(resultCode == SetMachineCodeResultCode.SetMachineCodeResultCodeConfirm) {
            //用户在手环操作接受
        } else if(resultCode == SetMachineCodeResultCode.SetMachineCodeResultCodeCancel) {
            //用户在手环操作拒绝，绑定失败
            disconnected();
            // A refusal or timeout drops the connection, restores the row and tells the user to
            // retry.
            ToastUtil.showToast("手环拒绝绑定或响应超时，请重试", Toast.LENGTH_SHORT);
            wristbandUtil.disconnect();
        }
    }
}
