/*
 * Runs the settings screen: do-not-disturb hours, the daily-task toggle, the screen-lock and
 * pedometer choices, the bound phone and email, and logout. onCreate registers with the event bus,
 * builds the SettingPresenter with this view, wires the rows and asks the auth library for bound
 * accounts. onResume re-reads the current user each time so the switches match stored state.
 * Do-not-disturb changes go through the presenter, which replies through the ISettingView
 * callbacks. Logout first checks the wristband and the network. It may upload band data and wait
 * for a broadcast before onLogoutSuccess wipes local data and restarts the app.
 */
package com.elmetra.clubx.biz.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.bean.BindAccountInfo;
import com.elmetra.cauth.core.AccountCore;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.MinSportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.EveryKmPaceTable;
import com.elmetra.clubx.base.entity.InDoorSport;
import com.elmetra.clubx.base.entity.MyMedalBean;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.auth.BindAccountAct;
import com.elmetra.clubx.biz.user.UserInfoActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.pedometer.Common;
import com.elmetra.clubx.pedometer.PedometerObject;
import com.elmetra.clubx.pedometer.PedometerService;
import com.elmetra.clubx.presenter.SettingPresenter;
import com.elmetra.clubx.presenter.events.BleDataUploadEvent;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.PswRestEvent;
import com.elmetra.clubx.presenter.iview.ISettingView;
import com.elmetra.clubx.uicore.widget.WheelView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.StepSupportCheck;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.ProgressDialog;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.DeviceState;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ISettingView {


    private SettingPresenter mPresenter;
    /**
     * Snapshot of the current user, reloaded in init on every resume and replaced by updateUser;
     * the do-not-disturb switch is always reset from this object, not from its own checked state.
     */
    private User user;


    /**
     * 免打扰按钮
     */
    private Switch dndSwitch;

    private Switch dailyTaskSwitch;

    /**
     * Stored in SPaction; both init and setDailyTask read it with a default of true, so with no
     * saved value the switch shows on.
     */
    private final String DAILY_TASK_KEY = "show_daily_task";

    private Switch screenLocksw;

    private CTextView timeTv;

    private CTextView telTv;
    private CTextView emailTv;
    /**
     * Hour as a digit string without ":00", for example "22"; seeded when the time dialog opens,
     * changed by the wheels and read by its confirm button.
     */
    String startTime;
    String endTime;

    /**
     * 免打扰时间布局
     */
    private View timelayout;

    private DialogUtil dialogUtil;

    /**
     * Only created on the logout path with a connected band; the sync broadcast receiver cancels
     * it on success and on failure.
     */
    private ProgressDialog progressDialog;

    /**
     * At most one receiver is registered at a time: it is replaced on each upload confirm and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private SPaction spAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbarTitle(R.string.setting_activity_lable);
        // Passing true starts a timed event, which onDestroy ends with endTimedEvent under the
        // same name.
        FlurryAgent.logEvent("设置", true);

        // Paired with unregister in onDestroy; onPwdRest is this class's subscriber method.
        CEventBus.getDefault().register(this);

        mPresenter = new SettingPresenter(this);
        this.spAction = SPaction.getInstance();

        initView();

        // Bound accounts are fetched once per creation, not on every resume.
        getAllBind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here keeps the screen current after returning from screens such as
        // UserInfoActivity.
        init();
    }


    private void initView() {

        dndSwitch = (Switch) findViewById(R.id.dnd_switch);
        dailyTaskSwitch = (Switch) findViewById(R.id.dailytask_layout_switch);
        screenLocksw = (Switch) findViewById(R.id.screen_lock_switch);
        telTv = (CTextView) findViewById(R.id.tel_tv);
        emailTv = (CTextView) findViewById(R.id.CTextView);
        timelayout = findViewById(R.id.dnd_time_layout);
        findViewById(R.id.personinfo_ly).setOnClickListener(this);
        findViewById(R.id.logout_layout).setOnClickListener(this);
        findViewById(R.id.dnd_time_layout).setOnClickListener(this);
        findViewById(R.id.sports_permission_ly).setOnClickListener(this);
        findViewById(R.id.test_gsensor_ly).setOnClickListener(this);
        findViewById(R.id.switch_pedometer_type_ly).setOnClickListener(this);
        findViewById(R.id.account_layout).setOnClickListener(this);
        findViewById(R.id.whitelist_ly).setOnClickListener(this);
        findViewById(R.id.change_password_layout).setOnClickListener(this);
        // The do-not-disturb and screen-lock switches get this listener in init instead.
        dailyTaskSwitch.setOnClickListener(this);

        timeTv = (CTextView) findView(R.id.time_tv);
    }


    private void init() {

        user = UserAction.getInstance().getCurrentUserInfo();

        if (user != null) {
            // An empty email shows the "none" string; the bind listener may later overwrite this
            // text with the bound email.
            emailTv.setText(TextUtils.isEmpty(user.getEmail()) ? getString(R.string.none) : user.getEmail());
            dndSwitch.setChecked(user.isDnd_enabled());
            dailyTaskSwitch.setChecked(spAction.getBoolean(DAILY_TASK_KEY, true));
            timelayout.setVisibility(user.isDnd_enabled() ? View.VISIBLE : View.GONE);
            // Hours are not padded here: a start of 22 and end of 7 shows "22:00 - 7:00", while
            // the dialog confirm writes "22:00 - 07:00".
            timeTv.setText(user.getDnd_start() + ":00 - " + user.getDnd_end() + ":00");
        }
        // The screen-lock flag is read from the global preference, so it is shown even when there
        // is no user.
        boolean use_screen_lock = PreferenceAction.getPreference().getBoolean("use_screen_lock");
        screenLocksw.setChecked(use_screen_lock);

        dndSwitch.setOnClickListener(this);
        screenLocksw.setOnClickListener(this);

        // The change-password row is shown only when a user exists and has a mobile number or an
        // email.
        if (user == null || (TextUtils.isEmpty(user.getMobile()) && TextUtils.isEmpty(user.getEmail()))) {
            findViewById(R.id.change_password_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.change_password_layout).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personinfo_ly:
                Intent intent = new Intent();
                intent.setClass(this, UserInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.account_layout:
                intent = new Intent();
                intent.setClass(this, BindAccountAct.class);
                startActivity(intent);
                break;

            case R.id.change_password_layout:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.dailytask_layout_switch:
                setDailyTask();
                break;

            // 打开免打扰开关
            case R.id.dnd_switch:
                setDnd();
                break;
            // 免打扰时间
            case R.id.dnd_time_layout:
                showDialog();
                break;

            case R.id.sports_permission_ly:
                // 首先根据手机型号选择不同版本

                String url = "http://www.sportsapp.example/activity/v1/sys_optimization/index.html?phone_name=" + CUtil.getPhoneModel();
                Intent i = new Intent(mContext, WebActivity.class);
                i.putExtra("url", url);
                i.putExtra("title", "设置运动权限");
                startActivity(i);


                break;

            case R.id.test_gsensor_ly:
                testGSensor();
                break;

            case R.id.screen_lock_switch:
                // Toggles from the stored flag rather than the switch's own state: stored false
                // saves true and checks the switch.
                boolean use_screen_lock = PreferenceAction.getPreference().getBoolean("use_screen_lock");
                PreferenceAction.getPreference().save("use_screen_lock", !use_screen_lock);
                screenLocksw.setChecked(use_screen_lock ? false : true);
                ToastUtil.showToast("3秒后重启APP");
                // After the 3000 ms the toast announces, this stops the pedometer service, clears
                // the user cache, unbinds the connecter, relaunches the launcher activity with
                // CLEAR_TOP and kills the process, so the new setting is read on a fresh start.
                getOtherView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, PedometerService.class);
                        mContext.stopService(intent);
                        UserAction.clean();
                        if (ElmetraApp.getContext().getConnecter() != null) {
                            ElmetraApp.getContext().getConnecter().unBindService();
                        }
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SettingActivity.this.startActivity(i);
                        AppManager.getInstance().killApp();
                    }
                }, 3000);
                break;

            case R.id.switch_pedometer_type_ly:
                switchPedometerType();
                break;

            case R.id.whitelist_ly:

                // Opens the whitelist screen through an app deep link rather than an explicit
                // class.
                Uri uri2 = Uri.parse("clubcodoon://club.elmetra.com/whitelist");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri2);
                startActivity(intent);

                break;

            case R.id.logout_layout:
                /*退出登录*/
                prepareQuit();
                break;

        }
    }

    private void setDailyTask() {
        FlurryAgent.logEvent("设置-每日任务提示");
        // Flips the stored flag and mirrors it on the switch: with nothing saved the default true
        // becomes false and the switch unchecks.
        boolean showDailyTaskCache = spAction.getBoolean(DAILY_TASK_KEY, true);
        spAction.save(DAILY_TASK_KEY, (!showDailyTaskCache));
        dailyTaskSwitch.setChecked(!showDailyTaskCache);
    }


    private void testGSensor() {

        // StepSupportCheck shows its own dialog; only callback code 1 triggers the long toast,
        // posted 1000 ms later.
        new StepSupportCheck(this, new StepSupportCheck.ToastCallBack() {
            @Override
            public void toast(int i) {
                if (i == 1) {
                    getContentView().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ToastUtil.showToast(R.string.test_gsensor_callback, Toast.LENGTH_LONG);
                        }
                    }, 1000);
                }
            }
        }).show();

    }

    /*设置免打扰*/
    private void showDialog() {

        // Seeding with the user's current hours means confirming without scrolling keeps them.
        startTime = (user.getDnd_start() + "");
        endTime = (user.getDnd_end() + "");

        List<String> items = new ArrayList<String>();
        // 24 entries "0:00" to "23:00", so each index equals its hour and setSeletion can take the
        // hour directly.
        for (int i = 0; i < 24; i++) {
            items.add(i + ":00");
        }
        View outerView = LayoutInflater.from(this).inflate(R.layout.dnd_time, null);
        WheelView wv = (WheelView) outerView.findViewById(R.id.start_wv);
        wv.setItems(items);
        wv.setSeletion(user.getDnd_start());
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                // Strips the suffix: "7:00" becomes "7".
                startTime = item.substring(0, item.indexOf(":"));
            }
        });

        WheelView endWv = (WheelView) outerView.findViewById(R.id.end_wv);
        endWv.setItems(items);
        endWv.setSeletion(user.getDnd_end());
        endWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                endTime = item.substring(0, item.indexOf(":"));
            }
        });
        new android.support.v7.app.AlertDialog.Builder(this, R.style.Alert_Dialog)
                .setTitle("免打扰时间")
                .setView(outerView)
                .setPositiveButton(getString(R.string.club_base_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Both values must be non-empty digit strings before they are parsed.
                        if (TextUtils.isEmpty(startTime)) {
                            ToastUtil.showToast("请选择开始时间");
                        } else if (TextUtils.isEmpty(endTime)) {
                            ToastUtil.showToast("请选择结束时间");
                        } else {
                            StringBuffer stringBuffer = new StringBuffer();
                            // %02d pads single digits: "7" becomes "07", giving "22:00 - 07:00".
                            stringBuffer.append(String.format("%02d", Integer.parseInt(startTime)));
                            stringBuffer.append(":00 - ");
                            stringBuffer.append(String.format("%02d", Integer.parseInt(endTime)));
                            stringBuffer.append(":00");
                            timeTv.setText(stringBuffer);

                            // The label is updated before the presenter stores the new hours.
                            mPresenter.setDndTime(Integer.parseInt(startTime), Integer.parseInt(endTime));
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(R.string.club_base_cancel, null).show();

    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        closeLoadingDialog();
    }

    @Override
    public void updateUser(User user) {

        // Later do-not-disturb callbacks reset the switch from this new snapshot.
        this.user = user;
    }


    @Override
    public void onLogoutSuccess() {

        ClubCache.init().setMyClubs(null);
        SPaction.getInstance().clean();
        // The user id is read here, before UserAction.clean further down, so the per-user
        // preferences below are keyed to the account being logged out.
        String userID = UserAction.getInstance().getUserId();
        // Resets the pedometer baseline: last record time and counter steps go to zero, and first
        // usage time becomes now.
        PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_TIME, 0);
        PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_COUNTER_STEPS, 0);
        PreferenceAction.getInstance(userID).save(PedometerObject.FIRST_USAGE_TIME, System.currentTimeMillis());
        PreferenceAction.getInstance(userID).save("current_user_id", "");
        BleAction.unBound();
        //清除步数 蓝牙cache
        SPaction.getInstance().save("ble_step", 0);
        SPaction.getInstance().save("ble_dis", 0);
        SPaction.getInstance().save("ble_cal", 0);
        SPaction.getInstance().save("ble_sleep", 0);
        //清除勋章表
        MyMedalBean.deleteAll(MyMedalBean.class);

        StatisticItem.deleteAll(StatisticItem.class);

        EveryKmPaceTable.deleteAll(EveryKmPaceTable.class);

        InDoorSport.deleteAll(InDoorSport.class);

        PreferenceAction.clean();

        UserAction.clean();
        /*清除当前用户的所有步数纪录*/
        MinSportsAction.clean();
        DaySportsAction.clean();



        // Same restart sequence as the screen-lock and pedometer switches, without the delay.
        Intent intent = new Intent(this, PedometerService.class);
        stopService(intent);
        UserAction.clean();
        if (ElmetraApp.getContext().getConnecter() != null) {
            ElmetraApp.getContext().getConnecter().unBindService();
        }
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        AppManager.getInstance().killApp();
    }


    /**
     * 判断当前蓝牙状态
     */
    private void prepareQuit() {

        // Created once and reused on later logout attempts.
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil(this);
        }
        // An empty stored band MAC means no band is bound, so only a plain confirm dialog is
        // shown.
        if (StringUtil.isEmpty(PreferenceAction.getPreference().getString("ble_mac"))) {
            /*未绑定手环*/
            showQuitDialog();
        } else {
            if (NetWorkUtils.isNetworkConnected(this)) {
                // Three paths: a connected band uploads first and logs out only when the sync
                // succeeds; a disconnected band or no network only warns, and the user can log out
                // at once.
                if (BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTED) {
                    /*设备已连接*/
                    String alert = getString(R.string.logout_alert) + "退出帐号会自动解绑手环";
                    dialogUtil.createAlertDialog(getString(R.string.club_base_alert), alert,
                            getString(R.string.club_base_confirm),
                            getString(R.string.club_base_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /*确定退出，上传手环数据*/
                                    CEventBus.getDefault().post(new BleDataUploadEvent());

                                    //添加广播接收同步数据情况
                                    if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
                                    mBroadcastReceiver = new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            String action = intent.getAction();
                                            if ("data_sync_action".equals(action)) {
                                                // A missing extra counts as failure; the failure
                                                // toast shows the broadcast's detail text or a
                                                // fallback.
                                                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                                                if (isSuccess) {
                                                    progressDialog.cancel();
                                                    mPresenter.logout();
                                                } else {
                                                    progressDialog.cancel();
                                                    ToastUtil.showToast(StringUtil.isEmpty(intent.getStringExtra("detail")) ? "数据上传失败" : intent.getStringExtra("detail"));
                                                }
                                            }
                                        }
                                    };
                                    registerReceiver(mBroadcastReceiver, new IntentFilter("data_sync_action"));


                                    // Shown after the receiver is registered; the receiver cancels
                                    // it whatever the result.
                                    progressDialog = new ProgressDialog(mContext);
                                    progressDialog.setContent("正在上传数据,稍后会进行退出操作");
                                    progressDialog.show();

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                } else {
                    /*设备未连接*/
                    dialogUtil.createAlertDialog(getString(R.string.club_base_alert), "当前手环已断开，建议先上传数据再退出登录", "立即退出", "暂不退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.logout();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            } else {
                /*无网络*/
                dialogUtil.createAlertDialog(getString(R.string.club_base_alert), "当前手机无网络，建议先上传数据再退出登录", "立即退出", "暂不退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.logout();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

            }
        }
    }


    private void showQuitDialog() {

        // A local DialogUtil, separate from the field used by prepareQuit.
        DialogUtil dialogUtil = new DialogUtil(this);

        dialogUtil.createAlertDialog(getString(R.string.logout_alert), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.logout();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @Override
    public void updateDndlayout(boolean isSelect) {
        // Visibility follows isSelect, while the switch follows the stored user snapshot.
        timelayout.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        dndSwitch.setChecked(user.isDnd_enabled());
    }

    @Override
    public void dndFailure() {
        // A tap has already flipped the switch, so on failure it is set back to the user's stored
        // value.
        dndSwitch.setChecked(user.isDnd_enabled());
    }

    @Subscribe
    public void onPwdRest(PswRestEvent pswRestEvent) {
    }


    private void setDnd() {
        FlurryAgent.logEvent("设置-免打扰");
        // With no user the tap does nothing further.
        if (user == null) {
            return;
        }
        // Asks for the opposite of the stored state; the presenter's callbacks then set the switch
        // and the time row.
        mPresenter.setDndable(!user.isDnd_enabled());
    }

    private void switchPedometerType() {
        DialogUtil dialogUtil = new DialogUtil(mContext);
        dialogUtil.createListDialog(new DialogUtil.DialogItemClickListener() {
            @Override
            public void itemClicked(int position) {
                // List position and stored value differ: 0 (auto) saves 0, 1 (step sensor) saves
                // 2, and 2 (accelerometer) saves 1.
                if (position == 0) {
                    SPaction.getInstance().save("pedometer_type", 0);
                } else if (position == 1) {
                    if (Common.isKitkatWithStepSensor(mContext)) {
                        SPaction.getInstance().save("pedometer_type", 2);
                    } else {
                        ToastUtil.showToast("手机不支持该功能");
                        // Without a step sensor nothing is saved and the app does not restart.
                        return;
                    }
                } else if (position == 2) {
                    SPaction.getInstance().save("pedometer_type", 1);
                }
                ToastUtil.showToast("3秒后自动重启app");
                getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, PedometerService.class);
                        stopService(intent);
                        UserAction.clean();
                        if (ElmetraApp.getContext().getConnecter() != null) {
                            ElmetraApp.getContext().getConnecter().unBindService();
                        }
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SettingActivity.this.startActivity(i);
                        AppManager.getInstance().killApp();
                    }
                }, 3000);

            }
        }, "根据设备自动选择", "使用手机计步传感器", "使用手机加速传感器(耗电)").show();
    }

    private void getAllBind() {


       /*查看手机绑定*/

        ElmetraAuth.getInstance().getBindAccount(this.mContext, getBindListener);

    }


    private AccountCore.GetBindListener getBindListener = new AccountCore.GetBindListener() {

        @Override
        public void onGetBindSuccess(BindAccountInfo baInfo) {

            closeLoadingDialog();

            if (baInfo != null) {
                // Overwrites the email set in init with the bound account's values as returned.
                telTv.setText(baInfo.mobilenumber);
                emailTv.setText(baInfo.email);
            }
        }

        @Override
        public void onBindError(int errorCode) {

        }

        @Override
        public void onBindError() {

        }
    };

    @Override
    protected void onDestroy() {

        // Only a receiver that was registered is removed, since unregistering an unknown receiver
        // throws.
        if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
        CEventBus.getDefault().unregister(this);
        // Ends the timed event started in onCreate.
        FlurryAgent.endTimedEvent("设置");
        super.onDestroy();
    }

}
