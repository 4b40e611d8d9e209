package com.elmetra.clubx.biz.wristband;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.BleConfigAction;
import com.elmetra.clubx.wristband.DeviceState;
import com.elmetra.clubx.wristband.event.AlarmClockEvent;
import com.elmetra.clubx.wristband.event.MultiAlarmClockEvent;

import java.util.List;

/**
 * 闹钟列表: 最多 5 个 (手环的闹钟位 0-4). 点时间改时间, 点重复进入 AlarmRepeatActivity 选星期
 * (下标 0 为周一), 开关启用, 可添加和删除. 每次改动都写入手环并保存、上传手环设置
 * (BleConfigAction.saveAlarmSettings); 手环未连接时不改动
 */
public class WristBandAlarmSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final int MAX_ALARMS = 5;
    private static final int REQUEST_REPEAT = 1;

    private LinearLayout alarmListLayout;
    private TextView addAlarmTv;
    private List<AlarmClockEvent> alarms;
    /**
     * 正在选择重复日期的闹钟
     */
    private int editingIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_alarm_setting);
        setToolbarTitle(R.string.alarm_setting);
        alarmListLayout = (LinearLayout) findViewById(R.id.alarm_list_layout);
        addAlarmTv = (TextView) findViewById(R.id.add_alarm_tv);
        addAlarmTv.setOnClickListener(this);
        alarms = BleConfigAction.getAlarmSettings().getEvents();
        showAlarms();
    }

    private void showAlarms() {
        alarmListLayout.removeAllViews();
        String[] weekList = getResources().getStringArray(R.array.week_list);
        for (int i = 0; i < alarms.size(); i++) {
            final int index = i;
            final AlarmClockEvent alarm = alarms.get(i);
            View row = View.inflate(this, R.layout.item_wristband_alarm, null);
            TextView timeTv = (TextView) row.findViewById(R.id.alarm_time_tv);
            TextView repeatTv = (TextView) row.findViewById(R.id.alarm_repeat_tv);
            SwitchCompat alarmSwitch = (SwitchCompat) row.findViewById(R.id.alarm_switch);
            timeTv.setText(String.format("%02d:%02d", alarm.getHour(), alarm.getMinute()));
            repeatTv.setText(repeatText(alarm.getDaysEnable(), weekList));
            alarmSwitch.setChecked(alarm.isEnable());
            alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!connected()) {
                        buttonView.setChecked(!isChecked);
                        return;
                    }
                    alarm.setEnable(isChecked);
                    save();
                }
            });
            timeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TimePickerDialog(WristBandAlarmSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            if (!connected()) {
                                return;
                            }
                            alarm.setHour(hourOfDay);
                            alarm.setMinute(minute);
                            save();
                            showAlarms();
                        }
                    }, alarm.getHour(), alarm.getMinute(), true).show();
                }
            });
            repeatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editingIndex = index;
                    Intent intent = new Intent(WristBandAlarmSettingActivity.this, AlarmRepeatActivity.class);
                    intent.putExtra("week_map", alarm.getDaysEnable().clone());
                    startActivityForResult(intent, REQUEST_REPEAT);
                }
            });
            row.findViewById(R.id.alarm_delete_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!connected()) {
                        return;
                    }
                    alarms.remove(index);
                    save();
                    showAlarms();
                }
            });
            alarmListLayout.addView(row);
        }
        addAlarmTv.setVisibility(alarms.size() < MAX_ALARMS ? View.VISIBLE : View.GONE);
    }

    /**
     * 全选为 "每天", 全不选为 "仅一次", 否则列出选中的星期
     */
    private String repeatText(boolean[] days, String[] weekList) {
        StringBuilder text = new StringBuilder();
        int count = 0;
        for (int i = 0; i < days.length && i < weekList.length; i++) {
            if (days[i]) {
                text.append(count == 0 ? "" : " ").append(weekList[i]);
                count++;
            }
        }
        if (count == 0) {
            return "仅一次";
        }
        return count == weekList.length ? "每天" : text.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == addAlarmTv && alarms.size() < MAX_ALARMS && connected()) {
            alarms.add(new AlarmClockEvent(alarms.size(), true, 8, 0, new boolean[]{false, false, false, false, false, false, false}));
            save();
            showAlarms();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPEAT && resultCode == RESULT_OK && data != null
                && editingIndex >= 0 && editingIndex < alarms.size()) {
            boolean[] days = data.getBooleanArrayExtra("map");
            if (days != null && connected()) {
                alarms.get(editingIndex).setDaysEnable(days);
                save();
            }
            editingIndex = -1;
            showAlarms();
        }
    }

    private boolean connected() {
        if (BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
            ToastUtil.showSnackBar(getContentView(), getString(R.string.wristband_disconnect), Snackbar.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 闹钟按列表顺序编号后保存; BleConfigAction 补足 5 个后写入手环
     */
    private void save() {
        for (int i = 0; i < alarms.size(); i++) {
            alarms.get(i).setNo(i);
        }
        MultiAlarmClockEvent event = new MultiAlarmClockEvent();
        event.getEvents().addAll(alarms);
        BleConfigAction.saveAlarmSettings(event);
    }
}
