/*
 * Lets the user choose where step counts come from: phone (0), wristband (1), WeChat sports (2) or
 * the app behind the elmetra item (3). On resume the server's value is fetched, checked against
 * whether a wristband MAC is saved, and drawn into the four items. A click passes network and
 * daily-switch checks, then a dialog chosen by the transition, and ends in a server change. That
 * change saves the value locally, posts a DataSourceEvent, and starts or stops the phone pedometer
 * service by broadcast. Leaving the wristband first uploads its data, then unbinds it and clears
 * its stored counters.
 */
package com.elmetra.clubx.biz.wristband;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.UserHealth;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.network.model.UserHealthModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.pedometer.PedometerObject;
import com.elmetra.clubx.pedometer.PedometerServiceConnecter;
import com.elmetra.clubx.presenter.events.BindSuccessEvent;
import com.elmetra.clubx.presenter.events.BleDataUploadEvent;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.DataSourceEvent;
import com.elmetra.clubx.presenter.events.Sync2ServerEvent;
import com.elmetra.clubx.presenter.events.UnBindEvent;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.ProgressDialog;
import com.elmetra.clubx.widget.S2Titem;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.DeviceState;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataSourceActivity extends BaseActivity implements View.OnClickListener{


    private S2Titem braceletTv;
    private S2Titem phoneTv;
    private S2Titem wxTv;
    private S2Titem elmetraTv;

    /**
     * Current source as the server reported it. It stays -1 until the first fetch succeeds, and
     * onClick ignores clicks while it is -1.
     */
    private int dataSource = -1;
    private ProgressDialog progressDialog;
    /**
     * Listens for the wristband upload result during an unbind. It is created in prepareUnbound,
     * replaced on each new attempt and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private DialogUtil dialogUtil;

    /**
     * Transition chosen by the last click. onDataUploaded and unBound read it later to decide
     * whether to open WeChat or switch to the phone.
     */
    private S2T current = null;

    /**
     * Each constant names the source being left, then the source chosen.
     */
    public enum S2T{
        PHONE2WX,PHONE2BRACELET,PHONE2ELMETRA,BRACELET2WX,BRACELET2PHONE,BRACELET2ELMETRA,WX2PHONE,WX2BRACELET,WX2ELMETRA,ELMETRA2WX,ELMETRA2PHONE,ELMETRA2BRACELET;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_source);
        setToolbarTitle("切换计步数据源");
        // Registered here and unregistered in onDestroy, so Sync2ServerEvent and BindSuccessEvent
        // reach this screen for as long as it exists.
        CEventBus.getDefault().register(this);
        braceletTv= (S2Titem) findViewById(R.id.bracelet_layout);
        phoneTv= (S2Titem) findViewById(R.id.phone_step_layout);
        elmetraTv= (S2Titem) findViewById(R.id.elmetra_step_layout);
        wxTv= (S2Titem) findViewById(R.id.wx_step_layout);
        braceletTv.setOnClickListener(this);
        phoneTv.setOnClickListener(this);
        wxTv.setOnClickListener(this);
        elmetraTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list shows a source or binding that changed while another
        // screen was on top.
        getDataSource();
    }

    @Override
    public void onClick(View v) {
        // Every path after a click ends in a server call or an upload, so nothing starts without a
        // network.
        if(!NetWorkUtils.isNetworkConnected(mContext)){
            ToastUtil.showSnackBar(getContentView(), getResources().getString(R.string.club_base_no_net), Snackbar.LENGTH_LONG);
            return;
        }
        // With the current source unknown, no transition can be chosen.
        if(dataSource == -1){
            return;
        }


        // Maps the clicked item to its source number. An unknown view keeps -1 and only takes the
        // else branch below.
        int targetSource = -1;
        if (v.getId() == R.id.bracelet_layout) {
            targetSource = 1;
        }else if (v.getId() == R.id.wx_step_layout) {
            targetSource = 2;
        }else if (v.getId() == R.id.phone_step_layout) {
            targetSource = 0;
        } else if (v.getId() == R.id.elmetra_step_layout) {
            targetSource = 3;
        }

        // Switches to 2 or 3 are counted per day. A stored time of 0, or one from an earlier day,
        // resets the count to 1 and proceeds. On the same day, a count of 0 becomes 1 silently,
        // while a count of 1 or more asks first. For example, the second such switch today sees
        // count 1 and shows the warning.
        if(targetSource == 2 || targetSource == 3 ) {
            isCoutinue = true;
            PreferenceAction preferenceAction = PreferenceAction.getPreference();
            long last_change_time = preferenceAction.getLong("data_source_change_time", 0L);
            long change_count = preferenceAction.getLong("data_source_change_count", 0L);
            if (TimeUtil.isSameDate(new Date(), new Date(last_change_time))) {

                if (change_count >= 1 ) {
                    // Blocks the direct call below. dealClick then runs only from the positive
                    // button, which also bumps the count and the time.
                    isCoutinue = false;
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("频繁切换数据源可能会导致数据混乱 ，是否继续？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("继续切换", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    preferenceAction.save("data_source_change_count", change_count + 1);
                                    preferenceAction.save("data_source_change_time", System.currentTimeMillis());
                                    isCoutinue = true;
                                    dealClick(v);
                                }
                            })
                            .create().show();
                } else {
                    preferenceAction.save("data_source_change_count", change_count + 1);
                    preferenceAction.save("data_source_change_time", System.currentTimeMillis());
                }

            } else {
                preferenceAction.save("data_source_change_time", System.currentTimeMillis());
                preferenceAction.save("data_source_change_count", 1);
            }
        } else {
            isCoutinue = true;
        }
        if (isCoutinue) {
            dealClick(v);
        }
    }

    /**
     * Set by onClick to say whether dealClick may run at once. The confirmation dialog sets it to
     * true again before calling dealClick itself.
     */
    boolean isCoutinue = true;
    /**
     * Opens the transition for the clicked item unless that item is already the current source,
     * passing the source being left and the view id.
     */
    private void dealClick(View v) {
        if (v.getId() == R.id.bracelet_layout) {
            if (dataSource != 1) {
                showChangeDataSourceDialog(dataSource, v.getId());
            }
        } else if (v.getId() == R.id.wx_step_layout) {
            if (dataSource != 2) {
                showChangeDataSourceDialog(dataSource, v.getId());
            }
        } else if (v.getId() == R.id.phone_step_layout) {
            if (dataSource != 0) {
                showChangeDataSourceDialog(dataSource, v.getId());
            }
        } else if (v.getId() == R.id.elmetra_step_layout) {
            if (dataSource != 3) {
                showChangeDataSourceDialog(dataSource, v.getId());
            }
        }
    }


    /**
     * Loads the user's source from the server. Nothing happens without a user id or without a
     * network.
     */
    private void getDataSource(){
        String userID = UserAction.getInstance().getUserId();
        if (TextUtils.isEmpty(userID)){
            return;
        }
        if(!NetWorkUtils.isNetworkConnected(mContext)){
            ToastUtil.showSnackBar(getContentView(), getResources().getString(R.string.club_base_no_net), Snackbar.LENGTH_LONG);
            return;
        }
        showLoadingDialog();
        UserHealthModel model = new UserHealthModel();
        model.getUserHealthInfo(userID, new DataCallback<UserHealth>() {
            @Override
            public void onSuccess(UserHealth kmHealth) {
                super.onSuccess(kmHealth);
                closeLoadingDialog();
                dataSource = kmHealth.getData_source();
                String macBound = PreferenceAction.getPreference().getString("ble_mac");

                // A saved MAC corrects a phone source to wristband, and no MAC turns a wristband
                // source into phone. The false flag tells the server without starting or stopping
                // the pedometer service.
                if (!TextUtils.isEmpty(macBound) && dataSource == 0) {
                    dataSource = 1;
                    changeDataSource(dataSource,false);

                }

                if( TextUtils.isEmpty(macBound) && dataSource == 1) {
                    dataSource = 0;
                    changeDataSource(dataSource,false);
                }
                updateList(dataSource);
                // Any source other than the phone stops the phone pedometer service.
                if(dataSource != 0) {
                    Intent intent = new Intent();
                    intent.setAction("stop_pedometer_service_action");
                    mContext.sendBroadcast(intent);
                }
                CEventBus.getDefault().post(new DataSourceEvent(dataSource));
                // Saved after the changeDataSource calls above, which compare the target against
                // the previously saved value.
                PreferenceAction.getPreference().save("data_source", dataSource);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error err) {
                super.onFailure(err);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Each item gets the current source plus its own number (phone 0, wristband 1, WeChat 2,
     * elmetra 3) and draws itself from the pair.
     */
    private void updateList(int dataSource){
        this.dataSource = dataSource;
        phoneTv.update(dataSource,0);
        braceletTv.update(dataSource,1);
        wxTv.update(dataSource,2);
        elmetraTv.update(dataSource,3);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataUploaded(Sync2ServerEvent event) {
           closeLoadingDialog();
            if(current == S2T.PHONE2WX) {
                openWxSports();
            }
    }


    /**
     * First the current source and the clicked id pick a transition, which is stored in current.
     * Phone to WeChat shares to the mini program. The other early returns only record the
     * transition, and two of them also redraw one item. The remaining pairs fall through with a
     * message for the dialog below.
     */
    private void showChangeDataSourceDialog(int dataSource, final int id) {
        String message = "";
        if (dataSource == 0 && id == R.id.wx_step_layout) {
            current = S2T.PHONE2WX;
            WXShare.shareToWxMiniProgram(DataSourceActivity.this);
            return;
        } else if (dataSource == 0 && id == R.id.bracelet_layout) {
            message = "计步数据源将更换为手环计步数据";
            current = S2T.PHONE2BRACELET;
        } else if(dataSource == 0 && id == R.id.elmetra_step_layout) {
            message = "计步数据源将更换为咕咚APP";
            current = S2T.PHONE2ELMETRA;
        } else if (dataSource == 1 && id == R.id.wx_step_layout) {
            current = S2T.BRACELET2WX;
            wxTv.update(dataSource,2);
            return;

        } else if(dataSource == 1 && id == R.id.phone_step_layout) {
            current = S2T.BRACELET2PHONE;
            message = "继续将解除手环绑定,计步数据源将更换为手机计步数据";

        } else if(dataSource == 1 && id == R.id.elmetra_step_layout) {
            current = S2T.BRACELET2ELMETRA;
            return;

        }else if(dataSource == 2 && id == R.id.phone_step_layout) {
            current = S2T.WX2PHONE;
            message = "计步数据源将更换为手机计步数据";


        } else if(dataSource == 2 && R.id.bracelet_layout == id) {
            current = S2T.WX2BRACELET;
            braceletTv.update(dataSource,1);
            return;

        }else if(dataSource == 3 && id == R.id.phone_step_layout){
            current = S2T.ELMETRA2PHONE;
            message = "计步数据源将更换为手机计步数据";

        }else if(dataSource == 2 && id == R.id.elmetra_step_layout){
            current = S2T.WX2ELMETRA;
            return;

        }else if(dataSource == 3 && id == R.id.wx_step_layout){
            current = S2T.ELMETRA2WX;
            return;

        }else if(dataSource == 3 && id == R.id.bracelet_layout){
            current = S2T.ELMETRA2BRACELET;
            return;

        }


        // Phone to wristband opens DevicesActivity instead of a dialog. A later BindSuccessEvent
        // finishes this screen.
        if (dataSource == 0 && id == R.id.bracelet_layout) {
            Intent intent = new Intent(this, DevicesActivity.class);
            startActivity(intent);
        } else {
            new DialogUtil(mContext).createAlertDialog(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Four pairs act on confirm. Leaving the wristband goes through unbinding, and
                    // the other three ask the server for the new source with a service restart.
                    if(dataSource == 1 && id == R.id.phone_step_layout){
                        /*执行数据源切换至手机*/
                        prepareUnbound();
                    } else if(dataSource == 2 && id == R.id.phone_step_layout){
                        /*执行切换至手机计步数据*/
                        changeDataSource(0,true);
                    }else if(dataSource == 0 && id == R.id.elmetra_step_layout){
                        /*执行切换至咕咚*/
                        changeDataSource(3,true);
                    }else if(dataSource == 3 && id == R.id.phone_step_layout){
                        /*执行切换至手机计步数据*/
                        changeDataSource(0,true);

                    }
                }
            },new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog, so current keeps the transition but the
                    // source stays unchanged.
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Starts leaving the wristband. With no saved MAC, no network or a disconnected band, the user
     * confirms and unBound runs at once. With a network and a connected band, a BleDataUploadEvent
     * requests an upload, and unbinding waits for the result broadcast.
     */
    private void prepareUnbound(){

        LogCollection.recordBLE("clicked unBound button ,status:"+ BleAction.getStatus());
        if(dialogUtil == null){
            dialogUtil = new DialogUtil(mContext);
        }
        if(StringUtil.isEmpty(PreferenceAction.getPreference().getString("ble_mac"))){
            dialogUtil.createAlertDialog(
                    getString(R.string.unbind_hint_text1),
                    getString(R.string.unbind_hint_text2),
                    getString(R.string.club_base_confirm),
                    getString(R.string.club_base_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unBound();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }
            );
        }else{
            if(NetWorkUtils.isNetworkConnected(mContext)){
                if(BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTED){
                    CEventBus.getDefault().post(new BleDataUploadEvent());
                    // Drops the receiver from an earlier attempt, so only one is registered at a
                    // time.
                    if(mBroadcastReceiver != null){
                        unregisterReceiver(mBroadcastReceiver);
                    }
                    mBroadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent)
                        {
                            String action = intent.getAction();
                            if ("data_sync_action".equals(action)){
                                // isSuccess defaults to false, so a broadcast without it counts as
                                // a failed upload and the band stays bound.
                                boolean isSuccess = intent.getBooleanExtra("isSuccess",false);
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
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setContent("正在上传数据,稍后会进行解绑操作");
                    progressDialog.show();
                }else{
                    dialogUtil.createAlertDialog(
                            getString(R.string.club_base_alert),
                            "当前手环已断开，建议先上传数据再解绑手环",
                            "立即解绑",
                            "暂不解绑",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    unBound();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }
                    );
                }
            }else{
                dialogUtil.createAlertDialog(
                        getString(R.string.club_base_alert),
                        "当前手机无网络，建议先上传数据再解绑手环",
                        "立即解绑",
                        "暂不解绑",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unBound();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
            }
        }
    }

    /**
     * 执行解绑
     */
    private void unBound() {
        // Tells listeners and unbinds the band. It then restarts the per-user pedometer record
        // (time and counter set to 0, first usage set to now) and zeroes the stored band step,
        // distance, calorie and sleep values.
        LogCollection.recordBLE("execute unBound, status:" + BleAction.getStatus());
        CEventBus.getDefault().post(new UnBindEvent());
        BleAction.unBound();
        try {
            String userID = UserAction.getInstance().getUserId();
            PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_TIME, 0);
            PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_COUNTER_STEPS, 0);
            PreferenceAction.getInstance(userID).save(PedometerObject.FIRST_USAGE_TIME, System.currentTimeMillis());
            SPaction.getInstance().save("ble_step", 0);
            SPaction.getInstance().save("ble_dis", 0);
            SPaction.getInstance().save("ble_cal", 0);
            SPaction.getInstance().save("ble_sleep", 0);

            // The follow-up depends on the transition that led here. For the phone, the server is
            // told when online; otherwise only the local value and the event change. For WeChat,
            // WeChat opens.
            if ( current == S2T.BRACELET2PHONE) {
                if (NetWorkUtils.isNetworkConnected(mContext)) {
                    changeDataSource(0,true);
                } else {
                    CEventBus.getDefault().post(new DataSourceEvent(0));
                    PreferenceAction.getPreference().save("data_source", 0);
                }
            } else if (current == S2T.BRACELET2WX) {
                openWxSports();
            }


        } catch (Exception e) {
            // Any exception from the writes or the follow-up is printed, not passed on.
            e.printStackTrace();
        }
    }

    @Subscribe
    public void bindSuccess(BindSuccessEvent e){
        PedometerServiceConnecter connecter = ElmetraApp.getContext().getConnecter();
        if(connecter != null && connecter.getPedometerService() != null){
            try{
                connecter.getPedometerService().PausePedometerSports();
            }catch(RemoteException ec){
                ec.printStackTrace();
            }
        }
        finish();
    }

        /**
         * Opens WeChat when it is installed; otherwise a short toast shows.
         */
        private void openWxSports() {
            final IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
            if (api.isWXAppInstalled()) {
                api.openWXApp();
            } else {
                Toast.makeText(mContext, "微信未安装", Toast.LENGTH_SHORT).show();
            }
        }

    /**
     * Sends the new source to the server only when online and when it differs from the locally
     * saved value. With no network, or on failure, nothing changes here. On success, 0 with
     * isNeedRestart starts the pedometer service and 3 stops it, while 1 and 2 send no broadcast.
     */
    private void changeDataSource(final int dataSource,final boolean isNeedRestart){
        if(NetWorkUtils.isNetworkConnected(mContext)) {
            int localDataSource = PreferenceAction.getPreference().getInt("data_source");
            if(localDataSource == dataSource){
                return;
            }
            UserDataModle userDataModle = new UserDataModle();
            // Binds the request to this activity's lifecycle through getLifeCycle.
            userDataModle.setLifecycleTransformer(getLifeCycle());
            userDataModle.changeDataSource(dataSource, new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep okRep) {
                    super.onSuccess(okRep);
                    String message = "";
                    if (dataSource == 0) {
                        message = "已经切换到手机作为计步数据源";
                    } else if (dataSource == 1) {
                        message = "已经切换到手环作为计步数据源";
                    } else if (dataSource == 3) {
                        message = "已经切换到咕咚APP作为计步数据源";
                    }else if(dataSource == 2 ){
                        message = "已经切换到微信运动作为计步数据源";
                    }

                    updateList(dataSource);
                    ToastUtil.showToast(message);
                    PreferenceAction.getPreference().save("data_source", dataSource);

                    CEventBus.getDefault().post(new DataSourceEvent(dataSource));
                    if (dataSource == 0 && isNeedRestart) {
                        Intent intent = new Intent();
                        intent.setAction("start_pedometer_service_action");
                        mContext.sendBroadcast(intent);
                    }else if(dataSource == 3 && isNeedRestart) {
                        Intent intent = new Intent();
                        intent.setAction("stop_pedometer_service_action");
                        mContext.sendBroadcast(intent);
                    }
               }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // Releases both the event bus and the upload receiver, so neither outlives the activity.
        CEventBus.getDefault().unregister(this);
        if(mBroadcastReceiver != null){
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
}
