/*
 * Shows when the phone last synced and starts wristband binding from two band entries. A tap
 * checks location permission, or parks the chosen WristbandVersion in cacheVersion until
 * onRequestPermissionsResult sees request 1024 granted. startScan then stores the version, posts a
 * BleDataUploadEvent and shows a loading dialog. When a Sync2ServerEvent arrives on the main
 * thread after such a tap, onDataUploaded closes the dialog and startBind checks the OS level and
 * Bluetooth state. The fragment registers with CEventBus in onViewCreated and unregisters in
 * onDestroy, so a reply can only arrive between the two.
 */
package com.elmetra.clubx.fragment.devices;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.clubble.BindDeviceActivity;
import com.elmetra.clubx.presenter.events.BleDataUploadEvent;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.Sync2ServerEvent;
import com.elmetra.clubx.uicore.util.PermissionUtils;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.WristbandVersion;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NormalFragment extends BaseFragment implements View.OnClickListener {

    private CTextView timeTv;

    private FrameLayout braceletLayout;
    /**
     * Holds a version only while a permission request is pending; startScan resets it to null, so
     * a later permission result with nothing parked starts no scan.
     */
    private WristbandVersion cacheVersion;//需要获取到权限后再进行同步数据

    private ImageView syncDataImg;

    /**
     * Checked and requested as one set: a scan starts only when checkPermissions accepts the whole
     * array.
     */
    private String[] needPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Set by a band tap and cleared by the first Sync2ServerEvent after it, so uploads this
     * fragment did not start never open the bind flow.
     */
    private boolean isClick = false;
    /**
     * Looked up lazily in startBind and then kept; if the lookup returns null, every bind attempt
     * shows the no-Bluetooth dialog.
     */
    private BluetoothAdapter blueAdapter;

    private View call;
    /**
     * The one alert startBind keeps; any earlier one is dismissed before a new one replaces it, so
     * taps never stack dialogs.
     */
    private Dialog mDialog;

    public static NormalFragment newInstance() {
        return new NormalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be registered before any tap, or the Sync2ServerEvent that continues the bind flow
        // would be missed.
        CEventBus.getDefault().register(this);

        syncDataImg = (ImageView) view.findViewById(R.id.sync_data_img);
        timeTv = (CTextView) view.findViewById(R.id.time_tv);

        braceletLayout = (FrameLayout) view.findViewById(R.id.bracelet_layout);
        braceletLayout.setOnClickListener(this);
        view.findViewById(R.id.bind_bong_layout).setOnClickListener(this);

        syncDataImg.setVisibility(View.GONE);
        call = view.findViewById(R.id.call_for_purhase);
        call.setOnClickListener(this);

        setTime();

    }

    /**
     * 检查定位权限，已授权则开始扫描
     */
    private void checkAndStartScan(WristbandVersion version) {
        PermissionUtils permissionUtils = new PermissionUtils(getActivity());
        if (!permissionUtils.checkPermissions(needPermissions)) {
            cacheVersion = version;
            // The request code 1024 must match the check in onRequestPermissionsResult, which
            // resumes with cacheVersion.
            permissionUtils.requestPermissions(needPermissions, 1024);
        } else {
            cacheVersion = WristbandVersion.EMPTY;
            startScan(version);
        }
    }

    /**
     * The version is saved before the upload event is posted; binding itself continues only in
     * onDataUploaded, once the upload reports back.
     */
    private void startScan(WristbandVersion version) {
        cacheVersion = null;
        BleAction.saveBandVersion(version);
        showLoadingDialog();
        CEventBus.getDefault().post(new BleDataUploadEvent());
        ToastUtil.showToast("正在上传手机运动数据...", Toast.LENGTH_LONG);
    }

    /**
     * Reads the last sync timestamp stored per user id; 0 or less means never synced and shows
     * sync_none, otherwise TimeUtil formats it. The null-activity guard covers calls after the
     * fragment is detached.
     */
    private void setTime() {
        if (getActivity() == null) return;
        syncDataImg.setVisibility(View.GONE);
        long time = PreferenceAction.getInstance(UserAction.getInstance().getUserId()).getLong("last_sync_TIME");
        if (time > 0) {
            String timeStr = TimeUtil.getMsgListTimeStr(getActivity(), time);
            timeTv.setText(timeStr);
        } else {
            timeTv.setText(R.string.sync_none);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bracelet_layout:
                // Set before the permission check, so the upload result leads to startBind whether
                // the scan starts now or after permission is granted.
                isClick = true;
                checkAndStartScan(WristbandVersion.THIRD);
                break;
            case R.id.call_for_purhase: // 拨打电话
                Uri uri = Uri.parse("tel://" + "01234567890");
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                break;
            case R.id.bind_bong_layout: // 点击启动蓝牙
                isClick = true;
                checkAndStartScan(WristbandVersion.FORTH);
                break;
            default:
                break;
        }


    }

    private void startBind() {
        // Bluetooth LE support begins at API 18 (JELLY_BEAN_MR2); older systems get only the
        // "version too low" dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (blueAdapter == null) {
                blueAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (blueAdapter == null) {
                if (mDialog != null)
                    mDialog.dismiss();
                mDialog = new DialogUtil(getContext()).createAlertDialog(getString(R.string.ble_none_dialog));
                mDialog.show();
            } else if (!blueAdapter.isEnabled()) {
                if (mDialog != null)
                    mDialog.dismiss();
                mDialog = new DialogUtil(getContext()).createAlertDialog(getString(R.string.ble_connect_dialog), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                    }
                });
                mDialog.show();

            } else {
                startActivity(new Intent(getActivity(), BindDeviceActivity.class));
            }
        } else {
            if (mDialog != null)
                mDialog.dismiss();
            mDialog = new DialogUtil(getActivity()).createAlertDialog("手机系统版本太低，暂不支持", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataUploaded(Sync2ServerEvent event) {
        if (isClick) {
            // only the upload this click asked for: later uploads (after the bind) open nothing
            isClick = false;
            closeLoadingDialog();
            startBind();
        }
    }

    /**
     * DevicesActivity passes on the answer to checkAndStartScan's request: once location is
     * allowed, the band entry that asked goes on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Three conditions: our own request code, a version still parked, and permissions
        // re-checked as granted now rather than read from grantResults.
        if (requestCode == 1024 && cacheVersion != null && new PermissionUtils(getActivity()).checkPermissions(needPermissions)) {
            startScan(cacheVersion);
        }
    }

    @Override
    public void onDestroy() {
        CEventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
