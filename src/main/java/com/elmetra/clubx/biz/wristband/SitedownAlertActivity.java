/*
 * Lets the user turn the band's sit-too-long reminder on or off and edit its daily start time, end
 * time and idle length. Every change goes to the band through BleAction, and the stored copy is
 * kept in BleConfigAction. Start and end are kept as hour and minute fields and the length in
 * seconds; the pickers, the label code and the band writer all share these fields. On a band
 * reporting WristbandVersion.FORTH the length row is hidden, and switch and time changes wait for
 * a SIT_ALERT BongOperationEvent. For those changes a pending ResultCallback is set before the
 * command goes out, and it applies or rolls back the change when the event arrives. On other bands
 * changes are applied and saved at once.
 */
package com.elmetra.clubx.biz.wristband;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.BleConfigAction;
import com.elmetra.clubx.wristband.DeviceState;
import com.elmetra.clubx.wristband.WristbandVersion;
import com.elmetra.clubx.wristband.bong.BongOperation;
import com.elmetra.clubx.wristband.event.BongOperationEvent;
import com.dalrerel.sdk.ResultCallback;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SitedownAlertActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private FrameLayout siteDownAlertLayout;
    private SwitchCompat siteSwitch;
    private FrameLayout startTimeLayout;
    private FrameLayout endTimeLayout;
    private FrameLayout lengthLayout;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView lengthTv;
    private TimePickerDialog timePickerDialog;

    /**
     * Row the user last tapped; onTimeSet reads its id to decide whether the picked time is the
     * start or the end.
     */
    private View currentView;
    private int startH;
    private int startM;
    private int endH;
    private int endM;
    /**
     * Idle length in seconds; storage and the hour dialog work in whole hours, and every
     * assignment here multiplies hours by 3600.
     */
    private int duration;

    /**
     * True when the band reports WristbandVersion.FORTH; selects the confirm-then-apply path and
     * the event subscription.
     */
    private boolean isWristband3S;
    private View introductionLy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sitedown_alert);
        setToolbarTitle(R.string.sitedown_alert);
        init();
    }

    private void init() {
        siteDownAlertLayout = (FrameLayout) findViewById(R.id.site_down_alert_layout);
        siteSwitch = (SwitchCompat) findViewById(R.id.site_switch);

        startTimeLayout = (FrameLayout) findViewById(R.id.start_time_layout);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);

        endTimeLayout = (FrameLayout) findViewById(R.id.end_time_layout);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);

        lengthLayout = (FrameLayout) findViewById(R.id.length_layout);
        lengthTv = (TextView) findViewById(R.id.length_tv);

        introductionLy = findViewById(R.id.introduction_ly);

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        lengthLayout.setOnClickListener(this);

        initPicker();

        // The event bus is joined only on this band version, so onDestroy unregisters under the
        // same test; the isRegistered check avoids registering the same subscriber twice.
        isWristband3S = BleAction.getBandVersion() == WristbandVersion.FORTH;
        if (isWristband3S) {
            lengthLayout.setVisibility(View.GONE);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        refreshUI();
    }

    /**
     * Pending band confirmation on the FORTH path: assigned just before a command is written, then
     * consumed and cleared by onBongOpeartionEvent.
     */
    ResultCallback rCallback;

    /**
     * Reloads the switch state and times from BleConfigAction, pushes them to the band again and
     * redraws the rows; it also serves as the rollback after a failed confirmation.
     */
    private void refreshUI() {

        boolean siteState = BleConfigAction.isSiteTooLongAlarmOn();

        String[] siteTime = BleConfigAction.getSiteAlarmTime();
        // Expects the start as "HH:MM", the end as "HH:MM" and the length in hours, e.g.
        // {"09:30","18:00","2"} gives 9, 30, 18, 0 and 7200 s. A null or shorter array falls back
        // to 9:00 to 18:00 and two hours.
        if (siteTime != null && siteTime.length >= 3) {
            startH = Integer.parseInt(siteTime[0].split(":")[0]);
            startM = Integer.parseInt(siteTime[0].split(":")[1]);
            endH = Integer.parseInt(siteTime[1].split(":")[0]);
            endM = Integer.parseInt(siteTime[1].split(":")[1]);
            duration = Integer.parseInt(siteTime[2]) * 3600;
        } else {
            startH = 9;
            startM = 0;
            endH = 18;
            endM = 0;
            duration = 2 * 3600;
        }

        // On the first pass the switch is set before its listener is attached, so loading the
        // saved state does not run onCheckedChanged.
        siteSwitch.setChecked(siteState);
        BleConfigAction.setSiteAlarmState(siteState);
        introductionLy.setVisibility(siteState ? View.VISIBLE : View.GONE);
        startTimeLayout.setVisibility(siteState ? View.VISIBLE : View.GONE);
        endTimeLayout.setVisibility(siteState ? View.VISIBLE : View.GONE);

        // The stored settings are written to the band on every refresh, including the all-zero
        // command when the switch is off.
        writeCommand2Band(siteState, startH, startM, endH, endM, duration);

        siteSwitch.setOnCheckedChangeListener(this);

        dealTime(startH, startM, startTimeTv);
        dealTime(endH, endM, endTimeTv);
        lengthTv.setText(duration / 3600 + getResources().getString(R.string.time_hour));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBongOpeartionEvent(BongOperationEvent bo) {
        // Only sit-alert results with a change pending are handled; other operation types, and
        // events with no pending callback, are ignored.
        if (bo.getType() == BongOperation.SIT_ALERT && this.rCallback != null) {
            if (bo.isComplete()) {
                this.rCallback.finished();
            } else {
                this.rCallback.onError(null);
                // Reloads the saved settings and writes them to the band again, so the screen and
                // the band match storage after the rejected change.
                refreshUI();
            }
            // Cleared so that each callback answers only one event.
            rCallback = null;
        }
    }

    /**
     * 初始化选择器
     */
    private void initPicker() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Seeded with the current time in 24-hour mode; onClick replaces it with the stored start
        // or end before each show.
        timePickerDialog = new TimePickerDialog(this, this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
        // With no connection nothing changes: no field, label or stored value.
        if (BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
            ToastUtil.showSnackBar(getContentView(), "手环已断开,请连接后重试", Snackbar.LENGTH_SHORT);
            return;
        }

        // Captures the picked time so the fields and storage change only after the band confirms.
        // The edited row is captured now, not read at confirmation time.
        if (isWristband3S) {
            final int pickedViewId = currentView.getId();
            this.rCallback = new ResultCallback() {
                @Override
                public void finished() {
                    if (pickedViewId == R.id.start_time_layout) {
                        startH = hourOfDay;
                        startM = minute;
                        dealTime(hourOfDay, minute, startTimeTv);
                    } else if (pickedViewId == R.id.end_time_layout) {
                        endH = hourOfDay;
                        endM = minute;
                        dealTime(hourOfDay, minute, endTimeTv);
                    }
                    save2Db();
                }

                @Override
                public void onError(Throwable throwable) {
                    ToastUtil.showSnackBar(getContentView(), "设置失败", Snackbar.LENGTH_SHORT);
                }
            };
        } else {
            if (currentView.getId() == R.id.start_time_layout) {
                startH = hourOfDay;
                startM = minute;
                dealTime(hourOfDay, minute, startTimeTv);
            } else if (currentView.getId() == R.id.end_time_layout) {
                endH = hourOfDay;
                endM = minute;
                dealTime(hourOfDay, minute, endTimeTv);
            }
            save2Db();
        }
        // The command carries the picked time for the edited side and the current field for the
        // other. On the FORTH path the fields still hold the old values at this point, so
        // hourOfDay and minute are passed directly.
        if (currentView.getId() == R.id.start_time_layout) {
            writeCommand2Band(true, hourOfDay, minute, endH, endM, duration);
        } else if (currentView.getId() == R.id.end_time_layout) {
            writeCommand2Band(true, startH, startM, hourOfDay, minute, duration);
        }

    }

    /**
     * TimePicker时间处理
     *
     * @param hourOfDay
     * @param minute
     * @param view
     */
    private void dealTime(int hourOfDay, int minute, TextView view) {
        // The hour is not padded but the minute is: 9 and 5 give "9:05", and 18 and 30 give
        // "18:30".
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append(hourOfDay).append(":");
        if (minute < 10) {
            mBuffer.append("0");
        }
        mBuffer.append(minute);
        view.setText(mBuffer.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_time_layout) {
            currentView = v;
            timePickerDialog.updateTime(startH, startM);
            timePickerDialog.show();
        } else if (v.getId() == R.id.end_time_layout) {
            currentView = v;
            timePickerDialog.updateTime(endH, endM);
            timePickerDialog.show();
        } else if (v.getId() == R.id.length_layout) {
            // The hour dialog opens on the current length in hours, e.g. 7200 s shows as 2.
            Dialog dialog = new DialogUtil(this).createHourDialog(duration / 3600, new DialogUtil.GoalItemSelectedListener() {

                @Override
                public void onGoalSelected(int goal) {
                    // On disconnect the screen is reloaded from storage so the row shows the saved
                    // value again.
                    if (BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
                        ToastUtil.showSnackBar(getContentView(), "手环已断开,请连接后重试", Snackbar.LENGTH_SHORT);
                        refreshUI();
                        return;
                    }
                    // Applied at once without waiting for a band event; e.g. picking 3 sets 10800
                    // s and stores 3.
                    duration = goal * 3600;
                    lengthTv.setText(goal + getResources().getString(R.string.time_hour));
                    writeCommand2Band(true, startH, startM, endH, endM, duration);
                    save2Db();
                }
            });
            dialog.show();
        }
    }

    /**
     * 向手环写入久坐相关信息
     *
     * @param on 开关
     * @param sH 提醒开始小时
     * @param sM 提醒开始分钟
     * @param eH 提醒结束小时
     * @param eM 提醒结束分钟
     * @param d  用户不动的时间,多少秒后就提醒
     */
    private void writeCommand2Band(boolean on, int sH, int sM, int eH, int eM, int d) {
        // Off is sent as all zeros rather than as a separate flag.
        if (on) {
            BleAction.setLongReminder(sH, sM, eH, eM, d);
            LogUtil.i("time", "" + d);
        } else {
            BleAction.setLongReminder(0, 0, 0, 0, 0);
        }
    }

    /**
     * 保存当前设置
     */
    private void save2Db() {
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append(startH).append(":");
        mBuffer.append(startM).append("-");
        mBuffer.append(endH).append("-");
        mBuffer.append(endM).append("-");
        mBuffer.append(duration);

        // Saves start and end zero-padded, e.g. 9:05 becomes "09:05", together with the duration
        // in whole hours (7200 s is stored as 2).
        BleConfigAction.setSiteAlarmTime(String.format("%02d", startH) + ":" + String.format("%02d", startM), String.format("%02d", endH) + ":" + String.format("%02d", endM), duration / 3600);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the picker keeps its dialog from outliving the activity; unregistering
        // happens only under the same version test that init used to register.
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
        if (isWristband3S) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
            ToastUtil.showSnackBar(getContentView(), getString(R.string.wristband_disconnect), Snackbar.LENGTH_SHORT);
            // Puts the switch back so it keeps showing the unchanged setting.
            buttonView.setChecked(!isChecked);
            return;
        }

        if (isWristband3S) {
            this.rCallback = new ResultCallback() {
                @Override
                public void finished() {
                    BleConfigAction.setSiteAlarmState(isChecked);
                    introductionLy.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    startTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    endTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    // The length row is shown or hidden with the switch only on THIRD bands; on
                    // FORTH it stays hidden from init.
                    if (BleAction.getBandVersion() == WristbandVersion.THIRD) {
                        lengthLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                    save2Db();
                }

                @Override
                public void onError(Throwable throwable) {
                    // The listener is detached while reverting so the rollback does not re-enter
                    // this method and send another command.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(SitedownAlertActivity.this);
                    ToastUtil.showSnackBar(getContentView(), "设置失败", Snackbar.LENGTH_SHORT);
                }
            };
        } else {
            BleConfigAction.setSiteAlarmState(isChecked);
            introductionLy.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            startTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            endTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (BleAction.getBandVersion() == WristbandVersion.THIRD) {
                lengthLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
            save2Db();
        }
        // Sent on both paths after rCallback is set, so the FORTH confirmation event finds its
        // callback.
        writeCommand2Band(isChecked, startH, startM, endH, endM, duration);
    }
}
