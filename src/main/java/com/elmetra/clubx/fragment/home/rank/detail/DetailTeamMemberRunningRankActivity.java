/*
 * Shows a paged ranking of team members by running distance for a chosen period and department,
 * with a header for the viewer's own rank and the period's champion, plus praise and image
 * sharing. Tab clicks and department choices set the period, date strings and department id, then
 * reloadDatas resets paging and asks MemberWalkRunningFragmentPresenter for data. The presenter
 * reads that state back through the getClubId, getDeptId, getPeriod, getPeriodValue, getPageNum
 * and getPageSize overrides, and answers through updateUI, showEmptyView, noMore or onError.
 * Praise works the same way: praise stores the target, the presenter reads it through
 * getPraiseMember, and praiseSuccess applies the toggle locally.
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
import com.elmetra.clubx.adapter.TeamMemberRunningRankAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemSelectListener;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.RankPerson;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.RankPersonRep;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.presenter.MemberWalkRunningFragmentPresenter;
import com.elmetra.clubx.presenter.iview.IMemberRankFragmentView;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ShareCanvasUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.ClubAlertView;
import com.elmetra.clubx.widget.RankDeptSelectorDialog;
import com.elmetra.clubx.widget.ShareDialog;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 团队成员跑量排行
 */
public class DetailTeamMemberRunningRankActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnItemSelectListener, IMemberRankFragmentView, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener, ShareDialog.OnShareItemClickListener {
    private PtrRecyclerView mRecyclerView;
    private TeamMemberRunningRankAdapter mAdapter;

    private List<RankPerson> mList;
    /**
     * Index into rankItems: 0 is today, 1 is the week tab, 2 is the month tab. It starts at 1 to
     * match the WEEKLY default in mPeriod, so clicking the week tab first does nothing.
     */
    private int currentItem = 1;

    private CTextView rankTodayTv;
    private CTextView rankWeekTv;
    private CTextView rankTomonthTv;

    private List<CTextView> rankItems;
    /**
     * Builds periodValue, the date string sent with the request: eight digits (year, month, day)
     * for day and week, six digits (year, month) for month.
     */
    private SimpleDateFormat mFormat;
    /**
     * Builds rankTime, the human-readable period label shown in the header for non-weekly results.
     */
    private SimpleDateFormat mRankFormat;


    private MemberBean praiseMemberBean;

    private MemberWalkRunningFragmentPresenter mPresenter;
    private int pageNum = 1;
    /**
     * Target of the praise request in flight, kept so praiseSuccess can update the same object the
     * request was made for.
     */
    private RankPerson praiseRankPersion;
    private RankPerson currentPerson;
    private ClubAlertView mClubAlertView;
    /**
     * Department filter passed to the presenter. It stays 0 until a department is picked in the
     * selector.
     */
    private int deptId;
    private ShareDialog mShareDialog;

    private LinearLayout dateLy;


    private Period mPeriod = Period.WEEKLY;
    private String periodValue;

    private String rankTime;
    private View maskView;

    // header
    private RelativeLayout headerTopLy;
    private LinearLayout headerMyLy;
    private ImageView headerArrowIv;
    private CTextView headerRankNameTv;
    private AvatarView headerAvatarIv;
    private CTextView headerNameTv;
    private CTextView headerRankTv;
    private TextView headerDistanceTv;
    private CTextView headerPraiseTv;
    private ImageView headerPraiseIv;

    private CTextView topMemberNameTv;
    private AvatarView topMemberAvatarIv;
    private CTextView topRankTimeTv;
    private CTextView topRankTv;
    private RankDeptSelectorDialog mRankDeptSelectorDialog;

    /**
     * Page size sent to the server, and also the test for more pages: a page of exactly this many
     * rows turns load-more on.
     */
    private int pageSize = 20;
    private CTextView rankNoDataTv;
    /**
     * Built once, when the share dialog is first created, and reused by every share target.
     */
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_team_member_running_rank);

        setToolbarTitle("团队成员跑量榜");

        init();
    }


    private void init() {
        mRecyclerView = (PtrRecyclerView) findViewById(R.id.recycle_view);
        mClubAlertView = (ClubAlertView) findViewById(R.id.club_alert_view);

        rankTodayTv = (CTextView) findViewById(R.id.rank_today);
        rankWeekTv = (CTextView) findViewById(R.id.rank_yesterday);
        rankTomonthTv = (CTextView) findViewById(R.id.rank_tomonth);
        rankNoDataTv = (CTextView) findViewById(R.id.rank_nodata);
        maskView = findViewById(R.id.mask);
        dateLy = (LinearLayout) findViewById(R.id.date_ly);
        rankItems = new ArrayList<>();
        rankItems.add(rankTodayTv);
        rankItems.add(rankWeekTv);
        rankItems.add(rankTomonthTv);

        mFormat = new SimpleDateFormat("yyyyMMdd");
        mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" + getString(R.string.date_month) + "dd" + getString(R.string.date_day));

        mPresenter = new MemberWalkRunningFragmentPresenter(this);


        // The adapter shares mList by reference, so updateUI, showEmptyView and praiseSuccess
        // change the list in place and then only need notifyDataSetChanged.
        mRecyclerView.setAdapter(mAdapter = new TeamMemberRunningRankAdapter(mList = new ArrayList<>(), this));

        mAdapter.setOnItemClickListener(this);
        mAdapter.setmOnItemSelectListener(this);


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
                // Scrolling down (dy greater than 0) hides the period tabs; scrolling up or not
                // moving shows them again.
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

        // With no current club this only shows the alert, and mRankDeptSelectorDialog stays null.
        initDepts();
    }


    private void setHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_team_member_running_rank, null);
        mAdapter.setHeaderView(headerView);

        topMemberNameTv = (CTextView) headerView.findViewById(R.id.top_user_name_tv);
        topMemberAvatarIv = (AvatarView) headerView.findViewById(R.id.top_user_avatar_iv);
        topRankTimeTv = (CTextView) headerView.findViewById(R.id.top_time_tv);
        topRankTv = (CTextView) headerView.findViewById(R.id.top_rank_tv);

        headerTopLy = (RelativeLayout) headerView.findViewById(R.id.header_top_ly);
        headerMyLy = (LinearLayout) headerView.findViewById(R.id.my_ly);
        headerArrowIv = (ImageView) headerView.findViewById(R.id.header_arrow_iv);
        headerRankNameTv = (CTextView) headerView.findViewById(R.id.header_rank_name_tv);
        headerAvatarIv = (AvatarView) headerView.findViewById(R.id.header_avatar_iv);
        headerNameTv = (CTextView) headerView.findViewById(R.id.header_name_tv);
        headerRankTv = (CTextView) headerView.findViewById(R.id.header_rank_tv);
        headerDistanceTv = (TextView) headerView.findViewById(R.id.header_distance_tv);
        headerPraiseTv = (CTextView) headerView.findViewById(R.id.header_praise_tv);
        headerPraiseIv = (ImageView) headerView.findViewById(R.id.header_praise_iv);

        headerTopLy.setOnClickListener(this);
        headerPraiseIv.setOnClickListener(this);
        topMemberAvatarIv.setOnClickListener(this);

    }


    private void showDeptSelector() {
        // Tries again to build the selector, in case the user has joined a club since init.
        if (mRankDeptSelectorDialog == null) {
            initDepts();
        }
        // Still null means no club, so the header tap opens nothing.
        if (mRankDeptSelectorDialog == null) {
            return;
        }
        rotateHeaderArrow(true);
        mRankDeptSelectorDialog.showAsDropDown(headerTopLy);
    }


    private void initDepts() {
        User user = UserAction.getInstance().getCurrentUserInfo();
        // A club id below 1 means no current club: the alert view of type 1 is shown instead of
        // the department selector.
        if (user.getCurrent_club_id() < 1) {
            mClubAlertView.setType(1);
            mClubAlertView.setVisibility(View.VISIBLE);
        } else {
            mClubAlertView.setVisibility(View.GONE);
            mRankDeptSelectorDialog = new RankDeptSelectorDialog(this,
                    new RankDeptSelectorDialog.OnDeptSelected() {
                        @Override
                        public void deptSelected(DepartmentBean departmentBean) {
                            // Picking a department stores its id and shows its name in the header,
                            // which updateUI later compares to choose the top title, then reloads
                            // from page 1.
                            FlurryAgent.logEvent("团队成员跑量榜-成员榜切换");
                            deptId = departmentBean.getId();
                            headerRankNameTv.setText(departmentBean.getName());
                            reloadDatas();
                            mRankDeptSelectorDialog.dismiss();
                        }
                    });
            mRankDeptSelectorDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rotateHeaderArrow(false);
                }
            });
            // Asks the dialog to fetch its departments as soon as it is created, before it is
            // first shown.
            mRankDeptSelectorDialog.getDepts();
        }
    }


    private void rotateHeaderArrow(boolean isBottomToUp) {
        // true turns the arrow from 0 to 180 degrees when the dropdown opens, and false turns it
        // from 180 back to 0 when it closes, over 100 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(headerArrowIv, "rotation", isBottomToUp ? 0 : 180, !isBottomToUp ? 0 : 180).setDuration(100);
        anim.start();
        // The mask is visible only while the dropdown is open.
        maskView.setVisibility(isBottomToUp ? View.VISIBLE : View.GONE);
    }


    private void switchRank(int position) {
        // Re-clicking the active tab does nothing, so no extra request is sent.
        if (currentItem != position) {
            // Greys out the old tab with a semi-transparent colour before highlighting the new
            // one.
            rankItems.get(currentItem).setTextColor(Color.parseColor("#8000B9FF"));
            rankItems.get(position).setTextColor(ContextCompat.getColor(this, R.color.club_base_app_blue_color));

            currentItem = position;

            // Each case sets the request format, the display format and the Period together;
            // reloadDatas depends on all three being consistent.
            switch (currentItem) {
                case 0: // 今天
                    mFormat = new SimpleDateFormat("yyyyMMdd");
                    mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" + getString(R.string.date_month) + "dd" + getString(R.string.date_day));
                    mPeriod = Period.DAILY;
                    break;
                case 1:// 本周
                    mFormat = new SimpleDateFormat("yyyyMMdd");
                    mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "w" + getString(R.string.date_week));
                    mPeriod = Period.WEEKLY;
                    break;
                case 2: // 本月
                    mFormat = new SimpleDateFormat("yyyyMM");
                    mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" + getString(R.string.date_month));
                    mPeriod = Period.MONTHLY;
                    break;
            }

            reloadDatas();
        }
    }


    public void reloadDatas() {
        Calendar calendar = Calendar.getInstance();
        // Both strings are taken from the same current time, so the request and the label describe
        // the same day, week or month.
        periodValue = mFormat.format(calendar.getTime());
        rankTime = mRankFormat.format(calendar.getTime());
        // Back to page 1 so updateUI clears the list and rebuilds the header when the first page
        // arrives.
        pageNum = 1;
        mRecyclerView.setRefreshing(true);
        // The presenter pulls periodValue, pageNum and the rest through the getters below, so they
        // must be set before this call.
        mPresenter.getPersonRank();
    }


    @Override
    public int getClubId() {
        return UserAction.getInstance().getCurrentClubId();
    }

    @Override
    public int getDeptId() {
        return deptId;
    }

    @Override
    public Period getPeriod() {
        return mPeriod;
    }

    @Override
    public String getPeriodValue() {
        return periodValue;
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void updateUI(RankPersonRep rankPersonRep, int pageNum) {
        // A missing response or a missing persons list is ignored entirely: the refresh indicator
        // keeps spinning and the page counter is not advanced.
        if (rankPersonRep == null || rankPersonRep.persons == null) return;

        // The pageNum argument is the page the response belongs to, separate from the field; only
        // page 1 replaces the list and refreshes the header.
        if (pageNum == 1) {
            updateHeaderView(rankPersonRep);
            mRecyclerView.setRefreshing(false);
            mList.clear();
        }

        List<RankPerson> persons = rankPersonRep.persons;
        // For example, 20 rows returned means another page may exist, while 13 rows means this was
        // the last page and load-more turns off.
        mRecyclerView.setEnableLoadMore(persons.size() == pageSize);

        mList.addAll(persons);
        rankNoDataTv.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();

        // Compares against the string resource club_ranking_item0: a match gets the fixed team
        // title, anything else gets a title formatted with the department name.
        if (headerRankNameTv.getText().equals(getString(R.string.club_ranking_item0))) {
            topRankTv.setText("团队成员跑量榜");
        } else {
            topRankTv.setText(getString(R.string.club_dept_ranking_winner, headerRankNameTv.getText()));
        }

        // Advanced only after a page is applied, so the next onLoadMore asks for the following
        // page, and a failed page is asked for again.
        this.pageNum = this.pageNum + 1;
    }

    @Override
    public void onError() {
        // Only stops the spinner; the list and the page counter are left unchanged.
        mRecyclerView.setRefreshing(false);
    }


    private void updateHeaderView(RankPersonRep rankPersonRep) {
        List<RankPerson> persons = null;
        currentPerson = null;
        if (rankPersonRep != null) {
            // The current entry is the viewer's own row, so the logged-in club member is attached
            // to it for the name and the profile link.
            currentPerson = rankPersonRep.current;
            persons = rankPersonRep.persons;

            if (currentPerson != null) {
                currentPerson.setMember(UserAction.getInstance().getClubMemberInfo());
            }

        }

        if (currentPerson != null) {
            headerMyLy.setVisibility(View.VISIBLE);
            updateCurrentPerson();
        } else {
            headerMyLy.setVisibility(View.GONE);
            headerNameTv.setText("");
            headerRankTv.setText("");
            headerDistanceTv.setText("");
        }

        if (persons != null && persons.size() > 0) {
            // The first row of the page is taken as the champion.
            RankPerson top = persons.get(0);
            if (top != null) {
                topMemberNameTv.setText("冠军 " + (top.getMember() != null ? top.getMember().getName() : ""));
                topMemberAvatarIv.setUser(top.getUser());
            }

            // Weekly results label the time from the server's period_value rather than from the
            // local rankTime.
            if ("weekly".equals(rankPersonRep.period)) {
                String periodValue = rankPersonRep.period_value;
                // Reads the first four characters as the year and the next two as the week. For
                // example, a value starting with four year digits then 07 is shown as year, year
                // label, 07, week label; a value shorter than six characters would throw here.
                String pv = periodValue.substring(0, 4) + getString(R.string.date_year) + periodValue.substring(4, 6) + getString(R.string.date_week);
                topRankTimeTv.setText(pv);
            } else {
                topRankTimeTv.setText(rankTime);
            }
        } else {
            topMemberNameTv.setText("");
            topRankTimeTv.setText("");
        }

    }


    private void updateCurrentPerson() {
        headerAvatarIv.setUser(currentPerson.getUser());
        headerNameTv.setText(currentPerson.getMember().getName());
        // Concatenating with an empty string turns the numeric rank and praise count into text.
        headerRankTv.setText("" + currentPerson.getRank());
        headerDistanceTv.setText(CUtil.mToKm(currentPerson.getDistance()));
        headerPraiseTv.setText("" + currentPerson.getPraise_num());
        headerPraiseIv.setImageResource(currentPerson.is_praised() ? R.mipmap.ic_like4 : R.mipmap.ic_like3);
        // Opens the logged-in member's profile, not the member stored on currentPerson.
        headerMyLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserViewActivity.start(DetailTeamMemberRunningRankActivity.this, UserAction.getInstance().getClubMemberInfo());
            }
        });
    }


    @Override
    public void showEmptyView() {
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setEnableLoadMore(false);
        // Shows the no-data label; updateUI hides it again when rows arrive.
        rankNoDataTv.setVisibility(View.VISIBLE);
        // With null, currentPerson is cleared, so the my-rank row is hidden along with the
        // champion name and time.
        updateHeaderView(null);
        // Clears the shared list so rows from the previous period or department do not stay
        // visible.
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void noMore() {
        mRecyclerView.setRefreshing(false);
        // Stops further paging requests after the presenter reports no more data.
        mRecyclerView.setEnableLoadMore(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void praiseSuccess() {
        // Toggles the praise: not yet praised adds 1, already praised subtracts 1. For example, 5
        // unpraised becomes 6 praised, and 6 praised becomes 5 unpraised.
        praiseRankPersion.setPraise_num(praiseRankPersion.getPraise_num() + (praiseRankPersion.is_praised() ? -1 : 1));
        praiseRankPersion.setIs_praised(!praiseRankPersion.is_praised());
        // The header's current entry and the matching list row are separate objects, so praising
        // either one must be copied to the other to keep the counts in sync.
        if (currentPerson != null && praiseRankPersion.getUser().getId().equals(currentPerson.getUser().getId())) {
            currentPerson.setIs_praised(praiseRankPersion.is_praised());
            currentPerson.setPraise_num(praiseRankPersion.getPraise_num());
            updateCurrentPerson();
            // Stops at the first row with the same user id.
            for (RankPerson rankPerson : mList) {
                if (rankPerson.getUser().getId().equals(currentPerson.getUser().getId())) {
                    rankPerson.setIs_praised(praiseRankPersion.is_praised());
                    rankPerson.setPraise_num(praiseRankPersion.getPraise_num());
                    break;
                }
            }
        }

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public MemberBean getPraiseMember() {
        return praiseMemberBean;
    }

    @Override
    public void onLoadMore() {
        // Uses the pageNum already advanced by updateUI, so no reset happens here.
        mPresenter.getPersonRank();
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
            case R.id.top_user_avatar_iv:
                // Uses the first loaded row, which is the champion shown in the header, and
                // attaches its user to its member before opening the profile.
                if (mList.size() > 0 && mList.get(0).getMember() != null && mList.get(0).getUser() != null) {
                    mList.get(0).getMember().setUser(mList.get(0).getUser());
                    UserViewActivity.start(this, mList.get(0).getMember());
                }
                break;
            case R.id.header_praise_iv:
                praise(currentPerson);
                break;
        }
    }

    @Override
    public void onItemClicked(int position) {
        RankPerson rankPerson = mList.get(position);
        MemberBean memberBean = rankPerson.getMember();
        if (memberBean != null) {
            // The profile screen receives the member with its user attached, along with an event
            // label for this screen.
            memberBean.setUser(rankPerson.getUser());
            UserViewActivity.start(this, memberBean, "团队成员跑量榜-点击成员");
        }
    }

    @Override
    public void onItemSelected(int position) {
        praiseRankPersion = mList.get(position);
        praise(praiseRankPersion);
    }

    private void praise(RankPerson praiseRankPersion) {
        this.praiseRankPersion = praiseRankPersion;
        // No request is sent when the row has no member, and the stored target then has nothing
        // for the presenter to read.
        praiseMemberBean = this.praiseRankPersion.getMember();
        if (praiseMemberBean != null) {
            mPresenter.praise();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh follows the same path as a tab or department change: page 1 for the
        // current period and department.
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
            if (mShareDialog == null) {
                mShareDialog = new ShareDialog(this, this);
                // Captures the whole root view at the moment the dialog is first created and
                // frames it with ShareCanvasUtil; later opens reuse this image, so it does not
                // follow later list changes.
                shareBitmap = CUtil.convertViewToBitmap(findViewById(R.id.root_view));
                shareBitmap = new ShareCanvasUtil().getShareBitmap(this, shareBitmap);
            }
            mShareDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWXClicked() {
        // WeChat chat and timeline both call shareImage on the same bitmap; only the boolean flag
        // differs, false here and true in onTimeLineClicked.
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
    public void onWeiboClicked() {
        new WeiboShare.Builder(this)
                .init("", "团队成员跑量榜榜单", "", shareBitmap, "")
                .build()
                .shareImage();
    }

    @Override
    public void onSMSClicked() {

    }

}
