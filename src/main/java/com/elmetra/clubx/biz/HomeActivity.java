/*
 * Runs the app's main screen. It first checks that a user is logged in, then sets up four tab
 * fragments behind a bottom bar and a left drawer with profile and club entries, and starts or
 * binds the pedometer, GPS, IM and daily-task services. Input arrives through network callbacks,
 * broadcasts and CEventBus subscriptions, and results go back out as bus events (DataSourceEvent,
 * HomeSportsDataEvent, Sync2ServerEvent) or into the SPaction and PreferenceAction stores. init()
 * creates the presenters, views, receivers and service connections that most handlers rely on.
 * onDestroy checks whether mServiceConnection is null to tell whether init() ran.
 */
package com.elmetra.clubx.biz;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.MinSportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.entity.UserHealth;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.network.model.UserHealthModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.AdRep;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.Upgrade;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.auth.LoginActivity;
import com.elmetra.clubx.biz.club.AddActivity;
import com.elmetra.clubx.biz.club.ClubManagerActivity;
import com.elmetra.clubx.biz.club.MyClubActivity;
import com.elmetra.clubx.biz.common.AboutActivity;
import com.elmetra.clubx.biz.common.ImageActivity;
import com.elmetra.clubx.biz.common.SettingActivity;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.dailytask.DailyTaskService;
import com.elmetra.clubx.biz.wristband.DataSourceActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.fragment.home.MatchesFragment;
import com.elmetra.clubx.fragment.home.MyFragment;
import com.elmetra.clubx.fragment.home.RankFragment;
import com.elmetra.clubx.fragment.home.SportsBarFragment;
import com.elmetra.clubx.gps.GPSDataService;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImSession;
import com.elmetra.clubx.im.service.ImService;
import com.elmetra.clubx.pedometer.PedometerObject;
import com.elmetra.clubx.pedometer.PedometerService;
import com.elmetra.clubx.pedometer.PedometerServiceConnecter;
import com.elmetra.clubx.presenter.HomePresenter;
import com.elmetra.clubx.presenter.UserClubPresenter;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.presenter.events.DataSourceEvent;
import com.elmetra.clubx.presenter.events.HomeSportsDataEvent;
import com.elmetra.clubx.presenter.events.NetEvent;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.presenter.events.OnNewGPSEvent;
import com.elmetra.clubx.presenter.events.RefreshMainRedPointEvent;
import com.elmetra.clubx.presenter.events.ReloadGpsEvent;
import com.elmetra.clubx.presenter.events.Sync2ServerEvent;
import com.elmetra.clubx.presenter.iview.IHomeView;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.uicore.StatusDarkUtil;
import com.elmetra.clubx.uicore.util.PermissionUtils;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.push.PushRegister;
import com.elmetra.clubx.util.MsgForwarder;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.NewVersionDialog;
import com.flurry.android.FlurryAgent;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主页面
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, IHomeView {
    /**
     * The content column that onDrawerSlide scrolls sideways, so the page moves along with the
     * opening drawer.
     */
    private LinearLayout mainLayout;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;

    /**
     * Maps a tab index (0 to 3) to its fragment. The same index picks the bar item in
     * navigationBarList and the icon in normalIcons and selectIcons, so all four must stay in the
     * same order.
     */
    private HashMap<Integer, Fragment> mFragmentList = new HashMap<>();

    /**
     * Bottom-bar items by tab index: 0 my, 1 rank, 2 activity, 3 sports bar. The order is set by
     * the add calls in initBottom, not by the layout.
     */
    private List<ViewGroup> navigationBarList = new ArrayList<>(5);
    /**
     * Unselected tab icons, indexed like navigationBarList. switchView reads this array for the
     * tab being left.
     */
    private int[] normalIcons = {
            R.mipmap.my_normal_icon, R.mipmap.rank_normal_icon, R.mipmap.activity_normal_icon, R.mipmap.sportsbar_icon1
    };

    /**
     * Selected tab icons, indexed like navigationBarList. switchView reads this array for the tab
     * being entered.
     */
    private int[] selectIcons = {
            R.mipmap.my_pressed_icon, R.mipmap.rank_pressed_icon, R.mipmap.activity_pressed_icon, R.mipmap.sportsbar_icon2
    };

    /**
     * IM service connection. loginToIM passes it to ImService.startImService, and onDestroy passes
     * it to stopImService. It is null until initService runs.
     */
    public ServiceConnection serviceConnection = null;
    /**
     * The club that moveToFirstClub picks. The presenter reads it back through getNewClub.
     */
    private ClubBean newClub;
    private UserClubPresenter mClubPresenter;
    private HomePresenter mPresenter;

    private PermissionUtils permissionUtils;
    /**
     * Drawer offset in pixels from the last onDrawerSlide call. Each call scrolls only by the
     * difference from this value.
     */
    private int lastX = 0;

    /**
     * Permissions checked before the settings page opens; see goSetting.
     */
    private String[] needPermissions = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Index of the tab now shown, or -1 before the first switchView. mFragmentList.get(-1) returns
     * null, so the first switch hides nothing.
     */
    private int prevIndex = -1;

    private CTextView nameTv, integralTv;
    private AvatarView avatarImg;
    private PedometerServiceConnecter connecter;
    private TextView unReadNumTv;
    /**
     * Latest pedometer distance for today, shared statically. The callback in initPedometer and
     * onResume update it, and the stop-pedometer broadcast sets it to -1.
     */
    public static float todayDistance;
    /**
     * Latest step count for today, kept the same way as todayDistance (-1 after the pedometer is
     * stopped).
     */
    public static int todayStep;
    private ImService imService;
    /**
     * Kept in a field so that onDestroy can unregister the anonymous receiver created in
     * regReceiver.
     */
    private BroadcastReceiver pedometerReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.isFitsSystemWindows(true);
        setHasToolbar(false);

        super.onCreate(savedInstanceState);
        StatusDarkUtil.setDarkModel(this);
        setContentView(R.layout.activity_home_layout);

        // init() runs only on a fresh start. When the activity is recreated from saved state, the
        // presenters, fragments, receivers and services are not set up for that instance, and
        // onDestroy then takes its early-return branch.
        if (null == savedInstanceState) {
            init();
        }
        // 未登录时已转到登录页并结束本页, 不再弹窗
        if (!isFinishing()) {
            // The dialog appears on every creation that is not finishing, including recreation
            // from saved state.
            showMiniProgramDialog();
        }
    }

    /**
     * Builds a two-button dialog. The positive button calls WXShare.shareToWxMiniProgram. The
     * negative listener is empty, so that button only closes the dialog. The positive button's
     * text colour is changed on the dialog that createAlertDialog returns.
     */
    private void showMiniProgramDialog() {
        DialogUtil dialogUtil = new DialogUtil(this);

        dialogUtil.createAlertDialog(getString(R.string.program_popover),
                getString(R.string.popover_title),
                getString(R.string.popover_experience),
                getString(R.string.next_say), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WXShare.shareToWxMiniProgram(HomeActivity.this);
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

            }
        }).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.experience_immediately_color));
    }

    /**
     * Order matters here. Presenters come first because later steps call them. initService must
     * run before initGPSDataService and request(), because they use the connections it creates.
     * The fragments must be in place before initBottom and switchView(0). handlePush comes after
     * switchView(0), so a tab chosen by a push replaces the default tab.
     */
    private void init() {
        // When no user is stored, isLogin opens LoginActivity and finishes this activity.
        // Returning here leaves the receivers, bus and services unregistered, which onDestroy
        // relies on.
        if (!isLogin()) {
            return;
        }

        String userID = UserAction.getInstance().getUserId();
        // Stores the current user id in that user's own preference store. The account-error branch
        // of dataSyncReceier later resets this key to an empty string.
        PreferenceAction.getInstance(userID).save("current_user_id", userID);
        CrashReport.setUserId(userID);

        mClubPresenter = new UserClubPresenter(this);
        mPresenter = new HomePresenter(this);

        // Creates the pedometer connecter only when no connecter is registered on ElmetraApp yet.
        initPedometer();
        initService();
        // Registers for bus events before any network request, so events posted by request() or
        // fragments are not missed.
        CEventBus.register(this);
        regReceiver();
        unReadNumTv = (TextView) findViewById(R.id.unread_msg_tv);
        // Clears any earlier entries so that each index maps to exactly one fresh fragment.
        mFragmentList.clear();

        mFragmentList.put(0, MyFragment.newInstance());
        mFragmentList.put(1, RankFragment.newInstance());
        mFragmentList.put(2, MatchesFragment.newInstance());
        mFragmentList.put(3, new SportsBarFragment());

        // Must come after the fragment map is filled and before switchView(0), because switchView
        // indexes navigationBarList and mFragmentList in parallel.
        initBottom();
        // Creates mNavigationView and the header views that leftMenuRole and setClubMemberInfo use
        // later.
        initSlidingMenu();
        initGPSDataService();
        // The daily-task service stays bound for the life of this activity and is unbound in
        // onDestroy.
        bindService(new Intent(this, DailyTaskService.class), dailyTaskConnection, Context.BIND_AUTO_CREATE);
        request();
        // 登录后注册推送通道, 推送 token 上报后保存 x_device_id
        new PushRegister(this).regPush();
        switchView(0);
        // 推送要打开的页面在首页之后打开(如排行榜、活动页签)
        handlePush();
        // The update check runs 1000 ms after init, and any exception it throws is swallowed so it
        // cannot break startup.
        getOtherView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    checkNewVersion();
                } catch (Exception e) {
                }
            }
        }, 1000);

        // Refreshes the cached club name, club icon and splash ad used on the next launch.
        doLaunchPageCache(this);
    }

    /**
     * Two receivers are registered. The first (sync, lost steps, account error) accepts broadcasts
     * only from senders holding ElmetraApp.BROADCAST_PERMISSION. The second (stop or start
     * pedometer) has no permission filter.
     */
    private void regReceiver() {
        IntentFilter filter = new IntentFilter("data_sync_action");
        filter.addAction("PEDOMETER_LOSE_STEP");
        filter.addAction("on_account_error_action");
        registerReceiver(dataSyncReceier, filter, ElmetraApp.BROADCAST_PERMISSION, null);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stop_pedometer_service_action");
        intentFilter.addAction("start_pedometer_service_action");

        registerReceiver(pedometerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stopping sets the static figures to -1, stops PedometerService, clears the
                // callback before unbinding so that no further updateStepUI calls arrive, and
                // clears the app-wide connecter. Clearing it lets a later initPedometer create a
                // new one.
                if ("stop_pedometer_service_action".equals(intent.getAction())) {
                    LogUtil.i("action_step", "home_stop_pedometer_service_action");

                    todayDistance = -1;
                    todayStep = -1;

                    Intent stepIntent = new Intent();
                    stepIntent.setClass(mContext, PedometerService.class);

                    stopService(stepIntent);

                    if (connecter != null) {
                        //reset connecter callback
                        connecter.setPedometerConnecterCallBack(null);
                        connecter.unbindService();
                    }

                    ElmetraApp.getContext().setConnecter(null);
                    connecter = null;
                } else if ("start_pedometer_service_action".equals(intent.getAction())) {
                    LogUtil.i("action_step", "home_start_pedometer_service_action");

                    String userID = UserAction.getInstance().getUserId();
                    PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_TIME, 0);
                    PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_COUNTER_STEPS, 0);
                    PreferenceAction.getInstance(userID).save(PedometerObject.FIRST_USAGE_TIME, System
                            .currentTimeMillis());
                    ElmetraApp.getContext().setConnecter(null);
                    initPedometer();
                }
            }
        }, intentFilter);
    }

    /**
     * Only creates the two connections; nothing is bound yet. The GPS connection is bound in
     * initGPSDataService, and the IM connection is handed to ImService in loginToIM.
     */
    private void initService() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Stores the GPSDataService instance taken from its binder. Until then
                // mGPSDataService is null, and the GPS event handlers check for that.
                mGPSDataService = ((GPSDataService.GPSServiceBinder) iBinder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                imService = ((ImService.IMBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    /**
     * Reloads the user profile, starts the IM service and fetches the user's clubs. It runs from
     * init and again whenever the network comes back.
     */
    private void request() {
        getUserInfo();
        loginToIM();
        mClubPresenter.getMyClub();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handlePush reads the new intent's bundle rather than
        // the one the activity was first started with.
        setIntent(intent);
        handlePush();
    }

    /**
     * This subscriber uses the bus's default thread mode, unlike onNetEvent, which also receives
     * NetEvent but on the main thread. The rank fragment is told about the change only while tab 1
     * is showing.
     */
    @Subscribe
    public void onNetChanged(NetEvent event) {
        if (event.isConnect()) {
            request();

            getDataSource();

            if (prevIndex == 1) {
                RankFragment rankFragment = (RankFragment) mFragmentList.get(1);
                rankFragment.onNetChanged(event);
            }
        }
    }

    /**
     * Offline, it posts the cached data_source. Online, it fetches the server value and reconciles
     * it with the locally saved ble_mac. Example: the server says 0 but ble_mac is set, so the
     * value becomes 1 and changeDataSource(1) uploads it. The final value is posted and cached in
     * both cases. A mismatch means the event is posted a second time when the upload succeeds.
     */
    private void getDataSource() {
        final String userId = UserAction.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            //判断网络状况
            if (!NetWorkUtils.isNetworkConnected(mContext)) {
                //获取缓存里的数据源设置
                int dataSource = PreferenceAction.getPreference().getInt("data_source");
                CEventBus.getDefault().post(new DataSourceEvent(dataSource));
            } else {
                UserHealthModel model = new UserHealthModel();
                model.getUserHealthInfo(userId, new DataCallback<UserHealth>() {

                    @Override
                    public void onSuccess(UserHealth userHealth) {
                        super.onSuccess(userHealth);
                        int dataSource = userHealth.getData_source();
                        //获取APP里已绑定的手环地址
                        String ble_mac = PreferenceAction.getPreference().getString("ble_mac");
                        //如果判断后台返回的数据源是1，但是本地未绑定手环，则需要实现一条后台设置的数据源
                        //如果判断，后台返回的数据源是0，但是本地已经绑定了手环，则需要修改一条后台数据源为1
                        if (!TextUtils.isEmpty(ble_mac) && dataSource == 0) {
                            dataSource = 1;
                            changeDataSource(dataSource);
                        }

                        if (TextUtils.isEmpty(ble_mac) && dataSource == 1) {
                            dataSource = 0;
                            changeDataSource(dataSource);
                        }
                        CEventBus.getDefault().post(new DataSourceEvent(dataSource));
                        PreferenceAction.getPreference().save("data_source", dataSource);
                    }

                    @Override
                    public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                        super.onFailure(error);
                    }
                });
            }
        }
    }

    /**
     * Uploads the chosen source. Only on success is the value cached and a DataSourceEvent posted.
     * The request is tied to this activity's lifecycle through setLifecycleTransformer.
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
     * Push处理
     */
    private void handlePush() {
        // Acts only when the bundle has is_new_intent set. Pass-through pushes go to
        // transportProcess. Other pushes pass their message string to MsgForwarder, which chooses
        // where to go.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (null != bundle) {
            boolean isPush = bundle.getBoolean("is_new_intent");
            if (isPush) {
                // 如果是透传
                if (bundle.getBoolean("is_transport")) {
                    transportProcess(bundle);
                } else {
                    String message = bundle.getString("message");
                    new MsgForwarder().forward(this, message);
                }
            }
        }
    }

    /**
     * 判断是否登录
     */
    private boolean isLogin() {
        // Has side effects as well as returning a result. With no stored user it opens
        // LoginActivity, carries over any push bundle so it can still be handled after login, and
        // finishes this activity.
        boolean flag = false;
        if (null != UserAction.getInstance().getCurrentUserInfo()) {
            flag = true;
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            if (getIntent().hasExtra("bundle")) {
                Bundle bundle = getIntent().getBundleExtra("bundle");
                intent.putExtra("bundle", bundle);
                intent.setClass(this, LoginActivity.class);
            }
            startActivity(intent);
            finish();
        }
        return flag;
    }

    /**
     * 初始化底部
     */
    private void initBottom() {
        // Gets the four tab containers, routes their clicks to onClick, and records them by tab
        // index. It then refreshes the unread badge, which needs unReadNumTv from init to be set
        // already.
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        RelativeLayout myView = (RelativeLayout) findViewById(R.id.tab_my_layout);
        LinearLayout activityView = (LinearLayout) findViewById(R.id.tab_activity_layout);
        LinearLayout rankingView = (LinearLayout) findViewById(R.id.tab_rank_layout);
        LinearLayout sportsbarView = (LinearLayout) findViewById(R.id.tab_sportsbar_layout);

        myView.setOnClickListener(this);
        activityView.setOnClickListener(this);
        rankingView.setOnClickListener(this);
        sportsbarView.setOnClickListener(this);

        // Passing the list to its own removeAll empties it. Each item is then inserted at the
        // index that switchView and onClick use.
        navigationBarList.removeAll(navigationBarList);
        navigationBarList.add(0, myView);
        navigationBarList.add(1, rankingView);
        navigationBarList.add(2, activityView);
        navigationBarList.add(3, sportsbarView);

        refreshMainRedPoint(null);
    }

    /**
     * 初始化侧边栏
     */
    private void initSlidingMenu() {
        // The header views must exist before the drawer listener can fire and call the presenter's
        // guides.
        initNavigationLayout();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // Each time the drawer opens, the presenter is asked to show the manager and points
            // guides.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mPresenter.showManagerGuide();
                mPresenter.integralGuide();
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the main content by the change in drawer offset. Example: width 600 and
                // slideOffset 0.5 give left 300; with lastX 0, scrollX is 300 and mainLayout
                // scrolls by -300, moving right with the drawer. Closing back to 0 scrolls by
                // +300, restoring the position.
                int width = drawerView.getWidth();
                int left = (int) (width * slideOffset);
                int scrollX = left - lastX;

                mainLayout.scrollBy(-scrollX, 0);
                lastX = left;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };

        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * 初始化侧边栏栏布局
     */
    private void initNavigationLayout() {
        mNavigationView = (NavigationView) findViewById(R.id.navigation);
        View avatarLayout = mNavigationView.getHeaderView(0).findViewById(R.id.user_avatar_layout);

        // The top margin is 25dp, converted to pixels with CUtil.dip2px.
        if (Build.VERSION.SDK_INT > 19) {
            // Add a top margin to the header on API levels above 19
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avatarLayout.getLayoutParams();
            params.setMargins(0, CUtil.dip2px(mContext,25), 0, 0);
            avatarLayout.setLayoutParams(params);
        }

        // Each header entry sends its clicks to onClick, which uses the view id to choose the
        // action.
        avatarLayout.setOnClickListener(this);
        mNavigationView.getHeaderView(0).findViewById(R.id.user_integral_tv).setOnClickListener(this);
        mNavigationView.getHeaderView(0).findViewById(R.id.my_club_item).setOnClickListener(this);
        mNavigationView.getHeaderView(0).findViewById(R.id.create_club_item).setOnClickListener(this);
        mNavigationView.getHeaderView(0).findViewById(R.id.devices_club_item).setOnClickListener(this);
        mNavigationView.getHeaderView(0).findViewById(R.id.abbout_item).setOnClickListener(this);
        mNavigationView.getHeaderView(0).findViewById(R.id.setting_item).setOnClickListener(this);
        mNavigationView.getHeaderView(0).findViewById(R.id.search_add_item).setOnClickListener(this);
        mNavigationView.getHeaderView(0).findViewById(R.id.manager_club_item).setOnClickListener(this);

        // nameTv being null is how setClubMemberInfo tells that this method has not run yet.
        avatarImg = (AvatarView) avatarLayout.findViewById(R.id.user_avatar_img);
        avatarImg.setOnClickListener(this);
        nameTv = (CTextView) avatarLayout.findViewById(R.id.user_name_tv);
        integralTv = (CTextView) avatarLayout.findViewById(R.id.user_integral_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-registers this activity with AppManager on each resume.
        AppManager.getInstance().removeActivity(this);
        AppManager.getInstance().addActivity(this);

        // Reads today's totals straight from the bound pedometer service, so the static fields are
        // current even if no callback arrived while paused.
        try {
            if (null != connecter && connecter.getPedometerService() != null) {
                todayStep = connecter.getPedometerService().getCurDayTotalSteps();
                todayDistance = connecter.getPedometerService().getCurDayTotalDistance();

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // If init() did not run, mNavigationView is null and leftMenuRole throws. The exception is
        // caught and printed here, so the resume continues.
        try {
            setClubMemberInfo();
            leftMenuRole();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mDrawerLayout is null when init() did not run. In that case neither the guides nor the
        // daily-task check broadcast are triggered.
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mPresenter.showManagerGuide();
                mPresenter.integralGuide();
            }
            // 发送广播，检测是否完成今日任务
            sendCheckDailytask();
        }
    }

    /**
     * Decides which drawer entries and red dots are shown. The club entries appear only when the
     * user has a current club id above 0. The manager entry also needs canOptionMatch(). The dots
     * stay visible until their SPaction flags are set by the click handlers in onClick.
     */
    private void leftMenuRole() {
        User user = UserAction.getInstance().getCurrentUserInfo();

        if (user != null && user.getCurrent_club_id() > 0) {
            mNavigationView.getHeaderView(0).findViewById(R.id.my_club_item).setVisibility(View.VISIBLE);
            boolean flag = SPaction.getInstance().getBoolean("is_click_my_club_alert", false);
            mNavigationView.getHeaderView(0).findViewById(R.id.my_club_item).findViewById(R.id.my_club_alert_img).setVisibility(flag ? View.GONE : View.VISIBLE);
            if (UserAction.getInstance().canOptionMatch()) {
                mNavigationView.getHeaderView(0).findViewById(R.id.manager_club_item).setVisibility(View.VISIBLE);
            } else {
                mNavigationView.getHeaderView(0).findViewById(R.id.manager_club_item).setVisibility(View.GONE);
            }
        } else {
            mNavigationView.getHeaderView(0).findViewById(R.id.my_club_item).setVisibility(View.GONE);
            mNavigationView.getHeaderView(0).findViewById(R.id.manager_club_item).setVisibility(View.GONE);
        }
        boolean isClickAbout = SPaction.getInstance().getBoolean("is_click_about", false);
        mNavigationView.getHeaderView(0).findViewById(R.id.abbout_item).findViewById(R.id.red_point_feature).setVisibility(isClickAbout ? View.GONE : View.VISIBLE);

    }

    private void loginToIM() {
        // Starts the IM service with serviceConnection. The bound instance arrives later in that
        // connection's onServiceConnected.
        ImService.startImService(this, serviceConnection);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus first, because the early-return branch below skips everything
        // else.
        CEventBus.getDefault().unregister(this);
        if (null == mServiceConnection) {
            // init() 没有运行(未登录时转去了登录页): 没有要注销的接收器和服务, 也不结束进程
            super.onDestroy();
            return;
        }

        // Undoes what init() set up: both receivers, the daily-task binding, the IM service when
        // it is bound, and the GPS binding. AppManager.processExit runs before the superclass
        // teardown.
        unregisterReceiver(dataSyncReceier);
        unregisterReceiver(pedometerReceiver);
        unbindService(dailyTaskConnection);

        // 退出时同步通知IM服务
        if (imService != null) {
            imService.stopImService(this, serviceConnection);
        }
        unbindService(mServiceConnection);
        AppManager.processExit.run();
        super.onDestroy();
    }

    /**
     * 打开菜单栏
     */
    public void openMainMenu() {
        // Closes the drawer if it is open. Otherwise it opens it and shows the manager and points
        // guides, as onDrawerOpened does.
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawers();
            } else {
                mDrawerLayout.openDrawer(Gravity.LEFT, true);
                mPresenter.showManagerGuide();
                mPresenter.integralGuide();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, covering both the bottom tabs and the drawer entries. Each tab
        // case logs an analytics event and passes the tab's index to switchView.
        switch (v.getId()) {
            case R.id.user_avatar_img:
                // A user without an avatar gets an empty Avatar, so ImageActivity always receives
                // a one-item list when a user is stored.
                User bean = UserAction.getInstance().getCurrentUserInfo();
                if (bean != null) {
                    Avatar avatar = bean.getAvatar();
                    if (avatar == null) {
                        avatar = new Avatar();
                    }
                    ArrayList<Avatar> list = new ArrayList<>();
                    list.add(avatar);
                    Intent intent = new Intent(mContext, ImageActivity.class);
                    intent.putParcelableArrayListExtra("list", list);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.tab_my_layout:
                FlurryAgent.logEvent("首页-我的");
                switchView(0);
                break;
            case R.id.tab_rank_layout:
                FlurryAgent.logEvent("首页-排行榜");
                switchView(1);
                break;
            case R.id.tab_activity_layout:
                FlurryAgent.logEvent("首页-活动");
                switchView(2);
                break;
            case R.id.tab_sportsbar_layout:
                FlurryAgent.logEvent("首页-运动吧");
                switchView(3);
                break;
            case R.id.user_integral_tv:
                //跳转
                SPaction.getInstance().save("is_first_open_integral", false);
                mPresenter.integralGuide();
                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("title", "我的积分");
                intent.putExtra("url", "https://club-h5.example/user-bean/");
                startActivity(intent);
                FlurryAgent.logEvent("我的积分");
                break;
            case R.id.search_add_item:
                startActivity(new Intent(this, AddActivity.class));
                break;
            case R.id.create_club_item:
                //弹框，跳转到微信
                showIntroCreateTeamDialog();
                break;
            case R.id.manager_club_item:
                // Clears the first-open flag for the manager page before refreshing the manager
                // guide, the same way the points entry does.
                SPaction.getInstance().save("is_first_open_manager", false);
                mPresenter.showManagerGuide();
                Intent in = new Intent(this, ClubManagerActivity.class);
                startActivity(in);
                break;
            case R.id.my_club_item:
                Intent inte = new Intent(this, MyClubActivity.class);
                startActivity(inte);
                // Saving the flag keeps the red dot hidden on later leftMenuRole calls. The view
                // is also hidden right away without waiting for the next resume.
                SPaction.getInstance().save("is_click_my_club_alert", true);
                try {
                    mNavigationView.getHeaderView(0).findViewById(R.id.my_club_item).findViewById(R.id.my_club_alert_img).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.devices_club_item:
                startActivity(new Intent(this, DataSourceActivity.class));
                break;
            case R.id.abbout_item:
                startActivity(new Intent(this, AboutActivity.class));
                // Saving the flag keeps the About red dot hidden on later leftMenuRole calls, and
                // the view is hidden immediately.
                SPaction.getInstance().save("is_click_about", true);
                try {
                    mNavigationView.getHeaderView(0).findViewById(R.id.abbout_item).findViewById(R.id.red_point_feature).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.setting_item:
                goSetting();
                break;
            default:
                break;
        }
    }

    /**
     * Two-button dialog. The positive button opens the club-application page through
     * WXShare.goToWxMiniProgramApplyClub. The negative listener is empty, so that button only
     * closes the dialog.
     */
    private void showIntroCreateTeamDialog() {
        DialogUtil dialogUtil = new DialogUtil(this);
        dialogUtil.createAlertDialog(getString(R.string.intro_create_team_title),
                getString(R.string.intro_create_team_content),
                getString(R.string.button_ok),
                getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        WXShare.goToWxMiniProgramApplyClub(HomeActivity.this);
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {

                    }
                }).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.experience_immediately_color));
    }

    /**
     * 设置
     */
    private void goSetting() {
        // PermissionUtils is created on first use. Without the phone-state permission it requests
        // it with code 1702; otherwise it opens SettingActivity.
        if (permissionUtils == null) {
            permissionUtils = new PermissionUtils(this);
        }

        if (!permissionUtils.checkPermissions(needPermissions)) {
            permissionUtils.requestPermissions(needPermissions, 1702);
        } else {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1702, sent by goSetting, is handled here.
        if (requestCode == 1702) {
            settingPermissionResult();
        }
    }

    /**
     * 是否获取了设置的权限
     */
    private void settingPermissionResult() {
        // Checks the permission again after the user answers. When granted, goSetting opens the
        // settings page. When refused, a tips dialog appears with an empty click handler, so
        // settings stays closed.
        if (permissionUtils.checkPermissions(needPermissions)) {
            goSetting();
        } else {
            permissionUtils.showTips(1025, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    /**
     * 切换视图
     */
    public void switchView(int index) {

        // Choosing the tab already shown does nothing, so no duplicate transaction or daily-task
        // broadcast is sent.
        if (index == prevIndex) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // index must be 0 to 3. For other values currentFragment is null and the isAdded call
        // below fails.
        Fragment currentFragment = mFragmentList.get(index);
        if (currentFragment != null) {
            ViewGroup fragmentView = navigationBarList.get(index);
            ImageView imageView = (ImageView) fragmentView.findViewWithTag("icon");
            CTextView textView = (CTextView) fragmentView.findViewWithTag("text");
            imageView.setBackgroundResource(selectIcons[index]);
            textView.setTextColor(getResources().getColor(R.color.club_base_text_color333));
        }

        // On the first call prevIndex is -1, so prevFragment is null and there is no bar item to
        // reset.
        Fragment prevFragment = mFragmentList.get(prevIndex);
        if (prevFragment != null) {
            ft.hide(prevFragment);
            ViewGroup currentItem = navigationBarList.get(prevIndex);
            ImageView imageView = (ImageView) currentItem.findViewWithTag("icon");
            CTextView textView = (CTextView) currentItem.findViewWithTag("text");
            imageView.setBackgroundResource(normalIcons[prevIndex]);
            textView.setTextColor(getResources().getColor(R.color.club_base_text_color999));
        }

        if (null != prevFragment) {
            ft.hide(prevFragment);
        }

        // A fragment is added to home_content_layout the first time its tab is chosen. After that
        // it is only shown again, so its state survives tab switches.
        if (!currentFragment.isAdded()) {
            ft.add(R.id.home_content_layout, currentFragment);
        } else {
            ft.show(currentFragment);
        }
        prevIndex = index;
        // commitAllowingStateLoss lets a switch requested from a push or event after
        // onSaveInstanceState go ahead without an IllegalStateException, at the cost of the
        // transaction not being saved with the state.
        ft.commitAllowingStateLoss();
        setStatusBarBg();
        sendCheckDailytask();
    }

    /**
     * Sent after each tab switch and on resume once the drawer exists. The comment on
     * dailyTaskConnection notes that the daily-task service must be bound to receive it.
     */
    private void sendCheckDailytask() {
        Intent intent = new Intent();
        intent.setAction("check_dailytask_broadcast");
        sendBroadcast(intent);
    }

    /**
     * Null until the GPS binder connects. The three GPS event handlers skip their work while it is
     * null.
     */
    private GPSDataService mGPSDataService;
    private ServiceConnection mServiceConnection;

    /**
     * Relies on initService having created mServiceConnection beforehand.
     */
    private void initGPSDataService() {
        Intent intent = new Intent(this, GPSDataService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 每日任务服务: 绑定后才接收 "check_dailytask_broadcast"(sendCheckDailytask)
     */
    private ServiceConnection dailyTaskConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadGpsList(ReloadGpsEvent reloadGpsEvent) {
        if (null != mGPSDataService) {
            mGPSDataService.reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewGPS(OnNewGPSEvent onNewGPSEvent) {
        // Uploads new GPS data only when a connection type above 0 is reported; otherwise the data
        // waits for the next NetEvent.
        if (null != mGPSDataService
                && NetWorkUtils.getConnectedType(ElmetraApp.getContext()) > 0) {
            mGPSDataService.uploadGpsData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetEvent(NetEvent netEvent) {
        // Second NetEvent subscriber, delivered on the main thread. On reconnect it uploads any
        // GPS data that onNewGPS skipped while offline.
        if (netEvent.isConnect() && null != mGPSDataService) {
            mGPSDataService.uploadGpsData();
        }
    }

    /**
     * Does nothing when ElmetraApp already holds a connecter. Otherwise it starts PedometerService
     * with the user id, builds a connecter in stash mode when the cached data_source is not 0,
     * registers it app-wide, and binds it last. Example: a data_source of 1 gives setStash(true).
     */
    private void initPedometer() {
        if (ElmetraApp.getContext().getConnecter() == null) {
            int dataSource = PreferenceAction.getPreference().getInt("data_source", 0);
            LogUtil.i("home_data_source", dataSource + "");

            Intent intent = new Intent(this, PedometerService.class);

            String userId = UserAction.getInstance().getUserId();
            //userid
            intent.putExtra("user_id", userId);

            startService(intent);
            connecter = new PedometerServiceConnecter(this);

            if (dataSource == 0) {
                connecter.setStash(false);
            } else {
                connecter.setStash(true);
            }

            // Registered app-wide before binding, so the null check above and the stop and start
            // broadcast handlers see this connecter.
            ElmetraApp.getContext().setConnecter(connecter);
            connecter.setPedometerConnecterCallBack(new PedometerServiceConnecter.PedometerConnecterCallBack() {
                @Override
                public void updateStepUI(int steps, float distance, int time) {
                    LogUtil.i("step_club", "steps: " + steps + " , distance: " + distance + " , time: " + time);
                    todayDistance = distance;
                    todayStep = steps;

                    DayData data = new DayData();
                    data.setSteps(steps);
                    data.setGoal(UserAction.getInstance().getCurrentUserInfo().getGoal());
                    data.setDistance((int) distance);

                    HomeSportsDataEvent event = new HomeSportsDataEvent();
                    event.mData = data;
                    CEventBus.getDefault().post(event);
                }

                @Override
                public void notifyUnUse() {

                }

                @Override
                public void onDateChange(String date) {

                }

                @Override
                public void updateUIByNum(long num, float cal, float distance) {
                    LogUtil.i("step_club", "num: " + num + " , distance: " + distance);
                }
            });
            connecter.bindService();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // On tab 2 the MatchesFragment is asked first. If it reports the back press as handled,
        // nothing else happens.
        if (prevIndex == 2) {
            try {
                MatchesFragment fragment = (MatchesFragment) mFragmentList.get(2);
                if (fragment.onBackPressed()) {
                    return;
                }
            } catch (Exception e) {
                LogUtil.e("wlk", "", e);
            }
        }
        // Closes an open drawer first. Otherwise a second press within 2000 ms exits. Example:
        // press at 10000 with exitTime 0 gives a toast and exitTime 10000; press at 11500 (gap
        // 1500) kills the app; a press at 12500 instead (gap 2500) only toasts again.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showToast(R.string.double_exit);
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().killApp();
                finish();
            }
        }
    }

    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press always shows the toast.
     */
    private long exitTime = 0;

    /**
     * With no current club it posts OnClubInfoLoaded itself, so the drawer and badge still
     * refresh. Otherwise it shows the loading dialog and reloads the clubs. The dialog is closed
     * in onClubInfoLoaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clubSwitched(final ClubSwitched clubSwitched) {

        final ClubBean bean = ClubCache.init().getCurrentClub();
        if (bean == null) {
            CEventBus.getDefault().post(new OnClubInfoLoaded());
        } else {
            showLoadingDialog();
            mClubPresenter.getMyClub();

            /**
             * 延迟 100ms 显示 Snackbar 提醒
             */
            getOtherView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String clubname;
                    // Uses the organization name when present and falls back to the club's own
                    // name.
                    if (StringUtil.isEmpty(bean.getOrganization_name())) {
                        clubname = bean.getName();
                    } else {
                        clubname = bean.getOrganization_name();
                    }
                    ToastUtil.showSnackBar(getOtherView(),
                            getString(clubSwitched.isFromQuit() ? R.string.club_quit_tips : R.string.club_switch_tips, clubname), Snackbar.LENGTH_SHORT);

                }
            },100);
            // Resets the cached VIP flag for the new club before the rank tab checks it again.
            SPaction.getInstance().save("club_vip_on",false);

            // The rank fragment is asked to check VIP state only when it has a view, meaning it
            // has been added at least once.
            if (mFragmentList != null && mFragmentList.size()>1 && mFragmentList.get(1)!=null && mFragmentList.get(1).getView()!=null){
                RankFragment rankFragment = (RankFragment) mFragmentList.get(1);
                rankFragment.checkClubVipState();
            }
        }
    }

    /**
     * Runs after club data arrives. It closes the loading dialog, updates the badge, profile and
     * drawer entries, then makes sure the current club is one the user has joined.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubInfoLoaded(OnClubInfoLoaded event) {
        hideLoadingView();
        refreshMainRedPoint(new RefreshMainRedPointEvent());
        setClubMemberInfo();
        leftMenuRole();
        checkClub();
    }

    /**
     * 刷新主页的红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMainRedPoint(RefreshMainRedPointEvent refreshMainRedPointEvent) {

        // Counts unread IM messages for the current user on a new thread and delivers the number
        // on the main thread. It updates the bottom-bar badge and passes the count to MyFragment.
        // The event argument is not read, which is why callers pass null.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String uid = UserAction.getInstance().getUserId();
                int count = ImSession.getMyUnreadMsgsCount(uid);
                subscriber.onNext(count);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer count) {
                // Any count above 0 shows the unread marker; 0 hides it.
                if(count > 0){
                    unReadNumTv.setVisibility(View.VISIBLE);
                }else{
                    unReadNumTv.setVisibility(View.GONE);
                }

                MyFragment myFragment = (MyFragment) mFragmentList.get(0);
                if(myFragment!=null){
                    myFragment.refreshMainRedPoint(count);
                }
            }
        });
    }

    /**
     * Each new IM message triggers a recount of the unread badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(ImMessage newMsg) {
        refreshMainRedPoint(null);
    }

    /**
     * Prefers the club-member name and falls back to the account name. It then asks the presenter
     * for the points balance, which it writes to the view returned by getBalanceTv. It returns
     * early before initNavigationLayout has run or when no user is stored.
     */
    public void setClubMemberInfo() {
        User user = UserAction.getInstance().getCurrentUserInfo();
        if (null == nameTv) {
            return;
        }

        if (null == user) {
            return;
        }
        avatarImg.setUser(user);

        MemberBean memberBean = UserAction.getInstance().getClubMemberInfo();
        if (null != memberBean) {
            nameTv.setText(memberBean.getName());
        } else {
            nameTv.setText(user.getName());
        }

        if(null != mPresenter){
            mPresenter.getBalance();
        }
    }

    @Override
    public ClubBean getNewClub() {
        return newClub;
    }

    @Override
    public TextView getBalanceTv() {
        return integralTv;
    }

    @Override
    public FrameLayout getGuideLayout() {
        return (FrameLayout) mNavigationView.findViewById(R.id.menu_guide_layout);
    }

    @Override
    public View getIntergalView() {
        return integralTv;
    }

    /**
     * Returns null when there is no current club, so the presenter gets no manager view to attach
     * its guide to.
     */
    @Override
    public FrameLayout getManagerView() {
        return (ClubCache.init().getCurrentClub() == null) ? null : (FrameLayout) findView(R.id.manager_club_item);
    }

    /**
     * Ensures the current club is one the user has joined. Example: current id 0 with joined clubs
     * moves to the first club; current id 7 with joined clubs 3 and 5 also moves to the first;
     * current id 5 returns. Nothing happens when no clubs are cached.
     */
    private void checkClub() {
        ClubCache clubCache = ClubCache.init();
        int currentClubId = UserAction.getInstance().getCurrentUserInfo().getCurrent_club_id();

        // 当前俱乐部不在已加入的俱乐部列表中时，切换到第一个俱乐部
        if (clubCache.hasClub()) {
            if (currentClubId == 0) {
                moveToFirstClub();
            } else {
                if (clubCache.getMyClubs() != null && clubCache.getMyClubs().clubs != null) {
                    for (ClubBean myClub : clubCache.getMyClubs().clubs) {
                        if (myClub.getId() == currentClubId) {
                            return;
                        }
                    }
                    moveToFirstClub();
                }
            }
        }
    }

    /**
     * Takes the first joined club, which checkClub guarantees exists, and stores it in newClub for
     * the presenter to read through getNewClub during switchClub.
     */
    private void moveToFirstClub() {
        newClub = ClubCache.init().getMyClubs().clubs.get(0);
        mPresenter.switchClub();
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        closeLoadingDialog();
    }

    /**
     * Shows a dialog only when show_dialog is set, using dialog_content as its text. A click
     * listener is attached only when the bundle contains an event key.
     */
    private void transportProcess(final Bundle bundle) {
        if (bundle.getBoolean("show_dialog")) {
            new DialogUtil(this).createAlertDialog(bundle.getString("dialog_content"), bundle.containsKey("event") ? new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bundle.getInt("event");
                        }
                    } : null);
        }
    }

    /**
     * Replaces the stored user with the server copy. A failure leaves the old user in place.
     */
    private void getUserInfo() {
        UserModel userModel = new UserModel();
        userModel.getCurrenetUserInfo(new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                UserAction.getInstance().saveUser(user);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });

    }

    /**
     * Compares the server's version code with a fixed number and shows NewVersionDialog, with
     * changelog, download url and force flag, only when it is greater. Failures are ignored. The
     * request is tied to this activity's lifecycle.
     */
    private void checkNewVersion() {
        CommonModel model = new CommonModel();
        model.setLifecycleTransformer(getLifeCycle());
        model.checkupdate(new DataCallback<Upgrade>() {
            @Override
            public void onSuccess(Upgrade upgrade) {
                super.onSuccess(upgrade);
                if (upgrade.getVersion_code() > 115) {
                    NewVersionDialog dialog = new NewVersionDialog(mContext);
                    dialog.setData(upgrade.getChangelog(), upgrade.getUrl(), upgrade.isForce_update());
                    dialog.show();
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
            }
        });
    }

    /**
     * Handles the three permission-protected actions. data_sync_action posts a Sync2ServerEvent
     * after 3000 ms. PEDOMETER_LOSE_STEP shows the number of lost steps when above 0.
     * on_account_error_action clears local data and restarts the app.
     */
    private BroadcastReceiver dataSyncReceier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("data_sync_action".equals(action)) {
                getOtherView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Sync2ServerEvent event = new Sync2ServerEvent();
                        CEventBus.getDefault().post(event);
                    }
                }, 3000);
            } else if ("PEDOMETER_LOSE_STEP".equals(intent.getAction())) {
                // A missing or zero step extra shows no dialog.
                int step = intent.getIntExtra("step", 0);
                if (step > 0) {
                    DialogUtil dUtil = new DialogUtil(HomeActivity.this);
                    dUtil.createAlertDialog("检测到您运动之前未打开示例应用"
                                    + "\r\n"
                                    + "丢失"
                                    + step
                                    + "步"
                    ).show();
                }
            } else if ("on_account_error_action".equals(action)) {
                //清空所有数据
                StatisticItem.deleteAll(StatisticItem.class);
                SPaction.getInstance().clean();
                SPaction.getInstance().clean();
                SPaction.getInstance().save("ble_step", 0);
                SPaction.getInstance().save("ble_dis", 0);
                SPaction.getInstance().save("ble_cal", 0);
                SPaction.getInstance().save("ble_sleep", 0);
                // The user id is read here, before UserAction.clean below. Once that runs, the
                // per-user preferences could no longer be reached.
                String userID = UserAction.getInstance().getUserId();
                PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_TIME, 0);
                PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_COUNTER_STEPS, 0);
                PreferenceAction.getInstance(userID).save(PedometerObject.FIRST_USAGE_TIME, System.currentTimeMillis());
                PreferenceAction.getInstance(userID).save("current_user_id", "");

                //解绑服务连接
                if (ElmetraApp.getContext().getConnecter() != null) {
                    // The connecter is unbound before the service is stopped, and both happen
                    // before the stores are cleared.
                    ElmetraApp.getContext().getConnecter().unBindService();
                }

                //停止计步服务
                Intent stepIntent = new Intent(mContext, PedometerService.class);
                mContext.stopService(stepIntent);

                PreferenceAction.clean();
                UserAction.clean();
                MinSportsAction.clean();
                DaySportsAction.clean();
                String error = intent.getStringExtra("error");
                // Relaunches the app's launcher activity with CLEAR_TOP, passing the error text
                // and isStartedHome, then kills the app.
                Intent intent2 = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("isStartedHome", true);
                intent2.putExtra("error", error);
                startActivity(intent2);
                AppManager.getInstance().killApp();
            }
        }
    };

    /**
     * Static so other screens can refresh the launch cache too. With no current club (id ≤ 0) it
     * stores an empty club name and fetches no ads. Otherwise it downloads the club icon and
     * stores its name; a failure stores an empty name. It also fetches splash_page ads for the
     * same club.
     */
    public static void doLaunchPageCache(final BaseActivity act) {
        //首页启动画面设置
        int club_id = UserAction.getInstance().getCurrentClubId();
        CommonModel commonModel = new CommonModel();
        commonModel.setLifecycleTransformer(act.getLifeCycle());

        //没有club的id
        if (club_id <= 0) {
            SPaction.getInstance().save("club_cache_name", "");
        } else {
            ClubModel clubModel = new ClubModel();
            clubModel.getClubById(club_id, new DataCallback<ClubBean>() {
                @Override
                public void onSuccess(ClubBean clubBean) {
                    super.onSuccess(clubBean);
                    ImageLoadUtil.downloadImg(act, clubBean.getIcon().getUrl(), LoginActivity.CLUB_CACHE_PATH);
                    SPaction.getInstance().save("club_cache_name", clubBean.getName());
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    SPaction.getInstance().save("club_cache_name", "");
                    LogCollection.recordBLEAndLog("加载失败 " + error);
                }
            });

            //拉取广告图片
            commonModel.getAds(UserAction.getInstance().getCurrentClubId(), "splash_page", new DataCallback<AdRep>() {
                @Override
                public void onSuccess(AdRep adRep) {
                    // Only the first advertisement is used. Its image is downloaded to
                    // LoginActivity.ADS_DIR_PATH, and its times and next_url are saved in
                    // SPaction.
                    if (adRep != null && adRep.getAdvertisements().size() > 0) {
                        Advertisement advertisement = adRep.getAdvertisements().get(0);
                        ImageLoadUtil.downloadImg(act, advertisement.getImage().getUrl(), LoginActivity.ADS_DIR_PATH);
                        SPaction.getInstance().save("ads_end_time", advertisement.getStart_time());
                        SPaction.getInstance().save("ads_start_time", advertisement.getEnd_time());
                        SPaction.getInstance().save("ads_url", advertisement.getNext_url());
                    }
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    LogCollection.recordBLEAndLog("广告加载失败 " + error);
                }
            });
        }
    }

}
