/*
 * Shows a paged step ranking of club members for a chosen department, with daily, weekly and
 * monthly tabs, a header for the first-place member and the logged-in user's own row, praise
 * toggling and image sharing. Tab clicks, department selection and pull-to-refresh all go through
 * reloadDatas, which derives the period key and label from the current time, resets pageNum to 1
 * and calls mPresenter.getPersonRank. The query state is exposed through the
 * IMemberRankFragmentView getters, and results come back through updateUI, showEmptyView, noMore
 * or onError. Praise works in two steps: praise records the target row and member, the presenter
 * is asked to praise, and praiseSuccess flips the local count and flag.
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

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.TeamMemberRankAdapter;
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
import com.elmetra.clubx.presenter.MemberRankFragmentPresenter;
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
import java.util.Iterator;
import java.util.List;

/**
 * 本组成员计步榜详情
 */
public class DetailTeamMemberRankActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnItemSelectListener, IMemberRankFragmentView,
        PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener, ShareDialog.OnShareItemClickListener {


    /**
     * Department filter returned by getDeptId; stays 0 until a department is picked in the
     * selector.
     */
    private int deptId;
    private PtrRecyclerView mRecyclerView;
    /**
     * Same list object the adapter was built with; it is mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<RankPerson> mList;
    private TeamMemberRankAdapter mAdapter;
    private CTextView rankTodayTv;
    private CTextView rankWeekTv;
    private CTextView rankTomonthTv;

    private MemberRankFragmentPresenter mPresenter;
    private ClubAlertView mClubAlertView;
    private RankDeptSelectorDialog mRankDeptSelectorDialog;
    private SimpleDateFormat mFormat;//设置时间格式
    private SimpleDateFormat mRankFormat;//设置时间格式

    /**
     * Starts as DAILY to match tab index 0, which is the initial value of currentItem.
     */
    private Period mPeriod = Period.DAILY;
    private String periodValue;//传给服务器的key
    private String rankTime;//显示的时间
    /**
     * Reset to 1 by reloadDatas and incremented once per handled updateUI, so onLoadMore requests
     * the following page.
     */
    private int pageNum = 1;//下一页
    /**
     * Also the full-page threshold: a reply of exactly this many rows enables load-more.
     */
    private int pageSize = 20;//默认返回20条数据

    private AvatarView topMemberAvatarIv;//本组成员计步榜第一名的头像
    private CTextView topRankTimeTv;//第一名前面写的排名时间
    private CTextView topRankTv;//最上面一行 某某组成员计步榜
    private CTextView topMemberNameTv;
    private RelativeLayout headerTopLy;
    private LinearLayout headerMyLy;
    private ImageView headerArrowIv;
    private CTextView rankNoDataTv;
    private CTextView headerRankNameTv;
    private AvatarView headerAvatarIv;
    private CTextView headerNameTv;
    private CTextView headerRankTv;
    private CTextView headerStepTv;
    private CTextView headerPraiseTv;
    private ImageView headerPraiseIv;
    private RankPerson currentPerson;// 当前用户的排名
    /**
     * Row whose praise request was last sent; praiseSuccess toggles this object.
     */
    private RankPerson praiseRankPersion;
    /**
     * Index into rankItems of the highlighted tab; 0 is daily, 1 weekly, 2 monthly.
     */
    private int currentItem;
    private View maskView;
    /**
     * Member handed to the presenter through getPraiseMember; set only by praise.
     */
    private MemberBean praiseMemberBean;
    private LinearLayout dateLy;
    /**
     * Holds the tabs in daily, weekly, monthly order so one index picks both the highlighted view
     * and the period in switchRank.
     */
    private List<CTextView> rankItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_team_member_rank);
        setToolbarTitle("团队成员计步榜");
        init();
    }

    private void init(){
        mRecyclerView = (PtrRecyclerView) findViewById(R.id.recycle_view);
        mClubAlertView = (ClubAlertView) findViewById(R.id.club_alert_view);
        rankTodayTv = (CTextView) findViewById(R.id.rank_today);
        rankWeekTv = (CTextView) findViewById(R.id.rank_yesterday);
        rankTomonthTv = (CTextView) findViewById(R.id.rank_tomonth);
        rankNoDataTv = (CTextView) findViewById(R.id.rank_nodata);
        maskView = findViewById(R.id.mask);
        dateLy = (LinearLayout) findViewById(R.id.date_ly);

        // Insertion order must match the indices passed to switchRank from onClick.
        rankItems = new ArrayList<>();
        rankItems.add(rankTodayTv);
        rankItems.add(rankWeekTv);
        rankItems.add(rankTomonthTv);

        // Defaults match the daily tab: the key is the eight-digit year-month-day and the label
        // adds the localized year, month and day suffixes.
        mFormat = new SimpleDateFormat("yyyyMMdd");
        mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) +
                "MM" + getString(R.string.date_month) +
                "dd" + getString(R.string.date_day));

        mPresenter = new MemberRankFragmentPresenter(this);

        // The adapter renders mList directly, so every later change to mList shows after a notify.
        mRecyclerView.setAdapter(mAdapter = new TeamMemberRankAdapter(mList = new ArrayList<RankPerson>(), this));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setmOnItemSelectListener(this);
        //设置HeaderVIew
        setHeaderView();
        // Load-more starts off; updateUI enables it only after a full page arrives.
        mRecyclerView.setEnableLoadMore(false);
        mRecyclerView.setEnableRefresh(true);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the date tab bar while the list scrolls down (dy > 0) and shows it again
                // on an upward or zero scroll.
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

        // Without a club this shows the alert and leaves the selector null; showDeptSelector
        // retries later.
        initDepts();
    }

    /**
     * Inflates the header with no parent, gives it to the adapter and caches its child views; the
     * top area, praise icon and champion avatar all route clicks to onClick.
     */
    private void setHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_team_member_rank, null);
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
        headerStepTv = (CTextView) headerView.findViewById(R.id.header_step_tv);
        headerPraiseTv = (CTextView) headerView.findViewById(R.id.header_praise_tv);
        headerPraiseIv = (ImageView) headerView.findViewById(R.id.header_praise_iv);
        headerTopLy.setOnClickListener(this);
        headerPraiseIv.setOnClickListener(this);
        topMemberAvatarIv.setOnClickListener(this);
    }

    private void showDeptSelector(){
        // The selector is not created when the user had no club, so creation is retried on each
        // tap.
        if (mRankDeptSelectorDialog == null) {
            initDepts();
        }
        // Still no club: return before rotating the arrow or showing the mask, so they never get
        // out of step with a dialog that does not exist.
        if (mRankDeptSelectorDialog == null) {
            return;
        }
        rotateHeaderArrow(true);
        mRankDeptSelectorDialog.showAsDropDown(headerTopLy);
    }

    /**
     * A club id below 1 counts as no club. Otherwise it builds the selector, whose callback sets
     * deptId and the header label, reloads, then dismisses; the dismiss listener rotates the arrow
     * back and hides the mask.
     */
    private void initDepts() {
        User user = UserAction.getInstance().getCurrentUserInfo();
        if (user.getCurrent_club_id() < 1){
            mClubAlertView.setType(1);
            mClubAlertView.setVisibility(View.VISIBLE);
        } else{
            mClubAlertView.setVisibility(View.GONE);
            mRankDeptSelectorDialog = new RankDeptSelectorDialog(this, new RankDeptSelectorDialog.OnDeptSelected() {
                @Override
                public void deptSelected(DepartmentBean bean) {
                    FlurryAgent.logEvent("团队成员计步榜-成员榜切换");
                    deptId = bean.getId();
                    headerRankNameTv.setText(bean.getName());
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
            // Invoked right after creation, before the dialog is first shown.
            mRankDeptSelectorDialog.getDepts();
        }
    }

    /**
     * true turns the arrow from 0 to 180 degrees over 100 ms and shows the mask; false reverses
     * both. Opening passes true and the dismiss listener passes false, so the two calls pair up.
     */
    private void rotateHeaderArrow(boolean isBottomToUp){
        ObjectAnimator.ofFloat(headerArrowIv,"rotation", isBottomToUp?0:180, isBottomToUp?180:0).setDuration(100).start();
        maskView.setVisibility(isBottomToUp?View.VISIBLE:View.GONE);
    }

    private void switchRank(int index) {
        // Tapping the already highlighted tab returns early, so no reload happens.
        if (currentItem != index){
            // parseColor reads this as ARGB, giving the blue at half alpha for the deselected tab.
            rankItems.get(currentItem).setTextColor(Color.parseColor("#8000B9FF"));
            rankItems.get(index).setTextColor(ContextCompat.getColor(this, R.color.club_base_app_blue_color));
        }else { //点击的相同的项
            return;
        }
        currentItem = index;
        switch (currentItem){
            case 0:
                mFormat = new SimpleDateFormat("yyyyMMdd");
                mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) +
                        "MM" + getString(R.string.date_month) +
                        "dd" + getString(R.string.date_day));
                mPeriod = Period.DAILY;
                break;
            case 1:
                // The weekly key stays the full date, while the label uses the week-of-year
                // pattern "w" after the year.
                mFormat = new SimpleDateFormat("yyyyMMdd");
                mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year)
                        + "w" + getString(R.string.date_week));
                mPeriod = Period.WEEKLY;
                break;
            case 2:
                // The monthly key drops the day, giving six digits instead of eight.
                mFormat = new SimpleDateFormat("yyyyMM");
                mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) +
                        "MM" + getString(R.string.date_month));
                mPeriod = Period.MONTHLY;
                break;
        }
        reloadDatas();
    }

    /**
     * Key and label are formatted from the same Calendar instant so they describe the same period.
     * pageNum goes back to 1 so updateUI treats the reply as a first page. The spinner set here is
     * cleared by updateUI on page 1, showEmptyView, noMore or onError.
     */
    public void reloadDatas() {
        Calendar calendar = Calendar.getInstance();
        periodValue = mFormat.format(calendar.getTime());
        rankTime = mRankFormat.format(calendar.getTime());
        pageNum = 1;
        mRecyclerView.setRefreshing(true);
        mPresenter.getPersonRank();
    }

    @Override
    public int getClubId() {
        // Read from UserAction on every call rather than cached.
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
    public void updateUI(RankPersonRep repPerson, int pageNum) {
        // A null reply or null row list returns without touching the list or header.
        if(repPerson == null || repPerson.persons == null){
            return;
        }
        // Tests the page the reply belongs to, not the field, when deciding to rebuild the header
        // and clear old rows.
        if (pageNum == 1) {
            //设置Header的部分
            updateHeaderView(repPerson);
            mRecyclerView.setRefreshing(false);
            mList.clear();
        }
        List<RankPerson> persons = repPerson.persons;
        // With pageSize 20, a reply of 20 rows turns load-more on and a reply of 13 turns it off.
        mRecyclerView.setEnableLoadMore(persons.size() == pageSize);
        mList.addAll(persons);

        rankNoDataTv.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        // When the selected department label equals the club_ranking_item0 string, a fixed title
        // is shown; otherwise the department name fills the club_dept_ranking_winner format.
        if (headerRankNameTv.getText().equals(getString(R.string.club_ranking_item0))) {
            topRankTv.setText("团队成员计步榜");
        } else {
            topRankTv.setText(getString(R.string.club_dept_ranking_winner, headerRankNameTv.getText()));
        }
        // The field advances after every handled reply, whatever the page parameter was.
        this.pageNum++;
    }

    @Override
    public void onError() {
        mRecyclerView.setRefreshing(false);
    }

    /**
     * 处理第一名，和当前用户的显示
     *
     * @param repPerson
     */
    private void updateHeaderView(RankPersonRep repPerson) {
        // Also called with null from showEmptyView, which clears both the current-user row and the
        // champion area.
        List<RankPerson> persons = null;
        currentPerson = null;
        if (repPerson != null) {
            currentPerson = repPerson.current;
            if (currentPerson != null) {
                // The current row's member is replaced with the logged-in user's club member info,
                // which updateCurrentPerson then reads the name from.
                currentPerson.setMember(UserAction.getInstance().getClubMemberInfo());
            }
            persons = repPerson.persons;
        }
        //处理当前用户的排名
        if (currentPerson != null) {
            headerMyLy.setVisibility(View.VISIBLE);
            updateCurrentPerson();
        } else {
            headerMyLy.setVisibility(View.GONE);
            headerNameTv.setText("");
            headerRankTv.setText("");
            headerStepTv.setText("");
        }

        if(persons != null && persons.size() > 0) {
            //处理冠军
            RankPerson top = persons.get(0);
            if (top != null) {
                topMemberNameTv.setText("冠军 " + (top.getMember() != null ? top.getMember().getName() : ""));
                topMemberAvatarIv.setUser(top.getUser());
            }
            // For weekly replies the label is rebuilt from the server's period_value: characters
            // 0–3 become the year and characters 4–5 the week. Other periods use the locally
            // formatted rankTime.
            if ("weekly".equals(repPerson.period)) {   //按周为单位
                String period_value = repPerson.period_value;
                topRankTimeTv.setText(period_value.substring(0,4)
                        + getString(R.string.date_year)
                        + period_value.substring(4,6)
                        + getString(R.string.date_week)
                );
            } else {
                topRankTimeTv.setText(rankTime);
            }
        }else{
            topMemberNameTv.setText("");
            topRankTimeTv.setText("");
        }

    }

    /**
     * Numbers are turned into text by concatenation with an empty string; the praise icon is
     * chosen from is_praised. The click listener is set again on each call and opens the logged-in
     * user's page.
     */
    private void updateCurrentPerson() {
        //设置头像、昵称、排名、步数
        headerAvatarIv.setUser(currentPerson.getUser());
        headerNameTv.setText(currentPerson.getMember().getName());
        headerRankTv.setText("" + currentPerson.getRank());
        headerStepTv.setText("" + currentPerson.getSteps());
        headerPraiseTv.setText("" + currentPerson.getPraise_num());
        headerPraiseIv.setImageResource(currentPerson.is_praised() ? R.mipmap.ic_like4 : R.mipmap.ic_like3);
        headerMyLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserViewActivity.start(DetailTeamMemberRankActivity.this, UserAction.getInstance().getClubMemberInfo());
            }
        });
    }

    @Override
    public void showEmptyView() {
        // Turns load-more off and clears the header and rows. pageNum is not reset here because
        // reloadDatas has already set it to 1.
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setEnableLoadMore(false);
        rankNoDataTv.setVisibility(View.VISIBLE);
        updateHeaderView(null);
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void noMore() {
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setEnableLoadMore(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void praiseSuccess() {
        //切换点赞状态，点赞数量相应加一或减一
        praiseRankPersion.setPraise_num(praiseRankPersion.getPraise_num() + (praiseRankPersion.is_praised() ? -1 : 1));
        praiseRankPersion.setIs_praised(!praiseRankPersion.is_praised());
        // When the target is the logged-in user, matched by user id, the header entry and the
        // first list row with that id are updated as well, because they are held as separate
        // references.
        if(currentPerson != null && praiseRankPersion.getUser().getId().equals(currentPerson.getUser().getId())){
            currentPerson.setIs_praised(praiseRankPersion.is_praised());
            currentPerson.setPraise_num(praiseRankPersion.getPraise_num());
            updateCurrentPerson();
            for(RankPerson rankPerson : mList) {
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

    // 加载更多
    @Override
    public void onLoadMore() {
        // Does not reset pageNum, so the presenter asks for the page after the last one handled.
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
            // Opens the first list row only when it has both a member and a user, attaching the
            // user to the member first.
            case R.id.top_user_avatar_iv:
                //进入用户页面
                if (mList.size() >0 && mList.get(0).getMember() != null && mList.get(0).getUser() != null) {
                    mList.get(0).getMember().setUser(mList.get(0).getUser());
                    UserViewActivity.start(this, mList.get(0).getMember());
                }
                break;
            case R.id.header_praise_iv:
                // Praise from the header targets the logged-in user's own row.
                praise(currentPerson);
                break;
        }
    }

    @Override
    public void onItemClicked(int position) {
        // Rows without a member are ignored; otherwise the user is attached to the member and the
        // profile opens with this event label.
        RankPerson rankPerson = mList.get(position);
        MemberBean bean = rankPerson.getMember();
        if (null != bean) {
            bean.setUser(rankPerson.getUser());
            UserViewActivity.start(this, bean,
                    "团队成员计步榜-点击成员");
        }
    }

    @Override
    public void onItemSelected(int position) {
        //点赞
        praiseRankPersion = mList.get(position);
        praise(praiseRankPersion);
    }

    private void praise(RankPerson rankPerson) {
        praiseRankPersion = rankPerson;
        // When the row has no member, the request is skipped, but praiseRankPersion still points
        // at the row.
        praiseMemberBean = praiseRankPersion.getMember();
        if (praiseMemberBean != null) {
            mPresenter.praise();
        }
    }

    @Override
    public void onRefresh() {
        reloadDatas();
    }

    /**
     * The dialog and its bitmap are created together on the first share tap.
     */
    private ShareDialog mShareDialog;
    private Bitmap shareBitmap;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rank_share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.menu_share){
            if(mShareDialog == null) {
                mShareDialog = new ShareDialog(this, this);
                // The screenshot of root_view is taken only when the dialog is first created and
                // then processed by ShareCanvasUtil. Later taps reuse it, so the shared image
                // shows the screen as it was at the first tap.
                shareBitmap = CUtil.convertViewToBitmap(findViewById(R.id.root_view));
                ShareCanvasUtil util = new ShareCanvasUtil();
                shareBitmap = util.getShareBitmap(this, shareBitmap);
            }
            mShareDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWXClicked() {
        // Shares the prepared bitmap with shareImage(false); onTimeLineClicked differs only by
        // passing true.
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
        // Shares the same prepared bitmap as a QQ thumbnail image.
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
        // Passes the ranking title and the prepared bitmap to the Weibo builder; the other
        // arguments are empty strings.
        new WeiboShare.Builder(this)
                .init("","团队成员计步榜榜单","",shareBitmap,"")
                .build().shareImage();
    }
}
