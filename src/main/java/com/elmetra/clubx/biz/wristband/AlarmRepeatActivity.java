/*
 * Lets the user choose the weekdays an alarm repeats on. A seven-slot boolean array arrives in the
 * "week_map" extra, or defaults to today alone. Each row of the week list toggles one slot and its
 * check image, and leaving the screen returns the array under "map" with RESULT_OK. The toolbar
 * back image, every options item and the system back key all go through onBackPressed. Like the
 * row click handler, it refuses to leave zero days enabled when the band reports the fourth
 * generation.
 */
package com.elmetra.clubx.biz.wristband;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.WristbandVersion;

import java.util.Date;

public class AlarmRepeatActivity extends BaseActivity {

    private int height;
    private LinearLayout weekLayout;
    /**
     * One flag per week row, index-aligned with R.array.week_list; the click handler changes this
     * same array in place, and that array is what gets returned as the result.
     */
    private boolean[] daysEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_repeat);

        setToolbarTitle(R.string.repeat);
        // Row height of 55dp converted to pixels, applied to every week row.
        height = CUtil.dip2px(this, 55);
        weekLayout = (LinearLayout) findViewById(R.id.week_layout);
        daysEnable = (boolean[]) getIntent().getSerializableExtra("week_map");

        if (daysEnable == null) {
            // The value 1 is treated as Sunday and moved to the last slot; other values shift down
            // by two, so 2 becomes index 0 and 7 becomes index 5. Only values 1 to 7 land inside
            // the seven slots.
            int todayForWeek = CUtil.getWeekOfDate(new Date());
            if (todayForWeek == 1) {//周日
                todayForWeek = 6;
            } else {
                todayForWeek -= 2;
            }

            daysEnable = new boolean[]{
                    false, false, false, false, false, false, false
            };

            daysEnable[todayForWeek] = true;
        }

        initWeekLayout();
        setBackListener();
    }

    private void initWeekLayout() {
        String[] weekList = getResources().getStringArray(R.array.week_list);
        // Rows are indexed by the string array, so daysEnable needs at least as many slots as
        // week_list has entries.
        for (int i = 0; i < weekList.length; i++) {
            final String s = weekList[i];
            View view = View.inflate(this, R.layout.week_item_layout, null);
            view.setTag(s);
            TextView textView = (TextView) view.findViewById(R.id.week_name_tv);
            textView.setText("每" + s);
            view.findViewById(R.id.week_select_img).setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            weekLayout.addView(view, params);

            if (daysEnable[i]) {
                view.findViewById(R.id.week_select_img).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.week_select_img).setVisibility(View.GONE);
            }

            // A per-row copy of the loop counter that the anonymous listener can capture.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (daysEnable[position]) {

                        // the fourth band generation needs at least one repeat day
                        if (WristbandVersion.FORTH.equals(BleAction.getBandVersion())) {
                            // It ends false only when the tapped day is the last enabled one.
                            boolean otherDayEnabled = false;
                            for (int i = 0; i < daysEnable.length; i++) {
                                if (i != position) {
                                    // Once any other enabled day is seen, the else branch keeps
                                    // the flag true from then on; e.g. tapping index 2 with
                                    // indexes 2 and 5 enabled ends true at index 5, so the uncheck
                                    // goes ahead.
                                    if (!otherDayEnabled && !daysEnable[i]) {
                                        otherDayEnabled = false;
                                    } else {
                                        otherDayEnabled = true;
                                    }
                                }

                            }
                            if (!otherDayEnabled) {
                                LogUtil.i("alarm_setting", "must select on repeat day");
                                ToastUtil.showSnackBar(AlarmRepeatActivity.this.getContentView(), "请至少选择一天", Snackbar.LENGTH_SHORT);
                                return;
                            }
                        }

                        daysEnable[position] = false;
                        view.findViewById(R.id.week_select_img).setVisibility(View.GONE);
                    } else {
                        daysEnable[position] = true;
                        view.findViewById(R.id.week_select_img).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, the toolbar home arrow included, runs the same back handling before
        // the default processing.
        onbackLi.onClick(null);
        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener onbackLi = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void setBackListener() {
        // mToolBarHelper is inherited from BaseActivity; onCreate calls this only after the layout
        // has been set.
        mToolBarHelper.backImg.setOnClickListener(onbackLi);
    }

    @Override
    public void onBackPressed() {
        // the fourth band generation needs at least one repeat day
        if (WristbandVersion.FORTH.equals(BleAction.getBandVersion())) {
            // Tests the seven slots by fixed index, so the array is taken to hold exactly seven
            // entries; on other band versions an all-false array is returned unchanged.
            if (!daysEnable[0] && !daysEnable[1] && !daysEnable[2] && !daysEnable[3] && !daysEnable[4] && !daysEnable[5] && !daysEnable[6]) {
                LogUtil.i("alarm_setting", "must select on repeat day");
                ToastUtil.showSnackBar(this.getContentView(), "请至少选择一天", Snackbar.LENGTH_SHORT);
                return;
            }
        }

        Intent intent = new Intent();
        // The result key "map" differs from the "week_map" key read in onCreate.
        intent.putExtra("map", daysEnable);

        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
