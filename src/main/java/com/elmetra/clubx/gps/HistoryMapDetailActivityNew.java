/*
 * Shows one recorded workout in detail. A route map fragment sits on top, with a four-page pager
 * below it (route, summary, splits, charts), and a custom action bar offers delete, share and
 * GPS-log upload. onCreate resolves the record from the intent, the local LitePal store or the
 * server, then init builds the UI and doinitAction loads points and medals on worker threads.
 * Those threads reach the main thread only through mHandler messages, which draw the map, run
 * initData off the main thread and then push derived paces, distances and elevations into
 * whichever pages are attached. Sharing captures either the map or the current page into a file
 * that imgPatchCallback turns into a shareable bitmap. initHandler must run before init, because
 * initView and doinitAction both post to mHandler.
 */
package com.elmetra.clubx.gps;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.MyMedalBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.GPSModel;
import com.elmetra.clubx.base.rep.OKUrlRep;
import com.elmetra.clubx.base.req.UpdateGpsReq;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.gps.utils.ImageCallBack;
import com.elmetra.clubx.gps.utils.ParentCallback;
import com.elmetra.clubx.gps.utils.ScreenShotHelper;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.UpdateHistoryEvent;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.ShareResult;
import com.elmetra.clubx.share.ShareTools;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.ShareCanvasUtil;
import com.elmetra.clubx.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Acts as its own map screenshot listener, keyboard listener, image-path callback and share-dialog
 * listener, so each of those flows ends in a method of this activity.
 */
public class HistoryMapDetailActivityNew extends BaseActivity implements AMap.OnMapScreenShotListener,
        SoftKeyboardStateWatcher.SoftKeyboardStateListener, ImageCallBack, ShareDialog.OnShareItemClickListener {
    /**
     * Static, so the loaded points and the current record outlive this instance and are visible to
     * other classes. Both are reassigned in onCreate, by the loader thread and by the server
     * callbacks, so a newer instance overwrites what an older one set.
     */
    public static List<GpsPoints> gpsPointses;
    public static HistoryList historyList;
    /**
     * The public derived values below are complete only after initData finishes on its worker
     * thread, which is when message 13 triggers the page refreshes; until then the lists are null
     * or partly filled.
     */
    public int avgElevation;
    public float[] distance_perminute;
    public List<GpsPoints> drawPoints;
    public List<Double> elevations;
    public boolean isSportsMainActLaunch;
    public HistoryMapFragment mCompleteMap;
    public List<Float> mDistances;
    public List<Double> mPaces;
    public ScrollViewIncludeViewPager mScrollView;
    public SportMapFragment mSportMapFragment;
    public String unit;
    /**
     * Read from intent extras with a default of 0 and only forwarded to the split page, both when
     * it is created and on each refresh.
     */
    int matchMaxPace;
    int matchMinPace;
    List<MyMedalBean> medals;
    public int paceunit;
    SportActionBar mSActionBar;
    private String mImageUrl = null;
    private Dialog mPaceDialog = null;
    private Context mContext;
    private boolean isMove;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("net.blast.app.upload.success")) {
                String start_time = intent.getStringExtra("start_time");
                LogUtil.i("HistoryMapDetailActivityNew", "接收到运动上传成功广播:"+ start_time);
                // The broadcast carries the start time of whichever record finished uploading.
                // Only a match with this record enables sharing and hides the upload icon, which
                // is the same end state init reaches for a record that was already uploaded.
                if (start_time.equals(historyList.getStart_time())) {
                    mSActionBar.enableShare(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doshare();
                        }
                    });
                    mSActionBar.mImgUpload.setVisibility(View.GONE);
                }
            } else if(intent.getAction().equalsIgnoreCase("net.blast.app.upload.gps.note.success")){
                String start_time = intent.getStringExtra("start_time");
                LogUtil.i("HistoryMapDetailActivityNew", "接收到运动上传成功广播:"+ start_time);
            }
        }
    };
    private ShareDialog mShareDialog;
    /**
     * Created lazily once and then reused. Choices come back through the onXxxClicked methods
     * below because this activity is the dialog's listener, and imgPatchCallback later dismisses
     * the dialog created here.
     */
    private void doshare() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this, this);
        }
        mShareDialog.show();
    }
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.complete_mainly);
        ScreenShotHelper.saveScreenShot(bitmap, viewGroup, null, pager, this);
    }
    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {
    }
    private int shareType;
    private WXShare wxShare;
    private Bitmap shareBitmap;
    @Override
    public void onWXClicked() {
        shareType = 1;
        AMap mGoogleMap = mCompleteMap.mGoogleMap;
        if (mGoogleMap != null) {
            showLoadingDialog();
            // Page 0 is the map, which must be captured through AMap's own screenshot call. Pages
            // 1 to 3 are ordinary views captured from the fragment's ParentCallback view group;
            // the case numbers follow the adapter's order of 1 summary, 2 splits, 3 charts.
            if (pager.getCurrentItem() == 0) {
                mGoogleMap.getMapScreenShot(this);
            } else {
                Fragment fragment = null;
                switch (pager.getCurrentItem()) {
                    case 1:
                        fragment = mSportTypeFragment;
                        break;
                    case 2:
                        fragment = mSportSplitFragment;
                        break;
                    case 3:
                        fragment = mSportPaceFragment;
                        break;
                }
                ParentCallback fragmen = (ParentCallback) fragment;
                ViewGroup contentView = fragmen.getViewGroup();
                ScreenShotHelper.saveScreenShot(contentView, this);
            }
        }
    }
    /**
     * Finishes every share. A null path means the capture produced nothing, so only the loading
     * dialog closes and the share dialog stays open. Otherwise the file is decoded, turned into
     * the final share image by ShareCanvasUtil, deleted, and sent to the target chosen by
     * shareType.
     */
    @Override
    public void imgPatchCallback(String path) {

        if (path == null) {
            closeLoadingDialog();
        } else {

            try {
                shareBitmap = BitmapFactory.decodeFile(path);
                shareBitmap = new ShareCanvasUtil().getShareBitmap(this, shareBitmap);
                File file = new File(path);
                // The temporary capture file is removed right after decoding, so the path is only
                // usable inside this call.
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeLoadingDialog();
            // Types 1 and 2 both build a WXShare. The flag passed to shareImage is false for the
            // button behind onWXClicked and true for onTimeLineClicked.
            if (shareType == 1) {
                wxShare = new WXShare.Builder(this).setThum(shareBitmap).build();
                wxShare.shareImage(false);
            } else if (shareType == 2) {
                wxShare = new WXShare.Builder(this).setThum(shareBitmap).build();
                wxShare.shareImage(true);
            } else if (shareType == 3) {
                QQShare shareQQ = new QQShare.Builder(this).setThumBitmap(shareBitmap).build();
                shareQQ.shareImage();
            } else if (shareType == 4) {
                new WeiboShare.Builder(this).init("",
                        getString(R.string.club_rank_activity_title),
                        "", shareBitmap, "").build().shareImage();
            }
            // Dismissing here relies on doshare having created mShareDialog, which holds because
            // the share buttons that start this flow live in that dialog.
            mShareDialog.dismiss();
        }
    }
    @Override
    public void onTimeLineClicked() {
        shareType = 2;
        AMap mGoogleMap = mCompleteMap.mGoogleMap;
        if (mGoogleMap != null) {
            showLoadingDialog();
            if (pager.getCurrentItem() == 0) {
                mGoogleMap.getMapScreenShot(this);
            } else {
                Fragment fragment = null;
                switch (pager.getCurrentItem()) {
                    case 1:
                        fragment = mSportTypeFragment;
                        break;
                    case 2:
                        fragment = mSportSplitFragment;
                        break;
                    case 3:
                        fragment = mSportPaceFragment;
                        break;
                }
                ParentCallback fragmen = (ParentCallback) fragment;
                ViewGroup contentView = fragmen.getViewGroup();
                ScreenShotHelper.saveScreenShot(contentView, this);
            }
        }
    }
    @Override
    public void onQQClicked() {
        shareType = 3;
        AMap mGoogleMap = mCompleteMap.mGoogleMap;
        if (mGoogleMap != null) {
            showLoadingDialog();
            if (pager.getCurrentItem() == 0) {
                mGoogleMap.getMapScreenShot(this);
            } else {
                Fragment fragment = null;
                switch (pager.getCurrentItem()) {
                    case 1:
                        fragment = mSportTypeFragment;
                        break;
                    case 2:
                        fragment = mSportSplitFragment;
                        break;
                    case 3:
                        fragment = mSportPaceFragment;
                        break;
                }
                ParentCallback fragmen = (ParentCallback) fragment;
                ViewGroup contentView = fragmen.getViewGroup();
                ScreenShotHelper.saveScreenShot(contentView, this);
            }
        }
    }
    @Override
    public void onSMSClicked() {
    }
    @Override
    public void onWeiboClicked() {
        shareType = 4;
        AMap mGoogleMap = mCompleteMap.mGoogleMap;
        if (mGoogleMap != null) {
            showLoadingDialog();
            if (pager.getCurrentItem() == 0) {
                mGoogleMap.getMapScreenShot(this);
            } else {
                Fragment fragment = null;
                switch (pager.getCurrentItem()) {
                    case 1:
                        fragment = mSportTypeFragment;
                        break;
                    case 2:
                        fragment = mSportSplitFragment;
                        break;
                    case 3:
                        fragment = mSportPaceFragment;
                        break;
                }
                ParentCallback fragmen = (ParentCallback) fragment;
                ViewGroup contentView = fragmen.getViewGroup();
                ScreenShotHelper.saveScreenShot(contentView, this);
            }
        }
    }
    private Dialog dialog;
    /**
     * Builds a fresh bottom sheet on every tap. It is pinned bottom-left, stretched to the screen
     * width with wrap-content height and zero offsets so it spans the whole bottom edge, and it
     * closes on an outside touch or back.
     */
    private void dodel() {
        dialog = new Dialog(HistoryMapDetailActivityNew.this, R.style.club_base_dialog);
        View contentView = getSportDelView(HistoryMapDetailActivityNew.this, historyList, dialog);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = GPSCommonUtil.getScreenWidth();
        lp.height =WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        dialog.show();
    }
    /**
     * Wires the delete row of the inflated layout. The sheet is dismissed first, then a
     * confirmation alert asks again. The positive button calls MapUtil.deleteSportsData only when
     * a network connection exists and otherwise shows the no-network toast; the negative button
     * only closes the alert.
     */
    private View getSportDelView(Context context, HistoryList historyList, Dialog dialog) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_del, null);
        LinearLayout layoutDel = (LinearLayout) v.findViewById(R.id.mLlOperationDeleteLayer);
        layoutDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new DialogUtil(context).createAlertDialog(context.getResources().getString(R.string.history_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetWorkUtils.isNetworkConnected(ElmetraApp.getContext())) {
                            MapUtil.deleteSportsData(HistoryMapDetailActivityNew.this, historyList);
                        } else {
                            ToastUtil.showToast(R.string.club_base_no_net);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            }
        });
        return v;
    }
    /**
     * Entry points for other screens. The extra keys "historyList" and "isSportsMainActLaunch"
     * must match what onCreate reads; the first overload leaves isSportsMainActLaunch at its
     * default of false.
     */
    public static void startActivity(Context context, HistoryList historyList) {
        Intent intent = new Intent(context, HistoryMapDetailActivityNew.class);
        intent.putExtra("historyList", historyList);
        context.startActivity(intent);
    }
    public static void startActivity(Context context, HistoryList historyList, boolean isSportsMainActLaunch) {
        Intent intent = new Intent(context, HistoryMapDetailActivityNew.class);
        intent.putExtra("historyList", historyList);
        intent.putExtra("isSportsMainActLaunch", isSportsMainActLaunch);
        context.startActivity(intent);
    }
    /**
     * The left button finishes the screen. The right buttons, in order, open the delete sheet,
     * call toCamera(false) and open the share dialog. Both branches below clear the toolbar, add
     * the action bar and install it as the support action bar, so the result is the same whether
     * or not an action bar already existed.
     */
    protected void initSportActionBar(String title, Toolbar common_toolbar) {
        LogUtil.d("base", "init title");
        mSActionBar = new SportActionBar(this);
        mSActionBar.setActionBarTitle(title);
        mSActionBar.setLeftImgBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSActionBar.setRightImgBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dodel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCamera(false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doshare();
            }
        });
        if (getSupportActionBar() == null) {
            common_toolbar.removeAllViews();
            common_toolbar.addView(mSActionBar);
            setSupportActionBar(common_toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            common_toolbar.removeAllViews();
            common_toolbar.addView(mSActionBar);
            setSupportActionBar(common_toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        refreshToolsImg();
    }

    private void refreshToolsImg() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasToolbar(false);
        setContentView(R.layout.activity_sport_history_detail_new);
        // Paired with the unregister in onDestroy; onUploaded and onEventMainThread are the
        // subscribers.
        EventBus.getDefault().register(this);
        View contentView = findViewById(R.id.complete_mainly);
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(contentView);
        matchMaxPace = getIntent().getIntExtra("match_max_pace", 0);
        matchMinPace = getIntent().getIntExtra("match_min_pace", 0);
        softKeyboardStateWatcher.addSoftKeyboardStateListener(this);
        mContext = this;
        // Must run before any path reaches init, because init's initView posts the adapter setup
        // to mHandler and doinitAction sends messages 11 and 14 to it.
        initHandler();

        isSportsMainActLaunch = getIntent().getBooleanExtra("isSportsMainActLaunch", false);
        historyList = (HistoryList) getIntent().getSerializableExtra("historyList");

        if (historyList != null) {
            // When a locally stored row exists for the same user and start time, it replaces the
            // intent copy, so locally saved flags such as hide_map and hide_km_card take
            // precedence over the passed object.
            List<HistoryList> histories = DataSupport.where("user_id = ? and start_time = ?", getCurrentUserId(), historyList.getStart_time()).find(HistoryList.class);
            if (histories != null && histories.size() > 0) {
                historyList = histories.get(0);
            }
            // A record without points is fetched from the server by history_detail_id, and init
            // runs in that callback. A record with points is shown at once. In both cases the
            // share data is cached under the record's route id.
            if(historyList.getPoints() == null || historyList.getPoints().size() <= 0){
                getHisotryDetaiById(historyList.getHistory_detail_id());
            } else {
                init(false);
            }
            ShareTools.cacheShareData(ShareResult.Type.GPS, historyList.getRoute_id());
        } else {
            // Without a record in the intent, the screen shows a match route. match_id and
            // route_id (0 when absent) are fetched, and the callback's init(true) hides the delete
            // button.
            int match_id = getIntent().getIntExtra("match_id", 0);
            int route_id = getIntent().getIntExtra("route_id", 0);
            getMatchHisotryDetaiById(match_id, route_id);
            ShareTools.cacheShareData(ShareResult.Type.GPS, Integer.toString(route_id));
        }


    }

    private String getCurrentUserId() {
        return UserAction.getInstance().getUserId();
    }

    /**
     * Builds the UI for the resolved historyList; onlyShowShare is true only for match routes and
     * hides the delete button. The order matters: the action bar must exist before its share state
     * is set, and initView creates mCompleteMap before dealCover schedules a capture of it.
     */
    private void init(boolean onlyShowShare) {
        // Only the upload-success action is registered, so the receiver stays live from here until
        // onDestroy.
        registerReceiver(mReceiver, new IntentFilter("net.blast.app.upload.success"));
        mCommonToolBar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initSportActionBar(getResources().getString(R.string.run), mCommonToolBar);
        // An isUpload value of 1 means the record is on the server: sharing is enabled and the
        // upload icon is hidden. Any other value shows the icon, which uploads the GPS log file
        // under the app-wide throttle below.
        if (historyList.getIsUpload() == 1) {
            mSActionBar.enableShare(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doshare();
                }
            });
            mSActionBar.mImgUpload.setVisibility(View.GONE);
        } else {
            mSActionBar.mImgUpload.setVisibility(View.VISIBLE);
            mSActionBar.mImgUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        long curTime = System.currentTimeMillis();
                        // The rate limit is shared app-wide through ElmetraApp.lastUploadLogTime. A
                        // second tap within 60 s only shows a toast.
                        if (curTime - ElmetraApp.lastUploadLogTime <= 60 * 1000) {//小于60秒
                            ToastUtil.showToast("操作频繁，请稍后重试");
                        } else {
                            ElmetraApp.lastUploadLogTime = System.currentTimeMillis();
                            uploadGPSLog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Share-button visibility follows the same isUpload flag; a record uploaded later is made
        // shareable by mReceiver calling enableShare.
        mSActionBar.mImgBtnShare.setVisibility(historyList.getIsUpload() == 1 ? View.VISIBLE : View.GONE);
        if (onlyShowShare) {
            mSActionBar.mImgBtnDel.setVisibility(View.GONE);
        }
        initView();
        doinitAction();
        // Any exception from dealCover is caught, so a failed cover attempt never stops the screen
        // from showing.
        try {
            dealCover();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * setData splits the stored pace string first. Two independent threads then load the points
     * and the medals from LitePal. Each thread returns silently on an empty result, so message 11
     * (map and derived data) or message 14 (medals) is never sent, and the screen then shows no
     * route drawing or no medals.
     */
    private void doinitAction() {
        setData(historyList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (historyList.getPoints() != null) {
                    gpsPointses = historyList.getPoints();
                } else {
                    // Points not embedded in the record are looked up by the Java hashCode of the
                    // start time string, compared as text.
                    gpsPointses = DataSupport.where("start_time_hashcode = ?", "" + historyList.getStart_time().hashCode()).find(GpsPoints.class);

                }

                if (gpsPointses == null || gpsPointses.size() == 0) {
                    return;
                }
                // gpsPointses is written on this thread and read on the main thread after message
                // 11 and in initData.
                mHandler.sendEmptyMessage(11);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MyMedalBean> medals_temp = DataSupport.where("start_time = ?", historyList.getStart_time()).find(MyMedalBean.class);
                if (medals_temp == null || medals_temp.size() == 0) {
                    return;
                }
                medals = medals_temp;
                mHandler.sendEmptyMessage(14);
            }
        }).start();
    }
    /**
     * Main-thread handler that receives all results from the loader threads; it is created in
     * initHandler before any message can be sent.
     */
    private Handler mHandler;
    // 11: 初始化地图, 12: 关闭加载框, 13: 刷新各页数据, 14: 设置勋章
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 11) {
                    // Only sports types 0 and 1 draw the route. The map is drawn after a 2000 ms
                    // delay behind a loading dialog; other types just close the dialog.
                    if (historyList.getSports_type() == 0
                            || historyList.getSports_type() == 1) {
                        if (mSportMapFragment == null) {
                            mSportMapFragment = new SportMapFragment();
                        }
                        showLoadingDialog();
                        getContentView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingDialog();
                                mCompleteMap.setIsshowinfeed(false);
                                mCompleteMap.displayMap(gpsPointses, historyList);
                            }
                        }, 2000L);
                    } else {
                        closeLoadingDialog();
                    }

                    // initData walks every point, so it runs on a fresh thread and signals
                    // completion with message 13 instead of blocking the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                            mHandler.sendEmptyMessage(13);
                        }
                    }).start();
                } else if (msg.what == 13) {
                    // Each page is refreshed only if the adapter has already created and attached
                    // it; pages not yet added are skipped by the isAdded guards.
                    if (mSportSplitFragment != null && mSportSplitFragment.isAdded()) {
                        mSportSplitFragment.setMatchMaxPace(matchMaxPace);
                        mSportSplitFragment.setMatchMinPace(matchMinPace);
                        mSportSplitFragment.setData();
                    }
                    if (mSportMapFragment != null && mSportMapFragment.isAdded()) {
                        mSportMapFragment.calmaxandminpace();
                        mSportMapFragment.initPace();
                    }

                    if (mSportPaceFragment != null && mSportPaceFragment.isAdded()) {
                        mSportPaceFragment.drawPace();
                        mSportPaceFragment.drawStep();
                    }
                    if (mSportTypeFragment != null && mSportTypeFragment.isAdded()) {
                        mSportTypeFragment.setData();
                    }
                } else if (msg.what == 14) {

                    // Medals can come from the loader thread or from a GradeAfterSport event. They
                    // are applied only once the summary page exists, so a message that arrives
                    // before the adapter creates that page has no effect, although medals keeps
                    // the list.
                    if (medals != null && mSportTypeFragment != null) {
                        mSportTypeFragment.setMedal(medals);
                    }
                } else if (msg.what == 12) {

                    closeLoadingDialog();
                }
            }
        };
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCompleteMap != null && mCompleteMap.isShowingDetai) {
                mCompleteMap.hideMapDetail();
                mSportMapFragment.updateKmAndDark();
                back = true;
            } else {
                back = super.onKeyDown(keyCode, event);
            }
        } else {
            back = super.onKeyDown(keyCode, event);
        }

        return back;
    }
    /**
     * Running results of initData. lastMaxpace and lastMinpace are the largest and smallest
     * accepted paces. minAltitude and maxAltitude give the altitude range. total_up is the summed
     * climb, and total_down is the summed descent as a negative number.
     */
    public double mPerMaxpace = 0;
    public double mPerMinpace = 0;
    public double lastMaxpace = 0;
    public double lastMinpace = 0;
    public double minAltitude = 0;
    public double maxAltitude = 0;
    public double lastAltitude = 0;
    public double total_up = 0;
    public double total_down = 0;
    /**
     * For outdoor types 0 and 1, derives from gpsPointses: the cumulative distance per minute; the
     * accepted paces with their cumulative distances, elevations and points to draw; the altitude
     * range and climb totals; and, when needed, one pace per 200 m or 1000 m chunk. Type 2 only
     * parses the stored per-kilometre paces. Any other type leaves the new lists empty.
     */
    private void initData() {
        elevations = new ArrayList<Double>();
        mPaces = new ArrayList<Double>();
        mDistances = new ArrayList<Float>();
        drawPoints = new ArrayList<GpsPoints>();
        if (historyList.getSports_type() == 0
                || historyList.getSports_type() == 1) {
            if (gpsPointses == null) {
                return;
            }
            // One slot per whole minute plus one. A total_time of 125 s gives 125/60 = 2, plus 1,
            // for 3 slots, and the last slot always receives the final cumulative distance.
            int minutescount = (int) (historyList.getTotal_time() / 60) + 1;
            if (minutescount > 0) {
                distance_perminute = new float[minutescount];
            }
            int distance_index = 0;
            // Seeds the minimum pace from the second point and the altitudes from the first.
            // get(0) cannot fail here, because message 11 is only sent for a non-empty list.
            if (gpsPointses.size() > 1) {
                lastMinpace = gpsPointses.get(1).getPace();
            }
            minAltitude = gpsPointses.get(0).getElevation();
            lastAltitude = gpsPointses.get(0).getElevation();
            double totoal_elevation = 0;
            float toDistance = 0;
            double paceinterval = 1000;
            long lastaddtime = 0;
            long lastpointtime = 0;
            float total_distance_forscore = 0;
            double total_duration_forscore = 0;
            LogUtil.w("huan","gpsPointses个数:"+gpsPointses.size());
            // Records shorter than 3000 m use 200 m chunks and are always recomputed from the
            // points. Longer records use 1000 m chunks and first try the stored per-kilometre
            // paces, recomputing only when initPaceForScore sets isneedReCall.
            if (historyList.getTotal_length() < 3000) {
                paceinterval = 200.0;
                paceunit = 200;
                isneedReCall = true;
            } else {
                paceunit = 1000;
                paceinterval = 1000.0;
                initPaceForScore();
            }
            for (int i = 0, size = gpsPointses.size(); i < size; i++) {
                GpsPoints pointItem = gpsPointses.get(i);
                GpsPoints lastpoint = null;
                if (i > 0) {
                    lastpoint = gpsPointses.get(i - 1);
                }
                double pace = pointItem.getPace();
                double elevation = pointItem.getElevation();
                toDistance += pointItem.getDistance();
                LogUtil.w("huan==========","pace:"+pace+" i="+i+" maxPace="+maxPace+" minPace="+minPace);
                long thisaddtime = pointItem.getTime_stamp();
                // The first point seeds both timers, so its own time gap counts as zero.
                if (lastaddtime == 0) {
                    lastaddtime = thisaddtime;
                }
                if (lastpointtime == 0) {
                    lastpointtime = thisaddtime;
                }
                // After a pause point, the timer restarts at the current point and that point's
                // distance is ignored, so paused time never enters a chunk. Kilometre-stone points
                // add neither distance nor time and leave the timer where it was.
                if (isneedReCall) {
                    if (lastpoint != null && lastpoint.isPause()) {
                        if (lastpoint != null && lastpoint.isPause()) {
                            lastpointtime = thisaddtime;
                        }
                    } else {
                        if (!isStonePoint(pointItem)) {
                            total_distance_forscore += pointItem.getDistance();
                            // Durations are counted in whole seconds by long division, so a 1500
                            // ms gap adds 1 s.
                            total_duration_forscore += (thisaddtime - lastpointtime) / 1000;
                            lastpointtime = thisaddtime;
                        }
                        // Each full interval becomes one pace value, with time split in proportion
                        // to distance. With 200 m chunks, 250 m in 90 s gives a chunk time of 90 ×
                        // 200/250 = 72 s and a pace of (72/60)/(200/1000) = 6.0 min per km. The
                        // remaining 50 m and 18 s carry over to the next point.
                        while (total_distance_forscore >= paceinterval) {
                            double chunk_distance_forscore = paceinterval;
                            double chunk_duration_forscore = total_duration_forscore * (paceinterval / total_distance_forscore);
                            double chunk_pace = chunk_distance_forscore > 0 ? (chunk_duration_forscore / 60.0) / (chunk_distance_forscore / 1000.0) : 0;
                            paces_forscore.add(chunk_pace);
                            total_distance_forscore = (float) (total_distance_forscore - chunk_distance_forscore);
                            total_duration_forscore = total_duration_forscore
                                    - chunk_duration_forscore;
                        }
                    }
                }

                // Whenever more than 60 s have passed since the last sample, the distance so far
                // goes into the next minute slot. distance_index is kept below minutescount, so
                // the array bounds hold.
                if ((thisaddtime - lastaddtime) > 60 * 1000 && distance_index < minutescount) {
                    distance_perminute[distance_index] = toDistance;
                    lastaddtime = thisaddtime;
                    distance_index++;
                }
                // The last point always writes the final slot, so the total distance is present
                // even when the time-based samples fall short.
                if (i == gpsPointses.size() - 1) {
                    distance_perminute[minutescount - 1] = toDistance;
                }
                // Only paces between minPace and maxPace inclusive (35 to 1800) feed the chart
                // lists and altitude figures. Points outside that range still count toward
                // cumulative distance and chunk paces above.
                if (pace <= maxPace && pace >= minPace) {
                    LogUtil.w("huan_________","pace:"+pace+" i="+i);
                    pointItem.toDistance = toDistance;
                    mPaces.add(pace);
                    mDistances.add(pointItem.toDistance);
                    // Zero elevations are left out of the list and so out of the average's
                    // divisor. Elevations 100, 0 and 110 give a sum of 210 over 2 values, so
                    // avgElevation is 105.
                    if (elevation != 0) {
                        elevations.add(elevation);
                    }
                    drawPoints.add(pointItem);
                    totoal_elevation += elevation;
                    if (pace > lastMaxpace) {
                        lastMaxpace = pace;
                    }
                    // The minimum is replaced when a smaller pace appears or when the seed taken
                    // from the second point lies outside the accepted range, so an out-of-range
                    // seed does not survive the first accepted point.
                    if (lastMinpace > pace || lastMinpace < minPace || lastMinpace > maxPace) {
                        lastMinpace = pace;
                    }
                    if (minAltitude > elevation) {
                        minAltitude = elevation;
                    }
                    if (maxAltitude < elevation) {
                        maxAltitude = elevation;
                    }
                    // Climb and descent compare consecutive accepted points only. Elevations 100,
                    // 103 and 101 add 3 to total_up and −2 to total_down.
                    double altitude = elevation - lastAltitude;
                    if (altitude > 0) {
                        total_up += altitude;
                    }
                    if (altitude < 0) {
                        total_down += altitude;
                    }
                    lastAltitude = elevation;
                }
            }
            LogUtil.w("huan","要画的个数:"+drawPoints.size() + " 海拔数："+elevations.size());
            // Integer average over the accepted, non-zero elevations.
            avgElevation = (int) (totoal_elevation / elevations.size());
        } else if (historyList.getSports_type() == 2) {
            initPaceForScore();
        }
    }

    /**
     * A point counts as a kilometre stone when its stone type is positive or its kmStone text is
     * "true"; such markers are left out of the chunk-pace sums.
     */
    private boolean isStonePoint(GpsPoints itemPoint) {
        return itemPoint.getStone_type()>0 || "true".equals(itemPoint.getKmStone());
    }

    private String[] paces;
    public ArrayList<Double> paces_forscore = new ArrayList<Double>();
    /**
     * Splits the stored comma-separated pace string and divides each value by 60, so "330" becomes
     * 5.5. The stored list is used only when its count equals the record's whole kilometres, for
     * example 5 entries for 5200 m. Any other count sets isneedReCall, so initData recomputes the
     * chunks from the points.
     */
    private void initPaceForScore() {
        if(!TextUtils.isEmpty(historyList.getPace_per_mStr())){
            String[] tempaces = historyList.getPace_per_mStr().split(",");
            if (tempaces != null) {
                if(tempaces.length != (int)(historyList.getTotal_length() / 1000.0f)){
                    isneedReCall  = true;
                } else {
                    for(int i = 0;i<tempaces.length;i++){
                        if(tempaces[i].contains(".")){
                            paces_forscore.add(Double.valueOf(paces[i])/60.0);
                        } else {
                            paces_forscore.add(Integer.parseInt(tempaces[i])/60.0);
                        }
                    }
                }
            }
        }
    }
    private boolean isneedReCall = false;
    /**
     * Opens the full route screen with a fade, and only after both static fields are set; no
     * extras are passed.
     */
    public void performMapClick() {
        if (gpsPointses != null && historyList != null) {
            Intent intent = new Intent(this,GpsLineActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Bounds of the pace filter in initData; a point's pace must lie within them, inclusive, to be
     * charted.
     */
    private int maxPace = 1800;
    private int minPace = 35;
    /**
     * Wires the scroll view, tabs and pager, then commits the top map fragment. The scroll
     * listener never consumes touches; after a drag ends, it asks the charts page to redraw.
     */
    private void initView() {
        mScrollView = (ScrollViewIncludeViewPager) findViewById(R.id.mScrollView);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        isMove = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isMove) {
                            if (mSportPaceFragment != null)
                                mSportPaceFragment.invalidView();
                            isMove = false;
                        }
                        break;
                }
                return false;
            }
        });
        unit = getString(R.string.km);
        dm = getResources().getDisplayMetrics();
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setSelectedTextColorResource(R.color.text_color_orange);
        pager = (ViewPager) findViewById(R.id.pager);
        final MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // Starts with only neighbouring pages kept alive. The first page selection raises the
        // limit to 4 through setTabsLimits, so all four pages then stay alive.
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                hideIme(pager);
                setTabsLimits();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabs.setCallback(new PagerSlidingTabStrip.srollcallback() {
            @Override
            public void onScrolled() {
                if (mSportPaceFragment != null) {
                    mSportPaceFragment.invalidView();
                }
            }
        });
        // The adapter and tab styling run on a later main-thread pass through mHandler.post, so
        // the page fragments are created after this method returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pager.setAdapter(adapter);
                tabs.setViewPager(pager);
                tabs.setShouldExpand(true);
                setTabsValue();
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // mCompleteMap is assigned synchronously, so the share handlers and dealCover can reach
        // it; the share handlers check its mGoogleMap for null before use.
        mCompleteMap = new HistoryMapFragment();
        ft.replace(R.id.map_viewstub, mCompleteMap);
        ft.commitAllowingStateLoss();
    }
    private void setTabsLimits() {
        pager.setOffscreenPageLimit(4);
    }
    private void hideIme(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private DisplayMetrics dm;
    /**
     * Four fixed pages whose titles and fragments share the index order 0 route map, 1 summary, 2
     * splits, 3 charts, which the share handlers' switch also follows. Fragments are kept in
     * activity fields so handler messages and share captures can reach them.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final int[] TITLES = {R.string.route, R.string.summary, R.string.splits, R.string.charts};
        private int[] drawables = {R.drawable.sport_history_tab_summary, R.drawable.sport_history_tab_diagram, R.drawable.sport_history_tab_diary, R.drawable.sport_history_tab_diary};
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(TITLES[position]);
        }
        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Returns the instance already held in the matching field when there is one, so the fields
         * and the pager refer to the same fragment object.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (mSportMapFragment == null) {
                        mSportMapFragment = new SportMapFragment();
                    }
                    fragment = mSportMapFragment;
                    break;
                case 1:
                    if (mSportTypeFragment == null) {
                        mSportTypeFragment = new SportTypeFragment();
                    }
                    fragment = mSportTypeFragment;
                    break;
                case 2:
                    if (mSportSplitFragment == null) {
                        mSportSplitFragment = new SportSplitFragment();
                        // The match bounds are set at creation as well as on message 13, so the
                        // split page has them even when it is created after the data refresh.
                        mSportSplitFragment.setMatchMinPace(matchMinPace);
                        mSportSplitFragment.setMatchMaxPace(matchMaxPace);
                    }
                    fragment = mSportSplitFragment;
                    break;
                case 3:
                    if (mSportPaceFragment == null) {
                        mSportPaceFragment = new SportPaceFragment();
                    }
                    fragment = mSportPaceFragment;
                    break;
            }
            return fragment;
        }
    }
    /**
     * Converts 1 dp, 4 dp and 14 sp to pixels with the display metrics read in initView. dm must
     * be set before this runs, which the post from initView guarantees.
     */
    private void setTabsValue() {
        tabs.setTabPaddingLeftRight(0);
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabs.setTextColor(-8816242);
        tabs.setIndicatorColor(getResources().getColor(R.color.orange));
        tabs.setTabBackground(0);
    }
    private SportSplitFragment mSportSplitFragment;
    private SportTypeFragment mSportTypeFragment;
    private SportPaceFragment mSportPaceFragment;
    /**
     * True for any sports type other than 2, and false while no record is loaded.
     */
    public boolean isOutDoor() {
        return historyList != null && historyList.getSports_type() != 2;
    }
    private Toolbar mCommonToolBar;
    public void toCamera(boolean isfromnote) {
    }

    public void setMapPadding(int toppadding, int bottompadding, int type) {
        if (mCompleteMap != null) {
            mCompleteMap.setpadding(toppadding, bottompadding, type);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
    }
    private boolean isShowingEmoji = false;
    @Override
    public void onSoftKeyboardClosed() {
    }

    /**
     * Keeps the record's comma-separated per-kilometre pace string as an array in paces.
     */
    private void setData(HistoryList historyList) {
        paces = historyList.getPace_per_mStr().split(",");
    }
    @Subscribe
    public void onUploaded(UserEvent userEvent) {
        if (17 == userEvent.getType()) {
            refreshToolsImg();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogUtil.d("history", "onDestroy");
        if (historyList != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<HistoryList> newsList = DataSupport.where("user_id=? and start_time = ?", getCurrentUserId(), historyList.getStart_time()).find(HistoryList.class);
                    if (newsList == null || newsList.size() <= 0) {
                        return;
                    }
                    newsList.get(0).setHide_km_card(historyList.getHide_km_card());
                    newsList.get(0).setHide_map(historyList.getHide_map());
                    newsList.get(0).save();
                }
            }).start();
        }
        // unregisterReceiver throws when init never registered the receiver, for example after a
        // failed match-route fetch, so the exception is swallowed.
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches a match route. On success the loaded record is marked uploaded, so sharing is on,
     * and init(true) hides the delete button. On failure only the loading dialog closes.
     */
    public void getMatchHisotryDetaiById(int match_id, int route_id) {
        showLoadingDialog();
        GPSModel model = new GPSModel();
        model.setLifecycleTransformer(getLifeCycle());

        model.getRouteByMatchIdNew(match_id, route_id, new DataCallback<HistoryList>() {
            @Override
            public void onSuccess(HistoryList historyDetail) {
                super.onSuccess(historyDetail);
                closeLoadingDialog();
                historyList = historyDetail;
                historyList.setIsUpload(1);
                init(true);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Fetches the full record, with points, by its detail id. Success replaces historyList and
     * marks it uploaded before init(false).
     */
    public void getHisotryDetaiById(int route_id) {
        showLoadingDialog();
        GPSModel model = new GPSModel();
        model.setLifecycleTransformer(getLifeCycle());
        model.getRouteByRouteIdNew(route_id, new DataCallback<HistoryList>() {
            @Override
            public void onSuccess(HistoryList historyDetail) {
                super.onSuccess(historyDetail);
                closeLoadingDialog();
                historyList = historyDetail;
                historyList.setIsUpload(1);
                init(false);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                closeLoadingDialog();
                // A local record whose start time is "-1024" ends the screen with a toast. Any
                // other record shows the server error and falls back to init(false) with the local
                // data, which then has no points.
                if ("-1024".equals(historyList.getStart_time())) {
                    ToastUtil.showToast("记录不存在");
                    finish();
                } else {
                    ToastUtil.showToast(error.getDetail());
                    HistoryMapDetailActivityNew.this.init(false);
                }
            }
        });
    }

    /**
     * Produces a route cover image only when the record has no cover URL, has points, and the app
     * flag reports a network. After 3000 ms the map is captured and the square image uploaded. Its
     * URL is stored on the local row and sent to the server, and the server's reply is posted as
     * an UpdateHistoryEvent. A failed upload is ignored.
     */
    private void dealCover() {
        try {
            if (TextUtils.isEmpty(historyList.getLocus().getUrl()) && historyList.getPoints() != null && historyList.getPoints().size() != 0 && ElmetraApp.isNetWorkConnected) {
                getContentView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MapUtil.captureScreen(mCompleteMap.mGoogleMap, new MapUtil.iCaptureCallBack() {
                            @Override
                            public void getCapturePath(String path, String squarepath) {
                                historyList.setLocalpic2(squarepath);
                                CommonModel commonModel = new CommonModel();
                                commonModel.setLifecycleTransformer(getLifeCycle());
                                commonModel.uploadImage(historyList.getLocalpic2(), new DataCallback<Avatar>() {
                                    @Override
                                    public void onSuccess(Avatar avatar) {
                                        if (avatar != null) {
                                            try {
                                                File cacheFile = new File("file:///" + historyList.getLocalpic2());
                                                cacheFile.deleteOnExit();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            historyList.setLocus_url(avatar.getUrl());
                                            // saveOrUpdate matches the row by user id and start
                                            // time, the same key onCreate queries, so the stored
                                            // record receives the new cover URL.
                                            historyList.saveOrUpdate("user_id = ? and start_time = ?", getCurrentUserId(), historyList.getStart_time());
                                            avatar.save();
                                            UpdateGpsReq params = new UpdateGpsReq();
                                            params.setLocus_url(avatar.getUrl());
                                            GPSModel modal = new GPSModel();
                                            modal.setLifecycleTransformer(getLifeCycle());
                                            modal.updateGpsById(params, historyList.getHistory_detail_id(), new DataCallback<HistoryList>() {
                                                @Override
                                                public void onSuccess(HistoryList data) {
                                                    super.onSuccess(data);
                                                    UpdateHistoryEvent historyEvent = new UpdateHistoryEvent();
                                                    historyEvent.setHistoryList(data);
                                                    CEventBus.getDefault().post(historyEvent);
                                                }

                                                @Override
                                                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                                                    super.onFailure(error);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                                    }
                                });
                            }
                        });
                    }
                }, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //运动成绩的Eventbus事件，更新勋章。
    @Subscribe
    public void onEventMainThread(GradeAfterSport gradeAfterSport) {
        if (gradeAfterSport.getMedals() != null && gradeAfterSport.getMedals().size() > 0) {
            medals = gradeAfterSport.getMedals();
            mHandler.sendEmptyMessage(14);
        }
    }
    HistoryMapFragment.MapCloseListener closeListener = new HistoryMapFragment.MapCloseListener() {

    };
    /**
     * Uploads the raw GPS log for this record, a file in the app's log cache named by its start
     * time plus "_gps". A missing file only shows a toast, and every path closes the loading
     * dialog.
     */
    private void uploadGPSLog() {
        showLoadingDialog();
        String pathCommon = ElmetraApp.logCacheDir +"/"+ historyList.getStart_time()+ "_gps";
        CommonModel commonModel = new CommonModel();
        commonModel.setLifecycleTransformer(getLifeCycle());
        File fileCommon = new File(pathCommon);
        if(fileCommon.exists()){
            commonModel.uploadFile("user_gps_log",pathCommon, new DataCallback<OKUrlRep>() {
                @Override
                public void onSuccess(OKUrlRep okRep) {
                    super.onSuccess(okRep);
                    closeLoadingDialog();
                    ToastUtil.showToast("异常报告上传成功");
                }
                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                    closeLoadingDialog();
                    ToastUtil.showToast("异常报告上传失败");
                }
            });
        } else {
            closeLoadingDialog();
            ToastUtil.showToast("异常报告不存在");
        }
    }
}
