/*
 * Drives a RecyclerView whose first row is a header with week or month distance totals, and whose
 * other rows show HistoryManager.all shifted by one position. The header holds a ViewPager whose
 * pages come from HistoryManager.mInfoLists. Switching the radio tab points that field at the week
 * or month list, saves the page index of the tab being left, rebuilds the page adapter and redraws
 * the header through updateStatisticInfo. A long press on a row asks for confirmation, re-reads
 * the stored record on a new thread, sends the delete to the server and then runs dealDelete.
 * dealDelete removes the local rows, posts OnGPSdelEvent and refreshes the list on the activity's
 * handler. Rows, pages and saved page indexes live in HistoryManager's static fields, so changes
 * here and there must stay in step.
 */
package com.elmetra.clubx.gps;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.GPSModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.presenter.events.OnGPSdelEvent;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.widget.HistorySports.HistoryItemBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryStatisticAdapter extends RecyclerView.Adapter implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = HistoryStatisticAdapter.class.getSimpleName();
    /**
     * Holds the same object as mParentActivity. The constructor casts the given Context, so
     * anything other than a HistoryActivity throws ClassCastException.
     */
    private HistoryActivity context;
    private Typeface fontFace;
    private HistoryActivity.TabType mCurTabType;
    /**
     * Adapter position of the row last tapped, set by the row click handler. Positions count the
     * header, so position 1 is HistoryManager.all index 0.
     */
    public int selectedpostion = 0;
    private TextView mTvDistance, mTvTime;
    private RadioGroup mRadioGroupTab;
    private ImageView mImageViewLeft, mImageViewRight;
    private StatisticViewPageAdapter mPageAdapter;
    private ViewPager viewpagerSport;
    private HistoryActivity mParentActivity;
    private float distance = 0.0f;

    /**
     * Starts on the week tab. The header views do not exist yet, so setData and
     * updateStatisticInfo can only run once onCreateViewHolder has inflated the header.
     */
    public HistoryStatisticAdapter(Context context, List<HistoryList> historyLists) {
        this.context = (HistoryActivity) context;
        fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/DINCondensed.ttf");
        mCurTabType = HistoryActivity.TabType.WEEK;
        mPageAdapter = new StatisticViewPageAdapter(context);
        mParentActivity = (HistoryActivity) context;
    }

    /**
     * View type 0 builds the header and wires its listeners; type 1 builds a history row.
     * getItemViewType returns only these two values, so the null holder is never returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View headView = LayoutInflater.from(context).inflate(R.layout.history_list_header, parent, false);
                //距离 时间
                mTvDistance = (TextView) headView.findViewById(R.id.textViewDistance);
                mTvTime = (TextView) headView.findViewById(R.id.textViewTime);
                mTvTime.setOnClickListener(this);
                //右箭头 左箭头
                mImageViewRight = (ImageView) headView.findViewById(R.id.imageViewRight);
                mImageViewLeft = (ImageView) headView.findViewById(R.id.imageViewLeft);
                mImageViewLeft.setOnClickListener(this);
                mImageViewRight.setOnClickListener(this);
                //Tab组合体
                mRadioGroupTab = (RadioGroup) headView.findViewById(R.id.radioGroupTab);
                mRadioGroupTab.setOnCheckedChangeListener(this);
                viewpagerSport = (ViewPager) headView.findViewById(R.id.viewpagerSport);
                GPSCommonUtil.setCustomTypeFace(mTvDistance);
                TextView unit = (TextView) headView.findViewById(R.id.unit);
                // Both calls need viewpagerSport, and setData goes on to use the arrows, mTvTime
                // and mTvDistance, so they must stay after all the findViewById lookups above.
                initViewPagerListener();
                setData();
                unit.setText(SharePreUtil.getInstance(context).getKmAndMiUnit());

                //初始化时进入本周
                if (mCurTabType == HistoryActivity.TabType.WEEK) {
                    mRadioGroupTab.check(R.id.tab_1);
                } else {
                    mRadioGroupTab.check(R.id.tab_2);
                }
                holder = new ViewHolderOne(headView);
                break;
            case 1:
                // Inflated with a null parent, so the XML root's layout params are not applied to
                // this row.
                View centerView = LayoutInflater.from(context).inflate(R.layout.adapter_history_statistic_list, null);
                ViewHolderTwo viewHolderTwo;
                viewHolderTwo = new ViewHolderTwo(centerView);
                viewHolderTwo.mRlMonthTitle = (RelativeLayout) centerView.findViewById(R.id.mRlMonthTitle);
                viewHolderTwo.mTvMonth = (TextView) centerView.findViewById(R.id.mTvMonth);
                viewHolderTwo.mTvMonthDistance = (TextView) centerView.findViewById(R.id.mTvMonthDistance);
                viewHolderTwo.text_km = (TextView) centerView.findViewById(R.id.text_km);
                viewHolderTwo.mHistoryItemBar = (HistoryItemBar) centerView.findViewById(R.id.mHistoryItemBar);
                viewHolderTwo.tipIv = (ImageView) centerView.findViewById(R.id.tips_img);
                viewHolderTwo.spliter = centerView.findViewById(R.id.view);
                viewHolderTwo.text_km.setText(SharePreUtil.getInstance(context).getKmAndMiUnit());
                holder = viewHolderTwo;
                break;
        }
        return holder;

    }

    /**
     * Position 0 rebinds the header. Position n binds HistoryManager.all.get(n - 1).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                final ViewHolderOne holderOne = (ViewHolderOne) holder;
                // Re-reads the week or month list on every header bind, so the header follows
                // whatever HistoryManager holds at that moment.
                setData();
                break;
            case 1:
                final ViewHolderTwo holderTwo = (ViewHolderTwo) holder;
                final HistoryList historyList = HistoryManager.all.get(position - 1);
                // The 1000L keeps the product in long arithmetic before GPSCommonUtil.formatMonth1
                // turns it into the month label. That same label is the key used by
                // statisticDistance.
                final String month = GPSCommonUtil.formatMonth1(GPSCommonUtil.getTime(historyList.getStart_time()) * 1000L);
                if (holder != null) {
                    holderTwo.tipIv.setVisibility(View.GONE);
                    holderTwo.mHistoryItemBar.setData(historyList);
                    // Only items flagged isNeedShowMonth show the month title and monthly total.
                    // On those rows the separator is made invisible, so the title stands in its
                    // place.
                    if (historyList.isNeedShowMonth()) {
                        holderTwo.mRlMonthTitle.setVisibility(View.VISIBLE);
                        holderTwo.mTvMonth.setText(month);
                        holderTwo.spliter.setVisibility(View.INVISIBLE);
                        statisticDistance(holderTwo, month);
                    } else {
                        holderTwo.spliter.setVisibility(View.VISIBLE);
                        holderTwo.mRlMonthTitle.setVisibility(View.GONE);
                    }
                    // Listeners are set again on every bind, so each one captures the position of
                    // its latest bind.
                    holderTwo.mHistoryItemBar.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            new DialogUtil(context).createAlertDialog(context.getResources().getString(R.string.history_delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deleting starts with a server call. Without a connection,
                                    // only a toast is shown and nothing is removed.
                                    if (NetWorkUtils.isNetworkConnected(ElmetraApp.getContext())) {
                                        deleteGps(position);
                                    } else {
                                        ToastUtil.showToast(R.string.club_base_no_net);
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            // Returning true consumes the long press, so lifting the finger
                            // does not deliver the click handler below.
                            return true;
                        }
                    });
                }
                holderTwo.mHistoryItemBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skips the header position and an empty list before indexing with
                        // position - 1.
                        if (position > 0 && HistoryManager.all.size() > 0) {
                            HistoryList item = HistoryManager.all.get(position - 1);
                            selectedpostion = position;
                            HistoryMapDetailActivityNew.startActivity(context, item);

                            final int sportType = item.getSports_type();
                            // For sport types 0 and 1, an item with neither a track image URL nor
                            // a local image sets the activity's needrefreshData flag.
                            if (sportType == 0 || sportType == 1) {
                                boolean isPicMissing = TextUtils.isEmpty(item.getLocus_url()) && TextUtils.isEmpty(item.getLocalpic2());
                                if (isPicMissing) {
                                    context.needrefreshData = true;
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * One extra row for the header. With an empty list, the adapter still shows the header alone.
     */
    @Override
    public int getItemCount() {
        return HistoryManager.all.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    /**
     * Shows the loading dialog, then reads the stored HistoryList with the same start_time on a
     * new thread. The result is delivered on the main thread, where the server delete is issued.
     * The dialog is closed in onError, in onFailure and at the end of dealDelete.
     */
    private void deleteGps(final int position) {
        mParentActivity.showLoadingDialog();
        final HistoryList historyList = HistoryManager.all.get(position - 1);
        Observable.create(new Observable.OnSubscribe<HistoryList>() {
            @Override
            public void call(Subscriber<? super HistoryList> subscriber) {
                HistoryList temp = DataSupport.where("start_time=?", historyList.getStart_time()).findFirst(HistoryList.class);
                subscriber.onNext(temp);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HistoryList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "deleteGps error:" + e);
                mParentActivity.closeLoadingDialog();
            }

            @Override
            public void onNext(final HistoryList temp) {
                GPSModel model = new GPSModel();
                // The stored row's history_detail_id identifies the record to the server. On
                // success, that stored copy is passed on to dealDelete.
                model.delete(temp.getHistory_detail_id(), new DataCallback<OKRep>() {
                    @Override
                    public void onSuccess(OKRep okRep) {
                        super.onSuccess(okRep);
                        ToastUtil.showToast(R.string.delete_suc);
                        dealDelete(temp, position);
                    }

                    @Override
                    public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                        mParentActivity.closeLoadingDialog();
                        // On failure, the in-memory item read before the query is passed on
                        // instead of the stored copy.
                        dealDelete(historyList, position);
                    }
                });
            }
        });

    }

    private String getUserId() {
        return UserAction.getInstance().getUserId();
    }

    /**
     * Has two branches. While more than one item remains, the matching day's statistic is reduced
     * and the item's rows are deleted. For the last item, every StatisticItem row is cleared and
     * the activity finishes.
     */
    private void dealDelete(HistoryList historyList, int position) {

        if (HistoryManager.all.size() != 1) {
            List<StatisticItem> items = DataSupport.findAll(StatisticItem.class);
            for (StatisticItem item : items) {
                // Only the first StatisticItem on the same day is handled. All deletions and the
                // removal from HistoryManager.all happen inside that match, so if no day matches,
                // nothing is removed locally in this branch.
                boolean sameDay = HistoryManager.isSameDay(item.getStart_time(), GPSCommonUtil.getTime(historyList.getStart_time()) * 1000L);
                if (sameDay) {
                    // For example, a day length of 5000 and an item total of 1200 store "3800".
                    // Then the item's HistoryList row, matched by user id and start time, and its
                    // GpsPoints rows, matched by the start time string's hashCode, are deleted.
                    float lenght = item.getLength() - historyList.getTotal_length();
                    //更新 StatisticItem表
                    ContentValues values = new ContentValues();
                    values.put("length", "" + lenght);
                    DataSupport.updateAll(StatisticItem.class, values, "start_time = ?", "" + item.getStart_time());
                    //删除 HistoryList表
                    DataSupport.deleteAll(HistoryList.class, "user_id = ? and start_time = ?", getUserId(), historyList.getStart_time());
                    // 删除 GpsPoints表
                    DataSupport.deleteAll(GpsPoints.class, "start_time_hashcode = ?", "" + historyList.getStart_time().hashCode());
                    if (historyList.getLocus() != null) {
                        historyList.getLocus().delete();
                    }
                    // Removing index position - 1 keeps HistoryManager.all aligned with the
                    // adapter positions that include the header.
                    HistoryManager.all.remove(position - 1);
                    break;
                }
            }
            HistoryManager.fetchHistoryList();
        } else {
            //删除StatisitItem
            DataSupport.deleteAll(StatisticItem.class);
            //删除HisotryList表
            DataSupport.deleteAll(HistoryList.class, "user_id = ? and start_time = ?", getUserId(), historyList.getStart_time());
            // 删除GpsPoints表
            DataSupport.deleteAll(GpsPoints.class, "start_time_hashcode = ?", "" + historyList.getStart_time().hashCode());
            if (historyList.getLocus() != null) {
                historyList.getLocus().delete();
            }
            mParentActivity.closeLoadingDialog();
            // Nothing is left to show once the last item is gone, so the activity closes after its
            // dialog.
            mParentActivity.finish();
            HistoryManager.fetchHistoryList();
        }

        // Listeners receive the deleted item. The list refresh is queued on the activity's
        // handler, so it runs after the current callback has returned.
        EventBus.getDefault().post(new OnGPSdelEvent(historyList));
        mParentActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                mParentActivity.closeLoadingDialog();
            }
        });
    }

    /**
     * Shows the month total from HistoryManager.monthdistance divided by 1000; for example, 12345
     * becomes 12.345 before format2. When the month has no entry, the TextView keeps the text it
     * had from its previous bind.
     */
    private void statisticDistance(ViewHolderTwo holder, String month) {
        float dis = 0l;
        Float fvalue = HistoryManager.monthdistance.get(month);
        if (fvalue != null) {
            dis = fvalue / 1000.0f;
            holder.mTvMonthDistance.setText(GPSCommonUtil.format2(dis));
        }
    }

    /**
     * updateCurTab must run first. It saves the page index of the tab being left and points
     * mInfoLists at the new tab's list. Example: on month page 3, tapping the week tab stores 3 in
     * mCurrentMonthItem and then moves to mCurrentWeekItem. A new page adapter is built on every
     * change.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.tab_1:
                LogUtil.d(TAG, "week check");
                updateCurTab(true);
                break;
            case R.id.tab_2:
                LogUtil.d(TAG, "month check");
                updateCurTab(false);
                break;
        }
        mPageAdapter = new StatisticViewPageAdapter(context);
        mPageAdapter.setCurType(mCurTabType);
        mPageAdapter.setGroupList(HistoryManager.mInfoLists);
        viewpagerSport.setAdapter(mPageAdapter);
        if (mCurTabType == HistoryActivity.TabType.WEEK) {
            viewpagerSport.setCurrentItem(HistoryManager.mCurrentWeekItem);
        } else {
            viewpagerSport.setCurrentItem(HistoryManager.mCurrentMonthItem);
        }
        updateStatisticInfo();
    }

    /**
     * The saved index belongs to the tab being left: choosing week saves the current page as the
     * month index, and choosing month saves it as the week index.
     */
    private void updateCurTab(boolean isweek) {
        if (isweek) {
            mCurTabType = HistoryActivity.TabType.WEEK;
            HistoryManager.mInfoLists = HistoryManager.mWeekInfoLists;
            HistoryManager.mCurrentMonthItem = viewpagerSport.getCurrentItem();
        } else {
            mCurTabType = HistoryActivity.TabType.MONTH;
            HistoryManager.mInfoLists = HistoryManager.mMonthInfoLists;
            HistoryManager.mCurrentWeekItem = viewpagerSport.getCurrentItem();
        }
    }

    private void initViewPagerListener() {
        // The page index is saved and the header refreshed only when scrolling comes to rest.
        viewpagerSport.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        LogUtil.d(TAG, "stat scoll 0");
                        // Stores the page under the current tab's index, so setData and later tab
                        // switches return to it.
                        if (mCurTabType == HistoryActivity.TabType.WEEK) {
                            HistoryManager.mCurrentWeekItem = viewpagerSport.getCurrentItem();
                        } else {
                            HistoryManager.mCurrentMonthItem = viewpagerSport.getCurrentItem();
                        }
                        updateStatisticInfo();
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        LogUtil.d(TAG, "stat scoll 1");
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        LogUtil.d(TAG, "stat scoll 2");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides the left arrow on page 0 and the right arrow on the last page; with 5 pages, page 4
     * hides the right arrow. Then it labels the period and shows the summed length of the page's
     * StatisticItems divided by 1000.
     */
    private void updateStatisticInfo() {
        mImageViewLeft.setVisibility(View.VISIBLE);
        mImageViewRight.setVisibility(View.VISIBLE);
        int currentItem = viewpagerSport.getCurrentItem();
        LogUtil.e(TAG, "updateStatisticInfo currentItem:" + currentItem);
        if (HistoryManager.mInfoLists != null && currentItem == HistoryManager.mInfoLists.size() - 1) {
            mImageViewRight.setVisibility(View.GONE);
        }
        if (currentItem == 0) {
            mImageViewLeft.setVisibility(View.GONE);
        }
        List<StatisticItem> statisticItemList = new ArrayList<>();
        float mTotalDistance = 0;
        if (HistoryManager.mInfoLists != null && HistoryManager.mInfoLists.size() > 0) {
            // Each page list must be non-empty, because its first item's start time labels the
            // page and its last item's start time ends the week range.
            statisticItemList = HistoryManager.mInfoLists.get(currentItem);
            for (StatisticItem info : statisticItemList) {
                mTotalDistance += info.getLength();
            }
            long startTime = statisticItemList.get(0).getStart_time();
            long currTime = System.currentTimeMillis();
            if (mCurTabType == HistoryActivity.TabType.WEEK) {
                String pre = GPSCommonUtil.formatWeekPre(statisticItemList.get(0).getStart_time());
                String dayOFMonth =
                        GPSCommonUtil.formatWeekPre(statisticItemList.get(statisticItemList.size() - 1)
                                .getStart_time());
                // A page in the current week shows the this-week string. Other pages show the
                // formatted start and end of the range.
                if (isSameWeek(startTime, currTime)) {
                    mTvTime.setText(R.string.this_week);
                } else {
                    mTvTime.setText(pre + " - " + dayOFMonth);
                }
            }
            if (mCurTabType == HistoryActivity.TabType.MONTH) {
                String month = GPSCommonUtil.formatMonthPre(statisticItemList.get(0).getStart_time());
                if (isSameMonth(startTime, currTime)) {
                    mTvTime.setText(R.string.thismonth);
                } else {
                    mTvTime.setText(month);
                }
            }
        }
        // A zero total, including the case of no pages at all, shows "--" instead of 0.
        if (mTotalDistance != 0) {
            float dis = mTotalDistance / 1000.0f;
            mTvDistance.setText(GPSCommonUtil.format2(dis));
        } else {
            mTvDistance.setText("--");
        }
    }

    /**
     * True only when year, month and WEEK_OF_MONTH all match in the default Calendar. Two dates in
     * one calendar week but in different months therefore compare as different.
     */
    private static boolean isSameWeek(long date1, long date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);

        return isSameMonth && cal1.get(Calendar.WEEK_OF_MONTH) == cal2.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * True when both timestamps fall in the same year and month of the default Calendar.
     */
    private static boolean isSameMonth(long date1, long date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);

        return isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
    }

    /**
     * Points mInfoLists at the list for mCurTabType, reattaches the existing mPageAdapter and
     * restores the saved page index before redrawing the header.
     */
    private void setData() {
        if (mCurTabType == HistoryActivity.TabType.WEEK) {
            HistoryManager.mInfoLists = HistoryManager.mWeekInfoLists;
        } else {
            HistoryManager.mInfoLists = HistoryManager.mMonthInfoLists;
        }
        mPageAdapter.setGroupList(HistoryManager.mInfoLists);
        mPageAdapter.setCurType(mCurTabType);
        viewpagerSport.setAdapter(mPageAdapter);
        if (mCurTabType == HistoryActivity.TabType.WEEK) {
            viewpagerSport.setCurrentItem(HistoryManager.mCurrentWeekItem);
        } else {
            viewpagerSport.setCurrentItem(HistoryManager.mCurrentMonthItem);
        }
        updateStatisticInfo();
    }

    /**
     * The arrows move the pager by one page. ViewPager keeps the index within its page range, and
     * the header is redrawn when the scroll listener reaches the idle state. mTvTime also uses
     * this listener but falls to the default case.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.imageViewLeft:
                viewpagerSport.setCurrentItem(viewpagerSport.getCurrentItem() - 1);
                break;

            case R.id.imageViewRight:
                viewpagerSport.setCurrentItem(viewpagerSport.getCurrentItem() + 1);
                break;
            default:
                break;

        }
    }

    private class ViewHolderOne extends RecyclerView.ViewHolder {

        public ViewHolderOne(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the row's views, which onCreateViewHolder fills after construction.
     */
    private class ViewHolderTwo extends RecyclerView.ViewHolder {
        RelativeLayout mRlMonthTitle;
        TextView mTvMonth, mTvMonthDistance,text_km;
        HistoryItemBar mHistoryItemBar;
        ImageView tipIv;
        //分割线
        View spliter;
        public ViewHolderTwo(View itemView) {
            super(itemView);
        }

    }

    /**
     * Removes the first entry whose start time matches startTime ignoring case, recomputes the
     * statistics and refreshes. An emptied list calls initData(false). A list that was already
     * null or empty finishes the activity.
     */
    public void refreshSportData(String startTime) {
        if (HistoryManager.all != null && HistoryManager.all.size() > 0) {
            int length = HistoryManager.all.size();
            HistoryList deleteItem = null;
            for (int i = 0; i < length; i++) {
                if (HistoryManager.all.get(i).getStart_time().equalsIgnoreCase(startTime)) {
                    deleteItem = HistoryManager.all.get(i);
                    break;
                }
            }
            if (deleteItem != null) {
                HistoryManager.all.remove(deleteItem);
                if (HistoryManager.all.size() == 0) {
                    mParentActivity.initData(false);
                }
            }
            HistoryManager.statisticsData();
            notifyDataSetChanged();
        } else {
            context.finish();
        }
    }
}
