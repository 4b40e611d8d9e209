/*
 * Drives the personal page of the home screen. It shows a header with today's steps, distance and
 * calories, a seven-day step history that feeds upload reminders, the daily task card, an ad
 * banner, unread and status badges, and links to other screens. newInstance hands out one static
 * instance, and each created view is bound in initView, which registers for bus events, creates
 * the MyPresenter, starts the BLE service and either schedules an upload or refreshes the UI. An
 * integer data source, stored under "data_source" and refreshed from the server on each resume,
 * chooses the sync text, the reminder rules and how the header merges new records. Week data is
 * read from the local database on a new thread and shown, then fetched from the server and written
 * back, and today's server record is pushed into the pedometer service and the header.
 */
package com.elmetra.clubx.fragment.home;

import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DailyTask;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.entity.UserHealth;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.BLEModel;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.network.model.UserHealthModel;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.base.rep.DayDataRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.clubble.service.BLEService;
import com.elmetra.clubx.biz.common.BaseCWebAct;
import com.elmetra.clubx.biz.common.SportsTrendActivity;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.gps.GPSMainActivity;
import com.elmetra.clubx.biz.health.HealthProfileActivity;
import com.elmetra.clubx.biz.match.MyMatchListActivity;
import com.elmetra.clubx.biz.pk.PKListActivity;
import com.elmetra.clubx.biz.wristband.DevicesActivity;
import com.elmetra.clubx.biz.wristband.MyWristBandActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.fragment.HomeBaseFragment;
import com.elmetra.clubx.im.activity.MsgListActivity;
import com.elmetra.clubx.pedometer.IPedometerService;
import com.elmetra.clubx.pedometer.PedometerServiceConnecter;
import com.elmetra.clubx.presenter.MyPresenter;
import com.elmetra.clubx.presenter.events.BindSuccessEvent;
import com.elmetra.clubx.presenter.events.BleDataUploadEvent;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.DataSourceEvent;
import com.elmetra.clubx.presenter.events.HomeSportsDataEvent;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.presenter.events.OnCurrentClubUpdatedEvent;
import com.elmetra.clubx.presenter.events.OnDailyTaskRefresh;
import com.elmetra.clubx.presenter.events.OnGPSdelEvent;
import com.elmetra.clubx.presenter.events.OnGoalUpdateEvent;
import com.elmetra.clubx.presenter.events.OnNewGPSEvent;
import com.elmetra.clubx.presenter.events.Sync2ServerEvent;
import com.elmetra.clubx.presenter.events.UnBindEvent;
import com.elmetra.clubx.presenter.iview.IMyView;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.HomeTaskView;
import com.elmetra.clubx.widget.font.FontsUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.WristbandVersion;
import com.elmetra.clubx.wristband.event.AutoConnectEvent;
import com.elmetra.clubx.wristband.event.BleBatteryInfoEvent;
import com.elmetra.clubx.wristband.event.BleStateEvent;
import com.elmetra.clubx.wristband.event.BleStatusEvent;
import com.flurry.android.FlurryAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 首页 “我的”页面

public class MyFragment extends HomeBaseFragment implements View.OnClickListener, IMyView {

    private CTextView titleTv;//企业名称
    /**
     * Set by updateUI and getDataSource: the last sync time for sources 0 and 1, or a fixed prompt
     * for sources 2 and 3.
     */
    private CTextView syncTimeTv;
    private CTextView currentSourceTv;//当前数据源
    private CTextView goalTv;//当前目标文字
    private CTextView distanceTv;//距离 km
    private CTextView stepTv;//步数
    private CTextView caloriesTv;//热量
    /**
     * The PK bar's visibility comes from refreshMyPK; the GPS and activity bars are handed to the
     * presenter through getGPSstatusTv and getActivityStatusTv.
     */
    private CTextView gpsStatusTv, pkStatusTv, activityStatusTv;//gps, pk状态条
    private SwipeRefreshLayout refreshLayout;

    /**
     * Filled by the presenter through updateDailyTask, emptyDailyTask and dailyTaskError; its tag
     * records the task id and day shown.
     */
    private HomeTaskView homeTaskView;//今日每日任务
    private ServiceConnection bleServiceConnection;

    /**
     * Created in initView, which runs from onViewCreated and so before onResume uses it.
     */
    private MyPresenter myPresenter;
    private boolean isFinish;
    /**
     * Handed to the presenter through getAdLayout; closing it sets its tag to "close".
     */
    private View adLayout; //广告区域
    private ConvenientBanner<Advertisement> adBanner;
    /**
     * Produces the yyyy-MM-dd key used to find today's record by DayData.getDay(), both in the
     * week map and in the header merge.
     */
    public static SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the seven week keys; it uses the same pattern as formatDay, so today's key in the
     * list matches today's lookup key.
     */
    public static SimpleDateFormat formatDayList = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Static, so the header record outlives any one fragment; it is merged by
     * updateSportsHeadDataView and exposed through getCurrentDayData.
     */
    private static DayData currentDayData; //头部当日数据
    /**
     * Shown or hidden by updateStepUploadAlert for sources 0 and 1, by dataUpdateView for sources
     * 2 and 3, and hidden by its own dismiss button.
     */
    private View stepUploadAlertView;//步数上传提醒view
    private TextView stepUploadAlertTv;//文字
    /**
     * Shown when the band is disconnected or Bluetooth is off while a band MAC is stored; hidden
     * on connect.
     */
    private View bleStatusTv;
    private CTextView unReadTv;
    /**
     * Red dots for new entries; the insurance and gift dots stay hidden once their flags are saved
     * in onClick.
     */
    private ImageView insuranceStatusImg, physicalStatusImg, giftStatusImg;
    /**
     * Hidden until the first battery event arrives, and hidden again on unbind.
     */
    private CTextView wristbandBatteryTv;
    /**
     * Last known source: read from preferences in initView and replaced on each DataSourceEvent.
     * Several methods read the preference into a local of the same name instead.
     */
    int dataSource = 0;

    /**
     * 单例对象
     */
    private static MyFragment instance = null;

    /**
     * Returns one shared instance until it is destroyed. Its view fields are rebound only through
     * initView.
     */
    public static MyFragment newInstance(){
        LogCollection.recordBLE("MyFragment  --> newInstance()");
        if(instance == null){
            instance = new MyFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause stops the banner, so it is restarted here with a 2000 ms page interval unless it
        // is already turning.
        if(adBanner != null && !adBanner.isTurning()) {
            adBanner.startTurning(2000);
        }
        // Runs on every resume: it re-fetches the data source from the server, or relabels it from
        // the stored value when offline.
        getDataSource();
        myPresenter.getTodayDailyTask();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views, listeners, event bus registration, the presenter and the BLE start are set up
        // each time the view is created, including when state is restored.
        initView(view);
    }

    /**
     * Shows the whitelist notice until the close button has been pressed once. That choice is
     * saved under "is_deal_white", so later view creations hide the notice and return early. The
     * read button only opens the link through an ACTION_VIEW intent and leaves the flag unset, so
     * the notice stays.
     */
    private void showWhiteListToast(View parentView) {
        boolean isDeal = SPaction.getInstance().getBoolean("is_deal_white");
        final View view = parentView.findViewById(R.id.white_toast_layout);
        if (!isDeal) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            return;
        }

        view.findViewById(R.id.read_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("clubcodoon://club.elmetra.com/whitelist");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPaction.getInstance().save("is_deal_white", true);
                view.setVisibility(View.GONE);
                ToastUtil.showToast("可以在设置中重新找到我哦", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Binds every view field and click listener, then runs the setup in an order later steps
     * depend on. The presenter must exist before initBLEService and request run. The delayed
     * upload and initBLEService both post through getView(), so this is only called from
     * onViewCreated, once the view exists.
     */
    private void initView(View view) {
        LogCollection.recordBLE("MyFragment --> initView()");
        // Registers this instance for the @Subscribe handlers below; onDestroy unregisters it.
        CEventBus.register(this);
        titleTv = (CTextView) view.findViewById(R.id.title_tv);
        goalTv = (CTextView) view.findViewById(R.id.goal_tv);
        syncTimeTv = (CTextView) view.findViewById(R.id.sync_time_tv);
        currentSourceTv = (CTextView) view.findViewById(R.id.current_day_tv);
        distanceTv = (CTextView) view.findViewById(R.id.top_tv);
        stepTv = (CTextView) view.findViewById(R.id.step_tv);
        caloriesTv = (CTextView) view.findViewById(R.id.rank_tv);
        gpsStatusTv = (CTextView) view.findViewById(R.id.gps_status_tv);
        pkStatusTv = (CTextView) view.findViewById(R.id.pk_status_tv);
        activityStatusTv = (CTextView) view.findViewById(R.id.activity_status_tv);
        homeTaskView = (HomeTaskView) view.findViewById(R.id.calendar_view);
        stepUploadAlertView = view.findViewById(R.id.step_upload_alert_layout);
        stepUploadAlertTv = (TextView) view.findViewById(R.id.step_upload_alert_tv);
        bleStatusTv = view.findViewById(R.id.ble_status_tv);
        unReadTv = (CTextView) view.findViewById(R.id.unread_msg_tv);
        adLayout = view.findViewById(R.id.ad_layout);
        adBanner = (ConvenientBanner) view.findViewById(R.id.ad_banner);
        wristbandBatteryTv = (CTextView) view.findViewById(R.id.wristband_battery);
        view.findViewById(R.id.ad_close_img).setOnClickListener(this);

        // The three large counters in the header use the numeric typeface.
        distanceTv.setTypeface(FontsUtil.getInstance().getNumTypeface());
        caloriesTv.setTypeface(FontsUtil.getInstance().getNumTypeface());
        stepTv.setTypeface(FontsUtil.getInstance().getNumTypeface());
        view.findViewById(R.id.step_upload_alert_btn).setOnClickListener(this);
        view.findViewById(R.id.gps_layout).setOnClickListener(this);
        view.findViewById(R.id.activity_layout).setOnClickListener(this);
        view.findViewById(R.id.rank_layout).setOnClickListener(this);
        view.findViewById(R.id.step_layout).setOnClickListener(this);
        view.findViewById(R.id.distance_layout).setOnClickListener(this);
        view.findViewById(R.id.today_layout1).setOnClickListener(this);
        view.findViewById(R.id.today_layout2).setOnClickListener(this);
        view.findViewById(R.id.department_layout).setOnClickListener(this);
        view.findViewById(R.id.wristband_layout).setOnClickListener(this);
        view.findViewById(R.id.user_health_layout).setOnClickListener(this);
        view.findViewById(R.id.left_btn).setOnClickListener(this);
        view.findViewById(R.id.right_btn).setOnClickListener(this);
        view.findViewById(R.id.calendar_view).setOnClickListener(this);
        view.findViewById(R.id.insurance_layout).setOnClickListener(this);
        view.findViewById(R.id.physical_layout).setOnClickListener(this);
        view.findViewById(R.id.gift_layout).setOnClickListener(this);

        insuranceStatusImg = (ImageView) view.findViewById(R.id.new_insurance_img);
        physicalStatusImg = (ImageView) view.findViewById(R.id.new_physical_img);
        giftStatusImg = (ImageView) view.findViewById(R.id.new_gift_img);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_main_refresh);
        refreshLayout.setColorSchemeResources(R.color.club_base_app_blue_color);

        View helpView = view.findViewById(R.id.status_bar_help_view);
        helpView.setVisibility(View.VISIBLE);

        // From API 19 the spacer is set to the status bar height and full width, so the header
        // starts below the status bar; on older versions the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) helpView.getLayoutParams();
            params.height = getStatusBarHeight();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            helpView.setLayoutParams(params);
        } else {
            helpView.setVisibility(View.GONE);
        }

        myPresenter = new MyPresenter(this);
        // Stores the source in the field. The local read a few lines below shadows it, using the
        // same key with a default of 0.
        this.dataSource = PreferenceAction.getPreference().getInt("data_source");

        initBLEService();

        // First data load through the presenter. It is repeated when a club loads and when the
        // trend page returns with request code 1710.
        myPresenter.request();

        int dataSource = PreferenceAction.getPreference().getInt("data_source", 0);
        // For any source other than 1, an upload runs 300 ms later through the view's handler. For
        // source 1, only stored data is redrawn. Example: a stored source of 0 or 2 schedules the
        // upload, while 1 calls updateUI(false).
        if(dataSource != 1) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 首页刷新之后，顺便上传一次
                    myPresenter.uploadData();
                }
            }, 300);
        } else {
            updateUI(false);
        }
        showWhiteListToast(view);
        initHomeGuideLayout();

        // Each red dot stays visible until its entry is tapped once; onClick saves these flags.
        boolean isClickInsurance = SPaction.getInstance().getBoolean("is_click_insurance", false);
        insuranceStatusImg.setVisibility(isClickInsurance ? View.GONE : View.VISIBLE);

        boolean isClickGift = SPaction.getInstance().getBoolean("is_click_gift", false);
        giftStatusImg.setVisibility(isClickGift ? View.GONE : View.VISIBLE);
    }

    /**
     * At 20% or below the battery text turns red, so 20 shows red and 21 shows grey.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBongOperationEvent(BleBatteryInfoEvent event)  {
        wristbandBatteryTv.setVisibility(View.VISIBLE);
        wristbandBatteryTv.setText("剩余电量" + event.getBatteryPercent()+"%");
        if (event.getBatteryPercent() <= 20) {
            wristbandBatteryTv.setTextColor(Color.parseColor("#f75b49"));
        } else {
            wristbandBatteryTv.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * 更新步数上传提醒状态
     * 设置了显示提醒时,直接显示提醒
     * 手机计步,1天没有上传数据,显示提醒
     * 手环计步,5天没有上传数据,显示提醒
     * @param dataSource
     */
    private void updateStepUploadAlert(int dataSource) {
        PreferenceAction action = PreferenceAction.getPreference();
        boolean uploadDataShow = action.getBoolean("upload_data_show", false);
        // The default of 0 puts a user who has never synced past both thresholds, so the reminder
        // shows.
        long lastTime = action.getLong("last_sync_TIME", 0);
        String alertText;
        // Only sources 0 and 1 are handled here, with the same text and different thresholds. For
        // 2 and 3 the reminder view is left as it is and dataUpdateView decides it.
        if(dataSource == 0) {
            alertText = "每天打开企业步步APP，才能上传计步数据哦";
            if(uploadDataShow) {
                stepUploadAlertView.setVisibility(View.VISIBLE);
                stepUploadAlertTv.setText(alertText);
            } else {
                // One day is 86,400,000 ms. A last sync 25 hours ago shows the reminder; one 23
                // hours ago hides it.
                if(System.currentTimeMillis() - lastTime > 1000*60*60*24) {
                    stepUploadAlertView.setVisibility(View.VISIBLE);
                    stepUploadAlertTv.setText(alertText);
                } else {
                    stepUploadAlertView.setVisibility(View.GONE);
                }
            }
        } else if(dataSource == 1) {
            alertText = "每天打开企业步步APP，才能上传计步数据哦";
            if(uploadDataShow) {
                stepUploadAlertView.setVisibility(View.VISIBLE);
                stepUploadAlertTv.setText(alertText);
            } else {
                // Five days is 432,000,000 ms, still inside int range, so the int product is exact
                // before it is compared with the long difference.
                if(System.currentTimeMillis() - lastTime > 1000*60*60*24*5) {
                    stepUploadAlertView.setVisibility(View.VISIBLE);
                    stepUploadAlertTv.setText(alertText);
                } else {
                    stepUploadAlertView.setVisibility(View.GONE);
                }
            }
        }
    }

    //!!!!!此处是List集合  里面是每一天的数据
    private void getCalendarDataList() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int offset = 7;
        // Filled from oldest to newest: i = 0 adds today, and each older day is inserted at the
        // front. The list ends with today at index 6 and six days ago at index 0.
        final List<String> times = new ArrayList<>();

        //获取一周各天的日期
        for (int i = 0; i < offset; i++) {
            calendar.setTime(new Date());
            // Calendar is lenient by default, so a day of zero or below rolls into the previous
            // month. Example: on the 3rd, i = 5 sets day -2, which becomes the 29th when the
            // previous month has 31 days.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - i);
            Date date = calendar.getTime();
            times.add(0, formatDayList.format(date));
        }
        // The local read runs on a new thread and its result arrives on the main thread. The
        // source emits once and never completes, so only onNext or onError runs.
        Observable.create(new Observable.OnSubscribe<List<DayData>>() {
            @Override
            public void call(Subscriber<? super List<DayData>> subscriber) {
                subscriber.onNext(getList4local(times));
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<DayData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // If the local read throws, the server is asked directly, and nothing local is
                // drawn first.
                getList4Server(times);
            }

            @Override
            public void onNext(List<DayData> list) {
                // Local data is drawn first. When online, the server fetch then overwrites the
                // database rows and may raise the header.
                dataUpdateView(list, times, true);
                if(NetWorkUtils.isNetworkConnected(ElmetraApp.getContext())){
                    getList4Server(times);
                }
            }
        });
    }

    /**
     * 获取日期列表中的步数等信息
     */
    private List<DayData> getList4local(List<String> times) {
        String user_id = UserAction.getInstance().getUserId();
        List<DayData> weekDayDataList = new ArrayList<>();
        int goal = UserAction.getInstance().getCurrentUserInfo().getGoal();
        for (int i = 0, size = times.size(); i < size; i++) {
            String time = times.get(i);
            // Returns one record per key, in the order of times. A day with no stored row gets a
            // new record with the user's current goal, so the result always has as many entries as
            // times, today included.
            DayData dayData = DaySportsAction.getInstance().getDayData(user_id,time);
            if (dayData == null) {
                DayData temp = new DayData();
                temp.setGoal(goal);
                temp.setDay(time);
                temp.setUser_id(user_id);
                weekDayDataList.add(temp);
            } else {
                weekDayDataList.add(dayData);
            }
        }
        return weekDayDataList;
    }

    /**
     * 从服务器获取7天计步数据
     * @param times
     */
    private void getList4Server(final List<String> times) {
        // times runs from oldest to newest, so the request covers six days ago through today.
        String startDay = times.get(0);
        String endDay = times.get(times.size() - 1);
        String userId = UserAction.getInstance().getUserId();
        UserDataModle userDataModle = new UserDataModle();
        userDataModle.getUserDayDatas(userId, startDay, endDay, new DataCallback<DayDataRep>() {
            @Override
            public void onSuccess(DayDataRep dayDataRep) {
                super.onSuccess(dayDataRep);
                List<DayData> list = dayDataRep.getDays();
                dataUpdateView(list, times, false);
            }

            // On failure the locally drawn data stays as it is.
            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);

            }
        });
    }

    /**
     * @param list 网络请求或者数据库中的数据
     * @param times 7天日期数组
     * @param isLocal 是否从本地请求到的数据
     */
    private void dataUpdateView(List<DayData> list, List<String> times, boolean isLocal) {
        // Records are keyed by their day string; when two share a day, the later one in the list
        // wins. Each record is stamped with the current user id first.
        HashMap<String, DayData> hashMap = new HashMap<>();
        int goal = UserAction.getInstance().getCurrentUserInfo().getGoal();
        String userId = UserAction.getInstance().getUserId();
        for (DayData dayData :
            list) {
            dayData.setUser_id(userId);
            hashMap.put(dayData.getDay(), dayData);
        }
        String currentTime = formatDay.format(new Date());//获取现在格式化过的日期
        // For local data this lookup always finds a record, because getList4local fills in today.
        // For server data it may be null.
        DayData todayDayData = hashMap.get(currentTime);//计步数据和当前时间匹配
        if(!isLocal) {//网络数据
            // The whole server list is written back to the database. Today's record also goes
            // through saveData, which pushes it into the pedometer service and the header.
            DaySportsAction.getInstance().insertDayDataList(list);

            // With no server record for today, a new empty record is passed on. The header merge
            // dates it today, and if today's header already exists it adopts the record only when
            // it has more steps or the source is 2.
            if (todayDayData == null) {
                todayDayData = new DayData();
            }else {
                saveData(todayDayData);//数据从云端更新本地
            }
        }
        updateSportsHeadDataView(todayDayData);
        PreferenceAction action = PreferenceAction.getPreference();
        // Sources 0 and 1 get their reminder from updateStepUploadAlert; here only 2 and 3 are
        // decided from the week's records.
        int dataSource = action.getInt("data_source");
        List<DayData> newList = new ArrayList<>();
        // For source 2, hasDataDays counts stored records only from index 2 onward. Those are the
        // five most recent days, with index 6 being today. The alert shows when none of the five
        // have records, unless upload_data_show already forces it.
        if(dataSource == 2) {//微信数据
            int index = 0, hasDataDays = 0;
            for (String time : times) {
                if(hashMap.containsKey(time)) {
                    newList.add(hashMap.get(time));
                    if(index > 1) {
                        hasDataDays++;
                    }
                } else {
                    DayData temp = new DayData();
                    temp.setGoal(goal);
                    temp.setDay(time);
                    temp.setUser_id(userId);
                    newList.add(temp);
                }
                index++;
            }
            String alertText = "每天打开小程序，才能上传计步数据哦";
            boolean uploadDataShow = action.getBoolean("upload_data_show", false);
            if(uploadDataShow) {
                stepUploadAlertView.setVisibility(View.VISIBLE);
                stepUploadAlertTv.setText(alertText);
            } else {
                // Example: records only for the days at index 0 and 1 leave hasDataDays at 0, so
                // the reminder shows.
                if(hasDataDays == 0) {
                    stepUploadAlertView.setVisibility(View.VISIBLE);
                    stepUploadAlertTv.setText(alertText);
                } else {
                    stepUploadAlertView.setVisibility(View.GONE);
                }
            }
        } else if(dataSource == 3) {
            DayData yestodayDayData = null;
            String yestodayTime = null;
            // With the seven keys built by getCalendarDataList, index 5 is yesterday. The reminder
            // shows when yesterday has no record or 0 steps, unless upload_data_show already
            // forces it.
            if(times.size() == 7) {
                yestodayTime = times.get(times.size() - 2);
            }
            if(!TextUtils.isEmpty(yestodayTime)) {
                yestodayDayData = hashMap.get(yestodayTime);
            }
            String alertText = "每天打开步步APP，才能上传计步数据哦";
            boolean uploadDataShow = action.getBoolean("upload_data_show", false);
            if(uploadDataShow) {
                stepUploadAlertView.setVisibility(View.VISIBLE);
                stepUploadAlertTv.setText(alertText);
            } else {
                if(yestodayDayData == null || yestodayDayData.getSteps() == 0) {
                    stepUploadAlertView.setVisibility(View.VISIBLE);
                    stepUploadAlertTv.setText(alertText);
                } else {
                    stepUploadAlertView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Each completed upload to the server redraws the sync line and reloads the week.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSync2ServerSuccess(Sync2ServerEvent event) {
        updateUI(true);
    }

    /**
     * Stops the pull-to-refresh spinner, sets the sync line and reloads the seven-day list.
     * Sources 0 and 1 show the last sync time from the per-user preference store, or the none text
     * when it is 0. Sources 2 and 3 show fixed prompts, and any other value leaves the line
     * unchanged.
     */
    public void updateUI(boolean isRefresh) {
        refreshLayout.setRefreshing(false);
        int dataSource = PreferenceAction.getPreference().getInt("data_source");
        if(dataSource == 0 || dataSource == 1) {
            long syncTime = PreferenceAction.getInstance(UserAction.getInstance().getUserId()).getLong("last_sync_TIME");
            if (syncTime > 0) {
                String tempTime = TimeUtil.getSyncLastTimeStr(getActivity(), syncTime);
                syncTimeTv.setText(getActivity().getString(R.string.sync_data_time, tempTime));
            } else {
                syncTimeTv.setText(R.string.sync_none);
            }
        } else if(dataSource == 2){
            syncTimeTv.setText("请在小程序上传");
        } else if(dataSource == 3){
            syncTimeTv.setText("请打开步步APP");
        }
        getCalendarDataList();
    }

    /**
     * The department, two today and distance and step areas all open the trend page for today with
     * request code 1710, so onActivityResult reloads data on return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The host activity must be a HomeActivity for this cast to succeed.
            case R.id.left_btn:
                ((HomeActivity)getActivity()).openMainMenu();
                break;
            case R.id.department_layout:
            case R.id.today_layout1:
            case R.id.today_layout2:
            case R.id.distance_layout:
            case R.id.step_layout:
                Intent intent = new Intent(getActivity(), SportsTrendActivity.class);
                intent.putExtra("time", formatDay.format(new Date()));
                startActivityForResult(intent, 1710);
                break;
            case R.id.right_btn:
                FlurryAgent.logEvent("首页-消息");
                Intent msgIntent = new Intent(getActivity(), MsgListActivity.class);
                startActivity(msgIntent);
                break;
            case R.id.step_upload_alert_btn:
                // Clears the forced-reminder flag. The time-based or record-based rules can still
                // show the reminder on the next check.
                PreferenceAction.getPreference().save("upload_data_show", false);
                stepUploadAlertView.setVisibility(View.GONE);
                break;
            case R.id.ad_close_img:
                adLayout.setVisibility(View.GONE);
                // The tag records the dismissal on the view itself, which getAdLayout exposes.
                adLayout.setTag("close");
                break;
            case R.id.gps_layout:
                Intent gpsIntent = new Intent(getActivity(), GPSMainActivity.class);
                startActivity(gpsIntent);
                break;
            case R.id.wristband_layout:
                PreferenceAction preference = PreferenceAction.getPreference();
                // An empty stored MAC opens the device list; any stored MAC opens the page for the
                // paired band.
                String ble_mac = preference.getString("ble_mac", "");
                if(TextUtils.isEmpty(ble_mac)) {
                    startActivity(new Intent(getActivity(), DevicesActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyWristBandActivity.class));
                }
                break;
            case R.id.user_health_layout:
                // Offline, the health page is not opened and a no-network toast is shown instead.
                if (!NetWorkUtils.isNetworkConnected(getContext())) {
                    ToastUtil.showToast(getString(R.string.club_base_no_net));
                } else {
                    startActivity(new Intent(getContext(), HealthProfileActivity.class));
                }
                break;
            case R.id.rank_layout:
                FlurryAgent.logEvent("个人计步数据-PK");
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), PKListActivity.class);//PK列表
                intent1.putExtra("source", "我的页面");
                startActivity(intent1);
                break;
            case R.id.activity_layout:
                Intent intent2 = new Intent(getActivity(), MyMatchListActivity.class);//赛事活动
                startActivity(intent2);
                break;
            case R.id.insurance_layout:
                Intent insuranceIntent = new Intent();
                insuranceIntent.setClass(getActivity(), BaseCWebAct.class);
                insuranceIntent.putExtra("title", "运动赠险");
                insuranceIntent.putExtra("url", "https://web.example/insurance/index.html");
                startActivity(insuranceIntent);
                // Saving the flag keeps the insurance red dot hidden in later view creations; the
                // gift entry below does the same with its own flag.
                SPaction.getInstance().save("is_click_insurance", true);
                insuranceStatusImg.setVisibility(View.GONE);
                break;
            case R.id.gift_layout:
                Intent giftIntent = new Intent();
                giftIntent.setClass(getActivity(), WebActivity.class);
                giftIntent.putExtra("title", "积分兑换");
                giftIntent.putExtra("url", "https://web.example/user-bean/#/bean/gifts");//积分兑换网页
                startActivity(giftIntent);
                SPaction.getInstance().save("is_click_gift", true);
                giftStatusImg.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1710 is the request code onClick uses for the trend page; the result code and data are
        // ignored.
        if(requestCode == 1710) {//从运动趋势页返回
            myPresenter.request();
        }
    }

    /**
     * May be null before the first header update. The returned object is the live header record,
     * and later merges can change its calories and distance in place.
     */
    public static DayData getCurrentDayData() {
        return currentDayData;
    }

    /**
     * Merges a new day record into the static header record. The first call, or one where the
     * stored record is not from today, stores the passed object itself. Later calls always copy
     * calories and distance into it. The whole record is then replaced when the new one has more
     * steps, or always when the source is 2. So for sources other than 2 the shown step count
     * never goes down within a day. A record without a day (the pedometer's, or the blank one for
     * a day the server has no data for) counts as today's.
     */
    private void updateSportsHeadDataView(DayData dayData) {
        String today = formatDay.format(new Date());
        if(dayData.getDay() == null) {
            dayData.setDay(today);
        }
        if(currentDayData == null || !today.equals(currentDayData.getDay())) {
            currentDayData = dayData;
        } else {
            // These are copied before the step check. If the stored record is kept, it carries the
            // new calories and distance with its own step count.
            currentDayData.setCalories(dayData.getCalories());//热量
            currentDayData.setDistance(dayData.getDistance());//距离
            PreferenceAction preference = PreferenceAction.getPreference();
            int dataSource = preference.getInt("data_source");

            if (currentDayData.getSteps() < dayData.getSteps()) {
                currentDayData = dayData;
            }
            if(dataSource == 2) {//微信数据源
                currentDayData = dayData;
            }
        }

        // The goal is always overwritten with the user's current goal, whichever record won.
        currentDayData.setGoal(UserAction.getInstance().getCurrentUserInfo().getGoal());//目标
        // For the FORTH band version, the stored distance is divided by 1000 and shown, and
        // calories are shown as stored: a distance of 5230 becomes "5.23". Otherwise distance and
        // calories are derived from the step count through DayData's helpers.
        if(BleAction.getBandVersion() == WristbandVersion.FORTH) {
            String distanceText = String.format("%.2f", currentDayData.getDistance() / 1000f);
            distanceTv.setText(distanceText);

            String stepText = "" + currentDayData.getSteps();
            stepTv.setText(stepText);

            goalTv.setText("目标 " + currentDayData.getGoal() + " 步");//用户今日目标

            caloriesTv.setText("" + currentDayData.getCalories());

        } else {
            float distance = DayData.calDistance(currentDayData.getSteps());
            distance = distance/1000;
            // Rounds half up to two decimals, then formats with two decimals.
            distance = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            String distanceText = String.format("%.2f", distance);
            distanceTv.setText(distanceText);

            String stepText = "" + currentDayData.getSteps();
            stepTv.setText(stepText);

            goalTv.setText("目标 " + currentDayData.getGoal() + " 步");//用户今日目标

            // Calories come from the step-derived distance cut to an int, and the result is cut to
            // an int again for display.
            float cal = DayData.calCal((int)DayData.calDistance(currentDayData.getSteps()));
            caloriesTv.setText("" + (int)cal);
        }
    }

    /**
     * Stamps the record with the current goal and user id and stores it. When the pedometer
     * connecter exists, it also pushes steps and distance into the service, copies them into
     * HomeActivity's static fields and redraws the header. An exception in that block is printed
     * and skips the remaining steps there, while the database write stands.
     */
    private void saveData(DayData dayData) {
        dayData.setGoal(UserAction.getInstance().getCurrentUserInfo().getGoal());
        dayData.setUser_id(UserAction.getInstance().getUserId());

        DaySportsAction sportsAction = DaySportsAction.getInstance();
        sportsAction.insertDayData(dayData);
        LogUtil.i("contentProvider", "day_update: saveData: " + dayData.toString());
        PedometerServiceConnecter connecter = ElmetraApp.getContext().getConnecter();
        if (connecter != null){
            try {
                IPedometerService service = connecter.getPedometerService();
                service.setCurDayTotalSteps(dayData.getSteps());
                service.setCurDayTotalDistance(dayData.getDistance());
                HomeActivity.todayDistance = dayData.getDistance();
                HomeActivity.todayStep = dayData.getSteps();
                LogUtil.i("contentProvider", "day_update: update pedo: " + dayData.toString());
                updateSportsHeadDataView(dayData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This overload listens for OnDailyTaskRefresh and only reloads today's task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubInfoLoaded(OnDailyTaskRefresh onDailyTaskRefresh) {
        myPresenter.getTodayDailyTask();
    }

    /**
     * This handler and onClubLoaded both receive OnClubInfoLoaded. This one falls back to the
     * default title when no club is cached and always calls request. onClubLoaded uses the
     * organization name when the club name is empty and changes nothing when there is no club.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubInfoLoaded(OnClubInfoLoaded onClubInfoLoaded) {
        ClubBean clubBean = ClubCache.init().getCurrentClub();
        if(clubBean != null) {
            titleTv.setText(clubBean.getName());
        } else {
            titleTv.setText(R.string.home_default_title);
        }
        myPresenter.request();
    }

    /**
     * Relabels the source, which for source 1 also repeats the band bind call. It then stores the
     * source in the field and updates the reminder for sources 0 and 1. Any source other than 0
     * turns off the "use_screen_lock" preference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSourceChanged(DataSourceEvent event) {
        if(event != null) {
            updateDataSource(event.getDataSource());
            dataSource = event.getDataSource();
            updateStepUploadAlert(dataSource);
            if(dataSource != 0) {
                PreferenceAction.getPreference().save("use_screen_lock", false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentClubUpdated(OnCurrentClubUpdatedEvent onCurrentClubUpdatedEvent) {
        // Reads the club straight from the event, so the event must carry one.
        titleTv.setText(onCurrentClubUpdatedEvent.mClubBean.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubLoaded(OnClubInfoLoaded event) {
        ClubBean clubBean = ClubCache.init().getCurrentClub();
        if(clubBean != null) {
            titleTv.setText(StringUtil.isEmpty(clubBean.getName()) ? clubBean.getOrganization_name() : clubBean.getName());
        }
    }

    /**
     * With no thread mode the library delivers on the posting thread, and this handler writes to
     * views, so it must be posted from the main thread.
     */
    @Subscribe
    public void updateStepData(HomeSportsDataEvent event){
        DayData dayData = event.mData;
        updateSportsHeadDataView(dayData);
    }

    /**
     * After a band bind, calls PausePedometerSports when the connecter and its service both exist;
     * a remote failure is only printed.
     */
    @Subscribe
    public void bindSuccess(BindSuccessEvent event) {
        PedometerServiceConnecter connecter = ElmetraApp.getContext().getConnecter();
        if(connecter != null) {
            if(connecter.getPedometerService() == null) {
                return;
            }
            try {
                connecter.getPedometerService().PausePedometerSports();
            } catch (RemoteException ec) {
                ec.printStackTrace();
            }
        }
    }

    /**
     * The reverse of bindSuccess: calls ContinuePedometerSports when the service exists, then
     * hides the battery line either way.
     */
    @Subscribe
    public void unBind(UnBindEvent event) {
        PedometerServiceConnecter connecter = ElmetraApp.getContext().getConnecter();
        if(connecter != null && connecter.getPedometerService() != null) {
            try {
                connecter.getPedometerService().ContinuePedometerSports();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        wristbandBatteryTv.setVisibility(View.GONE);
    }



    @Subscribe
    public void bleDataUpload(BleDataUploadEvent event) {
        // The presenter exists only after initView, so an event that arrives earlier is dropped.
        if(myPresenter != null) {
            myPresenter.uploadData();
        }
    }

    /**
     * The PK bar shows only when the presenter passes a non-null PK.
     */
    @Override
    public void refreshMyPK(PKBean pkBean) {
        if(pkBean != null) {
            pkStatusTv.setVisibility(View.VISIBLE);
        } else {
            pkStatusTv.setVisibility(View.GONE);
        }
    }

    /**
     * Each AutoConnectEvent starts the BLE service again and schedules another auto-connect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoConnectBLE(AutoConnectEvent event) {
        initBLEService();
    }

    /**
     * Runs only on API 18 and above, where BLE is available. It starts BLEService and calls
     * BleAction.autoConnect 2000 ms later on the main thread. The delay is posted through
     * getView(), so the view must exist when this runs.
     */
    private void initBLEService(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LogUtil.i("MyFragment", "initBLEService()");
            getActivity().startService(new Intent(getActivity(), BLEService.class));

            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleAction.autoConnect();
                }
            }, 2000);
            LogUtil.i("MyFragment", "after initBLEService()");
        }
    }

    /**
     * A count of 0 or below hides the badge, 1 to 99 shows the number, and anything above 99 shows
     * "99+": 120 shows "99+".
     */
    public void refreshMainRedPoint(int count) {
        if(count > 0) {
            unReadTv.setVisibility(View.VISIBLE);
            if(count > 99) {
                unReadTv.setText("99+");
            } else {
                unReadTv.setText("" + count);
            }
        } else {
            unReadTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        LogUtil.i("myfragment", "onstop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("myfragment", "onDestroy");
        if(bleServiceConnection != null) {
            getActivity().unbindService(bleServiceConnection);
        }
        CEventBus.getDefault().unregister(this);
        // Compared by identity, so destroying an older fragment does not clear a newer one that
        // newInstance has already handed out.
        if(instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * This and the accessors below hand views to the presenter through IMyView.
     */
    @Override
    public View getAdLayout() {
        return adLayout;
    }

    @Override
    public ConvenientBanner getAdBanner() {
        return adBanner;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public CTextView getActivityStatusTv() {
        return activityStatusTv;
    }

    @Override
    public CTextView getGPSstatusTv() {
        return gpsStatusTv;
    }

    /**
     * The tag records which task and day are shown: the id, two dashes, then the day. For id 42 it
     * starts with "42--".
     */
    @Override
    public void updateDailyTask(DailyTask dailyTask, String searchDay) {
        isFinish = homeTaskView.update(dailyTask, true, searchDay);
        homeTaskView.setTag(dailyTask.getId() + "--" + searchDay);
    }

    @Override
    public void emptyDailyTask() {
        homeTaskView.empty();
    }

    @Override
    public void dailyTaskError() {
        homeTaskView.error();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * Deleting a GPS record and adding one both reload the GPS summary through the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGPSDelete(OnGPSdelEvent event) {
        myPresenter.getGpsSummary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGps(OnNewGPSEvent event) {
        myPresenter.getGpsSummary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusRefresh(BleStateEvent statusEvent) {
        switch (statusEvent.getStatus()) {
            case STATE_DEVICE_CONNECTING:
                LogUtil.i("test_ble", "正在连接");
                break;
            // On connect the banner is hidden and an upload starts, unless the event carries op
            // code 98631099. The connecting state is only logged.
            case STATE_DEVICE_CONNECTED:
                LogUtil.i("test_ble", "设备已连接");
                bleStatusTv.setVisibility(View.GONE);
                if(statusEvent.op_code != 98631099){
                    myPresenter.uploadData();
                }
                break;
            case STATE_DEVICE_DISCONNECTED:
                LogUtil.i("test_ble", "设备已断开");
                // The banner shows only when the stored MAC is neither empty nor the literal
                // string "null".
                String mac = PreferenceAction.getPreference().getString("ble_mac");
                if(!TextUtils.isEmpty(mac) && !"null".equals(mac)) {
                    bleStatusTv.setVisibility(View.VISIBLE);
                } else {
                    bleStatusTv.setVisibility(View.GONE);
                }
                break;
            default: break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEStateChanged(BleStatusEvent event) {
        // Only the switched-off state is handled: the banner shows when a MAC is stored. Unlike
        // the disconnect case, the string "null" counts as a MAC here. Turning Bluetooth back on
        // changes nothing; the next connect hides the banner.
        if(!event.isOpen()) {
            String mac = PreferenceAction.getPreference().getString("ble_mac");
            if(!TextUtils.isEmpty(mac)) {
                bleStatusTv.setVisibility(View.VISIBLE);
            } else {
                bleStatusTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without a user id nothing happens. Offline, the stored value only relabels the header.
     * Online, the server value is fetched, reconciled with the stored band MAC, labelled,
     * broadcast and saved.
     */
    private void getDataSource() {
        String userId = UserAction.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)) {
            return;
        }
        if(!NetWorkUtils.isNetworkConnected(getActivity())){
            int dataSource = PreferenceAction.getPreference().getInt("data_source");
            updateDataSource(dataSource);
            return;
        }

        UserHealthModel model = new UserHealthModel();
        model.getUserHealthInfo(userId, new DataCallback<UserHealth>() {
            @Override
            public void onSuccess(UserHealth userHealth) {
                super.onSuccess(userHealth);
                int dataSource = userHealth.getData_source();
                // The stored MAC overrides the server: with a MAC, source 0 becomes 1, and without
                // one, source 1 becomes 0. Each change is also sent to the server. Example: the
                // server says 0 and a band is paired, so 1 is used.
                String ble_mac = PreferenceAction.getPreference().getString("ble_mac");
                if (!TextUtils.isEmpty(ble_mac) && dataSource == 0) {
                    dataSource = 1;
                    changeDataSource(dataSource);
                }

                if (TextUtils.isEmpty(ble_mac) && dataSource == 1) {
                    dataSource = 0;
                    changeDataSource(dataSource);
                }

                // Source 2 calls PausePedometerSports on the pedometer service when it is
                // connected.
                if(dataSource == 2) {
                    PedometerServiceConnecter connecter = ElmetraApp.getContext().getConnecter();
                    if(connecter != null && connecter.getPedometerService() != null) {
                        try {
                            connecter.getPedometerService().PausePedometerSports();
                        } catch (RemoteException ec) {
                            ec.printStackTrace();
                        }
                    }
                }

                if(dataSource == 0 || dataSource == 1) {
                    long syncTime = PreferenceAction.getPreference().getLong("last_sync_TIME");
                    if (syncTime > 0) {
                        String tempTime = TimeUtil.getSyncLastTimeStr(getActivity(), syncTime);
                        syncTimeTv.setText(getActivity().getString(R.string.sync_data_time, tempTime));
                    } else {
                        syncTimeTv.setText(R.string.sync_none);
                    }
                } else if(dataSource == 2){
                    syncTimeTv.setText("请在小程序上传");
                } else if(dataSource == 3){
                    syncTimeTv.setText("请打开步步APP");
                }
                // If an earlier bind call succeeded but the source is now anything other than 1,
                // the band is unbound on the server.
                boolean isCallBindInterface = PreferenceAction.getPreference().getBoolean("is_call_bind_interface", false);
                if(dataSource != 1 && isCallBindInterface) {
                    unbind();
                }
                // Posted even when the value is unchanged, so each successful fetch relabels the
                // header and, for source 1, repeats the bind call. After a reconcile change,
                // changeDataSource's success posts the event as well.
                CEventBus.getDefault().post(new DataSourceEvent(dataSource));
                PreferenceAction.getPreference().save("data_source", dataSource);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * On server success the new source is saved and broadcast. On failure nothing local changes.
     */
    private void changeDataSource(final int dataSource) {
        UserDataModle userDataModle = new UserDataModle();
        userDataModle.setLifecycleTransformer(getLifeCycle());
        userDataModle.changeDataSource(dataSource, new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                super.onSuccess(okRep);
                PreferenceAction.getPreference().save("data_source", dataSource);
                CEventBus.getDefault().post(new DataSourceEvent(dataSource));
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Sets the source label; values outside 0 to 3 leave it unchanged. For source 1 it also
     * reports the band on every call, with model "3s" for the FORTH version and "3" otherwise, and
     * the MAC in upper case. An OK reply sets "is_call_bind_interface" and stores the model on the
     * user.
     */
    private void updateDataSource(int dataSource) {
        if(dataSource == 0) {
            currentSourceTv.setText("数据源手机计步");
        } else if(dataSource == 1) {
            currentSourceTv.setText("数据源步步手环");
            final String ble_model = BleAction.getBandVersion() == WristbandVersion.FORTH ? "3s" : "3";
            new BLEModel().bindBand(ble_model, BleAction.getBleName(), BleAction.getBleMac().toUpperCase(), BleAction.getFirmVersion(), new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep okRep) {
                    super.onSuccess(okRep);
                    if(okRep.isOk()) {
                        PreferenceAction.getPreference().save("is_call_bind_interface", true);
                        User info = UserAction.getInstance().getCurrentUserInfo();
                        if(info != null) {
                            info.setBand_model(ble_model);
                            UserAction.getInstance().saveUser(info);
                        }
                    }
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                }
            });
        } else if(dataSource == 2){
            currentSourceTv.setText("数据源微信运动");
        } else if(dataSource == 3){
            currentSourceTv.setText("数据源步步APP");
        }
    }

    /**
     * Pushes the new goal to the pedometer service if it is connected, writes it into today's
     * database row, updates the goal label and reloads the week. With no thread mode, it runs on
     * the posting thread.
     */
    @Subscribe
    public void onGoalUpdate(OnGoalUpdateEvent event) {
        PedometerServiceConnecter connecter = ElmetraApp.getContext().getConnecter();
        if(connecter != null && connecter.getPedometerService() != null) {
            try {
                connecter.getPedometerService().setTargetStep(event.getGoal());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String currentDay = TimeUtil.yMdformat.format(new Date());
        String userId = UserAction.getInstance().getUserId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("goal", event.getGoal());
        DaySportsAction.getInstance().updateGoal(userId, currentDay, event.getGoal());
        goalTv.setText("目标 " + event.getGoal() + " 步");
        getCalendarDataList();

    }

    private void unbind() {
        // Sends an empty model with the band name. On success it clears the bind flag and the
        // stored band model, so getDataSource will not call this again until the next successful
        // bind.
        new BLEModel().unbindBand("", BleAction.getBleName(), new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                super.onSuccess(okRep);
                PreferenceAction.getPreference().save("is_call_bind_interface", false);
                User info = UserAction.getInstance().getCurrentUserInfo();
                if(info != null) {
                    info.setBand_model("");
                    UserAction.getInstance().saveUser(info);
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);

            }
        });
    }

    private void initHomeGuideLayout() {
        // Shows the first-run guide once. HomeActivity's extra frame is dimmed to 75% black and
        // made clickable, so taps do not reach the page beneath. A tap saves "is_first_open_app"
        // as false, hides the frame and removes the guide.
        boolean isFirstOpenApp = SPaction.getInstance().getBoolean("is_first_open_app", true);
        if(isFirstOpenApp) {
            final FrameLayout otherView = ((HomeActivity)getActivity()).getOtherView();
            otherView.setVisibility(View.VISIBLE);
            otherView.setBackgroundColor(Color.BLACK);
            otherView.setAlpha(0.75f);
            final View guideView = View.inflate(getActivity(), R.layout.home_guide_layout, null);
            otherView.addView(guideView);
            otherView.setClickable(true);
            otherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPaction.getInstance().save("is_first_open_app", false);
                    otherView.setVisibility(View.GONE);
                    otherView.removeView(guideView);
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Stops the banner while the fragment is paused; onResume restarts it.
        if(adBanner != null) {
            adBanner.stopTurning();
        }
        super.onPause();
    }
}
