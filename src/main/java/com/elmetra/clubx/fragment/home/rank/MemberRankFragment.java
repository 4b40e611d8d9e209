/*
 * Shows a paged ranking of club members for a chosen period (day, week or month) and department,
 * and acts as the view for MemberRankFragmentPresenter. The presenter pulls its query inputs
 * through the getters (club, department, period, period value, page number, page size) and pushes
 * results back through updateUI, showEmptyView, noMore, onError and praiseSuccess. reloadDatas
 * formats the current time into periodValue and rankTime, resets to page 1 and requests ranks.
 * Each non-null page advances pageNum, so load-more asks for the next page. The period tabs change
 * the date formats and period, and the department popup changes deptId.
 */
package com.elmetra.clubx.fragment.home.rank;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.MemberRankAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemSelectListener;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.RankPerson;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.RankPersonRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.pk.CreatePKActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.presenter.MemberRankFragmentPresenter;
import com.elmetra.clubx.presenter.iview.IMemberRankFragmentView;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.ClubAlertView;
import com.elmetra.clubx.widget.RankDeptSelectorDialog;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MemberRankFragment extends BaseFragment implements View.OnClickListener, MemberRankAdapter.OnPKClickListener, OnItemClickListener, OnItemSelectListener, IMemberRankFragmentView, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener {

    /**
     * Starts as DAILY, which matches currentItem 0 and the formats built in onViewCreated.
     */
    private Period mPeriod = Period.DAILY;
    /**
     * Department filter passed to the presenter; it stays 0 until a department is picked in the
     * popup.
     */
    private int deptId;
    /**
     * Reset to 1 by reloadDatas and reloadData, and incremented after each non-null page in
     * updateUI.
     */
    private int pageNum = 1; //当前页
    /**
     * Also the threshold for load-more: a page with fewer rows than this disables it.
     */
    private int pageSize = 20; //每页记录数
    private CTextView topMemberNameTv;
    private CTextView topRankTimeTv;
    private CTextView topRankTv;
    private AvatarView topMemberAvatarIv;
    private RelativeLayout headerTopLy;
    private LinearLayout headerMyLy;
    private ImageView headerArrowIv;
    private RankDeptSelectorDialog mRankDeptSelectorDialog;
    private CTextView headerRankNameTv;
    private CTextView headerNameTv;
    private CTextView headerRankTv;
    private CTextView headerStepTv;
    /**
     * Formats the current time into periodValue: year, month and day for the daily and weekly
     * tabs, year and month only for the monthly tab.
     */
    private SimpleDateFormat mFormat;
    private String periodValue;
    /**
     * Praise target set by onItemSelected; the presenter reads it through getPraiseMember, and
     * praiseSuccess updates praiseRankPersion.
     */
    private MemberBean praiseMemberBean;
    private RankPerson praiseRankPersion;

    private PtrRecyclerView mRecyclerView;
    private ClubAlertView mClubAlertView;
    //通过当前item记录当前请求的周期
    private List<CTextView> rankItems;
    private CTextView rankTodayTv;
    private CTextView rankYesterdayTv;
    private CTextView rankTomonthTv;
    private CTextView rankNoDataTv;
    /**
     * Index into rankItems of the selected tab (0 today, 1 weekly, 2 month); the field default of
     * 0 matches the initial DAILY period.
     */
    private int currentItem;
    /**
     * Builds the readable period label rankTime that the top header shows, unless the server
     * reports a weekly period.
     */
    private SimpleDateFormat mRankFormat;
    private String rankTime;
    /**
     * Backing list shared with mAdapter and changed in place, so notifyDataSetChanged reflects it;
     * adapter callback positions index into it directly.
     */
    private List<RankPerson> mList;
    private MemberRankAdapter mAdapter;
    private MemberRankFragmentPresenter mPresenter;
    private View maskView;
    private LinearLayout dateLy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_rank, container, false);
        mRecyclerView = view.findViewById(R.id.recycle_view);
        mClubAlertView = view.findViewById(R.id.club_alert_view);
        rankTodayTv = view.findViewById(R.id.rank_today);
        rankYesterdayTv = view.findViewById(R.id.rank_yesterday);
        rankTomonthTv = view.findViewById(R.id.rank_tomonth);
        rankNoDataTv = view.findViewById(R.id.rank_nodata);
        maskView = view.findViewById(R.id.mask);
        dateLy = view.findViewById(R.id.date_ly);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order must match the indices used by switchRank and onClick: 0 today, 1 weekly, 2
        // month.
        rankItems = new ArrayList<>();
        rankItems.add(rankTodayTv);
        rankItems.add(rankYesterdayTv);
        rankItems.add(rankTomonthTv);
        mFormat = new SimpleDateFormat("yyyyMMdd");
        // Wraps the numeric year, month and day fields with localized suffixes taken from string
        // resources.
        mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" + getString(R.string.date_month) + "dd" + getString(R.string.date_day));
        mPresenter = new MemberRankFragmentPresenter(this);
        // The adapter gets the same list instance that is kept in mList, so later edits to mList
        // reach the adapter.
        mRecyclerView.setAdapter(mAdapter = new MemberRankAdapter(mList = new ArrayList<>(), getContext()));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setmOnItemSelectListener(this);
        mAdapter.setOnPKClickListener(this);
        // This must run after the adapter exists, because setHeaderView calls
        // mAdapter.setHeaderView.
        setHeaderView();
        // Load-more starts off; updateUI turns it on only when a full page arrives.
        mRecyclerView.setEnableLoadMore(false);
        mRecyclerView.setEnableRefresh(true);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the date tabs while the content scrolls up (dy > 0) and shows them again
                // on any other scroll step.
                dateLy.setVisibility(dy > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        rankTodayTv.setOnClickListener(this);
        rankYesterdayTv.setOnClickListener(this);
        rankTomonthTv.setOnClickListener(this);
        // Either shows the no-club alert or builds the department popup; this method itself makes
        // no rank request, because reloadDatas runs only from a tab switch, a refresh or a
        // department selection.
        init();
    }

    private void setHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_rank_header0, null);
        mAdapter.setHeaderView(headerView);
        topMemberNameTv = headerView.findViewById(R.id.top_user_name_tv);
        topMemberAvatarIv = headerView.findViewById(R.id.top_user_avatar_iv);
        topRankTimeTv = headerView.findViewById(R.id.top_time_tv);
        topRankTv = headerView.findViewById(R.id.top_rank_tv);
        headerTopLy = headerView.findViewById(R.id.header_top_ly);
        headerMyLy = headerView.findViewById(R.id.my_ly);
        headerArrowIv = headerView.findViewById(R.id.header_arrow_iv);
        headerRankNameTv =  headerView.findViewById(R.id.header_rank_name_tv);
        headerNameTv = headerView.findViewById(R.id.header_name_tv);
        headerRankTv = headerView.findViewById(R.id.header_rank_tv);
        headerStepTv = headerView.findViewById(R.id.header_step_tv);

        // Tapping the header row opens the department popup, and tapping the avatar opens the top
        // member's profile.
        headerTopLy.setOnClickListener(this);
        topMemberAvatarIv.setOnClickListener(this);
    }

    @Override
    public void onLoadMore() {
        // The presenter reads pageNum, which updateUI has already advanced past the last loaded
        // page.
        mPresenter.getPersonRank();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_today:
                FlurryAgent.logEvent("团队成员榜-今日");
                switchRank(0);
                break;
            case R.id.rank_yesterday:
                FlurryAgent.logEvent("团队成员榜-本周");
                switchRank(1);
                break;
            case R.id.rank_tomonth:
                FlurryAgent.logEvent("团队成员榜-当月");
                switchRank(2);
                break;
            case R.id.header_top_ly:
                showDeptSelector();
                break;
            case R.id.top_user_avatar_iv:
                // Guards against an empty list and a missing member or user, and attaches the user
                // to the member before opening the profile.
                if (mList.size() > 0 && mList.get(0).getMember() != null && mList.get(0).getUser() != null) {
                    mList.get(0).getMember().setUser(mList.get(0).getUser());
                    UserViewActivity.start(getActivity(), mList.get(0).getMember());
                }
                break;
        }
    }

    private void rotateHeaderArrow(boolean isBottomToUp) {
        // The arrow rotates from 0 to 180 degrees when the popup opens and back when it closes,
        // over 100 ms; the mask is shown only while the popup is open.
        ObjectAnimator.ofFloat(headerArrowIv, "rotation",
                isBottomToUp ? 0 : 180,
                !isBottomToUp ? 0 : 180).setDuration(100)
                .start();
        maskView.setVisibility(isBottomToUp ? View.VISIBLE : View.GONE);
    }

    private void showDeptSelector() {
        // The popup is created only when the user has a club, so init is retried here; if there is
        // still no club, nothing is shown.
        if (mRankDeptSelectorDialog == null) {
            init();
        }
        if (mRankDeptSelectorDialog == null) {
            return;
        }
        rotateHeaderArrow(true);
        mRankDeptSelectorDialog.showAsDropDown(headerTopLy);
    }

    private void init() {
        User user = UserAction.getInstance().getCurrentUserInfo();
        // A club id below 1 means there is no current club: alert type 1 is shown and the popup is
        // not created.
        if (user.getCurrent_club_id() < 1) {
            mClubAlertView.setType(1);
            mClubAlertView.setVisibility(View.VISIBLE);
        } else {
            mClubAlertView.setVisibility(View.GONE);
            mRankDeptSelectorDialog = new RankDeptSelectorDialog(getContext(), new RankDeptSelectorDialog.OnDeptSelected() {
                @Override
                public void deptSelected(DepartmentBean departmentBean) {
                    FlurryAgent.logEvent("团队成员榜-成员榜切换");
                    // Stores the department id and shows its name in the header (updateUI later
                    // compares that text), then reloads from page 1 and closes the popup.
                    deptId = departmentBean.getId();
                    headerRankNameTv.setText(departmentBean.getName());
                    reloadDatas();
                    mRankDeptSelectorDialog.dismiss();
                }
            });
            // Resets the arrow and the mask however the popup is dismissed, whether by a selection
            // or otherwise.
            mRankDeptSelectorDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rotateHeaderArrow(false);
                }
            });
            // Starts fetching the departments listed in the popup.
            mRankDeptSelectorDialog.getDepts();
        }
    }

    // 重置页码并重新初始化部门数据
    public void reloadData() {
        // Only resets paging and rebuilds the popup; no rank request is made here.
        pageNum = 1;
        init();
    }

    private void switchRank(int index) {
        // Tapping the tab that is already selected does nothing.
        if (currentItem != index) {
            //刷新颜色
            rankItems.get(currentItem).setTextColor(Color.parseColor("#80999999"));
            rankItems.get(index).setTextColor(ContextCompat.getColor(getContext(), R.color.club_base_text_color666));
            currentItem = index;
            //update period
            switch (currentItem) {
                case 0:
                    // Each case sets both formats and the period together, so periodValue,
                    // rankTime and mPeriod stay consistent for the next reloadDatas.
                    mFormat = new SimpleDateFormat("yyyyMMdd");
                    mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" + getString(R.string.date_month) + "dd" + getString(R.string.date_day));
                    mPeriod = Period.DAILY;
                    break;
                case 1:
                    mFormat = new SimpleDateFormat("yyyyMMdd");
                    // The weekly label uses the week-of-year field ("w") instead of month and day.
                    mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "w" + getString(R.string.date_week));
                    mPeriod = Period.WEEKLY;
                    break;
                case 2:
                    // The monthly periodValue drops the day, so it has six digits instead of
                    // eight.
                    mFormat = new SimpleDateFormat("yyyyMM");
                    mRankFormat = new SimpleDateFormat("yyyy" + getString(R.string.date_year) + "MM" + getString(R.string.date_month));
                    mPeriod = Period.MONTHLY;
                    break;
            }
            reloadDatas();
        }
    }

    @Override
    public int getClubId() {
        // Read from UserAction on every call, not cached in the fragment.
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
    public void updateUI(RankPersonRep rankRepPerson, int pageNum) {
        // A null response or null persons list is ignored: the refresh spinner keeps running and
        // pageNum does not advance.
        if (rankRepPerson != null && rankRepPerson.persons != null) {
            // The pageNum parameter, not the field, decides whether this is a first page; only
            // then is the header rebuilt and the old rows cleared before appending.
            if (pageNum == 1) {
                updateHeaderView(rankRepPerson);
                mRecyclerView.setRefreshing(false);
                mList.clear();
            }
            List<RankPerson> rankPersons = rankRepPerson.persons;
            // With pageSize 20, a page of 20 rows enables load-more and a page of 7 disables it.
            if (rankPersons.size() < pageSize) {
                mRecyclerView.setEnableLoadMore(false);
            } else {
                mRecyclerView.setEnableLoadMore(true);
            }
            mList.addAll(rankPersons);
            rankNoDataTv.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            // If the header shows the all-club item text, the generic winner label is used;
            // otherwise the selected department's name is inserted into the label.
            if (headerRankNameTv.getText().equals(getString(R.string.club_ranking_item0))) {
                topRankTv.setText(getString(R.string.club_ranking_winner));
            } else {
                topRankTv.setText(getString(R.string.club_dept_ranking_winner, headerRankNameTv.getText()));
            }
            // Advances the field that the next load-more request reads, not the parameter.
            ++this.pageNum;
        }

    }

    @Override
    public void onError() {
        mRecyclerView.setRefreshing(false);
    }

    public void reloadDatas() {
        Calendar calendar = Calendar.getInstance();
        // Both strings are built from the same instant, so the request value and the displayed
        // label agree.
        periodValue = mFormat.format(calendar.getTime());
        rankTime = mRankFormat.format(calendar.getTime());
        pageNum = 1;//刷新设置pageNum为1
        mRecyclerView.setRefreshing(true);
        mPresenter.getPersonRank();
    }

    @Override
    public void showEmptyView() {
        // Stops the spinner, turns off load-more, clears the header through the null path and
        // empties the list.
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setEnableLoadMore(false);
        // 设置排行榜无数据
        rankNoDataTv.setVisibility(View.VISIBLE);
        updateHeaderView(null);
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null dataRep clears both the user's own row and the top-member section.
     */
    private void updateHeaderView(RankPersonRep dataRep) {
        RankPerson rankPerson = null;
        List<RankPerson> rankPersons = null;
        if (null != dataRep) {
            rankPerson = dataRep.current;
            rankPersons = dataRep.persons;
        }
        // current is the user's own entry; without it the user's row is hidden and its texts are
        // blanked.
        if (rankPerson == null) {
            headerMyLy.setVisibility(View.GONE);
            headerNameTv.setText("");
            headerRankTv.setText("");
            headerStepTv.setText("");
        } else {
            headerMyLy.setVisibility(View.VISIBLE);
            headerNameTv.setText(R.string.me);
            // The rank and step numbers are wrapped in a coloured font tag, put into the localized
            // pattern with String.format, and rendered through Html.fromHtml.
            headerRankTv.setText(Html.fromHtml(String.format(getContext().getString(R.string.rank_str), "<font color='#00B9FF'>" + rankPerson.getRank() + "</font>")));
            headerStepTv.setText(Html.fromHtml(String.format(getContext().getString(R.string.n_step), "<font color='#00B9FF'>" + rankPerson.getSteps() + "</font>")));
            headerMyLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserViewActivity.start(getContext(), UserAction.getInstance().getClubMemberInfo());
                }
            });
        }

        //header置顶用户信息
        if (rankPersons != null && rankPersons.size() > 0) {
            // The first entry of the page is shown as the top member.
            RankPerson tmpRankPerson = rankPersons.get(0);
            if (tmpRankPerson != null) {
                topMemberNameTv.setText(tmpRankPerson.getMember().getName());
                topMemberAvatarIv.setUser(tmpRankPerson.getUser());
            }

            // For a weekly period the server's period_value is read as a year (first four
            // characters) and a week number (next two characters), so the value must have at least
            // six characters.
            if ("weekly".equals(dataRep.period)) {
                String periodValue = dataRep.period_value;
                topRankTimeTv.setText(periodValue.substring(0, 4) + getString(R.string.date_year) + periodValue.substring(4, 6) + getString(R.string.date_week));
            } else {
                // Otherwise the label that reloadDatas computed locally is used.
                topRankTimeTv.setText(rankTime);
            }
        } else {
            topMemberNameTv.setText("");
            topRankTimeTv.setText("");
        }
    }

    @Override
    public void onItemClicked(int position) {
        FlurryAgent.logEvent("团队成员榜-点击成员");
        // The adapter position is used directly as an index into mList.
        RankPerson rankPerson = mList.get(position);
        MemberBean bean = rankPerson.getMember();
        if (bean != null) {
            bean.setUser(rankPerson.getUser());
            UserViewActivity.start(getContext(), bean, "团队成员计步榜-点击成员");
        }
    }

    @Override
    public void onPkClicked(int position) {
        FlurryAgent.logEvent("团队成员榜-挑战");
        RankPerson rankPerson = mList.get(position);
        // Challenging yourself is rejected with a toast, by comparing the row's user id with the
        // current user id.
        if (rankPerson.getUser().getId().equals(UserAction.getInstance().getUserId())) {
            ToastUtil.showToast(R.string.pk_cant_self);
        } else {
            Intent intent = new Intent(getContext(), CreatePKActivity.class);
            // The row's member and a source label are passed to CreatePKActivity as extras.
            intent.putExtra("member", rankPerson.getMember());
            intent.putExtra("source", "创建PK-排行榜“战”按钮");
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 for the current period and department.
        reloadDatas();
    }

    @Override
    public void noMore() {
        // Stops the spinner and turns off load-more once the presenter reports there are no
        // further pages.
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setEnableLoadMore(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public MemberBean getPraiseMember() {
        return praiseMemberBean;
    }

    @Override
    public void onItemSelected(int position) {
        // Remembers the row so praiseSuccess can update it; no request is sent if the row has no
        // member.
        praiseRankPersion = mList.get(position);
        praiseMemberBean = praiseRankPersion.getMember();
        if (praiseMemberBean != null) {
            mPresenter.praise();
        }
    }

    @Override
    public void praiseSuccess() {
        // The count is changed before the flag flips, because the sign depends on the old flag: a
        // row with 5 praises that was already praised becomes 4 and not praised.
        praiseRankPersion.setPraise_num(praiseRankPersion.getPraise_num() + (praiseRankPersion.is_praised() ? -1 : 1));
        praiseRankPersion.setIs_praised(!praiseRankPersion.is_praised());
        mAdapter.notifyDataSetChanged();
    }
}
