/*
 * Lets the user switch the band's do-not-disturb mode and edit its start and end times, storing
 * them through BleConfigAction and writing them to the band with BleAction.setNoDisturbTime.
 * refreshUI loads the stored window and switch state, rewrites them to a connected band, and shows
 * the time rows only while the mode is on. On the band version tested as FORTH, each change is
 * parked in rCallback and applied or reverted only when a DO_NOT_DISTURB BongOperationEvent
 * reports the result. Other versions apply and save the change at once. Every change is refused
 * with a snackbar while the band is not connected.
 */
package com.elmetra.clubx.biz.wristband;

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
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.CommonUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.BleConfigAction;
import com.elmetra.clubx.wristband.DeviceState;
import com.elmetra.clubx.wristband.WristbandVersion;
import com.elmetra.clubx.wristband.bong.BongOperation;
import com.elmetra.clubx.wristband.event.BongOperationEvent;
import com.elmetra.clubx.wristband.event.NoDisturbSettingEvent;
import com.dalrerel.sdk.ResultCallback;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoDisturbTimeActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private FrameLayout startTimeLayout;
    private TextView startTimeTv;
    private FrameLayout endTimeLayout;
    private TextView endTimeTv;
    private SwitchCompat noDisturbSwitch;
    private TimePickerDialog timePickerDialog;
    /**
     * Row last tapped; onClick sets it before showing the picker, and onTimeSet reads it to know
     * which end is being edited.
     */
    private View currentView;
    /**
     * Current window in 24-hour form, loaded in refreshUI and replaced only after a change is
     * accepted.
     */
    private int startH;
    private int startM;
    private int endH;
    private int endM;
    /**
     * True for the FORTH band version; only then is the activity registered on EventBus and
     * changes confirmed by event.
     */
    private boolean isWristband3S;
    /**
     * Pending change waiting for the band's result; a new change replaces it, and the event
     * handler clears it after one use.
     */
    private ResultCallback rCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_no_disturb);
        setToolbarTitle(R.string.no_disturb_function);
        startTimeLayout = (FrameLayout) findViewById(R.id.start_time_layout);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        endTimeLayout = (FrameLayout) findViewById(R.id.end_time_layout);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        noDisturbSwitch = (SwitchCompat) findViewById(R.id.no_disturb_switch);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        noDisturbSwitch.setOnCheckedChangeListener(this);
        isWristband3S = BleAction.getBandVersion() == WristbandVersion.FORTH;
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (isWristband3S && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshUI();
    }

    private void refreshUI() {
        // A fresh picker is made on each refresh, seeded with the current clock time; onClick
        // replaces that time with the stored one before showing it.
        initPicker();
        NoDisturbSettingEvent bean = CommonUtil.getBLENoDisturbTime();
        startH = bean.getStartHour();
        startM = bean.getStartMinute();
        endH = bean.getEndHour();
        endM = bean.getEndMinute();

        dealTime(startH, startM, startTimeTv);
        dealTime(endH, endM, endTimeTv);
        boolean enable = BleConfigAction.isNoDisturbOn();
        // Restoring the stored state must not run onCheckedChanged, which reverts it while the band
        // is disconnected.
        noDisturbSwitch.setOnCheckedChangeListener(null);
        noDisturbSwitch.setChecked(enable);
        noDisturbSwitch.setOnCheckedChangeListener(this);
        if (BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTED) {
            // The stored settings are pushed to the band each time this runs, so band and storage
            // agree.
            writeCommand2Band(enable, startH, startM, endH, endM);
        } else {
            ToastUtil.showSnackBar(getContentView(), "手环已断开,请连接后重试", Snackbar.LENGTH_SHORT);
        }
        if (enable) {
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
        } else {
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // This runs after the switch has already flipped; with no connection it is flipped back,
        // and nothing is saved or written.
        if (BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
            ToastUtil.showSnackBar(getContentView(), "手环已断开,请连接后重试", Snackbar.LENGTH_SHORT);
            buttonView.setChecked(!isChecked);

        } else {
            // The 3S band confirms through a BongOperationEvent; the UI is updated once it arrives
            if (isWristband3S) {
                rCallback = new ResultCallback() {
                    @Override
                    public void finished() {
                        noDisturbSwitch.setChecked(isChecked);
                        if (isChecked) {
                            startTimeLayout.setVisibility(View.VISIBLE);
                            endTimeLayout.setVisibility(View.VISIBLE);
                        } else {
                            startTimeLayout.setVisibility(View.GONE);
                            endTimeLayout.setVisibility(View.GONE);
                        }
                        save2Db();
                        BleConfigAction.setNoDisturbState(isChecked);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The listener is detached while reverting, so the revert sends no second
                        // command.
                        noDisturbSwitch.setOnCheckedChangeListener(null);
                        noDisturbSwitch.setChecked(!isChecked);
                        noDisturbSwitch.setOnCheckedChangeListener(NoDisturbTimeActivity.this);
                        ToastUtil.showSnackBar(getContentView(), "设置失败", Snackbar.LENGTH_SHORT);
                    }
                };
            } else {
                // The switch already holds isChecked here; rows and storage are updated before the
                // write, whatever the band does with it.
                noDisturbSwitch.setChecked(isChecked);
                if (isChecked) {
                    startTimeLayout.setVisibility(View.VISIBLE);
                    endTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    startTimeLayout.setVisibility(View.GONE);
                    endTimeLayout.setVisibility(View.GONE);
                }
                save2Db();
                BleConfigAction.setNoDisturbState(isChecked);
            }

            // The callback is stored before writing, so the result event for this write finds it.
            writeCommand2Band(isChecked, startH, startM, endH, endM);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBongOpeartionEvent(BongOperationEvent bo) {
        // Events of other types, or arriving with nothing pending, are ignored.
        if (bo.getType() == BongOperation.DO_NOT_DISTURB && rCallback != null) {
            if (bo.isComplete()) {
                rCallback.finished();
            } else {
                // On failure refreshUI reloads the stored values and, if connected, writes them
                // back, returning the band to the last saved window.
                rCallback.onError(null);
                refreshUI();
            }
            rCallback = null;
        }
    }

    private void initPicker() {
        Calendar calendar = Calendar.getInstance();
        timePickerDialog = new TimePickerDialog(NoDisturbTimeActivity.this,
                NoDisturbTimeActivity.this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true);

    }

    @Override
    public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
        // With no connection the picked time is dropped, and the fields, storage and band keep the
        // old window.
        if (BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
            ToastUtil.showSnackBar(getContentView(), "手环已断开,请连接后重试", Snackbar.LENGTH_SHORT);
        } else {
            if (isWristband3S) {
                final int viewId = currentView.getId();
                rCallback = new ResultCallback() {
                    @Override
                    public void finished() {
                        // The row id is taken when the time is set, so it refers to the row that
                        // was edited.
                        if (viewId == R.id.start_time_layout) {
                            startH = hourOfDay;
                            startM = minute;
                            dealTime(hourOfDay, minute, startTimeTv);
                        } else if (viewId == R.id.end_time_layout) {
                            endH = hourOfDay;
                            endM = minute;
                            dealTime(hourOfDay, minute, endTimeTv);
                        }
                        save2Db();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A rejected time leaves the fields and storage unchanged, since only
                        // finished updates them.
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
            // The write always sends the mode as on, with the new time for the edited end and the
            // stored time for the other end. Example: editing start to 22:30 with end 7:00 sends
            // true, 22, 30, 7, 0. On the FORTH version the fields still hold the old values here,
            // so the new ones are passed directly.
            if (currentView.getId() == R.id.start_time_layout) {
                writeCommand2Band(true, hourOfDay, minute, endH, endM);
            } else if (currentView.getId() == R.id.end_time_layout) {
                writeCommand2Band(true, startH, startM, hourOfDay, minute);
            }
        }

    }

    /**
     * The hour is unpadded and the minute padded: 7 and 5 show as 7:05.
     */
    private void dealTime(int hourOfDay, int minute, TextView textView) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(hourOfDay).append(":");
        if (minute < 10)
            stringBuffer.append("0");
        stringBuffer.append(minute);
        textView.setText(stringBuffer.toString());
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
        }
    }

    private void writeCommand2Band(boolean turnOn, int sH, int sM, int eH, int eM) {
        BleAction.setNoDisturbTime(turnOn, sH, sM, eH, eM);
    }

    private void save2Db() {
        // Both parts are zero-padded for storage: 7 and 5 are saved as 07:05.
        BleConfigAction.setNoDisturbTime(String.format("%02d", startH) + ":" + String.format("%02d", startM),
                String.format("%02d", endH) + ":" + String.format("%02d", endM));
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when onCreate registered.
        if (isWristband3S) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
