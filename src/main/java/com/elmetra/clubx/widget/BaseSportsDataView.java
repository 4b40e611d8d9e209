/*
 * Shows one day of step data as a ring summary plus a row of per-period bars, and can render
 * itself into a share image. getLocalData reads the stored day on a background thread, and
 * getDayDatas4Server asks the server, saves the reply and hands it on; both end in onGetData,
 * where subclasses fill mSportsDatas and call refreshLineView. currentTime decides at init whether
 * this is today, which alone enables pull-to-refresh, whose spinner stops when a server reply or
 * failure arrives.
 */
package com.elmetra.clubx.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.DailyData;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.base.rep.DayDataRep;
import com.elmetra.clubx.presenter.events.BleDataUploadEvent;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ShareCanvasUtil;
import com.elmetra.clubx.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 1: 用户选定某天 的 步数数据
 * 2：今日步数数据
 */

public class BaseSportsDataView extends FrameLayout {
    /**
     * Shared by all instances; gives the yyyy-MM-dd day key that both the local lookup and the
     * server request use.
     */
    public static SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
    public View mView;
    // 圆环步数视图
    public HomeCircleDataView mHomeCircleDataView;
    // 竖线水平排列的步数柱状表
    private LinearLayout mSportsDataLine;
    // 一天内各个时间段的数据
    public List<com.elmetra.clubx.base.rep.DailyData> mSportsDatas;
    public CTextView timeTv; // 显示当前页 数据同步时间
    public Context mContext;
    /**
     * Read from preferences in init: 0 and 1 show the last sync time in timeTv, 2 and 3 show a
     * fixed upload prompt, and other values leave the label unchanged.
     */
    int dataSource = 0;
    /**
     * Must hold the page's day before init runs, because init compares it with today; through the
     * XML constructor it is still 0 there, so such a view is never treated as today.
     */
    protected long currentTime;

    private boolean isToday;//是否为今天，只有今天是可以下拉刷新的
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout mAppBarLayout;
    private NestedScrollView nestedScrollView;


    public BaseSportsDataView(Context context,long time) {
        super(context);
        currentTime = time;
        init(context);
    }

    public BaseSportsDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Passed to HomeCircleDataView.setData by subclasses; 0 unless setShowDataType is called.
     */
    protected int showDataType;

    public void setShowDataType(int showDataType) {
        this.showDataType = showDataType;
    }
    /**
     * Inflates the layout into this view and binds the children. For today it enables
     * pull-to-refresh and ties it to the app bar; for other days it disables it. The final
     * refreshLineView runs on the still empty list, leaving the bar row empty.
     */
    public void init(Context context) {
        mContext = context;
        dataSource = PreferenceAction.getPreference().getInt("data_source");
        mView = View.inflate(context, R.layout.my_sports_data_layout, this);
        mHomeCircleDataView = (HomeCircleDataView) mView.findViewById(R.id.sports_data_layout);
        mSportsDataLine = (LinearLayout) mView.findViewById(R.id.line_layout);
        mSportsDatas = new ArrayList<com.elmetra.clubx.base.rep.DailyData>();
        nestedScrollView = (NestedScrollView) mView.findViewById(R.id.nested_scrollview);
        timeTv = (CTextView) mView.findViewById(R.id.data_sync_time);
        mAppBarLayout = (AppBarLayout) mView.findViewById(R.id.appbar_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        if (TimeUtil.isSameDate(new Date(),new Date(currentTime))){
            isToday = true;
            swipeRefreshLayout.setColorSchemeResources(R.color.sports_level2, R.color.sports_level1);
            swipeRefreshLayout.setEnabled(true);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The pull does not fetch here; it only posts the event, and the spinner keeps
                    // turning until getDayDatas4Server gets a reply or a failure.
                    CEventBus.getDefault().post(new BleDataUploadEvent());
                }
            });

            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // An offset of 0 means the app bar is fully expanded; a negative offset means
                    // it is partly collapsed, and then a downward swipe does not start a refresh.
                    if (verticalOffset >= 0){
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });
        } else {
            isToday = false;
            swipeRefreshLayout.setOnRefreshListener(null);
            swipeRefreshLayout.setEnabled(false);
            mAppBarLayout.addOnOffsetChangedListener(null);
        }
        refreshLineView();
    }

    @SuppressLint("SetTextI18n")
    public void updateUI(long time,boolean isRefresh) {
        currentTime = time;
        String timeStr = formatDay.format(new Date(currentTime));
        getDayDatas(timeStr,isRefresh);
        if(dataSource == 0 || dataSource == 1){
            long syncTime = PreferenceAction.getInstance(UserAction.getInstance().getUserId()).getLong("last_sync_TIME");
            if(syncTime > 0){
                String tempTime = TimeUtil.getSyncLastTimeStr(mContext, syncTime);
                timeTv.setText(mContext.getString(R.string.sync_data_time, tempTime));
            }else{
                timeTv.setText(R.string.sync_none);
            }
        }else if(dataSource == 2){
            timeTv.setText("请打开小程序上传");
        }else if(dataSource == 3){
            timeTv.setText("请打开咕咚APP上传");
        }
    }

    public void hideTime() {
        timeTv.setVisibility(View.GONE);
    }
    public void showTime() {
        timeTv.setVisibility(View.VISIBLE);
    }

    public void onStepUpdate(DayData dayData) {

    }

    public void getDayDatas(String time,boolean isRefresh) {

    }
    /**
     * Reads the stored day for the current user off the main thread and delivers it to onGetData
     * on the main thread. When no record exists it emits nothing and starts the server fetch from
     * the worker thread instead. onCompleted is never signalled, and errors from the read reach
     * the empty onError, so a failed read shows nothing.
     */
    public void getLocalData(final String time) {
        // With two subscribeOn calls RxJava uses the one nearest the source, so the query runs on
        // the io scheduler.
        Observable.create(new Observable.OnSubscribe<DayData>() {
            @Override
            public void call(Subscriber<? super DayData> subscriber) {
                String userId = UserAction.getInstance().getUserId();
                DayData daydata = DaySportsAction.getInstance().getDayData(userId, time);
                if(daydata == null){
                    getDayDatas4Server(time);
                }else {
                    subscriber.onNext(daydata);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DayData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DayData dayData) {
                        onGetData(dayData);
                    }
                });
    }

    protected DayData dayData;

    protected void onGetData(DayData dayData) {
    }

    /**
     * Uses the first day of the reply; an empty reply becomes a placeholder with the requested
     * day, the current user's goal and an empty timeline. The record is saved before onGetData, so
     * a later getLocalData finds it. The spinner is stopped on success and on failure, and a
     * failure leaves the shown data as it was.
     */
    public void getDayDatas4Server(final String time){
        String userId = UserAction.getInstance().getUserId();
        UserDataModle dataModle = new UserDataModle();
        dataModle.getUserDayDatas(userId, time, new DataCallback<DayDataRep>(){
            @Override
            public void onSuccess(DayDataRep dataRep) {
                super.onSuccess(dataRep);
                swipeRefreshLayout.setRefreshing(false);
                DayData dayData;
                if(dataRep.getDays().size() > 0){
                    dayData = dataRep.getDays().get(0);
                }else{
                    dayData = new DayData();
                    dayData.setDay(time);
                    dayData.setGoal(UserAction.getInstance().getCurrentUserInfo().getGoal());
                }
                // Ensures saveData and onGetData both receive a non-null timeline.
                if (dayData.getTimeline() == null)
                    dayData.setTimeline(new ArrayList<>());
                saveData(dayData);
                onGetData(dayData);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Stamps the current user id so the record can be found again by the user id and day key that
     * getLocalData queries with.
     */
    public void saveData(DayData dayData) {
        dayData.setUser_id(UserAction.getInstance().getUserId());
        DaySportsAction.getInstance().insertDayData(dayData);
    }

    public void getMyPkStatus() {

    }

    /**
     * Rebuilds the bar row from mSportsDatas, inflating one item per entry; each SportsLevelView
     * gets its entry plus its neighbours. Example with three entries: index 0 gets (d0, null, d1),
     * index 1 gets (d1, d0, d2), index 2 gets (d2, d1, null).
     */
    public void refreshLineView() {
        if (mSportsDataLine == null || mSportsDatas == null) return;
        //首先同步布局数据
        mSportsDataLine.removeAllViews();
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cParams.gravity = Gravity.CENTER;
        //然后在动态添充数据
        for (int index = 0; index < mSportsDatas.size(); index++) {
            DailyData cData = mSportsDatas.get(index);
            View v = View.inflate(mContext, R.layout.sports_data_item, null);
            SportsLevelView sportsLevelView = (SportsLevelView) v.findViewById(R.id.sports_level_view);
            DailyData preData = null;
            DailyData nextData = null;
            if (index > 0) {
                try {
                    preData = mSportsDatas.get(index - 1);
                } catch (Exception e) {
                }
            }
            try {
                if (mSportsDatas.size() > index + 1) {
                    nextData = mSportsDatas.get(index + 1);
                }
            } catch (Exception e) {
            }
            sportsLevelView.setData(cData, preData, nextData);
            mSportsDataLine.addView(v);
        }
    }

    /**
     * Builds a shareable picture by stacking screen-wide strips: the ring header, the sync label
     * for today, the full scroll content with a white gap, and white filler. The strips are merged
     * and passed to ShareCanvasUtil.getShareBitmap. The view must already be laid out, since
     * Bitmap.createBitmap throws on a zero width or height.
     */
    public Bitmap getShareScreen() {
        ShareCanvasUtil shareCanvasUtil = new ShareCanvasUtil();
        //屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        //全局高度
        int totalHeight = 0;
        int dividerH = CUtil.dip2px(getContext(), 20);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        //绘制圆环头部
        int headerH = mHomeCircleDataView.getCurrentSide() + dividerH * 5 / 2;
        Bitmap header = Bitmap.createBitmap(mHomeCircleDataView.getWidth(), headerH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(header);
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(mHomeCircleDataView.getBgPaint().getColor());
        // The background disc is painted first, at the view's centre with a radius of half the
        // ring side, and drawData then paints the ring over it.
        canvas.drawCircle(mHomeCircleDataView.getWidth() / 2, mHomeCircleDataView.getHeight() / 2, mHomeCircleDataView.getCurrentSide() / 2, bgPaint);
        mHomeCircleDataView.drawData(canvas);

        Bitmap headerFix = Bitmap.createBitmap(width, headerH, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(headerFix);
        int x = (headerFix.getWidth() - header.getWidth()) / 2;
        int y = dividerH * 3 / 2;
        //这是布局水平居中。
        canvas2.drawBitmap(header, x, y, new Paint());
        bitmaps.add(headerFix);
        totalHeight += headerH;

        if (isToday) {
            Bitmap timeTvMapTmp = shareCanvasUtil.getViewBitmap(timeTv, timeTv.getHeight(), timeTv.getWidth());
            int currentHeight = timeTv.getHeight() + dividerH;
            Bitmap timeTvMap = Bitmap.createBitmap(width, currentHeight, Bitmap.Config.ARGB_8888);
            int cx = (timeTvMap.getWidth() - timeTvMapTmp.getWidth()) / 2;
            Canvas c = new Canvas(timeTvMap);
            c.drawBitmap(timeTvMapTmp, cx, 0, new Paint());
            bitmaps.add(timeTvMap);
            totalHeight += currentHeight;
        }
        if (mSportsDatas != null && !mSportsDatas.isEmpty()) {
            int h = 0;

            // Summing the children's heights captures the whole scroll content, including bars
            // scrolled out of view.
            for (int i = 0; i < nestedScrollView.getChildCount(); i++){
                h = h + nestedScrollView.getChildAt(i).getHeight();
            }
            if (nestedScrollView != null) {
                Bitmap scrollViewBitmap = shareCanvasUtil.getViewBitmap(nestedScrollView,h, nestedScrollView.getWidth());
                bitmaps.add(scrollViewBitmap);
            }
            totalHeight += h;
            Bitmap bitmap = Bitmap.createBitmap(width, dividerH, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawColor(ResourcesCompat.getColor(this.getResources(), R.color.club_base_white, null));
            bitmaps.add(bitmap);
            totalHeight += dividerH;
        }
        //底部白色补齐
        if(totalHeight < (metrics.heightPixels - dividerH * 3)){
            Bitmap bitmap = Bitmap.createBitmap(width, (metrics.heightPixels - dividerH * 3) - totalHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawColor(ResourcesCompat.getColor(this.getResources(), R.color.club_base_white, null));
            bitmaps.add(bitmap);
        }

        return shareCanvasUtil.getShareBitmap(getContext(), shareCanvasUtil.merge(bitmaps
                .toArray(new Bitmap[0])));
    }
}
