/*
 * Shows one day of step data as a header (circular step/goal view, last-sync label, daily rank and
 * PK badge) above a vertical list of that day's timeline entries. updateUI picks the day and
 * drives everything: it refreshes the sync label, then loads the day either from the local DAO or
 * from the server, and then fetches rank and, for today only, PK status. When the local DAO has no
 * row, or on refresh, the server result is written back to the DAO before the list and circle are
 * redrawn. For today, the circle shows live pedometer totals from HomeActivity instead of stored
 * values, and a new account's first load posts StartPedometerEvent instead. currentTime is the
 * shared state behind every isToday check and the rank intent, so updateUI must run before those
 * give meaningful results.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.SportsDataAdapter;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.pk.PKListActivity;
import com.elmetra.clubx.biz.rank.NewRankShareActivity;
import com.elmetra.clubx.dao.cache.UserCache;
import com.elmetra.clubx.fragment.home.MyFragment;
import com.elmetra.clubx.model.DataCallback;
import com.elmetra.clubx.model.PKModel;
import com.elmetra.clubx.model.RankModel;
import com.elmetra.clubx.model.UserDataModle;
import com.elmetra.clubx.model.enums.Period;
import com.elmetra.clubx.model.response.DailyData;
import com.elmetra.clubx.model.response.DayData;
import com.elmetra.clubx.model.response.DayDataRep;
import com.elmetra.clubx.model.response.PkMyStatsRep;
import com.elmetra.clubx.model.response.RankMyRep;
import com.elmetra.clubx.pedometer.UserCollection;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.StartPedometerEvent;
import com.elmetra.clubx.util.SPUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SportsDataView extends FrameLayout implements View.OnClickListener{
    private View mView;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private SportsDataAdapter mSportsDataAdapter;
    /**
     * Same list instance the adapter was built with; it is emptied and refilled in place, never
     * reassigned, so notifyDataSetChanged reflects the new rows.
     */
    private List<DailyData> mSportsDatas;
    /**
     * Header row handed to the adapter; it holds the rank, PK and sync-time labels and the circle
     * view.
     */
    private View headView;
    private HomeCircleDataView mHomeCircleDataView;
    private CTextView timeTv,rankTv,pkTv;
    /**
     * Milliseconds inside the displayed day, set only by updateUI and zero before its first call.
     */
    private long currentTime;

    public SportsDataView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The header is inflated with a null parent, so its children are found through headView and
     * not through mView.
     */
    public void init(Context context) {
        mContext = context;
        mContext = context;
        mView = View.inflate(context, R.layout.crecyclerview, this);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.default_rl);
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        // 设置间隔线
        mRecyclerView.addItemDecoration(new ItemDecor(mContext));
        mSportsDatas = new ArrayList<>();
        mSportsDataAdapter = new SportsDataAdapter(mSportsDatas, context);

        headView = View.inflate(context, R.layout.my_sports_data_layout, null);
        mSportsDataAdapter.setHeaderView(headView);
        rankTv = (CTextView) headView.findViewById(R.id.department_ranking_tv);
        headView.findViewById(R.id.pk_layout).setOnClickListener(this);
        headView.findViewById(R.id.department_layout).setOnClickListener(this);
        timeTv = (CTextView) headView.findViewById(R.id.data_sync_time);
        pkTv = (CTextView) headView.findViewById(R.id.company_ranking_tv);
        mRecyclerView.setAdapter(mSportsDataAdapter);
        mHomeCircleDataView = (HomeCircleDataView) headView.findViewById(R.id.sports_data_layout);


    }

    /**
     * time may be any moment within the day; it is reduced to a yyyy-MM-dd key used by both the
     * DAO and the server. A stored sync time of zero or less shows the never-synced text.
     * isRefresh true skips the local cache and goes straight to the server.
     */
    public void updateUI(long time, boolean isRefresh) {
        currentTime = time;
        String timeStr = formatDay.format(new Date(currentTime));
        long syncTime = SPUtil.getLong("last_sync_TIME");
        if (syncTime > 0) {
            String tempTime = TimeUtil.getMsgListTimeStr(mContext, syncTime);
            timeTv.setText(mContext.getString(R.string.sync_data_time, tempTime));
        } else {
            timeTv.setText(R.string.sync_none);
        }
        getDayDatas(timeStr, isRefresh);
        getRank();
    }

    public void hideTime() {
        timeTv.setVisibility(View.GONE);
    }

    public void showTime() {
        timeTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pk_layout) {
            FlurryAgent.logEvent("个人计步数据-PK");
            Intent intent = new Intent();
            intent.setClass(mContext, PKListActivity.class);
            intent.putExtra("source", "我的页面");
            mContext.startActivity(intent);

        } else if (v.getId() == R.id.department_layout) {
            FlurryAgent.logEvent("个人计步数据-排名");
            Intent intent = new Intent();
            intent.setClass(mContext, NewRankShareActivity.class);
            intent.putExtra("time", currentTime);
            mContext.startActivity(intent);
        }
    }

    /**
     * Live pedometer updates reach the circle only while today is shown, so a past day's stored
     * figures are not overwritten.
     */
    public void onStepUpdate(DayData dayData) {
        if (isToday()) {
            mHomeCircleDataView.setData(1, dayData);
        }
    }

    /**
     * Reuses the circle's current DayData so steps and distance are kept and only the goal
     * changes; an empty DayData is used when the circle has none yet.
     */
    public void onGoalUpdate(int goal) {
        if (isToday()) {
            DayData dayData = mHomeCircleDataView.getCurrentSportData();
            if (dayData == null) {
                dayData = new DayData();
            }
            dayData.setGoal(goal);
            mHomeCircleDataView.setData(1, dayData);
        }
    }

    public void getDayDatas(final String time, boolean is_refresh) {
        // The badge is reset before any request so a has_pk badge from an earlier day does not
        // linger; getMyPkStatus may switch it again for today.
        pkTv.setBackgroundResource(R.mipmap.pk_icon);

        if (!is_refresh) {
            getLocalData(time);
        } else {
            getDayDatas4Server(time);
        }
        // 获取用户pk状态
        if (isToday()) {
            getMyPkStatus();
        } else {
            pkTv.setBackgroundResource(R.mipmap.pk_icon);
        }
    }

    /**
     * Reads the row for this day and user off the main thread and delivers it on the main thread.
     * When no row exists, nothing is emitted and the server path draws the view through saveData
     * instead.
     */
    private void getLocalData(final String time) {
        // 获取本地数据
        Observable.create(new Observable.OnSubscribe<DayData>() {

            @Override
            public void call(Subscriber<? super DayData> subscriber) {
                String user_id = UserCache.init().getUserId();
                DayData daydata = MyFragment.sportsDataDayDao.getCurrentClubStepData(time, user_id);
                if (daydata == null) {
                    // 本地没有数据，重网络获取数据
                    getDayDatas4Server(time);
                } else {
                    subscriber.onNext(daydata);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DayData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DayData dayData) {
                        // A null timeline is replaced by an empty list so the addAll below always
                        // has a list to copy.
                        if (dayData.getTimeline() == null) {
                            dayData.setTimeline(new ArrayList<DailyData>());
                        }

                        mSportsDatas.removeAll(mSportsDatas);
                        mSportsDatas.addAll(dayData.getTimeline());
                        mSportsDataAdapter.notifyDataSetChanged();
                        mHomeCircleDataView.setData(1, dayData);
                        // For today the stored record is not shown: a new account has the
                        // pedometer started, and any other account sees HomeActivity's live totals
                        // with its own goal.
                        if (isToday()) {
                            // The flag defaults to true when unset and is cleared before posting,
                            // so the start event fires once per set flag.
                            if (SPUtil.getSBoolean("isNewAccount", true)) {
                                //开始运动
                                SPUtil.save("isNewAccount", false);
                                StartPedometerEvent event = new StartPedometerEvent();
                                CEventBus.getDefault().post(event);
                            } else {
                                // 刷新数据
                                DayData daydata = new DayData();
                                daydata.setSteps(HomeActivity.todayStep);
                                // The cast drops the fraction, so a distance of 1523.7 is shown as
                                // 1523.
                                daydata.setDistance((int)HomeActivity.todayDistance);
                                daydata.setGoal(UserCache.init().getUserInfo().getGoal());
                                mHomeCircleDataView.setData(1, daydata);
                            }
                        } else {
                            mHomeCircleDataView.setData(1, dayData);
                        }
                    }
                });

    }

    /**
     * Requests days from the given day onward but only the first returned day is used. An empty
     * reply becomes a blank DayData carrying the requested day, so saveData still stores a row and
     * the next local load finds it without another request.
     */
    public void getDayDatas4Server(final String time) {

        String user_id = UserCache.init().getUserId();
        String first_day = time;
        UserDataModle dataModle = new UserDataModle();
        dataModle.getUserDayDatas(
                user_id, first_day, new DataCallback<DayDataRep>() {
                    @Override
                    public void onSuccess(DayDataRep dayDataRep) {
                        super.onSuccess(dayDataRep);
                        DayData dayData;
                        if (dayDataRep.getDays().size() > 0) {
                            dayData = dayDataRep.getDays().get(0);
                        } else {
                            dayData = new DayData();
                            dayData.setDay(time);
                        }
                        if (dayData.getTimeline() == null) {
                            dayData.setTimeline(new ArrayList<DailyData>());
                        }
                        saveData(dayData);

                    }

                    @Override
                    public void onFailure(com.elmetra.clubx.model.bean.Error error) {
                        super.onFailure(error);
                        // Re-arms the new-account flag, so the next successful load for today
                        // posts StartPedometerEvent again.
                        SPUtil.save("isNewAccount", true);

                    }
                }
        );

    }

    /**
     * Upserts by day and user id: updates when a row already exists, otherwise inserts; only the
     * update path is recorded through UserCollection. It then draws the circle with the same
     * today/past rules as getLocalData and refills the list from the timeline.
     */
    private void saveData(DayData dayData) {
        dayData.setUser_id(UserCache.init().getUserId());
        if (dayData != null && !TextUtils.isEmpty(dayData.getDay())) {
            dayData.setUser_id(UserCache.init().getUserId());
            DayData temp = MyFragment.sportsDataDayDao.getCurrentClubStepData(
                    dayData.getDay(), dayData.getUser_id());
            if (temp != null) {
                MyFragment.sportsDataDayDao.updateValue(dayData);
                UserCollection.getInstance().recordDBAction("daydata: from dataView");
            } else {
                MyFragment.sportsDataDayDao.insert(dayData);
            }
        }
        // For a past day this falls to the else branch, which draws the stored record regardless
        // of the flag.
        if (isToday() && SPUtil.getSBoolean("isNewAccount", true)) {
            //开始运动
            SPUtil.save("isNewAccount", false);
            StartPedometerEvent event = new StartPedometerEvent();
            CEventBus.getDefault().post(event);
        } else {
            if (!isToday()){
                mHomeCircleDataView.setData(1, dayData);
            }else {
                // 刷新数据
                DayData daydata = new DayData();
                daydata.setSteps(HomeActivity.todayStep);
                daydata.setDistance((int)HomeActivity.todayDistance);
                daydata.setGoal(UserCache.init().getUserInfo().getGoal());
                mHomeCircleDataView.setData(1, daydata);
            }

        }
        mSportsDatas.removeAll(mSportsDatas);
        mSportsDatas.addAll(dayData.getTimeline());
        mSportsDataAdapter.notifyDataSetChanged();
    }

    /**
     * First shows the rank cached in rankTv's tag from the last successful response, or 0 when
     * there is none, so the label is filled while the request runs. Ranks above 99 read "99+" with
     * "99" at 12dp and "+" at 10dp; for example, 150 shows "99+" and 42 shows "42".
     */
    private void getRank() {
        RankMyRep rankMyRep = (RankMyRep) rankTv.getTag();
        if (rankMyRep != null) {
            if (rankMyRep.getRank() > 99) {
                SpannableString spannableString = new SpannableString("99+");
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(10, true), 2, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                rankTv.setText(spannableString);
            } else {
                rankTv.setText(rankMyRep.getRank() + "");
            }
        } else {
            rankTv.setText("0");
        }

        // The request is only made when the current club id is at least 1; otherwise the cached or
        // zero label stays.
        int club_id = UserCache.init().getCurrentClubId();
        if (club_id >= 1) {
            // The daily rank is asked for the displayed day, not for the current date.
            String time = TimeUtil.ymd.format(new Date(currentTime));
            RankModel rankModel = new RankModel();

            rankModel.getMyRank(club_id, Period.DAILY.getVal(), time, new DataCallback<RankMyRep>() {
                @Override
                public void onSuccess(RankMyRep rankMyRep) {
                    super.onSuccess(rankMyRep);
                    if (rankMyRep != null) {
                        // 用户排名
                        rankTv.setTag(rankMyRep);
                        if (rankMyRep.getRank() > 99) {
                            SpannableString spannableString = new SpannableString("99+");
                            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 2, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            rankTv.setText(spannableString);
                        } else {
                            rankTv.setText(rankMyRep.getRank() + "");
                        }
                    }
                }

                @Override
                public void onFailure(com.elmetra.clubx.model.bean.Error error) {
                    super.onFailure(error);
                }
            });
        }
    }

    /**
     * Compares the wall-clock date with the date of currentTime through TimeUtil.isSameDate.
     */
    public boolean isToday() {
        boolean isToday = TimeUtil.isSameDate(new Date(), new Date(currentTime));
        return isToday;
    }

    //判断有没有进行的pk
    private void getMyPkStatus() {
        int club_id = UserCache.init().getCurrentClubId();
        if (club_id >= 1) {
            new PKModel().getMyPkStatus(club_id, new DataCallback<PkMyStatsRep>() {
                @Override
                public void onSuccess(PkMyStatsRep pkMyStatsRep) {
                    super.onSuccess(pkMyStatsRep);
                    if (pkMyStatsRep.getInprogress() > 0) {
                        pkTv.setBackgroundResource(R.mipmap.has_pk);
                    } else {
                        pkTv.setBackgroundResource(R.mipmap.pk_icon);
                    }
                }

                @Override
                public void onFailure(com.elmetra.clubx.model.bean.Error error) {
                    super.onFailure(error);
                }
            });

        }

    }

    /**
     * Shared by all instances; it formats in the default time zone as a four-digit year, two-digit
     * month and two-digit day joined by hyphens.
     */
    private static SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");

}
