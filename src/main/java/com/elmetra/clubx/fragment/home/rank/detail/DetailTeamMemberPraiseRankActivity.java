/*
 * Shows a paged, pull-to-refresh ranking of team members by praise count for one department and
 * one period: daily, weekly or monthly. Tapping a period tab or picking a department sets deptId,
 * mPeriod and the two date formats, then reloadDatas stamps the current date, resets paging and
 * asks the presenter for data. The presenter reads the query back through the getter methods and
 * answers through updateUI, showEmptyView, noMore or onError. A first page replaces the list and
 * redraws the header with the signed-in user's own rank and the top member, while later pages are
 * appended. The share menu turns the root view into a bitmap once and reuses it for every share
 * target.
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
import com.elmetra.clubx.adapter.TeamMemberPraiseRankAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemSelectListener;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.MemberParaiseNum;
import com.elmetra.clubx.base.rep.MembersParaiseNumRep;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.presenter.MemberRankPraisePresenter;
import com.elmetra.clubx.presenter.iview.IMemberRankPraiseView;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ShareCanvasUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.ClubAlertView;
import com.elmetra.clubx.widget.RankDeptSelectorDialog;
import com.elmetra.clubx.widget.ShareDialog;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own click, list-item, paging, refresh and share listener, and also the view
 * the presenter queries, so every callback reads and writes the same fields below.
 */
public class DetailTeamMemberPraiseRankActivity extends BaseActivity implements View.OnClickListener ,OnItemClickListener,
        OnItemSelectListener ,
        IMemberRankPraiseView,
        PtrRecyclerView.OnLoadMoreListener ,
        PtrRecyclerView.OnRefreshListener, ShareDialog.OnShareItemClickListener{
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced, and index 0 is the top-ranked member used by the champion avatar tap.
     */
    private List<MemberParaiseNum> mList;
    private PtrRecyclerView mRecyclerView;
    private TeamMemberPraiseRankAdapter mAdapter;
    private TextView rankTodayTv,rankWeekTv,rankTomonthTv,rankNoDataTv  ;
    /**
     * The order matters: index 0 is the day tab, 1 the week tab and 2 the month tab, matching the
     * indices used by switchRank and currentItem.
     */
    private List<TextView> rankItems;
    /**
     * Starts at DAILY so that it agrees with currentItem 0 and with the day-level formats set in
     * init.
     */
    private Period mPeriod = Period.DAILY;
    /**
     * The page to request next; reloadDatas resets it to 1 and updateUI increments it after each
     * accepted page.
     */
    private int pageNum = 1 ;
    /**
     * A page that returns exactly this many entries turns load-more on, and a shorter page turns
     * it off.
     */
    private int pageSize = 20 ;
    /**
     * mFormat builds periodValue, the value sent with the request, and mRankFormat builds
     * rankTime, the label shown in the header.
     */
    private SimpleDateFormat mFormat  , mRankFormat ;

    /**
     * Stays 0 until a department is picked in the selector dialog.
     */
    private int deptId ;
    private String periodValue,rankTime ;
    /**
     * Index into rankItems of the highlighted tab; the int default of 0 matches the day tab.
     */
    private int  currentItem ;

    private MemberRankPraisePresenter mPresenter ;
    private  ClubAlertView mClubAlertView ;
    //我的排行
    private RelativeLayout headerTopLy ;
    private LinearLayout dateLy ;
    private LinearLayout headerMyLy;
    private AvatarView headerAvatarIv,topMemberAvatarIv;
    private TextView headerNameTv,headerPraiseTv;
    private ImageView headerPraiseIv;
    //团队成员获赞榜单
    private TextView headerRankNameTv,topMemberNameTv,topRankTimeTv,headerRankTv ;
    private TextView topRankTv ;
    private ImageView headerArrowIv ;
    private View maskView ;
    private RankDeptSelectorDialog mRankDeptSelectorDialog ;
    /**
     * The signed-in user's own entry from the last first-page response, or null when that response
     * had none.
     */
    private MemberParaiseNum currentPerson ;


    private ShareDialog mShareDialog ;
    /**
     * Built on the first share tap and reused by all share targets, so later changes to the data
     * are not in the image.
     */
    private Bitmap shareBitmap ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views by id.
        setContentView(R.layout.activity_detail_team_member_praise_rank);
        setToolbarTitle("团队成员获赞榜");
        init();
    }

    /**
     * Wires the views, adapter, header, paging and tab listeners, then tries to build the
     * department selector.
     */
    private void init(){
        mRecyclerView = (PtrRecyclerView) findViewById(R.id.recycle_view);
        mClubAlertView = (ClubAlertView) findViewById(R.id.club_alert_view);
        rankTodayTv = (TextView) findViewById(R.id.rank_today);
        rankWeekTv = (TextView) findViewById(R.id.rank_yesterday);
        rankTomonthTv = (TextView) findViewById(R.id.rank_tomonth);
        rankNoDataTv = (TextView) findViewById(R.id.rank_nodata);
        maskView = findViewById(R.id.mask);
        dateLy = (LinearLayout) findViewById(R.id.date_ly);
        rankItems = new ArrayList<>();
        rankItems.add(rankTodayTv);
        rankItems.add(rankWeekTv);
        rankItems.add(rankTomonthTv);
        mFormat = new SimpleDateFormat("yyyyMMdd");
        mRankFormat = new SimpleDateFormat("yyyy"+getString(R.string.date_year)+"MM"
                +getString(R.string.date_month)+"dd"+getString(R.string.date_day));
        mPresenter = new MemberRankPraisePresenter(this);
        // The same ArrayList goes to both mList and the adapter, which is what lets updateUI
        // refill it without rebinding.
        mRecyclerView.setAdapter(mAdapter = new TeamMemberPraiseRankAdapter(mList = new ArrayList<MemberParaiseNum>(),this));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setmOnItemSelectListener(this);
        // The header views must exist before any response comes in, because updateUI and
        // updateHeaderView write into them.
        setHeaderView();
        // Load-more stays off until a full page arrives; pull-to-refresh is the entry point for
        // loading.
        mRecyclerView.setEnableLoadMore(false);
        mRecyclerView.setEnableRefresh(true);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any downward scroll (dy > 0) hides the date bar, and an upward or zero scroll
                // shows it again.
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

    /**
     * The header is inflated with no parent and handed to the adapter, and its child views are
     * cached in fields for later updates.
     */
    private void setHeaderView(){
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_team_member_praise_rank,null);
        mAdapter.setHeaderView(headerView);
        topMemberNameTv = (TextView) headerView.findViewById(R.id.top_user_name_tv);
        topMemberAvatarIv = (AvatarView) headerView.findViewById(R.id.top_user_avatar_iv);
        topRankTimeTv = (TextView) headerView.findViewById(R.id.top_time_tv);
        topRankTv = (TextView) headerView.findViewById(R.id.top_rank_tv);
        headerTopLy = (RelativeLayout) headerView.findViewById(R.id.header_top_ly);
        headerMyLy = (LinearLayout) headerView.findViewById(R.id.my_ly);
        headerArrowIv = (ImageView) headerView.findViewById(R.id.header_arrow_iv);
        headerRankNameTv = (TextView) headerView.findViewById(R.id.header_rank_name_tv);
        headerRankTv = (TextView) headerView.findViewById(R.id.rank_tv);
        headerAvatarIv = (AvatarView) headerView.findViewById(R.id.avatar_iv);
        headerNameTv = (TextView) headerView.findViewById(R.id.name_tv);
        headerPraiseTv = (TextView) headerView.findViewById(R.id.praise_tv);
        headerPraiseIv = (ImageView) headerView.findViewById(R.id.praise_iv);
        headerTopLy.setOnClickListener(this);
        headerPraiseIv.setOnClickListener(this);
        topMemberAvatarIv.setOnClickListener(this);
    }

    /**
     * The dialog is null when initDepts found no current club, so it is retried here; if it is
     * still null, nothing is shown and the arrow is not animated.
     */
    private void showDeptSelector(){
        if (mRankDeptSelectorDialog == null){
            initDepts();
        }
        if (mRankDeptSelectorDialog == null){
            return;
        }
        rotateHeaderArrow(true);
        mRankDeptSelectorDialog.showAsDropDown(headerTopLy);
    }


    /**
     * A current club id below 1 shows alert view type 1 and leaves the dialog null. Otherwise the
     * dialog is built so that choosing a department sets deptId and the header name, reloads page
     * 1 and dismisses the dialog. Each call makes a new dialog.
     */
    private void initDepts(){
        User user = UserAction.getInstance().getCurrentUserInfo();
        if (user.getCurrent_club_id() < 1){
            mClubAlertView.setType(1);
            mClubAlertView.setVisibility(View.VISIBLE);
        }else{
            mClubAlertView.setVisibility(View.GONE);
            mRankDeptSelectorDialog = new RankDeptSelectorDialog(this, new RankDeptSelectorDialog.OnDeptSelected() {
                @Override
                public void deptSelected(DepartmentBean departmentBean) {
                    FlurryAgent.logEvent("团队成员获赞榜-成员榜切换");
                    deptId = departmentBean.getId();
                    headerRankNameTv.setText(departmentBean.getName());
                    reloadDatas();
                    mRankDeptSelectorDialog.dismiss();
                }
            });
            mRankDeptSelectorDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Opening happens in showDeptSelector and closing here, so the arrow and mask
                    // always flip back however the popup is dismissed.
                    rotateHeaderArrow(false);
                }
            });
            mRankDeptSelectorDialog.getDepts();
        }
    }



    /**
     * When true, the arrow turns from 0 to 180 degrees over 100 ms and the mask is shown; when
     * false, both are reversed.
     */
    private void rotateHeaderArrow(boolean isBottomToUp){
        ObjectAnimator.ofFloat(headerArrowIv,"rotation",isBottomToUp ? 0 : 180 ,
                isBottomToUp ? 180 : 0).setDuration(100).start();
        maskView.setVisibility(isBottomToUp ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap on the tab that is already selected is ignored. Otherwise the old tab gets the
     * half-transparent colour (alpha 80 hex), the new tab gets the app blue, the formats and
     * period are swapped, and page 1 is reloaded.
     */
    private void switchRank(int index) {
        if (currentItem == index) {
            return;
        }
        rankItems.get(currentItem).setTextColor(Color.parseColor("#8000B9FF"));
        rankItems.get(index).setTextColor(ContextCompat.getColor(this,R.color.club_base_app_blue_color));
        currentItem = index;
        switch (currentItem) {
            case 0:
                mFormat = new SimpleDateFormat("yyyyMMdd");
                mRankFormat = new SimpleDateFormat("yyyy"+getString(R.string.date_year)+"MM"
                        +getString(R.string.date_month)+"dd"+getString(R.string.date_day));
                mPeriod = Period.DAILY;
                break;
            case 1:
                // For weekly the request value is still the full day-level date, while the label
                // shows the year and the week-of-year ("w").
                mFormat = new SimpleDateFormat("yyyyMMdd");
                mRankFormat = new SimpleDateFormat("yyyy"+getString(R.string.date_year)+"w"
                        +getString(R.string.date_week));
                mPeriod = Period.WEEKLY;
                break;
            case 2:
                // For monthly the request value has only six digits, year then month.
                mFormat = new SimpleDateFormat("yyyyMM");
                mRankFormat = new SimpleDateFormat("yyyy"+getString(R.string.date_year)+"MM"
                        +getString(R.string.date_month));
                mPeriod = Period.MONTHLY;
                break;
        }
        reloadDatas();
    }

    /**
     * Both strings come from one Calendar reading so the request and the label match. Resetting
     * pageNum to 1 makes updateUI treat the reply as a first page and clear the list.
     */
    public void reloadDatas(){
        Calendar calendar = Calendar.getInstance();
        periodValue = mFormat.format(calendar.getTime());
        rankTime = mRankFormat.format(calendar.getTime());
        pageNum = 1 ;
        mRecyclerView.setRefreshing(true);
        mPresenter.getPersonRank();
    }

    /**
     * The presenter pulls each part of the query through these getters. The club id is read live
     * from UserAction, and the other values are the fields set before getPersonRank is called.
     */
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
    public void updateUI(MembersParaiseNumRep data,int pageNum) {
        if (data != null && data.getRanked_members() != null){
            if (pageNum == 1){
                updateHeaderView(data);
                mRecyclerView.setRefreshing(false);
                mList.clear();
            }
            List<MemberParaiseNum> persons = data.getRanked_members() ;
            // For example, 20 entries turn load-more on and 13 entries turn it off.
            mRecyclerView.setEnableLoadMore(persons.size() == pageSize);
            mList.addAll(persons);
            rankNoDataTv.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            // When the header shows the whole-club item text, the fixed title is used; otherwise
            // the department name is put into the winner string resource.
            if (headerRankNameTv.getText().equals(getString(R.string.club_ranking_item0))){
                topRankTv.setText("团队成员获赞榜");
            }else{
                topRankTv.setText(getString(R.string.club_dept_ranking_winner,headerRankNameTv.getText()));
            }

            // Advances the field, not the parameter, so the next onLoadMore asks for the following
            // page of the same query.
            this.pageNum++;
        }
    }

    @Override
    public void onError() {
        mRecyclerView.setRefreshing(false);
    }



    /**
     * Passing null clears the user's own row and the champion labels. The user's entry gets the
     * club member info from UserAction before it is drawn.
     */
    private void updateHeaderView(MembersParaiseNumRep data){
        List<MemberParaiseNum> persons = null;
        currentPerson = null;
        if (data != null){
            currentPerson = data.getCurrent();
            if (currentPerson != null){
                currentPerson.setMemberBean(UserAction.getInstance().getClubMemberInfo());
            }
            persons = data.getRanked_members();
        }

        if (currentPerson != null){
            headerMyLy.setVisibility(View.VISIBLE);
            updateCurrentPerson();
        }else{
            headerMyLy.setVisibility(View.GONE);
            headerNameTv.setText("");
            headerRankTv.setText("");
        }

        if (persons != null && persons.size() > 0){
            MemberParaiseNum top = persons.get(0);
            if (top != null){
                topMemberNameTv.setText("冠军 "+(top.getMemberBean() != null ? top.getMemberBean().getName() : ""));
                topMemberAvatarIv.setUser(top.getUser());
            }
            // For weekly data the label is built from the server's period_value: the first four
            // characters are the year and characters four to six are the week number. Other
            // periods use the locally formatted rankTime.
            if ("weekly".equals(data.getPeriod())) {
                String value = data.getPeriod_value();
                topRankTimeTv.setText(value.substring(0,4) + getString(R.string.date_year)
                        + value.substring(4,6) +getString(R.string.date_week));
            }else{
                topRankTimeTv.setText(rankTime);
            }
        }else{
            topMemberNameTv.setText("");
            topRankTimeTv.setText("");
        }

    }

    /**
     * Expects currentPerson and its member bean to be non-null, which updateHeaderView ensures
     * just before calling it. Tapping the row opens the profile of the signed-in member.
     */
    private void updateCurrentPerson(){
        headerAvatarIv.setUser(currentPerson.getUser());
        headerNameTv.setText(currentPerson.getMemberBean().getName() );
        headerRankTv.setText(""+currentPerson.getRank());
        headerPraiseTv.setText("" + (currentPerson.getPraise_num()));

        headerMyLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserViewActivity.start(DetailTeamMemberPraiseRankActivity.this, UserAction.getInstance().getClubMemberInfo());
            }
        });
    }



    /**
     * Stops the spinner, hides paging, shows the no-data text and clears the header and the list.
     */
    @Override
    public void showEmptyView() {
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setEnableLoadMore(false);
        rankNoDataTv.setVisibility(View.VISIBLE);
        updateHeaderView(null);
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the rows already loaded and only stops the spinner and further paging.
     */
    @Override
    public void noMore() {
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setEnableLoadMore(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        mPresenter.getPersonRank();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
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
                // The champion is mList entry 0. Its user is attached to the member bean before
                // the profile opens, and the tap is skipped if either is missing.
                if (mList.size() > 0 && mList.get(0).getMemberBean() != null && mList.get(0).getUser() != null){
                    mList.get(0).getMemberBean().setUser(mList.get(0).getUser());
                    UserViewActivity.start(DetailTeamMemberPraiseRankActivity.this,mList.get(0).getMemberBean());
                }
                break;
        }
    }
    @Override
    public void onItemClicked(int position) {
        MemberParaiseNum rankPerson = mList.get(position);
        MemberBean memberBean = rankPerson.getMemberBean();
        if (memberBean != null){
            memberBean.setUser(rankPerson.getUser());
            UserViewActivity.start(this, memberBean, "团队成员获赞榜-点击成员");
        }
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onRefresh() {
        reloadDatas();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rank_share_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share){
            // The first tap creates the dialog and takes the snapshot, and later taps only show
            // the same dialog again.
            if (mShareDialog == null){
                mShareDialog = new ShareDialog(this,this);
                shareBitmap = CUtil.convertViewToBitmap(findViewById(R.id.root_view));
                // The raw view capture goes through ShareCanvasUtil, and its result replaces the
                // capture as the image that is shared.
                shareBitmap = new ShareCanvasUtil().getShareBitmap(this,shareBitmap);
            }
            mShareDialog.show();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWXClicked() {
        WXShare share = new WXShare.Builder(this).setThum(shareBitmap).build();
        // The boolean is the only difference between the two WeChat callbacks: false here and true
        // in onTimeLineClicked.
        share.shareImage(false);
    }

    @Override
    public void onTimeLineClicked() {
        WXShare share = new WXShare.Builder(this).setThum(shareBitmap).build();
        share.shareImage(true);
    }

    @Override
    public void onQQClicked() {
        QQShare shareModel = new QQShare.Builder(this).setThumBitmap(shareBitmap).build();
        shareModel.shareImage();
    }

    @Override
    public void onSMSClicked() {

    }

    @Override
    public void onWeiboClicked() {
        // Apart from the title text and the bitmap, every value passed to the Weibo builder is an
        // empty string.
        WeiboShare shareModel = new WeiboShare.Builder(this)
                .init("", "团队成员获赞榜单", "", shareBitmap, "")
                .build();
        shareModel.shareImage();
    }

}
