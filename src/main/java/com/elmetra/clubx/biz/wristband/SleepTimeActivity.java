/*
 * Shows and edits the band's sleep window, a start and end time held as hour and minute fields.
 * onCreate loads the window from BleAction.getBLESleepTime, displays it and, when the band is
 * connected, writes it straight back. Picking a time in the shared picker updates the field, its
 * label and the stored copy in BleConfigAction at once, then sends the full window to the band. On
 * a FORTH band the activity also listens for DO_NOT_DISTURB operation events, which run and clear
 * rCallback when one is set.
 */
package com.elmetra.clubx.biz.wristband;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.BLESleepTimeBean;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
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

public class SleepTimeActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener {
    private FrameLayout startTimeLayout;
    private FrameLayout endTimeLayout;

    private TextView startTimeTv;
    private TextView endTimeTv;

    private TimePickerDialog timePickerDialog;

    /**
     * Row last tapped; onTimeSet uses its id to choose between start and end.
     */
    private View currentView;
    private int startH;
    private int startM;
    private int endH;
    private int endM;
    private boolean isWristband3S;
    /**
     * Run by onBongOpeartionEvent when a DO_NOT_DISTURB result arrives, then cleared.
     */
    private ResultCallback rCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_time);
        setToolbarTitle(R.string.sleep_time);

        startTimeLayout = (FrameLayout) findViewById(R.id.start_time_layout);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        endTimeLayout = (FrameLayout) findViewById(R.id.end_time_layout);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        isWristband3S = BleAction.getBandVersion() == WristbandVersion.FORTH;

        initPicker();

        BLESleepTimeBean sTime = BleAction.getBLESleepTime();

        startH = sTime.getStartH();
        startM = sTime.getStartM();
        endH = sTime.getEndH();
        endM = sTime.getEndM();

        dealTime(startH, startM, startTimeTv);
        dealTime(endH, endM, endTimeTv);

        // Resent only while connected; when disconnected the screen still shows the loaded window.
        if (BleAction.getStatus() == DeviceState.STATE_DEVICE_CONNECTED) {
            writeCommand2Band(startH, startM, endH, endM);
        }

        // Registered without an isRegistered check; onDestroy unregisters under the same version
        // test.
        if (isWristband3S) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBongOpeartionEvent(BongOperationEvent bo) {
        if (bo.getType() == BongOperation.DO_NOT_DISTURB && rCallback != null) {
            if (bo.isComplete()) {
                rCallback.finished();
            } else {
                rCallback.onError(null);
            }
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
        timePickerDialog = new TimePickerDialog(this, this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
        // Picks made while disconnected are dropped: fields, label and storage stay as they were.
        if (BleAction.getStatus() != DeviceState.STATE_DEVICE_CONNECTED) {
            ToastUtil.showSnackBar(getContentView(), "手环已断开,请连接后重试", Snackbar.LENGTH_SHORT);
            return;
        }

        if (currentView.getId() == R.id.start_time_layout) {
            startH = hourOfDay;
            startM = minute;
            dealTime(hourOfDay, minute, startTimeTv);
        } else if (currentView.getId() == R.id.end_time_layout) {
            endH = hourOfDay;
            endM = minute;
            dealTime(hourOfDay, minute, endTimeTv);
        }
        // Saved before the band write and without waiting for any confirmation, whatever the band
        // version.
        save2Db();

        if (currentView.getId() == R.id.start_time_layout) {
            // Either branch sends the full window; after the update above, the fields already hold
            // the picked time.
            writeCommand2Band(hourOfDay, minute, endH, endM);
        } else if (currentView.getId() == R.id.end_time_layout) {
            writeCommand2Band(startH, startM, hourOfDay, minute);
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
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append(hourOfDay).append(":");
        // The minute is zero-padded and the hour is not: 7 and 0 show "7:00".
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
            // The picker opens on the current field value rather than the clock time set in
            // initPicker.
            timePickerDialog.updateTime(startH, startM);
            timePickerDialog.show();
        } else if (v.getId() == R.id.end_time_layout) {
            currentView = v;
            timePickerDialog.updateTime(endH, endM);
            timePickerDialog.show();
        }
    }

    /**
     * 向手环写入睡眠时间
     *
     * @param sH 开始小时
     * @param sM 开始分钟
     * @param eH 结束小时
     * @param eM 结束分钟
     */
    private void writeCommand2Band(int sH, int sM, int eH, int eM) {
        // The first four values are always zero here; only the last four carry the sleep window.
        BleAction.setSleepTime(0, 0, 0, 0, sH, sM, eH, eM);
    }

    /**
     * 保存当前设置
     */
    private void save2Db() {
        // Both ends are stored zero-padded, e.g. 7:05 becomes "07:05".
        BleConfigAction.setSleepTime(String.format("%02d", startH) + ":" + String.format("%02d", startM), String.format("%02d", endH) + ":" + String.format("%02d", endM));
    }

    @Override
    protected void onDestroy() {
        if (isWristband3S) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
