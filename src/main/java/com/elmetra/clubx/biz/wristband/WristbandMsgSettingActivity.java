package com.elmetra.clubx.biz.wristband;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.wristband.BleConfigAction;

/**
 * 消息提醒: 短信、微信、QQ 消息是否转发到手环. 每次切换都保存并上传手环设置
 */
public class WristbandMsgSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchCompat smsSwitch;
    private SwitchCompat wechatSwitch;
    private SwitchCompat qqSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_msg_setting);
        setToolbarTitle(R.string.msg_setting);

        smsSwitch = (SwitchCompat) findViewById(R.id.sms_switch);
        wechatSwitch = (SwitchCompat) findViewById(R.id.wechat_switch);
        qqSwitch = (SwitchCompat) findViewById(R.id.qq_switch);
        // 先恢复开关状态再挂监听, 恢复时不会重复保存
        smsSwitch.setChecked(BleConfigAction.isMessageAlarmOn());
        wechatSwitch.setChecked(BleConfigAction.isWechatAlarmOn());
        qqSwitch.setChecked(BleConfigAction.isQQAlarmOn());
        smsSwitch.setOnCheckedChangeListener(this);
        wechatSwitch.setOnCheckedChangeListener(this);
        qqSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == smsSwitch) {
            BleConfigAction.setMessageAlarmState(isChecked);
        } else if (buttonView == wechatSwitch) {
            BleConfigAction.setWechatAlarmState(isChecked);
        } else if (buttonView == qqSwitch) {
            BleConfigAction.setQQAlarmState(isChecked);
        }
    }
}
