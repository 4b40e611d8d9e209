/*
 * Stand-in for com.jzxiang.pickerview.TimePickerDialog (jzxiang TimePickerDialog library, not
 * served): a dialog with one number wheel per field of its Type (year, month, day, hour, minute),
 * kept within the min/max time; the sure button hands the chosen time in milliseconds to the
 * OnDateSetListener. Only the Builder settings the app calls.
 */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerDialog extends DialogFragment {

    private OnDateSetListener callBack;
    private String cancelString = "取消";
    private String sureString = "确定";
    private String titleString = "";
    private String yearText = "";
    private String monthText = "";
    private String dayText = "";
    private String hourText = "";
    private String minuteText = "";
    private long minMillseconds = 0;
    private long maxMillseconds = Long.MAX_VALUE;
    private long currentMillseconds = System.currentTimeMillis();
    private Type type = Type.ALL;

    /** Calendar fields of the wheels, in order, and the wheels themselves. */
    private final List<Integer> fields = new ArrayList<>();
    private final List<NumberPicker> wheels = new ArrayList<>();
    private final Calendar chosen = Calendar.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        chosen.setTimeInMillis(clamp(currentMillseconds));
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        fields.clear();
        wheels.clear();
        if (type == Type.ALL || type == Type.YEAR_MONTH_DAY || type == Type.YEAR_MONTH) {
            addWheel(row, Calendar.YEAR, yearText);
        }
        if (type != Type.HOURS_MINS) {
            addWheel(row, Calendar.MONTH, monthText);
        }
        if (type == Type.ALL || type == Type.YEAR_MONTH_DAY || type == Type.MONTH_DAY_HOUR_MIN) {
            addWheel(row, Calendar.DAY_OF_MONTH, dayText);
        }
        if (type == Type.ALL || type == Type.MONTH_DAY_HOUR_MIN || type == Type.HOURS_MINS) {
            addWheel(row, Calendar.HOUR_OF_DAY, hourText);
            addWheel(row, Calendar.MINUTE, minuteText);
        }
        refreshWheels();
        // In this stub the wheels are plain system NumberPickers in an AlertDialog, with the title
        // above and the sure and cancel buttons below them. The library instead draws its own
        // layout, with the title and the cancel and sure texts in a bar above its own wheel views.
        return new AlertDialog.Builder(getActivity())
                .setTitle(titleString)
                .setView(row)
                .setPositiveButton(sureString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
                        }
                    }
                })
                .setNegativeButton(cancelString, null)
                .create();
    }

    /** The chosen time, seconds and milliseconds dropped. */
    public long getCurrentMillSeconds() {
        Calendar c = (Calendar) chosen.clone();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void addWheel(LinearLayout row, final int field, String unit) {
        NumberPicker wheel = new NumberPicker(getActivity());
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int value = field == Calendar.MONTH ? newVal - 1 : newVal;
                if (field == Calendar.MONTH || field == Calendar.YEAR) {
                    // 换月/换年时先把日收进该月的天数
                    Calendar probe = (Calendar) chosen.clone();
                    probe.set(Calendar.DAY_OF_MONTH, 1);
                    probe.set(field, value);
                    int max = probe.getActualMaximum(Calendar.DAY_OF_MONTH);
                    chosen.set(Calendar.DAY_OF_MONTH, Math.min(chosen.get(Calendar.DAY_OF_MONTH), max));
                }
                chosen.set(field, value);
                chosen.setTimeInMillis(clamp(chosen.getTimeInMillis()));
                refreshWheels();
            }
        });
        fields.add(field);
        wheels.add(wheel);
        row.addView(wheel);
        TextView unitTv = new TextView(getActivity());
        unitTv.setText(unit);
        row.addView(unitTv);
    }

    /** Years run from the min to the max time; the other wheels over their calendar range. */
    private void refreshWheels() {
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(minMillseconds);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(maxMillseconds == Long.MAX_VALUE ? chosen.getTimeInMillis() + 100L * 365 * 24 * 3600 * 1000 : maxMillseconds);
        for (int i = 0; i < fields.size(); i++) {
            int field = fields.get(i);
            int shift = field == Calendar.MONTH ? 1 : 0;
            int low = field == Calendar.YEAR ? min.get(Calendar.YEAR) : chosen.getActualMinimum(field);
            int high = field == Calendar.YEAR ? max.get(Calendar.YEAR) : chosen.getActualMaximum(field);
            NumberPicker wheel = wheels.get(i);
            wheel.setMinValue(low + shift);
            wheel.setMaxValue(high + shift);
            wheel.setWrapSelectorWheel(false);
            wheel.setValue(chosen.get(field) + shift);
        }
    }

    private long clamp(long millis) {
        return Math.max(minMillseconds, Math.min(maxMillseconds, millis));
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            dialog.cancelString = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sureString = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            dialog.titleString = text;
            return this;
        }

        public Builder setYearText(String text) {
            dialog.yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            dialog.monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dialog.dayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            dialog.hourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            dialog.minuteText = text;
            return this;
        }

        /** The stand-in's wheels never wrap around. */
        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            dialog.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        /** Colours and text size: the stand-in draws plain system wheels. */
        public Builder setThemeColor(int color) {
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
