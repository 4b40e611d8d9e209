/*
 * Shows a scrollable per-day step trend with a detail panel for the selected day. After the
 * best-record request succeeds, initChartView sets up a calendar cursor and refreshChartData loads
 * pages of ten days going backwards. A page comes from the local store when every day is present,
 * and otherwise from the server, which also stores what it returns. onCallback patches today's
 * entry with live data, raises the recorded maximum if needed and hands the page to the chart.
 * Chart callbacks then load further pages, refresh the detail panel or open a day's timeline, and
 * each page continues from the shared curCalendar cursor.
 */
package com.elmetra.clubx.biz.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.StepBestRecord;
import com.elmetra.clubx.base.entity.StepBestRecords;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.base.rep.DayDataRep;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.fragment.home.MyFragment;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.HomeTaskView;
import com.elmetra.clubx.widget.sportswheel.newtrend.TrendView;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.WristbandVersion;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动趋势图
 */
public class SportsTrendActivity extends BaseActivity implements TrendView.OnCallback {
    /**
     * Number of days per page; refreshChartData walks exactly this many days back and treats a
     * page as complete only if all of them are stored locally.
     */
    private int pageSize = 10;
    private String user_id;
    private SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cursor holding the newest day of the next page to load; refreshChartData moves it back by
     * pageSize, and a failed server load moves it forward again so the same page is retried.
     */
    private Calendar curCalendar;
    private DaySportsAction action;
    private TrendView trendView;
    private TextView maxValueTv;
    private TextView lastSyncTimeTv;
    private TextView totalStepTv;
    private TextView totalDistanceTv;
    private TextView calTv;
    private TextView calUnitTv;
    private TextView completenessTv;
    private TextView targetGoalTv;
    private TextView stepUnitTv;
    private TextView disUnitTv;
    private HomeTaskView taskView;

    /**
     * Chart index last shown in the detail panel; it starts at -1 so that the first selection at
     * index 0 or above triggers updateDetail in onUp.
     */
    private int showIndex = -1;
    private List<DayData> allList = null;
    HashMap<String, DayData> hashMap = new HashMap<String, DayData>();
    private String todayStr;
    private String cur_day;

    static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat oldsd = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat todaySdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Highest step count known so far, first from the server best record and then raised by any
     * loaded day with more steps; it sets the chart's scale.
     */
    private int maxSteps;
    private int dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_trend);
        setToolbarTitle("步数详情");
        trendView = (TrendView) findViewById(R.id.trend_view);
        maxValueTv = (TextView) findViewById(R.id.max_value);
        lastSyncTimeTv = (TextView) findViewById(R.id.sync_time_tv);
        totalStepTv = (TextView) findViewById(R.id.total_step_tv);
        totalDistanceTv = (TextView) findViewById(R.id.total_distance_tv);
        calTv = (TextView) findViewById(R.id.target_tv);
        calUnitTv = (TextView) findViewById(R.id.target_unit_tv);
        completenessTv = (TextView) findViewById(R.id.completeness_tv);
        targetGoalTv = (TextView) findViewById(R.id.target_goal_tv);
        taskView = (HomeTaskView) findViewById(R.id.task_view);
        taskView.setOnClickListener(taskViewClickListener);

        stepUnitTv = (TextView) findViewById(R.id.step_unit_tv);
        disUnitTv = (TextView) findViewById(R.id.dis_unit_tv);
        // Sources 0 and 1 show the last upload time from preferences, 2 and 3 show a prompt to
        // upload from another app, and any other value leaves the layout's text.
        dataSource = PreferenceAction.getPreference().getInt("data_source");
        cur_day = getIntent().getStringExtra("time");
        if(dataSource == 0 || dataSource == 1) {
            long syncTime = PreferenceAction.getPreference().getLong("last_sync_TIME");
            if (syncTime > 0) {
                String tempTime = TimeUtil.getSyncLastTimeStr(mContext, syncTime);
                lastSyncTimeTv.setText("最近上传时间: "+ tempTime);
            } else {
                lastSyncTimeTv.setText("最近上传时间: ----.-.-");
            }
        }else if(dataSource == 2){
            lastSyncTimeTv.setText("请打开小程序上传");
        }else if(dataSource == 3){
            lastSyncTimeTv.setText("请打开咕咚APP上传");
        }
        initChartView();
    }

    private View.OnClickListener taskViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private void sendCheckDailytask() {
        Intent intent = new Intent();
        intent.setAction("check_dailytask_broadcast");
        sendBroadcast(intent);
    }

    private void initChartView() {
        UserModel userModel = new UserModel();
        // The chart is only set up after the best-record request succeeds, so the first page is
        // loaded in this callback; if the list is empty the label shows no best record and
        // maxSteps stays 0 until loaded data raises it.
        userModel.getBestRecord(new DataCallback<StepBestRecords>() {
            @Override
            public void onSuccess(final StepBestRecords stepBestRecords) {
                super.onSuccess(stepBestRecords);
                if (stepBestRecords.getBest_records() != null && stepBestRecords.getBest_records().size() > 0) {
                    updateMaxSteps(stepBestRecords.getBest_records().get(0).getSteps());
                } else {
                    maxValueTv.setText("历史最佳:无");
                }
                trendView.setOnLoadMoreCallback(SportsTrendActivity.this);
                curCalendar = Calendar.getInstance();
                curCalendar.setTime(new Date());
                todayStr = formatDay.format(curCalendar.getTime());
                // The first page starts three days after today, so it covers today+3 back to
                // today-6 and today sits near the newer end of the chart.
                curCalendar.add(Calendar.DAY_OF_YEAR, 3);
                user_id = UserAction.getInstance().getUserId();
                action = DaySportsAction.getInstance();
                refreshChartData();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }

    private void refreshChartData() {
        List<DayData> dayDatas = new ArrayList<DayData>();
        List<String> days = new ArrayList<String>();
        // Each pass records the cursor day, looks it up locally and steps one day back, so after
        // the loop the cursor points at the newest day of the following page.
        for (int i = 0; i < pageSize; i++) {
            String day = formatDay.format(curCalendar.getTime());
            days.add(day);
            DayData dayData = action.getDayData(user_id, days.get(days.size() - 1));
            if (dayData != null) {
                dayDatas.add(dayData);
            }
            curCalendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        // A single missing day sends the whole page to the server, and the days that were found
        // locally are then replaced by the server's answer.
        if (dayDatas.size() != pageSize) {
            getDataFromServer(days);
        } else {
            onCallback(dayDatas);
        }
    }

    private void getDataFromServer(final List<String> days) {
        // days is newest first, so its last entry is the start and its first entry the end of the
        // requested range.
        String startTime = days.get(days.size() - 1);
        String endTime = days.get(0);
        UserDataModle userDataModle = new UserDataModle();
        userDataModle.getUserDayDatas(user_id, startTime, endTime, new DataCallback<DayDataRep>() {
            @Override
            public void onSuccess(DayDataRep userDayDataRep) {
                super.onSuccess(userDayDataRep);
                List<DayData> serverList = userDayDataRep.getDays();
                List<DayData> list = formatList(serverList, days);
                // Only the server rows are stored, not the filler entries formatList made for
                // missing days; the padded list is what the chart gets.
                DaySportsAction.getInstance().insertDayDataList(serverList);
                onCallback(list);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                // Undoes the cursor move from refreshChartData so the next onLoadMore asks for the
                // same ten days again.
                curCalendar.add(Calendar.DAY_OF_YEAR, days.size());
            }
        });
    }

    /**
     * Returns exactly one entry per requested day, in the order of days (newest first). Days the
     * server left out become empty entries with the current goal, so the chart always gets a full
     * page; only the rows the server sent are stored. If the server sends a day twice, the later one wins.
     */
    private List<DayData> formatList(List<DayData> list, List<String> days) {
        List<DayData> newlist = new ArrayList<DayData>();
        Map<String, DayData> timeMap = new HashMap<String, DayData>();
        int goal = UserAction.getInstance().getCurrentUserInfo().getGoal();
        for (DayData dayData : list) {
            timeMap.put(dayData.getDay(), dayData);
        }
        for (String day : days) {
            if (timeMap.containsKey(day)) {
                timeMap.get(day).setUser_id(user_id);
                newlist.add(timeMap.get(day));
            } else {
                DayData temp = new DayData();
                temp.setGoal(goal);
                temp.setDay(day);
                temp.setUser_id(user_id);
                newlist.add(temp);
            }
        }
        return newlist;
    }

    /**
     * Fills the detail panel from the chart's current item, or resets it to placeholders when
     * there is none.
     */
    private void updateDetail() {
        DayData dayData = trendView.getCurrentDayData();
        if (dayData != null) {
            float distance = 0;
            // FORTH bands report distance themselves; for other bands it is estimated from the
            // step count.
            if (BleAction.getBandVersion() == WristbandVersion.FORTH) {
                distance = dayData.getDistance();
            } else {
                distance = DayData.calDistance(dayData.getSteps());
            }
            if (distance > 0) {
                // Shown divided by 1000 with two decimals rounded half up, e.g. 1234.5 becomes
                // 1.23.
                float dis = new BigDecimal(distance / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                totalDistanceTv.setText("" + dis);
                disUnitTv.setVisibility(View.VISIBLE);
            } else {
                totalDistanceTv.setText("--");
                disUnitTv.setVisibility(View.GONE);
            }
            if (dayData.getSteps() > 0 && dayData.getGoal() > 0) {
                float steps = dayData.getSteps();
                float goal = dayData.getGoal();
                // The ratio is rounded to two decimals before scaling. For example, 7456 steps
                // against a goal of 10000 give 0.7456, then 0.75, shown as 75%. A missing step
                // count or goal shows "--".
                float completeness = new BigDecimal(steps / goal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                int x = (int) (completeness * 100);
                completenessTv.setText(x + "%");
            } else {
                completenessTv.setText("--");
            }
            if (dayData.getSteps() > 0) {
                stepUnitTv.setVisibility(View.VISIBLE);
                totalStepTv.setText("" + dayData.getSteps());
            } else {
                totalStepTv.setText("--");
                stepUnitTv.setVisibility(View.GONE);
            }
            if (dayData.getGoal() > 0) {
                targetGoalTv.setText("目标(" + dayData.getGoal() + "步)完成度");
                calUnitTv.setVisibility(View.VISIBLE);
            } else {
                calUnitTv.setVisibility(View.GONE);
            }
            // FORTH bands report calories; for other bands they come from the step-based distance
            // truncated to int.
            int cal = 0;
            if (BleAction.getBandVersion() == WristbandVersion.FORTH) {
                cal = dayData.getCalories();
            } else {
                float distance1 = DayData.calDistance(dayData.getSteps());
                cal = (int) DayData.calCal((int) distance1);
            }
            if (cal > 0) {
                calTv.setText("" + cal);
                calUnitTv.setVisibility(View.VISIBLE);
            } else {
                calUnitTv.setVisibility(View.GONE);
                calTv.setText("--");
            }

            // day is in yyyy-MM-dd form, so the three parts become year, month and day in the
            // toolbar title.
            String[] times = dayData.getDay().split("-");
            setToolbarTitle(times[0] + "年" + times[1] + "月" + times[2] + "日");

        } else {
            completenessTv.setText("--");
            totalStepTv.setText("--");
            totalDistanceTv.setText("--");
            calTv.setText("--");
            stepUnitTv.setVisibility(View.GONE);
            disUnitTv.setVisibility(View.GONE);
            calUnitTv.setVisibility(View.GONE);
            taskView.setVisibility(View.GONE);
            setToolbarTitle("步数详情");
        }
    }

    /**
     * Runs for every page, whether it came from the local store or the server. Today's entry gets
     * the user's current goal and the step count from MyFragment, so the chart shows live steps
     * rather than the stored value.
     */
    private void onCallback(List<DayData> datas) {
        for (DayData dayData : datas) {
            if (dayData.getDay().equals(todayStr)) {
                dayData.setGoal(UserAction.getInstance().getCurrentUserInfo().getGoal());
                // If reading the live count throws, for example because getCurrentDayData returns
                // null, the exception is printed and the stored steps are kept.
                try {
                    dayData.setSteps(MyFragment.getCurrentDayData().getSteps());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (dayData.getSteps() > maxSteps) {
                updateMaxSteps(dayData.getSteps());
            }
        }
        trendView.add(datas);
        updateDetail();
    }

    /**
     * Updates the chart's maximum value, the number of days it may scroll through and the
     * best-record label.
     */
    private void updateMaxSteps(int maxSteps) {
        this.maxSteps = maxSteps;
        trendView.setMaxValue(maxSteps);
        trendView.setMaxCount(getMaxCount());
        maxValueTv.setText("历史最佳:" + maxSteps);
    }

    /**
     * Days since the account was created, at least 10 so the chart always has room for one page;
     * an empty creation time falls back to a fixed date. An account created 3 days ago gives 10,
     * and one created 400 days ago gives 400.
     */
    private int getMaxCount() {
        User user = UserAction.getInstance().getCurrentUserInfo();
        long creatTimestamp = 0;
        if (!StringUtil.isEmpty(user.getCreate_time())) {
            creatTimestamp = TimeUtil.getlongTimeFromRFC3339(user.getCreate_time());
        } else {
            try {
                creatTimestamp = new SimpleDateFormat("yyyyMMdd").parse("20161001").getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int days = differentDaysByMillisecond(new Date().getTime(), creatTimestamp);
        if (days < 10) {
            days = 10;
        }
        return days;
    }

    /**
     * @param date1
     * @param date2
     * @return
     * @Title: differentDaysByMillisecond
     * @Description: 计算两个时间差，返回的是天数
     */
    private int differentDaysByMillisecond(long date1, long date2) {
        // Integer division truncates, so 36 hours count as 1 day; the result is negative when
        // date2 is later than date1.
        long days = (date1 - date2) / (1000 * 60 * 60 * 24);
        return (int) days;
    }

    @Override
    public void onLoadMore() {
        refreshChartData();
    }

    @Override
    public void onUp() {
        // The chart reports every release, but the panel is only rebuilt when the selected item
        // has changed.
        if (showIndex != trendView.getCurrentItem()) {
            updateDetail();
            showIndex = trendView.getCurrentItem();
        }
    }

    @Override
    public void onClicked(int index) {
        DayData dayData = trendView.getData(index);
        if (dayData != null) {
            // The day string is parsed to epoch milliseconds and passed to TimeLineActivity as the
            // long extra "time".
            try {
                Date date = formatDay.parse(dayData.getDay());
                Intent intent = new Intent(mContext, TimeLineActivity.class);
                intent.putExtra("time", date.getTime());
                startActivity(intent);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On each restart the activity is re-registered with AppManager, and a broadcast asks
        // receivers to recheck the daily task.
        AppManager.getInstance().removeActivity(this);
        AppManager.getInstance().addActivity(this);
        sendCheckDailytask();
    }
}
