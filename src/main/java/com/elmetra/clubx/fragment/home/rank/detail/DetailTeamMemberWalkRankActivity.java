/*
 * Shows a paged ranking of club members by walking distance for one department and one period
 * (day, week or month), with the signed-in member's own row and the top entry shown in a list
 * header. Choosing a tab, a department or pulling to refresh all go through reloadDatas, which
 * formats the current date into periodValue and rankTime, resets pageNum to 1 and asks the
 * presenter for a page. Request parameters are exposed through the IMemberRankFragmentView
 * getters, and results come back through updateUI, showEmptyView, noMore or onError. Praising
 * stores its target in fields before calling the presenter, so praiseSuccess knows which entry to
 * toggle. The share menu captures the root view as a bitmap that the share callbacks reuse.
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
import com.elmetra.clubx.adapter.TeamMemberWalkRankAdapter;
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
import com.elmetra.clubx.presenter.MemberWalkRankFragmentPresenter;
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

public class DetailTeamMemberWalkRankActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnItemSelectListener,
        IMemberRankFragmentView, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener, ShareDialog.OnShareItemClickListener {

    private PtrRecyclerView mRecyclerView;
    private TeamMemberWalkRankAdapter mAdapter;
    private MemberWalkRankFragmentPresenter mPresenter;
    private ClubAlertView mClubAlertView;

    /**
     * Hidden while the list scrolls down and shown again on any other scroll event.
     */
    private LinearLayout dateLy;
    //日期
    private SimpleDateFormat mFormat;
    /**
     * Formats the period label shown in the header, while mFormat formats the period value sent
     * with the request.
     */
    private SimpleDateFormat mRankFormat;
    private List<RankPerson> mList;

    //tab
    private CTextView rankTodayTv;
    private CTextView rankWeekTv;
    private CTextView rankTomonthTv;
    private List<CTextView> rankItems;
    /**
     * Index into rankItems; 1 is the week tab, which matches the WEEKLY default of mPeriod.
     */
    private int currentItem = 1;

    private Period mPeriod = Period.WEEKLY;

    //header datas
    private CTextView topMemberNameTv;
    private AvatarView topMemberAvatarIv;
    private CTextView topRankTimeTv;
    private CTextView topRankTv;
    private RelativeLayout headerTopLy;
    private LinearLayout headerMyLy;

    //部门
    private ImageView headerArrowIv;
    private CTextView headerRankNameTv;

    private AvatarView headerAvatarIv;
    private CTextView headerNameTv;
    private CTextView headerRankTv;
    private TextView headerDistanceTv;
    private CTextView headerPraiseTv;
    private ImageView headerPraiseIv;

    //请求参数
    private int deptId;
    /**
     * Set only by reloadDatas, so a load-more request reuses the period value of the last reload.
     */
    private String periodValue;
    /**
     * Page to request next; reset to 1 by reloadDatas and advanced by updateUI after each loaded
     * page.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    //Rank Personal
    private RankPerson currentPerson;

    //无数据提示
    private CTextView rankNoDataTv;

    private View maskView;


    private RankDeptSelectorDialog mRankDeptSelectorDialog;

    //点赞对象
    private RankPerson praiseRankPersion;
    private MemberBean praiseMemberBean;

    //截屏分享
    private Bitmap shareBitmap;
    private ShareDialog mShareDialog;

    /**
     * Header label built in reloadDatas from the same instant as periodValue, used for every
     * period except weekly.
     */
    private String rankTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_team_member_walk_rank);
        setToolbarTitle("团队成员健走榜");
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
        mPresenter = new MemberWalkRankFragmentPresenter(this);
        // mList is the adapter's backing list, so later clear/addAll calls followed by
        // notifyDataSetChanged update the rows.
        mRecyclerView.setAdapter(mAdapter = new TeamMemberWalkRankAdapter(mList = new ArrayList<>(), this));

        mAdapter.setOnItemClickListener(this);
        mAdapter.setmOnItemSelectListener(this);
        setHeaderView();
        // Load more stays off until a full page arrives (see updateUI).
        mRecyclerView.setEnableLoadMore(false);
        mRecyclerView.setEnableRefresh(true);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 means the content moved down, so the date row is hidden; upward or zero
                // scrolls show it.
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

        initDepts();
    }

    private void setHeaderView() {
        // The header is handed to the adapter, so it scrolls as part of the list and its views are
        // found in the inflated view, not the activity.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_team_member_walk_rank, null);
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
        // The dialog is built lazily again here because initDepts leaves it null when the user has
        // no club; the second check then stops before showing anything.
        if (mRankDeptSelectorDialog == null)
            initDepts();
        if (mRankDeptSelectorDialog == null) return;
        rotateHeaderArrow(true);
        mRankDeptSelectorDialog.showAsDropDown(headerTopLy);
    }

    //init depts
    private void initDepts() {
        User user = UserAction.getInstance().getCurrentUserInfo();
        // A club id below 1 shows the alert view instead and creates no department dialog.
        if (user.getCurrent_club_id() < 1) {
            mClubAlertView.setType(1);
            mClubAlertView.setVisibility(View.VISIBLE);
        } else {
            mClubAlertView.setVisibility(View.GONE);
            mRankDeptSelectorDialog = new RankDeptSelectorDialog(this, new RankDeptSelectorDialog.OnDeptSelected() {
                @Override
                public void deptSelected(DepartmentBean departmentBean) {
                    // The chosen department id becomes the request's getDeptId value, and its name
                    // is also checked by updateUI to pick the header title.
                    FlurryAgent.logEvent("团队成员健走榜-成员榜切换");
                    deptId = departmentBean.getId();
                    headerRankNameTv.setText(departmentBean.getName());
                    reloadDatas();
                    mRankDeptSelectorDialog.dismiss();
                }
            });
            // Runs on every dismissal, whether after a selection or not, so the arrow always turns
            // back and the mask is hidden.
            mRankDeptSelectorDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rotateHeaderArrow(false);
                }
            });
            mRankDeptSelectorDialog.getDepts();
        }
    }

    private void rotateHeaderArrow(boolean isBottomToUp) {
        // Opening turns the arrow from 0 to 180 degrees and shows the mask; closing reverses both.
        ObjectAnimator.ofFloat(headerArrowIv, "rotation", isBottomToUp ? 0 : 180, isBottomToUp ? 180 : 0).setDuration(100).start();
        maskView.setVisibility(isBottomToUp ? View.VISIBLE : View.GONE);
    }

    //切换时间/period
    private void switchRank(int index) {
        //点击了同一个，不处理事件
        if (currentItem == index) return;
        // The previously active tab gets the inactive colour before currentItem moves to the new
        // index.
        rankItems.get(currentItem).setTextColor(Color.parseColor("#8000B9FF"));
        rankItems.get(index).setTextColor(ContextCompat.getColor(this, R.color.club_base_app_blue_color));
        currentItem = index;
        // Each tab sets the request format, the label format and the Period together; for example,
        // the month tab's yyyyMM yields a six-digit value, while the week tab still sends the full
        // yyyyMMdd date and only its label uses the week-of-year pattern "w".
        switch (currentItem) {
            case 0:
                mFormat = new SimpleDateFormat("yyyyMMdd");
                mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" + getString(R.string.date_month) + "dd" + getString(R.string.date_day));
                mPeriod = Period.DAILY;
                break;
            case 1:
                mFormat = new SimpleDateFormat("yyyyMMdd");
                mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "w" + getString(R.string.date_week));
                mPeriod = Period.WEEKLY;
                break;
            case 2:
                mFormat = new SimpleDateFormat("yyyyMM");
                mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" + getString(R.string.date_month));
                mPeriod = Period.MONTHLY;
                break;
        }
        reloadDatas();
    }

    /**
     * 从第一页重新请求排行数据
     */
    public void reloadDatas() {
        Calendar calendar = Calendar.getInstance();
        // Both strings come from one Calendar instance, so the request value and the displayed
        // label describe the same moment.
        periodValue = mFormat.format(calendar.getTime());
        rankTime = mRankFormat.format(calendar.getTime());
        pageNum = 1;
        // The refresh indicator is switched off again by updateUI on page 1, onError,
        // showEmptyView or noMore.
        mRecyclerView.setRefreshing(true);
        mPresenter.getPersonRank();
    }

    /*
     * presenter callback begin
     */
    @Override
    public int getClubId() {
        // Read from UserAction on each call rather than cached in a field.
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

    /**
     * 网络结束回调
     *
     * @param pageNum        页码
     * @param rankPersonRep 请求结果
     */
    @Override
    public void updateUI(RankPersonRep rankPersonRep, int pageNum) {
        // A null response or null person list changes nothing here, including the refresh
        // indicator.
        if (rankPersonRep != null && rankPersonRep.persons != null) {
            // Only the first page rebuilds the header and clears the list, so a reload replaces
            // rows while later pages append.
            if (pageNum == 1) {
                updateHeaderView(rankPersonRep);
                mRecyclerView.setRefreshing(false);
                mList.clear();
            }
            List<RankPerson> persons = rankPersonRep.persons;
            // A page exactly pageSize long may have a successor: with pageSize 20, a 20-row page
            // enables load more and a 13-row page disables it.
            mRecyclerView.setEnableLoadMore(persons.size() == pageSize);
            mList.addAll(persons);
            rankNoDataTv.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            // When the header shows the club_ranking_item0 string the fixed title is used;
            // otherwise the department name is formatted into club_dept_ranking_winner.
            if(headerRankNameTv.getText().equals(getString(R.string.club_ranking_item0))){
                topRankTv.setText("团队成员健走榜");
            }else{
                topRankTv.setText(getString(R.string.club_dept_ranking_winner, headerRankNameTv.getText()));
            }
            // Increments the field, not the parameter; after page 1 loads, pageNum becomes 2 for
            // the next onLoadMore.
            this.pageNum++;
        }
    }

    @Override
    public void onError() {
        // List and pageNum stay as they were, so a later load more asks for the same page again.
        mRecyclerView.setRefreshing(false);
    }

    private void updateHeaderView(RankPersonRep rankPersonRep) {

        List<RankPerson> persons = null;
        currentPerson = null;
        if (rankPersonRep != null) {
            currentPerson = rankPersonRep.current;
            // The current person's member is replaced with the signed-in user's club member info
            // before the header is filled.
            if(currentPerson !=null){
                currentPerson.setMember(UserAction.getInstance().getClubMemberInfo());
            }
            persons = rankPersonRep.persons;
        }
        //我的数据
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
            RankPerson top = persons.get(0);
            if (top != null) {
                // The champion line is the fixed prefix plus the first entry's member name, or
                // just the prefix when that entry has no member.
                topMemberNameTv.setText("冠军 " + (top.getMember() != null ? top.getMember().getName() : ""));
                topMemberAvatarIv.setUser(top.getUser());
            }
            // Weekly labels come from the response's period_value: its first four characters get
            // date_year and the next two get date_week; a value shorter than six characters makes
            // substring throw StringIndexOutOfBoundsException.
            if ("weekly".equals(rankPersonRep.period)) {
                String periodValue = rankPersonRep.period_value;
                topRankTimeTv.setText(periodValue.substring(0, 4) + getString(R.string.date_year)
                        + periodValue.substring(4, 6) + getString(R.string.date_week));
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
        headerRankTv.setText(currentPerson.getRank() + "");
        headerDistanceTv.setText(CUtil.mToKm(currentPerson.getDistance()));
        headerPraiseTv.setText(currentPerson.getPraise_num() + "");
        // ic_like4 marks an already praised entry, ic_like3 one not yet praised.
        headerPraiseIv.setImageResource(currentPerson.is_praised() ? R.mipmap.ic_like4 : R.mipmap.ic_like3);
        // The listener is set again on each update and always opens the signed-in member's
        // profile, not the entry's.
        headerMyLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserViewActivity.start(DetailTeamMemberWalkRankActivity.this, UserAction.getInstance().getClubMemberInfo());
            }
        });
    }

    /**
     * 数据为空
     */
    @Override
    public void showEmptyView() {
        // Load more is disabled and the no-data text is shown; pageNum is left for the next
        // reloadDatas to reset.
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setEnableLoadMore(false);
        rankNoDataTv.setVisibility(View.VISIBLE);
        // Called before the list is cleared so the header's champion and period texts are blanked.
        // currentPerson is cleared too, so the "my" row is hidden.
        updateHeaderView(null);
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void noMore() {
        // Only disables load more and redraws; the rows already loaded stay.
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setEnableLoadMore(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void praiseSuccess() {
        //点赞成功
        praiseRankPersion.setPraise_num(praiseRankPersion.getPraise_num() + (praiseRankPersion.is_praised() ? -1 : 1));
        praiseRankPersion.setIs_praised(!praiseRankPersion.is_praised());
        //点的是自己
        if (currentPerson != null && praiseRankPersion.getUser().getId().equals(currentPerson.getUser().getId())) {
            currentPerson.setIs_praised(praiseRankPersion.is_praised());
            currentPerson.setPraise_num(praiseRankPersion.getPraise_num());
            updateCurrentPerson();
            //同时刷新列表的赞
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
    /*
     * presenter callback end
     */

    @Override
    public void onLoadMore() {
        // Requests pageNum as already advanced by the last updateUI.
        mPresenter.getPersonRank();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_today://今天
                switchRank(0);
                break;
            case R.id.rank_yesterday://本周
                switchRank(1);
                break;
            case R.id.rank_tomonth://本月
                switchRank(2);
                break;
            case R.id.header_top_ly://选择部门
                showDeptSelector();
                break;
            case R.id.top_user_avatar_iv://Click Top1
                // Needs a non-empty list and a first entry with both member and user; the user is
                // attached to the member before the profile opens.
                if (mList.size() > 0 && mList.get(0).getMember() != null && mList.get(0).getUser() != null) {
                    mList.get(0).getMember().setUser(mList.get(0).getUser());
                    UserViewActivity.start(this, mList.get(0).getMember());
                }
                break;
            case R.id.header_praise_iv://点赞
                praise(currentPerson);
                break;
        }
    }

    @Override
    public void onItemClicked(int position) {
        // The position is used directly as an index into mList.
        RankPerson rankPerson = mList.get(position);
        MemberBean memberBean = rankPerson.getMember();
        if (memberBean != null) {
            memberBean.setUser(rankPerson.getUser());
            UserViewActivity.start(this, memberBean, "团队成员健走榜-点击成员");
        }
    }

    @Override
    public void onItemSelected(int index) {
        praiseRankPersion = mList.get(index);
        praise(praiseRankPersion);
    }

    private void praise(RankPerson rankPersion) {
        // Both fields are stored before the request because praiseSuccess and getPraiseMember read
        // them; an entry without a member sends no request.
        praiseRankPersion = rankPersion;
        praiseMemberBean = praiseRankPersion.getMember();
        if (praiseMemberBean != null) {
            mPresenter.praise();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 with the current date and period.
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
            // The screenshot is captured only when the dialog is first created, so later shares
            // reuse that first image even after the ranking changes.
            if (mShareDialog == null) {
                mShareDialog = new ShareDialog(this, this);
                shareBitmap = CUtil.convertViewToBitmap(findViewById(R.id.root_view));
                shareBitmap = new ShareCanvasUtil().getShareBitmap(this, shareBitmap);
            }
            mShareDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onWXClicked() {
        // The WeChat callback passes false to shareImage and the timeline callback passes true;
        // both send the captured bitmap as the thumbnail.
        new WXShare.Builder(this).setThum(shareBitmap).build().shareImage(false);
    }

    @Override
    public void onTimeLineClicked() {
        new WXShare.Builder(this).setThum(shareBitmap).build().shareImage(true);
    }

    @Override
    public void onQQClicked() {
        new QQShare.Builder(this).setThumBitmap(shareBitmap).build().shareImage();
    }

    @Override
    public void onSMSClicked() {

    }

    @Override
    public void onWeiboClicked() {
        // Weibo gets the fixed ranking title and the captured bitmap, with the other init
        // arguments left empty.
        new WeiboShare.Builder(this).init("", "团队成员健走榜榜单", "", shareBitmap, "").build().shareImage();
    }


}
