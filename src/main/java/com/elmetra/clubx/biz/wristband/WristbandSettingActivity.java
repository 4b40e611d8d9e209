/*
 * Settings screen for the paired wristband. It reads each stored option through BleConfigAction
 * and BleAction, shows a short summary on each row, and opens a separate activity when a row is
 * tapped. The summaries are rebuilt in onResume, so values changed on those sub-screens appear on
 * return. The incoming-call switch writes its state straight to BleConfigAction; for the FORTH
 * band it also asks for CALL_PHONE and turns the switch off again when that permission is missing
 * or refused. The screen registers on the event bus in onCreate and closes itself when an
 * UnBindEvent arrives.
 */
package com.elmetra.clubx.biz.wristband;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.BLESleepTimeBean;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.UnBindEvent;
import com.elmetra.clubx.uicore.util.PermissionUtils;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.BleConfigAction;
import com.elmetra.clubx.wristband.WristbandVersion;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;

/**
 * 手环的设置
 */
public class WristbandSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private FrameLayout sitedownLayout,introductionLayout;
    private FrameLayout newMsgLayout;
    private FrameLayout alarmLayout;
    private FrameLayout devicesLayout;
    private FrameLayout noDisturbLayout;

    private SwitchCompat incomingSwitch;
    private TextView alarmNumTv;
    private TextView noDisturbTv;
    // 长时间久坐提醒设置
    private TextView longSitTv;
    private TextView msgNotificationTv;
    // 睡眠时间设置
    private TextView sleepSettingTv;

    /**
     * True when the band reports WristbandVersion.FORTH. It decides whether the introduction row
     * and the detailed incoming-call row are shown, and whether call alerts need CALL_PHONE.
     */
    private boolean isBongWristband;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_wristband_setting);
        setToolbarTitle(R.string.blance_setting);
        CEventBus.register(this);

        // Must be set before init, which reads this flag to choose row visibility and whether to
        // check the permission.
        isBongWristband = WristbandVersion.FORTH == BleAction.getBandVersion();

        init();
    }

    private void init() {
        sleepSettingTv = (TextView) findViewById(R.id.sleep_set_text);

        msgNotificationTv = (TextView) findViewById(R.id.msg_notification_tv);

        incomingSwitch = (SwitchCompat) findViewById(R.id.incoming_switch);
        newMsgLayout = (FrameLayout) findViewById(R.id.new_msg_layout);
        sitedownLayout = (FrameLayout) findViewById(R.id.sitedown_layout);
        alarmLayout = (FrameLayout) findViewById(R.id.alarm_layout);
        devicesLayout = (FrameLayout) findViewById(R.id.devices_layout);
        noDisturbLayout = (FrameLayout) findViewById(R.id.no_disturb_layout);
        alarmNumTv = (TextView) findViewById(R.id.alarm_num_tv);
        noDisturbTv = (TextView) findViewById(R.id.no_disturb_set_tv);
        longSitTv = (TextView) findViewById(R.id.site_long_tv);
        introductionLayout=(FrameLayout) findViewById(R.id.introduction_layout);

        // This activity is the single listener for every row; onClick tells the rows apart by view
        // id or reference.
        incomingSwitch.setOnCheckedChangeListener(this);
        devicesLayout.setOnClickListener(this);
        sitedownLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        newMsgLayout.setOnClickListener(this);
        noDisturbLayout.setOnClickListener(this);
        findViewById(R.id.sleep_layout).setOnClickListener(this);
        introductionLayout.setOnClickListener(this);
        // Only the FORTH band makes the introduction row visible here; otherwise the row keeps the
        // visibility the layout gives it.
        if(isBongWristband){
            introductionLayout.setVisibility(View.VISIBLE);
        }
        // The stored call-alert flag can be on while CALL_PHONE is no longer held. For the FORTH
        // band this case is caught: if the stored flag is true and the permission is not granted,
        // the flag is reset to false and the switch is unchecked. Because the listener is already
        // attached, any setChecked here that changes the switch state also runs onCheckedChanged.
        boolean incomingcall = BleConfigAction.isCallinAlarmState();
        if(isBongWristband && incomingcall){
            PermissionUtils pu = new PermissionUtils(this);
            boolean isGranted = pu.checkPermissions(new String[]{Manifest.permission.CALL_PHONE});
            if(!isGranted){
                // The stored flag is cleared as well as the switch, so the next read of
                // isCallinAlarmState agrees with what is shown.
                BleConfigAction.setCallinAlarmState(false);
                incomingSwitch.setChecked(false);
            } else
                incomingSwitch.setChecked(incomingcall);
        } else
            incomingSwitch.setChecked(incomingcall);
        
        // The FORTH band swaps the simple incoming-call row for the detailed one.
        if(isBongWristband){
            findViewById(R.id.incomming_call_simple).setVisibility(View.GONE);
            findViewById(R.id.incomming_call_detail_ly).setVisibility(View.VISIBLE);
        }

        initSettingInfo();
    }

    /**
     * Refreshes the summaries after returning from a sub-screen; on first start they are built
     * twice, once by init and once here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initSettingInfo();
    }

    /**
     * Sets only the hour and minute on a Calendar for today, formats start and end with
     * TimeUtil.HHMMformat, and joins them with a hyphen. The start is always written first, so a
     * span crossing midnight, such as 22:30 to 07:00, keeps that order.
     */
    private void showTodaySleepDuration() {
        BLESleepTimeBean bleSleepTimeBean = BleAction.getBLESleepTime();
        String todaySleepDuration = "";
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, bleSleepTimeBean.getStartH());
        c.set(Calendar.MINUTE, bleSleepTimeBean.getStartM());
        todaySleepDuration += TimeUtil.HHMMformat.format(c.getTime()) + "-";
        c.set(Calendar.HOUR_OF_DAY, bleSleepTimeBean.getEndH());
        c.set(Calendar.MINUTE, bleSleepTimeBean.getEndM());
        todaySleepDuration += TimeUtil.HHMMformat.format(c.getTime());
        sleepSettingTv.setText(todaySleepDuration);
    }

    private void initSettingInfo() {
        // 获取睡眠时间并显示
        showTodaySleepDuration();

        //获取消息提醒的APP状态，并展示相关信息
        {
            // Builds the labels in a fixed order: text messages, WeChat, QQ. For example, with
            // messages and QQ on, the text is the phone_message label, then "、", then the qq
            // label.
            ArrayList<String> msgTexts = new ArrayList<>();
            boolean qqNotificationOn = BleConfigAction.isQQAlarmOn();
            boolean wechatNotificationOn = BleConfigAction.isWechatAlarmOn();
            boolean messageOn = BleConfigAction.isMessageAlarmOn();
            if (messageOn) {
                msgTexts.add(this.getString(R.string.phone_message));
            }
            if (wechatNotificationOn) {
                msgTexts.add(this.getString(R.string.wechat));
            }
            if (qqNotificationOn) {
                msgTexts.add(this.getString(R.string.qq));
            }
            if (msgTexts.isEmpty()) {
                // With no app enabled, the row shows the fixed text "关闭".
                msgNotificationTv.setText("关闭");
            } else {
                String text = msgTexts.get(0);
                // Starting from index 1 puts "、" only between labels, never before the first or
                // after the last.
                for (int i = 1; i < msgTexts.size(); ++i) {
                    text += "、" + msgTexts.get(i);
                }
                msgNotificationTv.setText(text);
            }

        }

        // 获取长时间久坐提醒勾选状态并显示
        {
            boolean siteOpened = BleConfigAction.isSiteTooLongAlarmOn();
            if (siteOpened)
                longSitTv.setText("开启");
            else
                longSitTv.setText("关闭");


            //获取勿扰模式的状态
            boolean noDisturbOpend = BleConfigAction.isNoDisturbOn();
            if (noDisturbOpend)
                noDisturbTv.setText("开启");
            else
                noDisturbTv.setText("关闭");

            // The alarm count is the number of events in the stored alarm settings; 3 events give
            // "3个", and a count of 0 shows "0个".
            int alarmNum = BleConfigAction.getAlarmSettings().getEvents().size();
            alarmNumTv.setText(alarmNum > 0 ? (alarmNum + "个") : "0个");

        }

    }

    @Override
    public void onClick(View v) {
        // The devices row is matched by reference, the other rows by id. Any view that matches no
        // branch is ignored.
        if (v.getId() == R.id.sitedown_layout) {
            Intent intent = new Intent(this, SitedownAlertActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.alarm_layout) {
            Intent intent = new Intent(this, WristBandAlarmSettingActivity.class);
            startActivity(intent);
        } else if (v == devicesLayout) {
            Intent intent = new Intent(this, DeviceInfoActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.sleep_layout) {
            Intent intent = new Intent(this, SleepTimeActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.new_msg_layout) {
            Intent intent = new Intent(this, WristbandMsgSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.no_disturb_layout) {
            Intent intent = new Intent(this, NoDisturbTimeActivity.class);
            startActivity(intent);
        }else if(v.getId()==R.id.introduction_layout){
            Intent intent=new Intent(this,WristbandIntroductionAct.class);
            startActivity(intent);
        }
    }

    /**
     * Closes this screen when the wristband is unbound, since its settings no longer apply.
     */
    @Subscribe
    public void unBind(UnBindEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the bus drops this activity once it is being
        // destroyed.
        CEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new state is stored before any permission answer arrives. If CALL_PHONE is later
        // refused, onRequestPermissionsResult unchecks the switch, which comes back here with
        // false and stores false.
        if (incomingSwitch == buttonView) {
            BleConfigAction.setCallinAlarmState(isChecked);
            if(isBongWristband && isChecked){
                try {
                    String[] requestArray = new String[]{Manifest.permission.CALL_PHONE};
                    // Request code 0; the answer goes to onRequestPermissionsResult, which looks
                    // only at the permission names and does not check this code.
                    ActivityCompat.requestPermissions(this, requestArray, 0);
                } catch (NullPointerException e){
                    LogUtil.w("wristband", "request permission is granted");
                }
            }
        }
    }

    // 来电提醒权限被拒绝时关闭开关
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("wlk", "onRequestPermissionsResult "+requestCode+"\n"+permissions+"\n"+grantResults);
        // Walks the parallel permissions and grantResults arrays; only a CALL_PHONE entry that is
        // not granted unchecks the switch. An empty result, which Android delivers when the
        // request is interrupted, leaves the switch as it is.
        for(int i=0; i<permissions.length; i++){
            if(Manifest.permission.CALL_PHONE.equals(permissions[i])
                    && grantResults[i]!=PackageManager.PERMISSION_GRANTED)
                incomingSwitch.setChecked(false);
        }
    }
}
