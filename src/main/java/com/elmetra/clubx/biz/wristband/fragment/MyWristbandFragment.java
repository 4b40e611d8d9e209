/*
 * Shows one day's wristband figures (steps, goal, progress, calories, distance) plus either a
 * minute-by-minute sleep chart or a sleep-and-heart summary. The yyyyMMdd date passed to
 * newInstance is compared with today, and isToday then decides the data source. For today, values
 * come from local preferences, live bus events and a sync broadcast, and a sync button drives a
 * rotating animation. Other days fetch their figures from the server. showSleepUI, fixed when the
 * instance is built, picks the chart path (getSleepDatas) or the summary path
 * (updateSleepSimpleUI). Every writer of step, goal, calories or distance calls resetDatas
 * afterwards to redraw them.
 */
package com.elmetra.clubx.biz.wristband.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.BLESleepTimeBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.HeartDataSummary;
import com.elmetra.clubx.base.entity.SleepDataDetail;
import com.elmetra.clubx.base.entity.SleepDataSummary;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.base.rep.HeartDataSummaryRep;
import com.elmetra.clubx.base.rep.SleepDataSummaryRep;
import com.elmetra.clubx.base.req.SleepDataPointBean;
import com.elmetra.clubx.base.req.SleepDataReq;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.clubble.widget.SleepTimeView;
import com.elmetra.clubx.biz.clubble.widget.pojo.SleepViewPojo;
import com.elmetra.clubx.biz.wristband.WristBandDetailActivity;
import com.elmetra.clubx.gps.Constans;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.presenter.events.BleDataUploadEvent;
import com.elmetra.clubx.presenter.events.BleTotalStepEvent;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.Sync2ServerEvent;
import com.elmetra.clubx.presenter.events.UpdateHeartDataEvent;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.CommonUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.BleSummaryData;
import com.elmetra.clubx.wristband.DeviceState;
import com.elmetra.clubx.wristband.SetMachineCodeResultCode;
import com.elmetra.clubx.wristband.WristbandVersion;
import com.elmetra.clubx.wristband.event.AutoConnectEvent;
import com.elmetra.clubx.wristband.event.BleStateEvent;
import com.elmetra.clubx.wristband.event.BleSyncRepEvent;
import com.elmetra.clubx.wristband.event.On0X1EEvent;
import com.elmetra.clubx.wristband.jianyun.JianyunUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手环数据主界面。
 */
public class MyWristbandFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Set only in onCreate when arguments exist, so it stays false otherwise; it gates the bus and
     * receiver registration, the sync row and the data source.
     */
    private boolean isToday;
    //格式化的时间：20161216
    private String time;
    /**
     * Created only in onCreate alongside isToday; initData and getSleepDatas use it to parse time
     * back into a Date.
     */
    private SimpleDateFormat yyyyMMddFormater;
    /**
     * Key for the date both in the fragment arguments and in the extra passed to
     * WristBandDetailActivity.
     */
    public static String TIME = "time";
    /**
     * Built only for today's page, which is why onDestroy unregisters it only when it is non-null.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Evaluated when the instance is constructed. It is true for any band version except FORTH,
     * which selects the detailed sleep chart; FORTH gets the summary layout with heart rate
     * instead.
     */
    private boolean showSleepUI = WristbandVersion.FORTH != BleAction.getBandVersion();

    /**
     * The date is expected in yyyyMMdd form, because onCreate, setTopTime and the data loaders all
     * parse it with that pattern.
     */
    public static MyWristbandFragment newInstance(String time) {
        MyWristbandFragment fragment = new MyWristbandFragment();
        Bundle args = new Bundle();
        args.putString(TIME, time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            time = getArguments().getString(TIME);
            // Today is formatted with the same pattern, so plain string equality means the same
            // calendar day in the device time zone.
            yyyyMMddFormater = new SimpleDateFormat("yyyyMMdd");
            String today = yyyyMMddFormater.format(new Date());
            isToday = today.equals(time);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before init runs, since every lookup in init goes through it.
        rootView = inflater.inflate(R.layout.fragment_my_wristband, container, false);
        init();
        return rootView;
    }


    public String getTime() {
        return time;
    }

    private TextView syncTimeTv;
    private TextView stepTv;
    private TextView distanceTv;
    private TextView timeTv;
    private TextView caloriesTv;
    private TextView goalTv;
    private TextView pregressTv;
    private SleepTimeView sleepTimeView;
    private TextView sleepTimeTv;
    private TextView sleepQualityTv;
    private TextView sleepDeepDurationTv;
    private TextView sleepShallowTv;

    private TextView syncTv;
    private TextView sleepSettingTv,sleeplongTv,heartTv;


    private View sleepDataLayout;
    private View sleepHeartLayout;

    /**
     * Looks up every view, then splits on isToday. Past days hide the sync row. Today registers on
     * CEventBus and for the sync broadcast and wires the sync button. The sleep-and-heart layout
     * is shown only for a FORTH band. initData runs last because it writes into the views found
     * here.
     */
    private void init() {
        syncTimeTv = (TextView) rootView.findViewById(R.id.sync_time_tv);
        stepTv = (TextView) rootView.findViewById(R.id.step_tv);
        distanceTv = (TextView) rootView.findViewById(R.id.distance_tv);
        timeTv = (TextView) rootView.findViewById(R.id.time_tv);
        caloriesTv = (TextView) rootView.findViewById(R.id.calories_tv);
        goalTv = (TextView) rootView.findViewById(R.id.goal_tv);
        pregressTv = (TextView) rootView.findViewById(R.id.progress_tv);

        sleepTimeView = (SleepTimeView) rootView.findViewById(R.id.sleep_time_view);
        sleepTimeTv = (TextView) rootView.findViewById(R.id.sleep_time_tv);
        sleepQualityTv = (TextView) rootView.findViewById(R.id.sleep_quality_tv);
        sleepDeepDurationTv = (TextView) rootView.findViewById(R.id.sleep_deep_tv);
        sleepShallowTv = (TextView) rootView.findViewById(R.id.sleep_shallow_tv);
        syncTv = (TextView) rootView.findViewById(R.id.sync_tv);
        sleepDataLayout = rootView.findViewById(R.id.sleep_data_ly);
        sleepHeartLayout = rootView.findViewById(R.id.heart_data_ly);
        GPSCommonUtil.setCustomTypeFace(stepTv);
        // As the step count gains digits the watcher shrinks the font so the number stays on one
        // line.
        stepTv.addTextChangedListener(stepTextWatcher);
        if (!isToday) {
            // Hiding the sync row also stops onResume from triggering a sync, because onResume
            // checks this row's visibility.
            rootView.findViewById(R.id.sync_ly).setVisibility(View.GONE);
            syncTimeTv.setVisibility(View.INVISIBLE);
        } else {
            // Only today's page listens for BLE and sync events; past days never receive live
            // updates.
            CEventBus.register(this);
            // syncIv is assigned only on this branch, and startAnim animates it, so the sync
            // animation exists only on today's page.
            syncIv = (ImageView) rootView.findViewById(R.id.sync_img);
            rootView.findViewById(R.id.sync_ly).setOnClickListener(this);
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Missing extras default to false, and detail defaults to null; dealSync
                    // treats a null or empty detail as "no result to report".
                    if ("data_sync_action".equals(action)) {
                        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                        String detail = intent.getStringExtra("detail");
                        boolean skipSyncSleepData = intent.getBooleanExtra("skip_sync_sleep_data", false);
                        boolean skipShowSnackbar = intent.getBooleanExtra("skip_show_snackbar", false);
                        dealSync(isSuccess, detail, skipSyncSleepData, skipShowSnackbar);
                    }
                }
            };
            // 同步广播
            getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("data_sync_action"));
        }
        // 第4代，要显示睡眠和心率UI
        if (BleAction.getBandVersion() == WristbandVersion.FORTH) {
            // sleepSettingTv, sleeplongTv and heartTv are assigned only here. updateSleepSimpleUI
            // writes to them and is called only when showSleepUI is false, which is the FORTH
            // case.
            sleepHeartLayout.setVisibility(View.VISIBLE);
            sleepHeartLayout.findViewById(R.id.sleep_navigation_ly).setOnClickListener(this);
            sleepHeartLayout.findViewById(R.id.heart_navigation_ly).setOnClickListener(this);
            sleepSettingTv = (TextView) sleepHeartLayout.findViewById(R.id.sleep_duration_tv);
            sleeplongTv = (TextView) sleepHeartLayout.findViewById(R.id.sleep_long_tv);
            heartTv = (TextView) sleepHeartLayout.findViewById(R.id.heart_value_tv);
        }else{
            sleepHeartLayout.setVisibility(View.GONE);
        }
        // Runs after all views are bound, because it fills them.
        initData();
    }

    /**
     * Always stops the animation, resets the button label and refreshes the last-sync text. A
     * result snackbar and the sleep refresh happen only when detail is non-empty. On success, the
     * sleep data reloads in whichever mode is active and the current time is recorded as the last
     * sync. On failure, detail itself is shown as the message.
     */
    private void dealSync(boolean isSuccess, String detail, boolean skipSyncSleepData, boolean skipShowSnackbar) {
        LogCollection.recordBLE("dealSync " + isSuccess + " " + detail);
        stopAnim();
        syncTv.setText("上传数据");
        if (!TextUtils.isEmpty(detail)) {
            if (isSuccess) {
                if (!skipShowSnackbar)
                    ToastUtil.showSnackBar(rootView, "上传成功", Snackbar.LENGTH_SHORT);
                // skipSyncSleepData suppresses only the chart reload; the summary path below
                // refreshes regardless of it.
                if (!skipSyncSleepData && showSleepUI)
                    getSleepDatas();
                // 更新界面
                if (!showSleepUI)
                    updateSleepSimpleUI();
                // 取消动画
                stopAnim();
                // 更新同步时间
                BleAction.setLastSyncTime(System.currentTimeMillis());
            } else {
                ToastUtil.showSnackBar(rootView, detail, Snackbar.LENGTH_SHORT);
            }
        }
        // A zero or negative stored value is treated as "never synced" and shows the dashed
        // placeholder.
        long syncTime = PreferenceAction.getPreference().getLong("last_sync_TIME");
        if (syncTime > 0) {
            String tempTime = TimeUtil.getSyncLastTimeStr(getActivity(), syncTime);
            syncTimeTv.setText(getActivity().getString(R.string.sync_data_time, tempTime));
        } else {
            syncTimeTv.setText(getActivity().getString(R.string.sync_data_time, "----.-.-"));
        }
    }

    /**
     * Converts time from the ymd to the yMd format and sends two independent single-day requests,
     * one for the sleep summary and one for the heart summary. Their callbacks finish in any order
     * and each writes only its own views. If the parse fails, the error is logged and neither
     * request is sent.
     */
    private void updateSleepSimpleUI() {
        if (time == null)
            return;
        try {
            String sleepTimeStr = TimeUtil.yMdformat.format(TimeUtil.ymd.parse(time));
            // 睡眠数据
            UserDataModle userDataModle = new UserDataModle();
            userDataModle.getSleepDataSummary(UserAction.getInstance().getUserId(), sleepTimeStr, sleepTimeStr,
                    new DataCallback<SleepDataSummaryRep>() {
                        @Override
                        public void onSuccess(SleepDataSummaryRep sleepDataSummaryRep) {
                            super.onSuccess(sleepDataSummaryRep);
                            if (sleepDataSummaryRep == null
                                    || sleepDataSummaryRep.getDatas() == null
                                    || sleepDataSummaryRep.getDatas().isEmpty()) {
                                // A null or empty reply is routed through onFailure with a null
                                // error, so today still falls back to the band's configured sleep
                                // window.
                                this.onFailure(null);
                            } else {
                                // The request covers a single day, so only the first summary is
                                // read.
                                SleepDataSummary sleepDataSummary = sleepDataSummaryRep.getDatas().get(0);
                                if (isToday) {
                                }
                                String startTime = sleepDataSummary.getStart_time();
                                String endTime = sleepDataSummary.getEnd_time();
                                // Longer values keep only their last five characters, so a value
                                // ending in an HH:mm time shows just that time; values of five
                                // characters or fewer are kept whole.
                                if (startTime.length() > 5) {
                                    startTime = startTime.substring(startTime.length() - 5);
                                }
                                if (endTime.length() > 5) {
                                    endTime = endTime.substring(endTime.length() - 5);
                                }
                                sleepSettingTv.setText(startTime + "-" + endTime);
                                // The sum is treated as minutes when shown; for example, 450 is
                                // displayed as 7小时30分. A zero total shows dashes instead.
                                long totalTime = sleepDataSummary.getLight_sleep()
                                        + sleepDataSummary.getDeep_sleep();
                                if (totalTime > 0) {
                                    sleeplongTv.setText((totalTime / 60) + "小时" + (totalTime % 60) + "分");
                                } else {
                                    sleeplongTv.setText("--");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Error error) {
                            super.onFailure(error);
                            // Only today can show a window, taken from the band's own setting; on
                            // other days sleepSettingTv keeps its previous text and only the
                            // duration is cleared.
                            if (isToday) {
                                showTodaySleepDuration();
                            } else {
                                sleeplongTv.setText("--");
                            }
                        }
                    });
            // 取心率数据
            new UserDataModle().getHeartDataSummary(UserAction.getInstance().getUserId(), sleepTimeStr, sleepTimeStr,
                    new DataCallback<HeartDataSummaryRep>() {
                        @Override
                        public void onSuccess(HeartDataSummaryRep rep) {
                            super.onSuccess(rep);
                            if (rep == null || rep.getDatas() == null || rep.getDatas().isEmpty()) {
                                heartTv.setText("--");
                            } else {
                                // Shows the basic value of the first record; appending "" turns
                                // the number into text.
                                heartTv.setText(rep.getDatas().get(0).getBasic() + "");
                            }
                        }

                        @Override
                        public void onFailure(Error error) {
                            super.onFailure(error);
                            heartTv.setText("--");

                        }
                    });
        } catch (ParseException e) {
            LogUtil.w("wlk", "", e);
        }
    }

    /**
     * Formats the band's configured start and end hour and minute as HH:MM through a Calendar,
     * which is used only for formatting. The duration stays unknown and is shown as dashes.
     */
    private void showTodaySleepDuration() {
        String sleepTimeSt = "";
        BLESleepTimeBean sleepTimeBean = BleAction.getBLESleepTime();
        // 更新睡眠时间段
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, sleepTimeBean.getStartH());
        calendar.set(Calendar.MINUTE, sleepTimeBean.getStartM());
        sleepTimeSt += TimeUtil.HHMMformat.format(calendar.getTime()) + "-";
        calendar.set(Calendar.HOUR_OF_DAY, sleepTimeBean.getEndH());
        calendar.set(Calendar.MINUTE, sleepTimeBean.getEndM());
        sleepTimeSt += TimeUtil.HHMMformat.format(calendar.getTime());
        sleepSettingTv.setText(sleepTimeSt);
        sleeplongTv.setText("--");
    }

    /**
     * setTopTime runs first. Today reads the cached "ble_step" and "ble_cal" values and the user's
     * goal, while distance stays at its current value until a BleSyncRepEvent arrives. A past day
     * is fetched only when the network is up; otherwise the fields stay zero and resetDatas is
     * never called. The sleep section loads afterwards in either case.
     */
    private void initData() {
        setTopTime();
        User user = UserAction.getInstance().getCurrentUserInfo();
        if (isToday) {
            step = SPaction.getInstance().getInt("ble_step");
            goal = user.getGoal();
            calories = SPaction.getInstance().getInt("ble_cal");
            resetDatas();
        } else {
            // 如果不是当天，取服务器上面的数据
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                if (NetWorkUtils.isNetworkConnected(getContext())) {
                    // The stored yyyyMMdd date is reformatted to yyyy-MM-dd, the form the day-data
                    // request takes.
                    DaySportsAction.getInstance().getDayDataByTime(format.format(yyyyMMddFormater.parse(time)),
                            new DataCallback<DayData>() {

                                @Override
                                public void onSuccess(DayData dayData) {
                                    super.onSuccess(dayData);
                                    // the page may have been left (and detached) before the reply
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // All four shared fields are copied before a single resetDatas
                                    // call, so progress and distance are computed from one
                                    // consistent set.
                                    step = dayData.getSteps();
                                    goal = dayData.getGoal();
                                    calories = dayData.getCalories();
                                    distance = dayData.getDistance();
                                    resetDatas();
                                }

                                @Override
                                public void onFailure(Error error) {
                                    // On failure nothing is written, so the views keep whatever
                                    // they showed.
                                    super.onFailure(error);
                                }
                            });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (showSleepUI) {
            getSleepDatas();
        } else {
            updateSleepSimpleUI();
        }
    }

    /**
     * Reloads the chart after a server sync, but only in chart mode; summary mode reacts to
     * UpdateHeartDataEvent instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(Sync2ServerEvent event) {
        if (showSleepUI) {
            getSleepDatas();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(UpdateHeartDataEvent event) {
        if (!showSleepUI) {
            // 更新界面
            updateSleepSimpleUI();
        }
    }

    /**
     * Builds a one-entry-per-minute sleep chart for the page's day. Today's page with the band's
     * sleep window closed shows the default view without any request. Otherwise, the points from
     * every returned record are merged. The window comes from the record whose curday matches,
     * unless it is today or no such record exists, in which case the band's configured window is
     * used. Points inside the window become chart entries, and gaps are filled with zero. Non-zero
     * grades are then split into deep and shallow minutes, which drive the quality and duration
     * texts.
     */
    private void getSleepDatas() {
        try {
            LogUtil.i("sleep", "getSleepDatas " + time + ", isToday " + isToday);
            SimpleDateFormat timeFromTag = new SimpleDateFormat("yyyy-MM-dd");
            // Declared final so the callback can match it against each record's curday, which uses
            // the same yyyy-MM-dd form.
            final String timeStr = timeFromTag.format(yyyyMMddFormater.parse(time));
            if(isToday){
                BLESleepTimeBean sleepTimeBean = BleAction.getBLESleepTime();
                if(sleepTimeBean.isClosed()){
                    showDefaultSleepData();
                    return;
                }
            }
            DaySportsAction.getInstance().getSleepDataByTime(getContext(), timeStr, new DataCallback<SleepDataDetail>() {
                @Override
                public void onSuccess(SleepDataDetail data) {
                    super.onSuccess(data);
                    try {
                        // A reply with no details shows the default view instead of an empty
                        // chart.
                        if (data.getDetails() != null) {
                            int deep_duration = 0;
                            int shallow_duration = 0;
                            int sleep_start_h = 0;
                            int sleep_start_m = 0;
                            int sleep_end_h = 0;
                            int sleep_end_m = 0;
                            boolean isRealSleepTimeValid = false;
                            List<SleepDataPointBean> sleepDataPointBeanList = new ArrayList<>();
                            for(SleepDataReq req : data.getDetails()){
                                // The minute walk below moves its calendar only forward, one
                                // minute at a time, so it expects these points in ascending order
                                // on whole-minute timestamps.
                                sleepDataPointBeanList.addAll(req.getPoints());
                                // 取当前日期的睡眠时间
                                if (req.getCurday().equals(timeStr) && !StringUtil.isEmpty(req.getStart_time())) {
                                    // Start and end are split on ':' into hour and minute. If
                                    // several records match the day, the last one wins.
                                    sleep_start_h = Integer.parseInt(req.getStart_time().split(":")[0]);
                                    sleep_start_m = Integer.parseInt(req.getStart_time().split(":")[1]);
                                    sleep_end_h = Integer.parseInt(req.getEnd_time().split(":")[0]);
                                    sleep_end_m = Integer.parseInt(req.getEnd_time().split(":")[1]);
                                    isRealSleepTimeValid = true;
                                }
                            }
                            // 没有当天的睡眠时间或为当天查询时，取用户预设睡眠时间
                            if(!isRealSleepTimeValid || isToday){
                                BLESleepTimeBean sleepTimeBean = BleAction.getBLESleepTime();
                                sleep_start_h = sleepTimeBean.getStartH();
                                sleep_start_m = sleepTimeBean.getStartM();
                                sleep_end_h = sleepTimeBean.getEndH();
                                sleep_end_m = sleepTimeBean.getEndM();
                            }
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");
                            // The calendar and formatters are reused. calStartEndTimestamp returns
                            // the window's start and end in milliseconds as [0] and [1]. Next, the
                            // calendar is moved to the start date at sleep_start_h:00:00, so the
                            // minutes are dropped: a 22:30 start makes the chart and the walk
                            // begin at 22:00.
                            Calendar calendar = Calendar.getInstance();
                            // 根据睡眠起止时间计算开始、结束时间戳
                            long[] start_end_time = CommonUtil.calStartEndTimestamp(calendar, format, format_date, format_date.parse(timeStr).getTime(),
                                    sleep_start_h, sleep_start_m,
                                    sleep_end_h, sleep_end_m);
                            // 最终的开始、结束时间
                            calendar.setTime(format.parse(format_date.format(new Date(start_end_time[0])) + " " + sleep_start_h + ":00:00"));
                            // Each entry's index is its minute offset from the calendar's starting
                            // hour; that offset is what the chart plots.
                            List<com.elmetra.clubx.biz.clubble.widget.pojo.SleepViewPojo> sleeps = new ArrayList<>();
	                        // 确认页面上所有点的数据
                            int index = 0;
                            // 区间内第一个和最后一个数据点的时间
                            long real_sleep_start_time = 0;
                            // Point timestamps are in seconds (they are multiplied by 1000 to
                            // compare with milliseconds), so these two hold seconds and are 0
                            // until a point falls inside the window.
                            long real_sleep_end_time = 0;
                            for (int i = 0; i < sleepDataPointBeanList.size(); i++) {
                                SleepDataPointBean pointBean = sleepDataPointBeanList.get(i);
                                // Both window ends are inclusive. A point earlier than the
                                // calendar's current minute, including a repeat of one already
                                // placed, is skipped.
                                if (pointBean.getTimestamp() * 1000L >= calendar.getTimeInMillis()
                                        && pointBean.getTimestamp() * 1000L <= start_end_time[1]) {
                                    // The first point inside the window fixes the real start;
                                    // every later in-window point moves the real end.
                                    if(real_sleep_start_time == 0){
                                        real_sleep_start_time = pointBean.getTimestamp();
                                    }
                                    real_sleep_end_time = pointBean.getTimestamp();
                                    if (pointBean.getTimestamp() * 1000L == calendar.getTimeInMillis()) {
                                        // 相等的情况下，直接赋值
                                        sleeps.add(new com.elmetra.clubx.biz.clubble.widget.pojo.SleepViewPojo(index, pointBean.getGrade()));
                                        index++;
                                        calendar.add(Calendar.MINUTE, 1);
                                    } else {
                                        // 不相等的时候，要补填0
                                        while (calendar.getTimeInMillis() != pointBean.getTimestamp() * 1000L) {
                                            // Fills the skipped minutes with zero. For example,
                                            // with the calendar at 22:00 and a point at 22:03,
                                            // entries 0 to 2 get value 0 and the point lands at
                                            // index 3.
                                            sleeps.add(new com.elmetra.clubx.biz.clubble.widget.pojo.SleepViewPojo(index, 0));
                                            index++;
                                            calendar.add(Calendar.MINUTE, 1);
                                        }
                                        // 循环完成后，最后填充进入的数据
                                        sleeps.add(new com.elmetra.clubx.biz.clubble.widget.pojo.SleepViewPojo(index, pointBean.getGrade()));
                                        index++;
                                        calendar.add(Calendar.MINUTE, 1);
                                    }
                                }
                            }
                            // Shows the chosen window with two-digit fields, so hour 7, minute 5
                            // reads 07:05.
                            sleepTimeTv.setText(singleToDoubleStr(sleep_start_h) + ":" + singleToDoubleStr(sleep_start_m)
                                    + " - " + singleToDoubleStr(sleep_end_h) + ":" + singleToDoubleStr(sleep_end_m));
                            // 统计
                            index = 0;
                            for(com.elmetra.clubx.biz.clubble.widget.pojo.SleepViewPojo pojo : sleeps){
                                if(pojo.getValue() != 0) {
                                    index++;
                                    // 这里就只是简单的区分深睡/浅睡
                                    pojo.setValue(pojo.getValue() >= 30 ? 100 : 50);
                                    // Grades of 30 or more become 100 and count as one deep
                                    // minute; any other non-zero grade becomes 50 and counts as
                                    // one shallow minute. For example, 45 becomes 100 and 12
                                    // becomes 50, while zero-filled gaps count as neither.
                                    if (pojo.getValue() == 100) {
                                        deep_duration++;
                                    } else {
                                        shallow_duration++;
                                    }
                                }
                            }
                            // getSleepQuality also writes the deep and shallow duration texts, so
                            // calling it both labels the quality and updates those views.
                            sleepQualityTv.setText(getSleepQuality(deep_duration, shallow_duration, real_sleep_start_time, real_sleep_end_time));
                            sleepTimeView.set(sleep_start_h, sleep_end_h, sleeps, 30);
                            // DEBUG LOG
                            String log = "睡眠数据 deep:" + deep_duration + ",shallow:" + shallow_duration;
                            for(int i =0;i<sleeps.size();i++){
                                log += "index "+ sleeps.get(i).getIndex()+", value "+sleeps.get(i).getValue()+"; ";
                            }
                            // Logs the counts and every entry's index and value under the "bong"
                            // tag.
                            LogUtil.i("bong", log);
	                        // END DEBUG LOG
                        } else {
                            showDefaultSleepData();
                        }
                    } catch (ParseException e) {
                        // A parse failure inside the callback leaves the previous sleep display in
                        // place.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                    // Any failed request falls back to the band's configured window with an empty
                    // chart.
                    showDefaultSleepData();
                }
            });
        } catch (Exception e) {
            // Catches failures raised before the request is made, such as time failing to parse.
            e.printStackTrace();
        }
    }

    /**
     * Shows the band's configured window, an empty chart and zero hours for both durations; it is
     * used when the window is closed, no details come back or the request fails.
     */
    private void showDefaultSleepData(){
        BLESleepTimeBean sleepTimeBean = BleAction.getBLESleepTime();
        sleepTimeTv.setText(singleToDoubleStr(sleepTimeBean.getStartH()) + ":" + singleToDoubleStr(sleepTimeBean.getStartM())
                + " - " + singleToDoubleStr(sleepTimeBean.getEndH()) + ":" + singleToDoubleStr(sleepTimeBean.getEndM()));
        sleepTimeView.set(sleepTimeBean.getStartH(),sleepTimeBean.getEndH(), new ArrayList<com.elmetra.clubx.biz.clubble.widget.pojo.SleepViewPojo>(), 0);
        sleepDeepDurationTv.setText("0小时,");
        sleepShallowTv.setText("0小时");
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07" and 23 stays "23".
     */
    private String singleToDoubleStr(int data) {
        String ret;
        if (data < 10) {
            ret = "0" + data;
        } else {
            ret = data + "";
        }
        return ret;
    }

    /**
     * Deep minutes decide first: 60 or more is 很好 and any positive count is 好. With no deep
     * minutes, the quality compares shallow minutes with a third of the span between the first and
     * last in-window point, whose seconds are divided by 60. For example, a span of 28800 s gives
     * 480 minutes, and 200 shallow minutes meets the 160 threshold, giving 一般. If no point fell
     * inside the window, the result is 差.
     */
    private String getSleepQuality(int deep, int shallow, long real_sleep_start, long real_sleep_end) {
        String result;
        if (deep >= 60) {
            result = "很好";
        } else if (deep > 0) {
            result = "好";
        } else {
            if ((real_sleep_start != 0) && (real_sleep_end != 0)) {
                int total_minutes = (int) ((real_sleep_end - real_sleep_start) / 60);
                if (shallow >= total_minutes / 3) {
                    result = "一般";
                } else {
                    result = "差";
                }
            } else {
                result = "差";
            }
        }
        // Minutes are multiplied by 60 because getHoursMinutesStr takes seconds.
        sleepDeepDurationTv.setText(getHoursMinutesStr(deep * 60) + ",");
        sleepShallowTv.setText(getHoursMinutesStr(shallow * 60));
        return result;
    }

    /**
     * Takes seconds and strips whole days before computing hours and minutes. So 5400 gives
     * 1小时30分, and 90000 gives 1小时0分 because its full day is dropped.
     */
    private String getHoursMinutesStr(int duration) {
        int day = duration / (60 * 60 * 24);
        int hour = (duration - day * (60 * 60 * 24)) / (60 * 60);
        int minute = (duration - day * (60 * 60 * 24) - hour * (60 * 60)) / 60;
        return hour + "小时" + minute + "分";
    }

    //设置时间
    private void setTopTime() {
        // Indexed by DAY_OF_WEEK minus one, where Calendar numbers Sunday as 1, so Sunday maps to
        // "日".
        String[] weeks = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd");
        // Shows the date as yyyy.MM.dd followed by 星期 and the weekday character.
        timeTv.setText(dayFormat.format(date) + " 星期" + weeks[cal.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * syncIv is set only on today's page. The four figures below are shared by initData, the bus
     * handlers and resetDatas, and each writer calls resetDatas after setting them.
     */
    private ImageView syncIv;
    private int step;
    private int goal;
    private int calories;
    private float distance;

    /**
     * Progress is an integer percentage shown only when goal is non-zero, and it can exceed 100;
     * for example, 4500 steps toward a 6000 goal shows 75%. Distance is derived differently per
     * band version.
     */
    private void resetDatas() {
        stepTv.setText(step + "");
        goalTv.setText(getString(R.string.goal_tv2, goal));
        caloriesTv.setText(calories + "");
        if (goal != 0) {
            pregressTv.setText(step * 100 / goal + "%");
        }
        String distance_text = "";
        // 3代和4代取距离的逻辑不一样
        if(BleAction.getBandVersion() == WristbandVersion.THIRD) {
            // THIRD bands estimate distance from steps, and the product is formed in int before
            // the float division. For example, 2700 steps gives 2700*50*33/2700 = 1650, which
            // becomes 1.65 after dividing by 1000. Zero shows "0.0"; anything else is rounded
            // half-up to two places.
            float totalDistance = step * 50 * 33 / 2700.0F;
            totalDistance = totalDistance / 1000;
            if (totalDistance == 0) {
                distance_text = "0.0";
            } else {
                totalDistance = new BigDecimal(totalDistance).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                distance_text = totalDistance + "";
            }
        }else{
            // Other versions divide the device-reported distance by 1000 and round half-up to two
            // places, so 1234 becomes 1.23.
            float totalDistance = distance / 1000;
            totalDistance = new BigDecimal(totalDistance).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            distance_text = totalDistance + "";
        }
        distanceTv.setText(distance_text);
    }

    //避免步数过多出现两行的情况做处理
    private TextWatcher stepTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Five characters use size 30, six use 25 and more than six use 22. Shorter text
            // leaves the size unchanged, so a smaller size stays in place if the count later
            // shrinks below five digits.
            if (s.length() == 5)
                stepTv.setTextSize(30);
            else if (s.length() == 6) {
                stepTv.setTextSize(25);
            } else if (s.length() > 6) {
                stepTv.setTextSize(22);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The sync row starts a sync. The sleep and heart rows open WristBandDetailActivity for this
     * page's date, with is_heart_view choosing which view it shows.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.sync_ly: {
                LogCollection.recordBLE("clicked sync button, status:" + BleAction.getStatus() + ", isEnable:" + CommonUtil.isBluetoothEnable());
                syncData();
                break;
            }
            case R.id.sleep_navigation_ly: {
                intent = new Intent(getContext(),WristBandDetailActivity.class);
                intent.putExtra("is_heart_view",false);
                intent.putExtra(TIME,time);
                startActivity(intent);
            }
            break;
            case R.id.heart_navigation_ly:
                intent = new Intent(getContext(),WristBandDetailActivity.class);
                intent.putExtra("is_heart_view",true);
                intent.putExtra(TIME,time);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * With Bluetooth off it only shows a snackbar. If an animation is running, the device is
     * connecting or a sync is in progress, it only makes sure the animation runs. Otherwise it
     * acts only when canSync is true and no animator exists. A connected band requests current
     * sport info and posts an upload event. A band in the connecting state gets the animation. Any
     * other state starts a reconnect. When neither condition holds, nothing happens.
     */
    private void syncData() {
        if (!CommonUtil.isBluetoothEnable()) {
            ToastUtil.showSnackBar(getView(), "请打开蓝牙", Snackbar.LENGTH_SHORT);
        } else if ((animator != null && animator.isRunning())
                || DeviceState.STATE_DEVICE_CONNECTING.equals(BleAction.getStatus())
                || BleAction.isDataSyncing()) {
            // 任意操作中的状态：都要触发动画
            if (animator == null || !animator.isRunning() || !animator.isStarted()) {
                startAnim();
            }
        } else if (BleAction.canSync() && animator == null) {
            Log.i(JianyunUtil.class.getSimpleName(), "BleAction.getStatus():" + BleAction.getStatus());
            if (DeviceState.STATE_DEVICE_CONNECTED.equals(BleAction.getStatus())) {
                // 开启动画，同步数据
                startAnim();
                syncTv.setText("上传数据");
                BleAction.getCurrentSportInfo();
                // The upload event is posted one second after the sport info request, through the
                // fragment's view, so it needs that view to still exist.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CEventBus.getDefault().post(new BleDataUploadEvent());
                    }
                }, 1000);
            } else if (DeviceState.STATE_DEVICE_CONNECTING.equals(BleAction.getStatus())) {
                if (animator == null || !animator.isRunning() || !animator.isStarted()) {
                    startAnim();
                }
            } else {
                if (Constans.isBLEServiceRunning(getContext())) {
                    ToastUtil.showSnackBar(getView(), "设备连接已断开，正在重连", Snackbar.LENGTH_SHORT);
                    // While the BLE service is running, only the connection is retried.
                    BleAction.autoConnect();
                } else {
                    LogCollection.recordBLE("MyWristbandFragment-->ble service is disconnected, retry...");
                    ToastUtil.showSnackBar(getView(), "蓝牙服务器已断开，正在重启", Snackbar.LENGTH_SHORT);
                    AutoConnectEvent event = new AutoConnectEvent();
                    // This event goes on the greenrobot default bus, not through CEventBus.
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * Only today's page has the sync row visible. Each resume resets the label and animation
     * without the disconnect snackbar, then starts a sync automatically.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean show = rootView.findViewById(R.id.sync_ly).getVisibility() == View.VISIBLE;
        if(show) {
            // 释放之前的显示状态
            showConnectStateUI(BleAction.getStatus(), false);
            // 自动触发同步
            syncData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusRefresh(BleStateEvent event) {
        LogUtil.d("ble", "onStatusRefresh " + event.getStatus());
        LogCollection.recordBLE("showConnectStateUI " + event.getStatus());
        // Events carrying this one op_code only update the label; they neither start the animation
        // nor show the disconnect snackbar.
        showConnectStateUI(event.getStatus(),
                event.op_code != 98631099);
    }

    /**
     * Uses the first type-0 summary. Calories are always taken from it, but distance and step only
     * for FORTH bands; other versions get steps from BleTotalStepEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCallback(BleSyncRepEvent event) {
        if (event != null) {
            List<BleSummaryData> totalStep = event.getType0Data();
            if (totalStep != null && totalStep.size() > 0) {
                BleSummaryData summaryData = totalStep.get(0);
                calories = summaryData.getCal();
                if(BleAction.getBandVersion() == WristbandVersion.FORTH){
                    distance = summaryData.getDistance();
                    step = summaryData.getStep();
                }
                // 更新UI
                resetDatas();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void On0X1EEvent(On0X1EEvent event) {
        // Only the Diff and Cancel results show a dialog; Same and Confirm leave the screen
        // unchanged.
        SetMachineCodeResultCode codeResultCode = event.getCodeResultCode();
        if (codeResultCode == SetMachineCodeResultCode.SetMachineCodeResultCodeSame) {
            // 相同
        } else if (codeResultCode == SetMachineCodeResultCode.SetMachineCodeResultCodeDiff) {
            // 不同
            new DialogUtil(getContext()).createAlertDialog("等待手环确认");
        } else if (codeResultCode == SetMachineCodeResultCode.SetMachineCodeResultCodeConfirm) {
            // 确认
        } else if (codeResultCode == SetMachineCodeResultCode.SetMachineCodeResultCodeCancel) {
            // 拒绝
            new DialogUtil(getContext()).createAlertDialog("手环拒绝连接或响应超时");
        }
    }

    /**
     * isRestAnim true starts the animation when the band is connecting or connected. When
     * connected with it false, the animation stops. A disconnect always stops the animation and
     * shows a snackbar only when isRestAnim is true. Other states change nothing.
     */
    private void showConnectStateUI(DeviceState state, boolean isRestAnim) {
        LogUtil.i("bong", "showConnectStateUI " + state);
        switch (state) {
            case STATE_DEVICE_CONNECTING:
                syncTv.setText("正在连接");
                if (isRestAnim) {
                    startAnim();
                }
                break;
            case STATE_DEVICE_CONNECTED:
                syncTv.setText("上传数据");
                if (isRestAnim) {
                    startAnim();
                } else {
                    stopAnim();
                }
                break;
            case STATE_DEVICE_DISCONNECTED:
                syncTv.setText("连接手环");
                stopAnim();
                if (isRestAnim)
                    ToastUtil.showSnackBar(getView(), "连接断开", Snackbar.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTodayTotal(BleTotalStepEvent event) {
        // 不为4代，从实时通知中拉取步数，更新UI
        if(BleAction.getBandVersion() != WristbandVersion.FORTH) {
            step = event.getStep();
            resetDatas();
        }
    }

    /**
     * Null means idle. startAnim replaces it when it is not running, and stopAnim clears it, which
     * the canSync branch of syncData requires before it will start a sync.
     */
    private ObjectAnimator animator;

    /**
     * A new animator is made only if none is running. Each turn rotates 0 to 360 degrees over 1000
     * ms at a steady rate, and 50 repeats give 51 turns in all. Synchronized so two callers cannot
     * both build one.
     */
    private synchronized void startAnim() {
        if (animator == null || !animator.isRunning()) {
            animator = ObjectAnimator.ofFloat(syncIv, "rotation", 0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(50);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    /**
     * Setting the repeat count to 0 lets the running animator end after its current turn instead
     * of jumping back. Dropping the reference lets the next startAnim build a new one.
     */
    private synchronized void stopAnim() {
        if (animator != null) {
            animator.setRepeatCount(0);
            animator = null;
        }
    }

    /**
     * For today, the shown calorie text is saved to "ble_cal" so initData can restore it on the
     * next visit. Text that is not a number is caught and not saved.
     */
    @Override
    public void onPause() {
        super.onPause();
        //将卡路里保存到SP中
        if (isToday) {
            try {
                int cal = Integer.parseInt(caloriesTv.getText().toString());
                SPaction.getInstance().save("ble_cal", cal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters from the bus and, for today's page, removes the sync receiver registered in
     * init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CEventBus.unregister(this);
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
