/*
 * Shows a paged ranking of departments by step totals for the user's current club, switchable
 * between daily, weekly and monthly periods and between two department levels. A tab click, a
 * pull-to-refresh or a level choice calls reloadDatas, which resets paging, formats the date
 * strings and asks the presenter for a page. The ITeamDeptRankView getters supply the request
 * parameters (club, period, limit, offset, level), and updateUI or onError receive the outcome. A
 * first page (offset 0) rebuilds the header and replaces the list, while later pages append. The
 * share menu snapshots the root view into a bitmap once, and every share callback reuses that
 * bitmap.
 */
package com.elmetra.clubx.fragment.home.rank.detail;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.TeamDeptRankAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.DepartmentRank;
import com.elmetra.clubx.base.rep.DepartmentsRank;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.ClubTeamDeptRankPresenter;
import com.elmetra.clubx.presenter.iview.ITeamDeptRankView;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ShareCanvasUtil;
import com.elmetra.clubx.widget.ClubAlertView;
import com.elmetra.clubx.widget.RankDeptSelectorDialog;
import com.elmetra.clubx.widget.ShareDialog;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click, item-click, list refresh/load-more and share-dialog listener, and as the
 * presenter's view, so all of those callbacks land on this one instance.
 */
public class DetailTeamDeptRankActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, ITeamDeptRankView, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener, ShareDialog.OnShareItemClickListener {
    private PtrRecyclerView mRecyclerView;
    private TeamDeptRankAdapter mAdapter;
    private List<DepartmentRank> mList;
    private ClubTeamDeptRankPresenter mPresenter;
    private ShareDialog mShareDialog;
    private RankDeptSelectorDialog mRankDeptSelectorDialog;

    private TextView rankTodayTv;
    private TextView rankWeekTv;
    private TextView rankTomonthTv;
    private View maskView;
    private TextView rankNoDataTv;

    private ClubAlertView mClubAlertView;
    private LinearLayout dateLy;
    /**
     * Department level sent with each request; the selector only offers 1 and -1, and 1 matches
     * the item pre-marked as selected there.
     */
    private int level = 1;
    private Period mPeriod = Period.DAILY;
    /**
     * One-based page counter; getOffset turns it into (pageNum - 1) * pageSize, and updateUI
     * increments it after each page it applies.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * mFormat produces periodValue and mRankFormat produces rankTime, the text shown in the
     * header; switchRank replaces both together with mPeriod so all three stay consistent.
     */
    private SimpleDateFormat mFormat;
    private SimpleDateFormat mRankFormat;
    private String periodValue;
    private String rankTime;
    private List<TextView> rankItems;
    /**
     * Index into rankItems of the highlighted tab; it starts at 0, the daily tab, matching the
     * DAILY default of mPeriod.
     */
    private int currentItem;

    private TextView topDeptNameTv;
    private TextView topRankTimeTv;
    private TextView topRankTv;

    private RelativeLayout headerTopLy;
    private LinearLayout headerMyLy;
    private ImageView headerArrowIv;
    private TextView headerRankNameTv;
    private TextView headerNameTv;
    private TextView headerRankTv;
    private TextView headerStepTv;
    private DepartmentRank currentRank;
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_team_dept_rank);
        setToolbarTitle("团队部门计步榜");
        init();
    }

    private void init() {
        mRecyclerView = (PtrRecyclerView) findViewById(R.id.recycle_view);
        mClubAlertView = (ClubAlertView) findViewById(R.id.club_alert_view);
        rankTodayTv = (TextView) findViewById(R.id.rank_today);
        // The view with id rank_yesterday serves as the weekly tab, index 1 in rankItems.
        rankWeekTv = (TextView) findViewById(R.id.rank_yesterday);
        rankTomonthTv = (TextView) findViewById(R.id.rank_tomonth);
        rankNoDataTv = (TextView) findViewById(R.id.rank_nodata);
        maskView = findViewById(R.id.mask);
        dateLy = (LinearLayout) findViewById(R.id.date_ly);
        // The insertion order defines the indices 0, 1 and 2 that onClick passes to switchRank, so
        // it must match the period cases there.
        rankItems = new ArrayList<TextView>();
        rankItems.add(rankTodayTv);
        rankItems.add(rankWeekTv);
        rankItems.add(rankTomonthTv);
        // These initial formats are the daily ones, the same as case 0 in switchRank.
        mFormat = new SimpleDateFormat("yyyyMMdd");
        mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" +
                getString(R.string.date_month) + "dd" + getString(R.string.date_day));
        mPresenter = new ClubTeamDeptRankPresenter(this);
        // mList is the adapter's backing list and is mutated in place; updateUI must call
        // notifyDataSetChanged after clearing or appending.
        mRecyclerView.setAdapter(mAdapter = new TeamDeptRankAdapter(mList = new ArrayList<DepartmentRank>(), this));
        mAdapter.setOnItemClickListener(this);
        setHeaderView();
        // Load-more stays off until updateUI receives a full page.
        mRecyclerView.setEnableLoadMore(false);
        mRecyclerView.setEnableRefresh(true);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any downward scroll step hides the date tabs, and any upward or zero step shows
                // them again.
                dateLy.setVisibility(dy > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        rankTodayTv.setOnClickListener(this);
        rankWeekTv.setOnClickListener(this);
        rankTomonthTv.setOnClickListener(this);


        // The selector is built here once; showDeptSelector retries if this call returned early
        // because the user had no club.
        initDepts();
    }

    private void setHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_team_dept_rank, null);
        mAdapter.setHeaderView(headerView);
        topDeptNameTv = (TextView) headerView.findViewById(R.id.top_dept_name_tv);
        topRankTimeTv = (TextView) headerView.findViewById(R.id.top_time_tv);
        topRankTv = (TextView) headerView.findViewById(R.id.top_rank_tv);
        headerTopLy = (RelativeLayout) headerView.findViewById(R.id.header_top_ly);
        headerMyLy = (LinearLayout) headerView.findViewById(R.id.my_ly);
        headerArrowIv = (ImageView) headerView.findViewById(R.id.header_arrow_iv);
        headerRankNameTv = (TextView) headerView.findViewById(R.id.header_rank_name_tv);
        headerNameTv = (TextView) headerView.findViewById(R.id.name_tv);
        headerRankTv = (TextView) headerView.findViewById(R.id.rank_tv);
        headerStepTv = (TextView) headerView.findViewById(R.id.step_tv);
        headerTopLy.setOnClickListener(this);
    }

    private void showDeptSelector() {
        // A second initDepts attempt covers the user joining a club after the screen opened; if
        // the dialog is still null, the tap does nothing.
        if (mRankDeptSelectorDialog == null) {
            initDepts();
        }
        if (mRankDeptSelectorDialog == null) {
            return;
        }
        rotateHeaderArrow(true);
        mRankDeptSelectorDialog.showAsDropDown(headerTopLy);
    }

    private void initDepts() {
        User user = UserAction.getInstance().getCurrentUserInfo();
        // A club id below 1 means no current club: the alert is shown and the selector is left
        // unbuilt.
        if (user.getCurrent_club_id() < 1) {
            mClubAlertView.setType(1);
            mClubAlertView.setVisibility(View.VISIBLE);
            return;
        } else {
            mClubAlertView.setVisibility(View.GONE);
        }
        mRankDeptSelectorDialog = new RankDeptSelectorDialog(this, new RankDeptSelectorDialog.OnDeptSelected() {
            @Override
            public void deptSelected(DepartmentBean departmentBean) {
                FlurryAgent.logEvent("团队成员计步榜-成员榜切换");
                // The chosen bean's id, 1 or -1, becomes the level for the reload that follows.
                level = departmentBean.getId();
                headerRankNameTv.setText(departmentBean.getName());
                reloadDatas();
                mRankDeptSelectorDialog.dismiss();
            }
        }) {
            // Two fixed levels: top-level departments (1) and last-level departments (-1)
            @Override
            public void getDepts() {
                // The items are cleared first so repeated getDepts calls do not duplicate entries.
                itemLy.removeAllViews();
                DepartmentBean departmentBean = new DepartmentBean();
                departmentBean.setId(1);
                departmentBean.setName("一级部门");
                departmentBean.setSelected(true);
                itemLy.addView(getDeptItem(departmentBean));
                DepartmentBean departmentBean2 = new DepartmentBean();
                departmentBean2.setId(-1);
                departmentBean2.setName("末级部门");
                itemLy.addView(getDeptItem(departmentBean2));

            }
        };
        mRankDeptSelectorDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateHeaderArrow(false);
            }
        });
        mRankDeptSelectorDialog.getDepts();
    }

    private void rotateHeaderArrow(boolean isBottomToUp) {
        // Opening turns the arrow from 0 to 180 degrees and closing turns it back over 100 ms; the
        // mask is visible only while the dropdown is open.
        ObjectAnimator.ofFloat(headerArrowIv, "rotation", isBottomToUp ? 0 : 180, !isBottomToUp ? 0 : 180).setDuration(100).start();
        maskView.setVisibility(isBottomToUp ? View.VISIBLE : View.GONE);
    }

    private void switchRank(int index) {
        // Tapping the tab that is already active neither restyles nor reloads.
        if (currentItem != index) {
            // The previous tab is dimmed to a translucent blue, and the new one gets the full app
            // blue.
            rankItems.get(currentItem).setTextColor(Color.parseColor("#8000B9FF"));
            rankItems.get(index).setTextColor(ContextCompat.getColor(this, R.color.club_base_app_blue_color));
            currentItem = index;
            switch (currentItem) {
                case 0:
                    mFormat = new SimpleDateFormat("yyyyMMdd");
                    mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" +
                            getString(R.string.date_month) + "dd" + getString(R.string.date_day));
                    mPeriod = Period.DAILY;
                    break;
                case 1:
                    mFormat = new SimpleDateFormat("yyyyMMdd");
                    // The weekly label uses the week-in-year pattern "w", while the request format
                    // stays a full yyyyMMdd date.
                    mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "w" + getString(R.string.date_week));
                    mPeriod = Period.WEEKLY;
                    break;
                case 2:
                    // Monthly requests format only year and month.
                    mFormat = new SimpleDateFormat("yyyyMM");
                    mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" +
                            getString(R.string.date_month));
                    mPeriod = Period.MONTHLY;
                    break;
            }
            reloadDatas();
        }
    }

    public void reloadDatas() {
        Calendar calendar = Calendar.getInstance();
        periodValue = mFormat.format(calendar.getTime());
        rankTime = mRankFormat.format(calendar.getTime());
        // Resetting to page 1 makes getOffset return 0, which is how updateUI recognises a fresh
        // first page.
        pageNum = 1;
        mRecyclerView.setRefreshing(true);
        mPresenter.getTeamDeptRankList();
    }

    @Override
    public int getClubId() {
        return UserAction.getInstance().getCurrentClubId();
    }

    @Override
    public Period getPeriod() {
        return mPeriod;
    }

    @Override
    public int getLimit() {
        return pageSize;
    }

    @Override
    public int getOffset() {
        // For example, with pageSize 20 and pageNum 3 the offset is 40.
        return (pageNum - 1) * pageSize;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void updateUI(DepartmentsRank departmentsRank) {
        // A null response or a null department list is ignored entirely, leaving the list, paging
        // and refresh indicator as they were.
        if (departmentsRank == null || departmentsRank.getDepartments() == null) {
            return;
        }
        // Only the first page stops the refresh indicator, rebuilds the header and clears old rows
        // before the new ones are added.
        if (getOffset() == 0) {
            updateHeaderView(departmentsRank);
            mRecyclerView.setRefreshing(false);
            mList.clear();
        }
        List<DepartmentRank> list = departmentsRank.getDepartments();
        // A full page of 20 suggests there may be more, so load-more is enabled; a shorter page
        // turns it off. When the total is an exact multiple of 20, one more request returns an
        // empty page before it stops.
        mRecyclerView.setEnableLoadMore(list.size() == pageSize ? true : false);
        mList.addAll(list);
        rankNoDataTv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
        topRankTv.setText("团队部门计步榜");
        // Incremented after appending, so the next onLoadMore asks for the following offset: after
        // the first page pageNum is 2 and the offset is 20.
        pageNum++;
    }

    @Override
    public void onError() {
        // Paging state is left unchanged, so a later load-more asks for the same page again.
        mRecyclerView.setRefreshing(false);
    }

    private void updateHeaderView(DepartmentsRank departmentsRank) {
        List<DepartmentRank> departmentRankList = null;
        if (departmentsRank != null) {
            // currentRank is overwritten on every first page, so it becomes null when the response
            // has no current department, and the "my" row is then hidden.
            currentRank = departmentsRank.getCurrent();
            departmentRankList = departmentsRank.getDepartments();
        }
        if (currentRank != null) {
            headerMyLy.setVisibility(View.VISIBLE);
            updateCurrentDept();
        } else {
            headerMyLy.setVisibility(View.GONE);
            headerNameTv.setText("");
            headerRankTv.setText("");
            headerStepTv.setText("");
        }

        // The first entry of the returned list is labelled as the champion.
        if (departmentRankList != null && departmentRankList.size() > 0 ) {
            DepartmentRank topDeptmentRank = departmentRankList.get(0);
            if (topDeptmentRank != null) {
                topDeptNameTv.setText("冠军 " + topDeptmentRank.getName());
            }
            // For weekly results the label is built from the server's period_value: its first four
            // characters followed by the year text, then characters 4 to 6 followed by the week
            // text. This needs at least six characters. Other periods show the locally formatted
            // rankTime.
            if ("weekly".equals(departmentsRank.getPeriod())) {
                String period_value = departmentsRank.getPeriod_value();
                topRankTimeTv.setText(period_value.substring(0, 4) + getString(R.string.date_year) + period_value.substring(4, 6) + getString(R.string.date_week));
            } else {
                topRankTimeTv.setText(rankTime);
            }
        } else {
            topDeptNameTv.setText("");
            topRankTimeTv.setText("");
        }
    }

    private void updateCurrentDept() {
        headerRankTv.setText(currentRank.getRank() + "");
        headerNameTv.setText(currentRank.getName());
        // A department with zero members shows 0 steps whatever data_total holds.
        headerStepTv.setText((currentRank.getMembers_count() == 0 ? 0 : currentRank.getData_total()) + "");
        headerMyLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onLoadMore() {
        // pageNum is not reset here, so the request uses the offset left by the last successful
        // updateUI.
        mPresenter.getTeamDeptRankList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_today:
                switchRank(0);
                break;
            case R.id.rank_yesterday:
                switchRank(1);
                break;
            case R.id.rank_tomonth:
                switchRank(2);
                break;
            case R.id.header_top_ly:
                showDeptSelector();
                break;
        }
    }


    @Override
    public void onItemClicked(int position) {
        DepartmentRank departmentRank = mList.get(position);
    }

    @Override
    public void onRefresh() {
        reloadDatas();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rank_share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // The dialog and the snapshot are made only on the first share, so later shares reuse
            // that bitmap even if the list has changed since.
            if (mShareDialog == null) {
                mShareDialog = new ShareDialog(this, this);
                shareBitmap = CUtil.convertViewToBitmap(findViewById(R.id.root_view));
                ShareCanvasUtil shareCanvasUtil = new ShareCanvasUtil();
                // The raw view capture is passed through ShareCanvasUtil, and its result replaces
                // shareBitmap.
                shareBitmap = shareCanvasUtil.getShareBitmap(this, shareBitmap);
            }
            mShareDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWXClicked() {
        // The boolean selects the WeChat target: false here and true in onTimeLineClicked, with
        // the same image in both cases.
        new WXShare.Builder(this)
                .setThum(shareBitmap)
                .build()
                .shareImage(false);
    }

    @Override
    public void onTimeLineClicked() {
        new WXShare.Builder(this)
                .setThum(shareBitmap)
                .build()
                .shareImage(true);
    }


    @Override
    public void onQQClicked() {
        new QQShare.Builder(this)
                .setThumBitmap(shareBitmap)
                .build()
                .shareImage();
    }

    @Override
    public void onSMSClicked() {

    }

    @Override
    public void onWeiboClicked() {
        // Only the title and the bitmap are given; the other init arguments are empty strings.
        new WeiboShare.Builder(this)
                .init("", "团队成员计步榜榜单", "", shareBitmap, "")
                .build().shareImage();
    }
}
