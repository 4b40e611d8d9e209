/*
 * Shows a wristband sleep or heart-rate report over a scrollable timeline of days, weeks or
 * months, with summary figures, a chart and reference-line labels. onCreate reads the mode and the
 * opening date from the intent, builds the date lists from the current user's creation time up to
 * today, and opens the day tab. A tab click runs switchTopItem, which rebuilds the timeline
 * adapter and layout manager and asks WristbandDetailPresenter for data. When a timeline scroll
 * settles, updateData queues a MyUpdateTask that calls the presenter for the first visible
 * position. The presenter then fills the screen through the IWristbandDetailView callbacks, which
 * read currentIndex and isHeartView to pick the chart and labels.
 */
package com.elmetra.clubx.biz.wristband;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.HeartDetailListAdapter;
import com.elmetra.clubx.adapter.TimelineWheelAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.HeartDataSummary;
import com.elmetra.clubx.base.entity.HeartItemPayload;
import com.elmetra.clubx.base.entity.SleepDataSummary;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.req.SleepDataPointBean;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.wristband.fragment.MyWristbandFragment;
import com.elmetra.clubx.presenter.WristbandDetailPresenter;
import com.elmetra.clubx.presenter.iview.IWristbandDetailView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.HeartReportFormView;
import com.elmetra.clubx.widget.SleepReportFormView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One OnClickListener serves the back button, the three tab labels and both timeline arrows; the
 * presenter draws the data through the IWristbandDetailView callbacks at the bottom.
 */
public class WristBandDetailActivity extends BaseActivity implements View.OnClickListener, IWristbandDetailView {
    /**
     * Selected tab: 0 is day, 1 is week, 2 is month. It matches the order of toolbarTexts and is
     * passed to the presenter and the chart views as their type.
     */
    private int currentIndex = 0;
    private View toolbarSlideView;
    private View toolbarSlideLine;
    private View lineView;
    private List<CTextView> toolbarTexts;//对应的三个title
    /**
     * Integer.MIN_VALUE means the opening date was not found in days; initDayReport then falls
     * back to the last entry. It is set only at start-up, so returning to the day tab always goes
     * back to the opening date.
     */
    private int timelinePosition = Integer.MIN_VALUE;//时间轴位置计数
    private int weekPosition = Integer.MIN_VALUE;
    private int monthPosition = Integer.MIN_VALUE;
    private RecyclerView timeLine;//top戳view
    private ImageView sleepCompare2Img;//睡眠 向上/下
    private TextView sleepCompare2Tv;//睡眠 对比 xx
    private TextView sleepHour;//大字 睡眠时间时
    private TextView sleepMinute;//大字 睡眠时间分
    private TextView sleepCompare2Value;//睡眠时间 变化百分比
    private TextView deepSleepHour;//大字 深睡时间时
    private TextView deepSleepMinute;//大字 深睡时间分
    private TextView deepSleepCompare2Value;//深睡时间 变化百分比
    private TextView deepSleepCompare2Tv;//深睡 对比 xx
    private ImageView deepSleepCompare2Img;//深睡 向上/下
    private TextView topLineTv;//数量参照线 上
    private TextView centerLineTv;//数量参照线 中
    private TextView bottomLineTv;//数量参照线 下
    private LinearLayout heartValueLy;//心率大字部分
    private LinearLayout sleepValueLy;//睡眠大字部分
    private FrameLayout lowHeartValue;//最小心率值
    private TextView minHeartValueTv;//最小心率值
    private FrameLayout basicHeartValue;//基准心率值
    private TextView basicHeartValueTv;//基准心率值
    private FrameLayout highHeartValue;//最大心率值
    private TextView maxBasicHeartValueTv;//最大心率值
    private boolean isHeartView;//是否心率展示view
    private FrameLayout bottomIconLy;
    private ImageView pageTailImg;
    private TextView pageTailTv;
    private FrameLayout pageTailLayout;
    private CTextView month;//月标签
    private TextView sleepReportEndTv;//图表 结束标签
    private TextView sleepReportBeginTv;//图表 开始标签
    private CTextView week;//周标签
    private CTextView day;//日标签
    private RecyclerView heartDetailList;//心率图表 下的详细日程列表
    private View sleepReportByWeek;
    private View sleepReportByMonth;
    private View sleepReportByDay;

    private SleepReportFormView sleepReportViewByWeek;
    private SleepReportFormView sleepReportViewByMonth;
    private SleepReportFormView sleepReportViewByDay;

    private TimelineWheelAdapter adapter;//时间轴adapter
    private LinearLayoutManager manager;//时间轴manager
    /**
     * Holds a date only, parsed with ymd, and is null when the intent's date string cannot be
     * parsed.
     */
    private Date beginDay;//打开当前view的时间
    private List<Date> days;//day数据源
    private List<Date> weeks;//week数据源
    private List<Date> months;//month数据源

    private HeartDetailListAdapter heartAdapter;//心率详情adapter
    private List<HeartDataSummary> heartDataSummaries;//心率详情 数据源
    /**
     * Pixel width for 308 dp, passed to the day-view adapter as its width.
     */
    private int dp308;
    private View timelineIndexView;
    private HeartReportFormView heartReportView;//心率图表
    private View timeLineLeftBtn;//左右点击描点view
    private View timeLineRightBtn;
    private View heartDayReportBottom;
    private View heartLineView;//图表形态 心率线
    private WristbandDetailPresenter presenter;
    private MyUpdateTask updateTask;//更新task
    private View baseHeartTvView;//心率图表基准心率
    private View baseHeartImgView;//心率图表基准心率

    private View sleepLineView;
    private View awakeTvView;
    private View awakeImgView;

    /**
     * Used both to parse the opening date and to compare timeline days by calendar day, ignoring
     * the time of day.
     */
    private SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
    /**
     * The pattern matches "+08:00" as literal text, so a creation time with any other suffix fails
     * to parse and takes the fallback in initTimeLineData.
     */
    private DateFormat iso8601Local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");
    private AppBarLayout appBarLayout;
    private SimpleDateFormat HHMMformat = new SimpleDateFormat("HH:mm");
    /**
     * Given to the presenter so that its results can be posted back to the main thread.
     */
    Handler uiHandler = new Handler();

    /**
     * The order matters: beginDay must be set before init, because init calls initTimeLineData,
     * which compares each day against beginDay. init must run before the mode setup and
     * initDayReport, which use the views and date lists it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasToolbar(false);
        isFitsSystemWindows(true);
        setContentView(R.layout.activity_wristband_band_detail);
        setFitSystemWindow();
        // The mode is read once and never changes for the life of the activity; every UI branch
        // below depends on it.
        isHeartView = getIntent().getBooleanExtra("is_heart_view", false);
        try {
            // On a parse failure beginDay stays null, so no day matches and the timeline opens at
            // today.
            beginDay = ymd.parse(getIntent().getStringExtra(MyWristbandFragment.TIME));
        } catch (ParseException e) {
            beginDay = null;
        }
        init();
        if (isHeartView) {
            initHeartView();
        } else {
            initSleepView();
        }
        initDayReport();

    }

    /**
     * The presenter is released before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    /**
     * Makes the status bar translucent so the layout can draw under it.
     */
    private void setFitSystemWindow() {
        // 设置沉浸式状态栏
        Window window = getWindow();

        WindowManager.LayoutParams attributes = window.getAttributes();

        final int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        // The window attributes are written only when the flag is not yet set, which skips a
        // redundant setAttributes call.
        if ((attributes.flags & FLAG_TRANSLUCENT_STATUS) == 0) {
            attributes.flags |= FLAG_TRANSLUCENT_STATUS;

            window.setAttributes(attributes);
        }
    }

    /**
     * Finds every view, wires the click and scroll listeners, creates the presenter and builds the
     * date lists. No adapter is attached yet, so the scroll listener cannot fire until
     * initDayReport runs.
     */
    private void init() {

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        awakeImgView = findViewById(R.id.awake_color_img);
        awakeTvView = findViewById(R.id.awake_tv);

        lineView = findViewById(R.id.line_layout);

        sleepReportByDay = findViewById(R.id.sleep_report_view_by_day);
        sleepReportByWeek = findViewById(R.id.sleep_report_view_by_week);
        sleepReportByMonth = findViewById(R.id.sleep_report_view_by_month);

        timelineIndexView = findViewById(R.id.timeline_index_v);

        timeLineLeftBtn = findViewById(R.id.scroll_left);
        timeLineRightBtn = findViewById(R.id.scroll_right);

        toolbarSlideView = findViewById(R.id.slide_view);

        timeLine = (RecyclerView) findViewById(R.id.days_line);

        sleepCompare2Tv = (TextView) findViewById(R.id.sleep_compare_2_tv);
        sleepHour = (TextView) findViewById(R.id.sleep_hour);
        sleepMinute = (TextView) findViewById(R.id.sleep_minute);
        sleepCompare2Value = (TextView) findViewById(R.id.sleep_compare_2_value);
        deepSleepHour = (TextView) findViewById(R.id.deep_sleep_hour);
        deepSleepMinute = (TextView) findViewById(R.id.deep_sleep_minute);
        deepSleepCompare2Value = (TextView) findViewById(R.id.deep_sleep_compare_2_value);
        deepSleepCompare2Tv = (TextView) findViewById(R.id.deep_sleep_compare_2_tv);
        sleepCompare2Img = (ImageView) findViewById(R.id.sleep_compare_2_img);
        deepSleepCompare2Img = (ImageView) findViewById(R.id.deep_sleep_compare_2_img);

        heartValueLy = (LinearLayout) findViewById(R.id.heart_value_ly);
        sleepValueLy = (LinearLayout) findViewById(R.id.sleep_value_ly);
        lowHeartValue = (FrameLayout) findViewById(R.id.low_heart_value);
        minHeartValueTv = (TextView) findViewById(R.id.min_heart_value_tv);
        basicHeartValue = (FrameLayout) findViewById(R.id.basic_heart_value);
        basicHeartValueTv = (TextView) findViewById(R.id.basic_heart_value_tv);
        highHeartValue = (FrameLayout) findViewById(R.id.high_heart_value);
        maxBasicHeartValueTv = (TextView) findViewById(R.id.max_basic_heart_value_tv);

        heartDetailList = (RecyclerView) findViewById(R.id.heart_detail_list);

        pageTailLayout = (FrameLayout) findViewById(R.id.page_tail_layout);
        bottomIconLy = (FrameLayout) findViewById(R.id.bottom_icon_ly);
        pageTailImg = (ImageView) findViewById(R.id.page_tail_img);
        pageTailTv = (TextView) findViewById(R.id.page_tail_tv);

        sleepReportEndTv = (TextView) findViewById(R.id.sleep_report_end_tv);
        sleepReportBeginTv = (TextView) findViewById(R.id.sleep_report_begin_tv);

        bottomLineTv = (TextView) findViewById(R.id.bottom_line_tv);
        topLineTv = (TextView) findViewById(R.id.top_line_tv);
        centerLineTv = (TextView) findViewById(R.id.center_line_tv);

        day = (CTextView) findViewById(R.id.day);
        week = (CTextView) findViewById(R.id.week);
        month = (CTextView) findViewById(R.id.month);

        heartDayReportBottom = findViewById(R.id.heart_report_view_bottom);

        toolbarSlideLine = findViewById(R.id.tool_bar_slide_line);

        // The type given to each sleep chart, 1 for week, 2 for month and 0 for day, follows the
        // same numbering as currentIndex.
        sleepReportViewByWeek = (SleepReportFormView) sleepReportByWeek.findViewById(R.id.report_by_week);
        sleepReportViewByWeek.setType(1);

        sleepReportViewByMonth = (SleepReportFormView) sleepReportByMonth.findViewById(R.id.report_by_month);
        sleepReportViewByMonth.setType(2);

        sleepReportViewByDay = (SleepReportFormView) sleepReportByDay.findViewById(R.id.report_by_day);
        sleepReportViewByDay.setType(0);

        heartReportView = (HeartReportFormView) findViewById(R.id.report_for_heart);

        sleepLineView = findViewById(R.id.sleep_color_introduction);
        heartLineView = findViewById(R.id.heart_color_introduction);
        baseHeartImgView = heartLineView.findViewById(R.id.base_color_introduction_img);
        baseHeartTvView = heartLineView.findViewById(R.id.base_color_introduction_tv);

        // The list index must equal the tab index, because switchTopItem looks up labels and
        // widths by currentIndex.
        toolbarTexts = new ArrayList<>();
        toolbarTexts.add(day);
        toolbarTexts.add(week);
        toolbarTexts.add(month);

        timeLineLeftBtn.setOnClickListener(this);
        timeLineRightBtn.setOnClickListener(this);
        day.setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);

        dp308 = CUtil.dip2px(this, 308);

        presenter = new WristbandDetailPresenter(this, getLifeCycle(), uiHandler);

        // The listener reads the current adapter and manager fields on each call, so it keeps
        // working after a tab switch replaces them.
        timeLine.addOnScrollListener(timelineListener);

        heartDataSummaries = new ArrayList<>();

        initTimeLineData();

        fitScreenSize();

    }

    /**
     * Sleep styling: the day label is highlighted, the other two are dimmed, and the heart widgets
     * are hidden.
     */
    private void initSleepView() {
        timelineIndexView.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.choose_bg, null));
        day.setTextColor(ResourcesCompat.getColor(getResources(), R.color.club_base_app_blue_color, null));
        week.setTextColor(ResourcesCompat.getColor(getResources(), R.color.toolbar_title_blue, null));
        month.setTextColor(ResourcesCompat.getColor(getResources(), R.color.toolbar_title_blue, null));
        sleepValueLy.setVisibility(View.VISIBLE);
        heartValueLy.setVisibility(View.GONE);
        heartReportView.setVisibility(View.GONE);
        heartDayReportBottom.setVisibility(View.GONE);

        findViewById(R.id.wristband_detail_ly).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.sleep_report_bg, null));
        toolbarSlideLine.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.club_base_app_blue_color, null));
    }

    /**
     * Heart styling, plus setup of the vertical detail list, which shares heartDataSummaries until
     * updateHeartSummaryUI passes it a new list.
     */
    private void initHeartView() {
        timelineIndexView.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.heart_choose_bg, null));
        day.setTextColor(ResourcesCompat.getColor(getResources(), R.color.club_base_white, null));
        week.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_20, null));
        month.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_20, null));
        heartReportView.setVisibility(View.VISIBLE);
        sleepReportByDay.setVisibility(View.GONE);
        sleepReportByWeek.setVisibility(View.GONE);
        sleepReportByMonth.setVisibility(View.GONE);
        toolbarSlideLine.setBackgroundColor(Color.WHITE);
        heartValueLy.setVisibility(View.VISIBLE);
        sleepValueLy.setVisibility(View.GONE);

        heartAdapter = new HeartDetailListAdapter(this);
        heartAdapter.setSummaries(heartDataSummaries);
        heartDetailList.setAdapter(heartAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        heartDetailList.setLayoutManager(llm);
        heartAdapter.notifyDataSetChanged();

        heartDayReportBottom.setVisibility(View.GONE);
        findViewById(R.id.wristband_detail_ly).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.heart_report_bg, null));
    }

    /**
     * Fills days with one entry per calendar day from the start date through today. weeks takes
     * the first day and then every Monday, and months takes the first day and then every 1st of a
     * month. If the start is a Wednesday the 20th, weeks begins with that Wednesday and months
     * with the 20th, and later entries fall on Mondays and on the 1st. With no current user all
     * three lists stay empty.
     */
    private void initTimeLineData() {
        days = new ArrayList<>();
        weeks = new ArrayList<>();
        months = new ArrayList<>();

        User user = UserAction.getInstance().getCurrentUserInfo();
        if (user != null) {
            String startTime = user.getCreate_time();

            Calendar dayCal = Calendar.getInstance();
            // An empty creation time starts the timeline on 1 November 2016, keeping the current
            // time of day.
            if (!TextUtils.isEmpty(startTime)) {
                Date createDate = null;
                try {
                    createDate = iso8601Local.parse(startTime);

                    dayCal.setTime(createDate);
                } catch (ParseException e) {
                    // An unparseable creation time starts the timeline seven days before now.
                    dayCal.setTime(new Date());
                    dayCal.set(Calendar.DATE, dayCal.get(Calendar.DATE) - 7);
                    e.printStackTrace();
                }

            } else {
                dayCal.setTime(new Date());
                dayCal.set(Calendar.YEAR, 2016);
                dayCal.set(Calendar.MONTH, Calendar.NOVEMBER);
                dayCal.set(Calendar.DATE, 1);
            }

            Calendar week = Calendar.getInstance();
            Calendar month = Calendar.getInstance();
            Calendar today = Calendar.getInstance();

            int i = 0;
            // The second clause keeps today's entry even when dayCal's time of day is later than
            // the current moment. Without it, the last day could be left out.
            while (dayCal.getTimeInMillis() <= today.getTimeInMillis() || dayCal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                Date current = dayCal.getTime();
                days.add(current);
                // Records the index of the day that matches the opening date; ymd ignores the time
                // of day, so each date matches once at most.
                if (beginDay != null && TextUtils.equals(ymd.format(current), ymd.format(beginDay))) {
                    timelinePosition = i;
                }
                week.setTime(current);
                month.setTime(current);
                // The isEmpty check starts the week list on the first day even when that day is
                // not a Monday.
                if (week.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || weeks.isEmpty()) {
                    weeks.add(current);
                }
                // The first day likewise starts the month list even when it is not the 1st.
                if (month.get(Calendar.DAY_OF_MONTH) == 1 || months.isEmpty()) {
                    months.add(current);
                }

                // dayCal keeps its original time of day, so each entry in days carries that same
                // time.
                dayCal.add(Calendar.DAY_OF_YEAR, 1);
                i++;
            }
        }
    }

    /**
     * Only ever shows the page tail, for the heart day view; it never hides it again.
     */
    private void fitScreenSize() {
        if (isHeartView && currentIndex == 0) {
            pageTailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The arrows step through the timeline. scroll_left takes the index of the first item from the
     * scroll offset divided by the item width, so an offset of 450 with a width of 100 gives 4 and
     * scrolls to item 3. It does nothing once the first item is reached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.month:
                switchTopItem(2);

                break;
            case R.id.week:
                switchTopItem(1);
                break;
            case R.id.day:
                switchTopItem(0);
                break;
            case R.id.scroll_left:
                int i = timeLine.computeHorizontalScrollOffset() / adapter.getItemStdWidth();
                if (i > 0) {
                    timeLine.smoothScrollToPosition(i - 1);
                }

                break;
            case R.id.scroll_right:
                i = timeLine.computeHorizontalScrollOffset() / adapter.getItemStdWidth();
                // scroll_right scrolls to getItemNum() items past the first fully visible one, and
                // only while that target index is still within the adapter's item count.
                int position = manager.findFirstCompletelyVisibleItemPosition();

                if ((adapter.getItemNum() + position) < adapter.getItemCount()) {
                    timeLine.smoothScrollToPosition(adapter.getItemNum() + position);
                }

                break;

            default:
                break;
        }

    }

    /**
     * The adapter is replaced on every tab switch, so callers should fetch it again instead of
     * keeping a reference.
     */
    @Override
    public TimelineWheelAdapter getTimelineAdapter() {
        return adapter;
    }

    /**
     * Rebuilds the timeline with a new manager and adapter for the day list, centres it on the
     * opening date, arranges the day-view widgets, and requests data for timelinePosition.
     */
    private void initDayReport() {
        timelineIndexView.setVisibility(View.VISIBLE);
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        adapter = new TimelineWheelAdapter(7, dp308, manager, 0, timeClickH);
        adapter.setData(days);
        timeLine.setAdapter(adapter);
        timeLine.setLayoutManager(manager);
        adapter.notifyDataSetChanged();
        // With no matching opening date the timeline opens at the last entry, which is today. With
        // an empty days list this gives -1.
        if (timelinePosition == Integer.MIN_VALUE) {
            timelinePosition = adapter.getData().size() - 1;

        }
        // scrollToPositionWithOffset takes its offset in pixels from the start edge of the list.
        manager.scrollToPositionWithOffset(timelinePosition, adapter.getItemNum() / 2);

        if (isHeartView) {
            sleepLineView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            heartLineView.setVisibility(View.VISIBLE);
            baseHeartTvView.setVisibility(View.GONE);
            baseHeartImgView.setVisibility(View.GONE);
            basicHeartValue.setVisibility(View.VISIBLE);
            heartDetailList.setVisibility(View.GONE);
            heartDayReportBottom.setVisibility(View.VISIBLE);
            heartReportView.setType(0);
            // Clearing the scroll flags pins the heart summary in the app bar on the day view; the
            // week and month views turn on collapsing.
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) heartValueLy.getLayoutParams();
            lp.setScrollFlags(0); // clear flags

        } else {
            heartLineView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            sleepLineView.setVisibility(View.VISIBLE);
            awakeTvView.setVisibility(View.VISIBLE);
            awakeImgView.setVisibility(View.VISIBLE);
            sleepReportByDay.setVisibility(View.VISIBLE);
            sleepReportByWeek.setVisibility(View.GONE);
            sleepReportByMonth.setVisibility(View.GONE);
            // mutate() gives this drawable its own state, so the stroke and corner changes do not
            // affect other users of the same resource. The single instance is then set on both
            // labels.
            GradientDrawable bmiBg = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.bg_round_rect_type, null).mutate();
            bmiBg.setStroke(CUtil.dip2px(this, 1), ResourcesCompat.getColor(getResources(), R.color.club_base_app_green_color, null));
            bmiBg.setCornerRadius(CUtil.dip2px(this, 7));

            findViewById(R.id.sleep_show_text).setBackground(bmiBg);
            findViewById(R.id.awake_show_text).setBackground(bmiBg);

            sleepCompare2Tv.setText("与前一天相比");
            deepSleepCompare2Tv.setText("与前一天相比");
            // currentIndex is 0 here, because this method runs either at start-up or after
            // switchTopItem sets index 0.
            sleepReportViewByDay.setType(currentIndex);
        }

        presenter.updateData(isHeartView, currentIndex, timelinePosition);
    }

    /**
     * Rebuilds the timeline for the week list, with one item as wide as the whole strip. It
     * scrolls to the newest week and requests that week's data.
     */
    private void initWeekReport() {
        timelineIndexView.setVisibility(View.GONE);
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // getMeasuredWidth is read at switch time, after the layout pass, so each week item fills
        // the visible width.
        adapter = new TimelineWheelAdapter(1, timeLine.getMeasuredWidth(), manager, 1, timeClickH);
        adapter.setData(weeks);
        timeLine.setAdapter(adapter);
        timeLine.setLayoutManager(manager);
        adapter.notifyDataSetChanged();
        manager.scrollToPositionWithOffset(adapter.getData().size() - 1, 0);

        if (isHeartView) {
            sleepLineView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            heartLineView.setVisibility(View.VISIBLE);
            heartReportView.setType(1);
            baseHeartTvView.setVisibility(View.VISIBLE);
            baseHeartImgView.setVisibility(View.VISIBLE);
            basicHeartValue.setVisibility(View.GONE);
            heartDetailList.setVisibility(View.VISIBLE);
            heartDayReportBottom.setVisibility(View.GONE);
            // SCROLL with ENTER_ALWAYS lets the heart summary scroll away as the detail list
            // scrolls up and come back on any downward scroll.
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) heartValueLy.getLayoutParams();
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            sleepLineView.setVisibility(View.VISIBLE);
            awakeImgView.setVisibility(View.GONE);
            awakeTvView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            sleepReportByDay.setVisibility(View.GONE);
            sleepReportByWeek.setVisibility(View.VISIBLE);
            sleepReportByMonth.setVisibility(View.GONE);
            sleepCompare2Tv.setText("与上周相比");
            deepSleepCompare2Tv.setText("与上周相比");

            sleepReportViewByWeek.setType(currentIndex);
            sleepReportViewByWeek.invalidate();
        }

        // The request uses the last week index, which matches the scroll target set above.
        presenter.updateData(isHeartView, currentIndex, weeks.size() - 1);

    }

    /**
     * The same as initWeekReport, but for the month list and type 2.
     */
    private void initMonthReport() {
        timelineIndexView.setVisibility(View.GONE);
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        adapter = new TimelineWheelAdapter(1, timeLine.getMeasuredWidth(), manager, 2, timeClickH);
        adapter.setData(months);
        timeLine.setAdapter(adapter);
        timeLine.setLayoutManager(manager);
        adapter.notifyDataSetChanged();
        manager.scrollToPositionWithOffset(adapter.getData().size() - 1, 0);
        if (isHeartView) {
            sleepLineView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            heartLineView.setVisibility(View.VISIBLE);
            baseHeartTvView.setVisibility(View.VISIBLE);
            baseHeartImgView.setVisibility(View.VISIBLE);
            basicHeartValue.setVisibility(View.GONE);
            heartDetailList.setVisibility(View.VISIBLE);
            heartReportView.setType(2);
            heartDayReportBottom.setVisibility(View.GONE);
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) heartValueLy.getLayoutParams();
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            sleepLineView.setVisibility(View.VISIBLE);
            awakeImgView.setVisibility(View.GONE);
            awakeTvView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            sleepReportByDay.setVisibility(View.GONE);
            sleepReportByWeek.setVisibility(View.GONE);
            sleepReportByMonth.setVisibility(View.VISIBLE);
            sleepCompare2Tv.setText("与上月相比");
            deepSleepCompare2Tv.setText("与上月相比");
            sleepReportViewByMonth.setType(currentIndex);
            sleepReportViewByMonth.invalidate();
        }

        // The request uses the last month index, which matches the scroll target set above.
        presenter.updateData(isHeartView, currentIndex, months.size() - 1);

    }

    /**
     * Snaps the timeline to whole items and loads data only once it has come to rest on an item
     * boundary.
     */
    private RecyclerView.OnScrollListener timelineListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The first idle state starts a snap scroll to the position the adapter
                    // computes. That snap then ends in a second idle state.
                    int position = adapter.getScrollPosition(timeLine);
                    timeLine.smoothScrollToPosition(position);
                    // The first visible item equals the first fully visible one only when the
                    // items are aligned, so a refresh runs only after the snap finishes, not on
                    // every stop.
                    if (manager.findFirstVisibleItemPosition() == manager.findFirstCompletelyVisibleItemPosition()) {//停住产生刷新请求
                        updateData();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A new drag resets the scroll distance that the adapter adds up in
                    // onScrolled.
                    adapter.setScorllDx(0);
                }
            } catch (IllegalArgumentException e) {
                LogUtil.w("wlk", "", e);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            adapter.onScrollX(dx);
        }
    };

    /**
     * The adapter posts to this handler when a timeline item is clicked, and msg.what carries that
     * item's position. Only the day view reacts. smoothScrollToPosition brings the target into
     * view at the nearer edge, so with seven days visible and first = 10, a click on 11 scrolls to
     * 8 and lands 11 in the middle slot, while a click on 15 scrolls to 18 with the same effect.
     */
    private Handler timeClickH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (currentIndex == 0) {
                int first = manager.findFirstVisibleItemPosition();
                manager.findLastVisibleItemPosition();
                // A click on one of the first four visible items counts as being on the left half.
                if (first <= msg.what && msg.what <= first + 3) {
                    timeLine.smoothScrollToPosition(msg.what - 3);
                } else {
                    timeLine.smoothScrollToPosition(msg.what + 3);
                }
            }
        }
    };


    /**
     * Runs presenter.updateData on a background thread. currentIndex is captured when the task is
     * created, together with the position.
     */
    class MyUpdateTask extends AsyncTask {
        /**
         * The timeline index to load, taken from the scroll offset in updateData.
         */
        private int position;
        private int index;

        public MyUpdateTask(int position) {
            this.position = position;
            // Captured here so that a tab switch after creation does not change which view this
            // task loads.
            this.index = currentIndex;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            presenter.updateData(isHeartView, index, position);
            return null;
        }
    }

    /**
     * Clears the current chart, sets the arrows for the scroll ends, then starts a fresh load for
     * the first visible item and cancels any task still pending.
     */
    private void updateData() {
        // Empty data is set first, so the previous period's points are not shown while the new
        // request runs.
        if (isHeartView) {
            heartReportView.setHeartItemPayloads(new ArrayList<>());
        } else {
            sleepReportViewByDay.setDataPointBeans(new ArrayList<>());
            sleepReportViewByWeek.setDataPointBeans(new ArrayList<>());
            sleepReportViewByMonth.setDataPointBeans(new ArrayList<>());
        }
        // Each arrow is hidden when the matching end item is fully visible, because at that point
        // it would have nowhere to scroll.
        if (adapter.getManager().findFirstCompletelyVisibleItemPosition() == 0) {
            timeLineLeftBtn.setVisibility(View.GONE);
        } else {
            timeLineLeftBtn.setVisibility(View.VISIBLE);
        }
        if ((adapter.getItemCount() - 1) == adapter.getManager().findLastCompletelyVisibleItemPosition()) {
            timeLineRightBtn.setVisibility(View.GONE);
        } else {
            timeLineRightBtn.setVisibility(View.VISIBLE);
        }
        // Only the newest request should deliver results, so an earlier task is cancelled and its
        // thread may be interrupted.
        if (updateTask != null && !updateTask.isCancelled()) {
            updateTask.cancel(true);

        }
        // Offset divided by item width gives the first visible index; for example, an offset of
        // 1200 with a width of 100 gives 12.
        int position = timeLine.computeHorizontalScrollOffset() / adapter.getItemStdWidth();

        LogUtil.i("wlk", "activity update position " + position);
        updateTask = new MyUpdateTask(position);
        updateTask.execute();
    }

    /**
     * Does nothing when the tab is already selected. Otherwise it slides the indicator, swaps the
     * label colours in the mode's palette, and rebuilds the timeline for the new tab.
     */
    private void switchTopItem(int toIndex) {
        if (currentIndex != toIndex) {
            // Labels are assumed to be equal in width, so the current label's width serves as the
            // step for every tab.
            int width = toolbarTexts.get(currentIndex).getWidth();

            // With a width of 120, moving from day to month animates translationX from 0 to 240.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(toolbarSlideView, "translationX", currentIndex * width, toIndex * width);
            objectAnimator.setDuration(300);

            objectAnimator.start();
            if (isHeartView) {
                toolbarTexts.get(currentIndex).setTextColor(ContextCompat.getColor(this, R.color.white_20));
                toolbarTexts.get(toIndex).setTextColor(ContextCompat.getColor(this, R.color.club_base_white));
            } else {
                toolbarTexts.get(currentIndex).setTextColor(ContextCompat.getColor(this, R.color.toolbar_title_blue));
                toolbarTexts.get(toIndex).setTextColor(ContextCompat.getColor(this, R.color.club_base_app_blue_color));
            }

            // This must happen before the init call, because each report setup passes currentIndex
            // to the chart setType and to the presenter.
            currentIndex = toIndex;
            if (toIndex == 0) {
                initDayReport();
            } else if (toIndex == 1) {
                initWeekReport();
            } else {
                initMonthReport();
            }
        }
    }

    /**
     * Fills the sleep day chart with its points and time span. The begin and end labels show those
     * times as HH:mm in the device's default time zone.
     */
    @Override
    public void updateDetailUI(List<SleepDataPointBean> daySleepDetail, long begin, long end) {
        sleepReportViewByDay.setDataPointBeans(daySleepDetail);
        sleepReportViewByDay.setDuration(begin, end);
        sleepReportViewByDay.setVisibility(View.VISIBLE);
        sleepReportBeginTv.setText(HHMMformat.format(new Date(begin)));
        sleepReportEndTv.setText(HHMMformat.format(new Date(end)));
    }

    /**
     * Only the item list is used here; the heart chart keeps the scale that updateHeartSummaryUI
     * sets.
     */
    @Override
    public void updateHeartDetailUI(List<HeartItemPayload> dayHeartDetail, long minValue, long maxValue) {
        heartReportView.setHeartItemPayloads(dayHeartDetail);
        heartReportView.setVisibility(View.VISIBLE);
    }

    /**
     * All sleep durations are in minutes. A total of zero or less puts placeholders in every
     * figure and removes the trend arrows.
     */
    @Override
    public void updateSummaryUI(List<SleepDataSummary> indexSummaries, long minValue, long maxValue, long totalLastSleep, long deepLastSleep, long totalSleep, long deepSleep) {
        if (totalSleep <= 0) {
            sleepHour.setText("--");
            sleepMinute.setText("--");
            sleepCompare2Value.setText("-.-");
            deepSleepMinute.setText("--");
            deepSleepHour.setText("--");
            deepSleepCompare2Value.setText("-.-");
            sleepCompare2Img.setImageDrawable(null);
            deepSleepCompare2Img.setImageDrawable(null);
        } else {
            // Minutes are split into hours and minutes, so 450 shows as 7 and 30.
            deepSleepHour.setText(deepSleep / 60 + "");
            deepSleepMinute.setText(deepSleep % 60 + "");
            sleepHour.setText(totalSleep / 60 + "");
            sleepMinute.setText(totalSleep % 60 + "");
            float f = 0;

            // A previous value of -1 or 0 means there is no baseline, which shows a placeholder
            // and also avoids dividing by zero.
            if (totalLastSleep == -1 || totalLastSleep == 0) {//与前一天、与上周相比
                sleepCompare2Value.setText("-.-");
                sleepCompare2Img.setImageDrawable(null);
            } else {
                // Percent change against the earlier period: 480 against 400 gives 20, and 380
                // against 400 gives -5, which selects the down arrow.
                f = (totalSleep - totalLastSleep) * 100f / totalLastSleep;
                // "0.#" keeps at most one decimal place, so 12.35 shows as 12.3 or 12.4 depending
                // on the format's rounding, and 20.0 shows as 20.
                DecimalFormat df = new DecimalFormat("0.#");
                sleepCompare2Value.setText(df.format(f));

                if (f >= 0) {
                    sleepCompare2Img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.up, null));
                } else {
                    sleepCompare2Img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.down, null));
                }
            }

            if (deepLastSleep == -1 || deepLastSleep == 0) {
                deepSleepCompare2Value.setText("-.-");
                deepSleepCompare2Img.setImageDrawable(null);
            } else {
                f = (deepSleep - deepLastSleep) * 100f / deepLastSleep;
                DecimalFormat df = new DecimalFormat("0.#");
                deepSleepCompare2Value.setText(df.format(f));

                if (f >= 0) {
                    deepSleepCompare2Img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.up, null));
                } else {
                    deepSleepCompare2Img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.down, null));
                }
            }
        }
        // Sleep values are in minutes. topLineHours becomes the top reference line in hours and is
        // always a multiple of 3, so the 2/3 and 1/3 lines come out whole. For example, maxValue
        // 400 gives 400/3/60 = 2; 400 % 180 = 40 > 0, so topLineHours = 3 * (2 + 1) = 9, and the
        // lines read 9h, 6h, 3h. maxValue 360 gives 6h, 4h, 2h. Anything under 180 gives 3h.
        long topLineHours = maxValue / 3 / 60L;//上面刻显示的钟数
        if (topLineHours < 1) {
            topLineHours = 3;
        } else {
            topLineHours = 3 * (topLineHours + ((maxValue % 180) > 0 ? 1 : 0));
        }
        topLineTv.setText(topLineHours + "h");
        centerLineTv.setText(2 * topLineHours / 3 + "h");
        bottomLineTv.setText(topLineHours / 3 + "h");

        // Only the chart for the current tab is updated. The day chart is given no scale here,
        // while the week and month charts are.
        switch (currentIndex) {
            case 0:
                sleepReportViewByDay.setSummaries(indexSummaries);
                sleepReportViewByDay.invalidate();
                sleepReportViewByDay.setVisibility(View.VISIBLE);
                break;
            case 1:
                // The chart scale in minutes matches the labels, so a top line of 9h gives 540.
                sleepReportViewByWeek.setConfig(topLineHours * 60);
                sleepReportViewByWeek.setSummaries(indexSummaries);
                sleepReportViewByWeek.invalidate();
                sleepReportViewByWeek.setVisibility(View.VISIBLE);
                break;
            case 2:
                sleepReportViewByMonth.setConfig(topLineHours * 60);
                sleepReportViewByMonth.setSummaries(indexSummaries);
                sleepReportViewByMonth.invalidate();
                sleepReportViewByMonth.setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * Fills the heart summary figures, the detail list, the chart and the reference labels from
     * the presenter's results.
     */
    @Override
    public void updateHeartSummaryUI(List<HeartDataSummary> baseHeartList, List<HeartDataSummary> indexAverages, long minValue, long maxValue) {
        // The base heart rate is taken from the first entry only, and only on the day tab.
        if (currentIndex == 0 && !baseHeartList.isEmpty()) {
            basicHeartValueTv.setText((baseHeartList.get(0).getBasic()) + "");
        }

        // A negative bound means no data: the chart falls back to a 50 to 90 scale, and the
        // labels, including the base value set just above, show "--".
        if (minValue < 0 || maxValue < 0) {
            minValue = 50;
            maxValue = 90;
            minHeartValueTv.setText("--");
            maxBasicHeartValueTv.setText("--");
            basicHeartValueTv.setText("--");
        } else {
            minHeartValueTv.setText(minValue + "");
            maxBasicHeartValueTv.setText(maxValue + "");
        }
        // The adapter takes the presenter's list in place of the one it was given in
        // initHeartView.
        heartAdapter.setSummaries(indexAverages);
        heartAdapter.notifyDataSetChanged();
        if (currentIndex != 0)
            heartDetailList.invalidate();

        heartReportView.setSummaries(indexAverages);
        heartReportView.setConfig(minValue, maxValue);
        heartReportView.invalidate();
        heartReportView.setVisibility(View.VISIBLE);

        // Equal bounds would give three identical labels, so the lines fall to thirds of the
        // maximum instead: 90 gives 90, 60 and 30.
        if (maxValue == minValue) {
            topLineTv.setText(maxValue + "");
            centerLineTv.setText(2 * maxValue / 3 + "");
            bottomLineTv.setText(maxValue / 3 + "");
        } else {
            topLineTv.setText(maxValue + "");
            centerLineTv.setText((minValue + maxValue) / 2 + "");
            bottomLineTv.setText(minValue + "");
        }

    }
}
