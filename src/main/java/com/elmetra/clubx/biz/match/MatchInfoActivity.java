/*
 * Shows one match's details as tabbed pages: ranking rows, a gpsRL route page for data types 2 and
 * 3, a description page and comments. The match comes parcelled in the intent, or is fetched by id
 * through MatchInfoPresenter, whose results arrive in updateMatchUI and the update*List methods.
 * Each paged list has a counter (member_page, gps_page, comment_page). A zero counter makes the
 * next delivery replace the rows, and each delivery adds one; swipe refresh and MatchUpdateEvent
 * reset all three. A Handler ticks each minute to show the time left, and the isEnd flag it sets
 * decides which menu items appear.
 */
package com.elmetra.clubx.biz.match;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.CommentAdapter;
import com.elmetra.clubx.adapter.GPSMatchAdapter;
import com.elmetra.clubx.adapter.RankingAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Comment;
import com.elmetra.clubx.base.entity.GPSMatchBean;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.MatchMember;
import com.elmetra.clubx.base.entity.MatchTeam;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.RouteRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.MatchInfoPresenter;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.CreateMatchEvent;
import com.elmetra.clubx.presenter.events.MatchDeleteEvent;
import com.elmetra.clubx.presenter.events.MatchUpdateEvent;
import com.elmetra.clubx.presenter.iview.IMatchInfoView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.CViewPager;
import com.elmetra.clubx.widget.CommonDecoration;
import com.elmetra.clubx.widget.MatchDescItemView;
import com.elmetra.clubx.widget.MatchItemDecor;
import com.elmetra.clubx.widget.PageIndicator;
import com.elmetra.clubx.widget.SpeedDialog;
import com.etiennelawlor.trestle.library.Span;
import com.etiennelawlor.trestle.library.Trestle;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 活动详情
 */
public class MatchInfoActivity extends BaseActivity implements View.OnClickListener ,IMatchInfoView, PageIndicator.OnIndicatorPageChangeListener {

    private PageIndicator mIndicator;
    private CViewPager mViewPager;
    private MatchDescItemView descItemLayout;
    private MatchInfoPresenter mPresenter;
    private ViewListPagerAdapter mPagerAdapter;
    /**
     * Pager pages in tab order; ViewListPagerAdapter serves exactly these views, and the indicator
     * titles must match their count.
     */
    private List<View> mViewList;

    private Match mMatch;
    /**
     * Starts as the intent's "id" extra (default -1) and is replaced by the parcelled match's own
     * id when one is present.
     */
    private int match_id;

    //活动详情UI
    private CTextView statusTv;
    private AppBarLayout mAppBarLayout;
    private View bottomLayout;

    //评论
    private CRecyclerView mCommentRV;
    private List<Comment> mCommentList;
    private CommentAdapter mCommentAdapter;
    private Button sendBtn;
    private EditText commentEt;
    /**
     * Next comment page to request; 0 means the next delivered page replaces the list instead of
     * appending to it.
     */
    private int comment_page = 0;
    private int member_page=0;
    //排名数据
    private CRecyclerView mCRecyclerView;
    private RankingAdapter mAdapter;
    /**
     * Typed as BaseRep so team rows and member rows can share one list and one RankingAdapter.
     */
    private List<BaseRep> mList;

    private int gps_page = 0;
    private List<GPSMatchBean> gpsList;
    private GPSMatchAdapter gpsMatchAdapter;
    private CRecyclerView gpsRL;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    //时间状态
    private boolean isEnd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_info_action);
        setToolbarTitle(R.string.activity_lable);
        // Starts a timed Flurry event; onDestroy ends it under the same name, so the two strings
        // must stay equal.
        FlurryAgent.logEvent("活动-活动详情", true);
        init();
    }

    private void init() {
        mPresenter = new MatchInfoPresenter(this);
        mViewList = new ArrayList<>();
        // Pairs with the unregister in onDestroy; without it the @Subscribe handlers for match
        // deletion and update never run.
        CEventBus.getDefault().register(this);
        // A parcelled match takes priority; the id extra is used only when no match was passed.
        mMatch = getIntent().getParcelableExtra("bean");
        match_id = getIntent().getIntExtra("id",-1);
        // Must run before updateMatchUI, which uses mViewPager, descItemLayout and
        // mSwipeRefreshLayout.
        initWidget();
        if(mMatch!=null){
            // Overwrites the intent id so refreshes and the comment adapter use the match's own
            // id.
            match_id = mMatch.getId();
            updateMatchUI(mMatch);
        }else{
            // With no parcelled match, a loading dialog shows while the presenter fetches the
            // match by match_id.
            showLoadingView();
            mPresenter.getMatchInfoById(match_id);
        }
    }

    private void initWidget() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sports_level2, R.color.sports_level1);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Zeroing all three counters makes the next delivery of each list replace its rows
                // rather than append to them. The match is then fetched again by id.
                comment_page = 0;
                member_page = 0;
                gps_page = 0;
                mPresenter.getMatchInfoById(match_id);
            }
        });
        statusTv = (CTextView) findViewById(R.id.status_alert_tv);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        descItemLayout = (MatchDescItemView)findViewById(R.id.desc_item_layout);
        mViewPager = (CViewPager) findViewById(R.id.viewpager);
        sendBtn = (Button) findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(this);
        commentEt = (EditText) findViewById(R.id.comment_et);
        bottomLayout = findViewById(R.id.bottom_layout);
        // The comment input bar stays hidden until a comment tab is chosen in
        // onIndicatorPageChangeListener.
        bottomLayout.setVisibility(View.GONE);
        setCoodrLisenter();
    }

    private void setCoodrLisenter() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and negative offsets while
                // collapsing, so pull-to-refresh is enabled only while the header is fully shown.
                if(verticalOffset>=0){
                    mSwipeRefreshLayout.setEnabled(true);
                }else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**单击View"点击事件*/
    @Override
    public void onClick(View v) {
        if((v.getId()==R.id.send_btn)){
            // A true result from showBindMobileDialog aborts the send.
            if(CUtil.showBindMobileDialog(this,2))
                return;
            mPresenter.addComment(v);
        }
    }

    /**更新UI*/
    @Override
    public void updateMatchUI(Match match) {
        // Runs for the first display and for every later refresh; the mIndicator null check means
        // the pages are built only once.
        mMatch = match;
        if(mIndicator==null)
        {
            // First page is the ranking list, 10 rows per request; load-more asks for the current
            // member_page, which the update methods advance.
            mCRecyclerView = new CRecyclerView(mContext);
            mCRecyclerView.setLimit(10);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            mCRecyclerView.setLayoutParams(params);
            mCRecyclerView.addItemDecoration(new MatchItemDecor(mContext));
            mCRecyclerView.setOnLoadMoreListener(new CRecyclerView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    mPresenter.getOutsList(member_page, mMatch.getType());
                }
            });
            mViewList.add(mCRecyclerView);

            // Data type 2 or 3 inserts gpsRL at index 1. This shifts the description page to 2 and
            // comments to 3, and every position check below depends on that order.
            if (mMatch.getData_type()==2||mMatch.getData_type()==3)
            {
                gpsRL = new CRecyclerView(mContext);
                gpsRL.setLimit(10);
                gpsRL.addItemDecoration(new MatchItemDecor(mContext));
                gpsRL.addItemDecoration(new CommonDecoration(mContext, OrientationHelper.HORIZONTAL));
                ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT);
                gpsRL.setLayoutParams(params1);
                gpsRL.setOnLoadMoreListener(new CRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        mPresenter.getGPSList(gps_page);
                    }
                });
                mViewList.add(gpsRL);
            }

            /**活动介绍布局*/

            View descView = getLayoutInflater().inflate(R.layout.activity_text, null);
            // The description page is inflated without a parent; updateDesc fills it each time its
            // tab is chosen.
            mViewList.add(descView);

            /**设置评论ListView*/
            mCommentRV = new CRecyclerView(mContext);
            mCommentRV.addItemDecoration(new MatchItemDecor(mContext));
            mCommentRV.addItemDecoration(new CommonDecoration(mContext, OrientationHelper.HORIZONTAL));
            mCommentRV.setLimit(10);
            ViewGroup.LayoutParams commentParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            // Adds 50dp plus 2px of bottom padding below the comment rows.
            mCommentRV.setPadding(0, 0, 0, CUtil.dip2px(mContext, 50) + 2);
            mCommentRV.setLayoutParams(commentParam);
            mViewList.add(mCommentRV);
            mCommentRV.setOnLoadMoreListener(new CRecyclerView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    mPresenter.getCommentList(comment_page);
                }
            });

            mIndicator = (PageIndicator) findViewById(R.id.indicator);

            // The title count must equal mViewList's size: four titles when gpsRL was added, three
            // otherwise.
            if (mMatch.getData_type()==2||mMatch.getData_type()==3)
                mIndicator.setTitles("赛况", "我的数据", "活动介绍", "讨论区");
            else
                mIndicator.setTitles("赛况", "活动介绍", "讨论区");
            mIndicator.showTransLineView(false);

            mIndicator.setOnPageChangeListener(this);

            mPagerAdapter = new ViewListPagerAdapter();
            // Keeps one page on each side attached; ViewListPagerAdapter attaches and detaches the
            // same stored views as pages enter and leave that range.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setAdapter(mPagerAdapter);
            mIndicator.bindViewPager(mViewPager);
        }
        // The header view refreshes on every call, whatever page is shown.
        descItemLayout.updateUI(match);
        // Only the visible page reloads here. For example, with data type 0 and the comment tab
        // (index 2) open, comments reload from page 0 and the ranking waits until its tab is
        // chosen.
        if(mViewPager.getCurrentItem() == 0) {
            showLoadingView();
            mPresenter.getOutsList(0, match.getType());
        }
        // When the visible page triggers no fetch, the refresh spinner is stopped here; otherwise
        // the update method that receives the data stops it.
        if(mMatch.getData_type()==0) {
            if (mViewPager.getCurrentItem() == 2) {
                showLoadingView();
                // Requests page 0, but updateCommentList clears old rows only when comment_page is
                // already 0, as after a refresh or MatchUpdateEvent.
                mPresenter.getCommentList(0);
            }else mSwipeRefreshLayout.setRefreshing(false);
        }
        else if (mMatch.getData_type()==2||mMatch.getData_type()==3)
        {
            if (mViewPager.getCurrentItem() ==1) {
                showLoadingView();
                mPresenter.getGPSList(gps_page);
            }
            else if (mViewPager.getCurrentItem() ==3) {
                showLoadingView();
                mPresenter.getCommentList(0);
            }
            else mSwipeRefreshLayout.setRefreshing(false);
        }
        // Removing pending ticks before posting keeps a single countdown chain. The first tick
        // comes after 200ms and then repeats each minute until the match ends.
        statusHandler.removeMessages(1);
        statusHandler.sendEmptyMessageDelayed(1,200);
    }

    @Override
    public int getMatchId() {
        // Reads from mMatch, so a match must already be set when the presenter calls this.
        return mMatch.getId();
    }

    /**更新个人和团队数据*/
    @Override
    public synchronized void updateTeamList(List<MatchTeam> list) {
        // The list and adapter are created on the first delivery and shared with updateMemberList,
        // so team and member rows fill the same ranking list.
        if(mList==null){
            mList = new ArrayList<>();
            mAdapter = new RankingAdapter(mList,mContext,mMatch);
            mCRecyclerView.setXAdapter(mAdapter);
        }
        mAdapter.setmMatch(mMatch);
        // A zero counter marks a fresh load, so existing rows are cleared before the new page is
        // appended.
        if (member_page == 0) {
            mList.removeAll(mList);
        }
        // After the first page member_page is 1, so the next load-more requests page 1.
        member_page ++;
        // A full page of 10, matching setLimit, means more may follow; a shorter page turns
        // load-more off. With exactly 10 rows in total it stays on, and the next request returns
        // an empty page that turns it off.
        if(list.size()>=10){
            mCRecyclerView.setEnableLoadMore(true);
        } else{
            mCRecyclerView.setEnableLoadMore(false);
        }
        mSwipeRefreshLayout.setRefreshing(false);

        // getType picks the ranking display mode (1-4) from the match's limit and type.
        mAdapter.setCurrentType(getType());
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // The empty state is based on the whole accumulated list, not just the latest page.
        if(mList.size()==0){
            showNodataView("暂无赛况数据");
        }else{
            hideNodataView();
        }
    }

    @Override
    public synchronized void updateMemberList(List<MatchMember> list) {
        // Same flow as updateTeamList for member rows, except the adapter is notified after the
        // empty-state check.
        if(mList==null){
            mList = new ArrayList<>();
            mAdapter = new RankingAdapter(mList,mContext,mMatch);
            mCRecyclerView.setXAdapter(mAdapter);
        }
        if(member_page == 0) {
            mList.removeAll(mList);
        }
        mAdapter.setmMatch(mMatch);
        mSwipeRefreshLayout.setRefreshing(false);
        member_page ++;
        if(list.size()>=10){
            mCRecyclerView.setEnableLoadMore(true);
        }else {
            mCRecyclerView.setEnableLoadMore(false);
        }

        mAdapter.setCurrentType(getType());
        mList.addAll(list);
        if(mList.size()==0){
            showNodataView("暂无赛况数据");
        }else{
            hideNodataView();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateCommentList(Comment comment) {
        // Shares the lazily built comment list and adapter with the paged updateCommentList.
        if(mCommentList ==null){
            mCommentList = new ArrayList<>();
            mCommentAdapter = new CommentAdapter(match_id, mCommentList,this);
            mCommentRV.setXAdapter(mCommentAdapter);
        }
        // A single comment is inserted at the top rather than appended, so the newest shows first
        // without reloading the pages.
        mCommentList.add(0,comment);
        mCommentAdapter.notifyDataSetChanged();
        if(mCommentList ==null || mCommentList.size()==0){
            showNodataView("暂无留言");
        }else{
            hideNodataView();
        }
        // Clears the input and hides the keyboard once the comment is shown.
        hideKeyBoard();
        commentEt.setText("");
	
    }

    public void showNodataView(String hint) {

    }

    @Override
    public void hideNodataView() {

    }

    @Override
    public synchronized void updateCommentList(List<Comment> list) {
        if(mCommentList ==null){
            mCommentList = new ArrayList<>();
            mCommentAdapter = new CommentAdapter(match_id, mCommentList,this);
            mCommentRV.setXAdapter(mCommentAdapter);
        }
        // Only a fresh load (counter 0) drops existing comments; load-more pages append.
        if(comment_page == 0) {
            mCommentList.removeAll(mCommentList);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        if(list.size()>=10){
            mCommentRV.setEnableLoadMore(true);
        }else {
            mCommentRV.setEnableLoadMore(false);
        }
        comment_page ++;
        mCommentList.addAll(list);
        mCommentAdapter.notifyDataSetChanged();
        if(mCommentList ==null || mCommentList.size()==0){
            showNodataView("暂无留言");
        }else{
            hideNodataView();
        }
        // comment_page is 1 only right after a fresh first page, so the input is cleared and the
        // keyboard hidden then, and not on load-more.
        if(comment_page == 1) {
            hideKeyBoard();
            commentEt.setText("");
        }
    }

    @Override
    public void updateGPSList(RouteRep rep) {
        // A null rep only stops the spinner and leaves the list and gps_page unchanged.
        if (rep==null)
            mSwipeRefreshLayout.setRefreshing(false);
        else {
            if (gpsList==null) {
                gpsList = new ArrayList<>();
                // The adapter takes the match's pace bounds and id at the first delivery; a later
                // match update does not rebuild it.
                gpsMatchAdapter = new GPSMatchAdapter(this, gpsList, mMatch.getMax_pace(), mMatch.getMin_pace(), mMatch.getId());
                gpsRL.setXAdapter(gpsMatchAdapter);
            }
            if (gps_page == 0) {
                gpsList.removeAll(gpsList);
            }
            mSwipeRefreshLayout.setRefreshing(false);
            gps_page++;
            // The same 10-row rule as the other lists decides whether more routes can be loaded.
            if (rep.getRoutes().size() >= 10) {
                gpsRL.setEnableLoadMore(true);
            } else {
                gpsRL.setEnableLoadMore(false);
            }
            gpsList.addAll(rep.getRoutes());
            gpsMatchAdapter.notifyDataSetChanged();

            if (gpsList.size() == 0) {
                showNodataView("暂无记录");
            } else {
                hideNodataView();
            }
        }
    }

    @Override
    public String getCommentStr() {
        // Returns the current text of the comment input as typed, without trimming.
        return commentEt.getText().toString();
    }

    /**
     * 根据总量限制和活动类型得出排名显示类型 (1-4)
     * */
    private int getType() {
        // A data_total_limit of 0 gives 2 for type 11 and 3 for any other type; a nonzero limit
        // gives 1 for type 11 and 4 otherwise. For example, limit 0 and type 5 yields 3.
        int type = 0;
        if(mMatch.getData_total_limit()==0){
            if(mMatch.getType()==11){
                type = 2;
            }else{
                type = 3;
            }
        }else{
            if(mMatch.getType()==11){
                type = 1;
            }else{
                type = 4;
            }
        }
        return type;
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        // Before closing the dialog, re-notifies the ranking adapter when index 0 is shown, or the
        // comment adapter when index 2 is shown. The null checks cover pages that have not loaded
        // yet.
        if(mViewPager!=null){
            if(mViewPager.getCurrentItem() == 0){
                if( mAdapter!=null)
                mAdapter.notifyDataSetChanged();
            }else if(mViewPager.getCurrentItem() == 2){
                if(mCommentAdapter!=null)
                mCommentAdapter.notifyDataSetChanged();
            }
        }
        closeLoadingDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only for users UserAction allows. Edit starts hidden, and
        // onPrepareOptionsMenu then sets each item's real visibility.
        if(UserAction.getInstance().canOptionMatch()){
            getMenuInflater().inflate(R.menu.match_menu, menu);
            menu.findItem(R.id.edit).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.edit){
            Intent intent = new Intent();
            intent.setClass(mContext,EditMatchActivity.class);
            intent.putExtra("match",mMatch);
            startActivity(intent);
        } else if (item.getItemId()==R.id.delete){
            // Delete and archive share one confirmation dialog and one request, told apart by the
            // boolean flag.
            showAlertDialog(false);
        } else if(item.getItemId()==R.id.change_top){
            changeTop();
        } else if(item.getItemId()==R.id.archive){
            showAlertDialog(true);
        }else if(item.getItemId()==R.id.data_export){
            // Export gets only the match id, not the parcelled match.
            Intent intent = new Intent(this,MatchDataExportActivity.class);
            intent.putExtra("match_id",mMatch.getId());
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Item visibility follows isEnd, which statusHandler sets. Before the end, edit shows;
            // afterwards, archive and export show instead.
            if(UserAction.getInstance().canOptionMatch()){
                menu.findItem(R.id.edit).setVisible(true);
                menu.findItem(R.id.change_top).setVisible(true);
                if(mMatch!=null) {
                    // The pin item's title offers the opposite of the current isTop state.
                    if (!mMatch.isTop())
                        menu.findItem(R.id.change_top).setTitle("置顶");
                    else
                        menu.findItem(R.id.change_top).setTitle("取消置顶");
                }
                if (!isEnd)
                    menu.findItem(R.id.edit).setVisible(true);
                else  menu.findItem(R.id.edit).setVisible(false);
                
                if(isEnd) {
                    menu.findItem(R.id.archive).setVisible(true);                    
                    menu.findItem(R.id.data_export).setVisible(true);
                }else{
                    menu.findItem(R.id.archive).setVisible(false);
                    menu.findItem(R.id.data_export).setVisible(false);
                }
            }else {
                menu.findItem(R.id.edit).setVisible(false);
                menu.findItem(R.id.change_top).setVisible(false);
                menu.findItem(R.id.archive).setVisible(false);              
                menu.findItem(R.id.data_export).setVisible(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * 切换布局页面*/
    @Override
    public void onIndicatorPageChangeListener(int position) {
        // Tab changes are ignored during a swipe refresh. A page whose counter is still 0 triggers
        // its first fetch; later visits only update the empty state.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            // Position 0 is the ranking page for every data type.
            if (position == 0) {

                hideKeyBoard();
                bottomLayout.setVisibility(View.GONE);
                if (member_page == 0) {
                    mPresenter.getOutsList(member_page, mMatch.getType());
                } else if (mList == null || mList.size() == 0) {
                    showNodataView("暂无赛况数据");
                } else {
                    hideNodataView();
                }
                mViewPager.setCurrentItem(0);
            }

            // Positions follow mViewList's order. For data type 0 the description is 1 and
            // comments 2; for data type 2 or 3, gpsRL is 1, the description 2 and comments 3.
            if (mMatch.getData_type() == 0) {
                if (position == 1) {
                    hideKeyBoard();
                    bottomLayout.setVisibility(View.GONE);
                    hideNodataView();
                    mViewPager.setCurrentItem(1);
                    // The description is rebuilt from the current mMatch on every visit, so it
                    // reflects any MatchUpdateEvent.
                    updateDesc(mViewList.get(position));
                } else if (position == 2) {
                    // The comment input bar shows only on the comment tab, and the keyboard is not
                    // hidden there.
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (comment_page == 0) {
                        mPresenter.getCommentList(comment_page);
                    } else if (mCommentList == null || mCommentList.size() == 0) {
                        showNodataView("暂无留言");
                    } else {
                        hideNodataView();
                    }
                    mViewPager.setCurrentItem(2);
                }
            } else if (mMatch.getData_type() == 2 || mMatch.getData_type() == 3) {
                if (position == 1) {
                    hideKeyBoard();
                    bottomLayout.setVisibility(View.GONE);
                    hideNodataView();
                    mViewPager.setCurrentItem(1);
                    // Routes are fetched only on the first visit; later visits keep the loaded
                    // rows.
                    if (gps_page == 0) {
                        mPresenter.getGPSList(gps_page);
                    }
                } else if (position == 2) {
                    hideKeyBoard();
                    bottomLayout.setVisibility(View.GONE);
                    hideNodataView();
                    mViewPager.setCurrentItem(2);
                    updateDesc(mViewList.get(position));
                } else if (position == 3) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (comment_page == 0) {
                        mPresenter.getCommentList(comment_page);
                    } else if (mCommentList == null || mCommentList.size() == 0) {
                        showNodataView("暂无留言");
                    } else {
                        hideNodataView();
                    }
                    mViewPager.setCurrentItem(3);
                }
            }
        }
    }

    @Subscribe
    public void onDelete(MatchDeleteEvent event){
        // Finishes on any MatchDeleteEvent without checking which match id it carries.
        finish();
    }

    @Subscribe
    public void onUpdate(MatchUpdateEvent event){
        // A null match in the event is ignored. Resetting member_page, gps_page and comment_page
        // makes the reload replace those lists.
        if(event.getMatch()!=null) {
            mMatch = event.getMatch();
            member_page = 0;
            gps_page = 0;
            comment_page = 0;
            // The pages built earlier are reused; updateMatchUI only reloads the page that is
            // visible.
            updateMatchUI(mMatch);
        }
    }

    private void updateDesc(View view) {
        // Picks one of eight rule strings by getType (1-4) and by data type 0 versus 2 or 3,
        // passing an empty string as the format argument each time.
        if(mMatch !=null){
            CTextView ruleTv = (CTextView) view.findViewById(R.id.rule_tv);
            if(getType() ==2){
                if(mMatch.getData_type()==0)
                ruleTv.setText(getString(R.string.match_rule_person_normal, ""));
                else if (mMatch.getData_type() == 2 || mMatch.getData_type()==3) {
                    ruleTv.setText(getString(R.string.match_rule_person_gps_normal, ""));
                }
            }else if(getType() ==1){
                if(mMatch.getData_type()==0)
                ruleTv.setText(getString(R.string.match_rule_person_target, ""));
                else if (mMatch.getData_type() == 2 || mMatch.getData_type()==3) {
                    ruleTv.setText(getString(R.string.match_rule_person_gps_target, ""));
                }
            }else if(getType() ==3){
                if(mMatch.getData_type()==0)
                ruleTv.setText(getString(R.string.match_rule_team_normal, ""));
                else if (mMatch.getData_type() == 2 || mMatch.getData_type()==3) {
                    ruleTv.setText(getString(R.string.match_rule_team_gps_normal, ""));
                }
            }else{
                if(mMatch.getData_type()==0)
                ruleTv.setText(getString(R.string.match_rule_team_target, ""));
                else if (mMatch.getData_type() == 2 || mMatch.getData_type()==3) {
                    ruleTv.setText(getString(R.string.match_rule_team_gps_target, ""));
                }
            }


            // For data types 2 and 3 a bulleted block of route rules is built from Trestle spans:
            // blue bullets and dark text, all at size 13.
            CTextView cTextView= (CTextView) view.findViewById(R.id.rule2_speed_tv);
            if (mMatch.getData_type()==2||mMatch.getData_type()==3) {
                cTextView.setVisibility(View.VISIBLE);
                List<Span> spanList = new ArrayList<>();
                spanList.add(new Span.Builder(" ■   ")
                        .foregroundColor(getResources().getColor(R.color.club_base_app_blue_color))
                        .absoluteSize(13)
                        .build());
                spanList.add(new Span.Builder("提交的跑步数据起止时间在活动开始结束范围内，该数据会自动计入活动中;")
                        .foregroundColor(getResources().getColor(R.color.club_base_text_color333))
                        .absoluteSize(13)
                        .build());
                // The "\n\r" at the start of each bullet span puts it on a new line.
                spanList.add(new Span.Builder("\n\r■   ")
                        .foregroundColor(getResources().getColor(R.color.club_base_app_blue_color))
                        .absoluteSize(13)
                        .build());
                spanList.add(new Span.Builder("活动期间参赛人员可提交多次跑步数据，单次跑步距离需达到1km以上才会计入成绩，但每天累计里程不得超过50km;")
                        .foregroundColor(getResources().getColor(R.color.club_base_text_color333))
                        .absoluteSize(13)
                        .build());
                spanList.add(new Span.Builder("\n\r■   ")
                        .foregroundColor(getResources().getColor(R.color.club_base_app_blue_color))
                        .absoluteSize(13)
                        .build());
                // The match's max and min pace, formatted by SpeedDialog.getSpeedTimeStr, are
                // placed into the third rule.
                String string  ="每一公里配速不得快于 " + SpeedDialog.getSpeedTimeStr(mMatch
                        .getMax_pace()) + "/km" + "或慢于" +
                        SpeedDialog.getSpeedTimeStr(mMatch
                                .getMin_pace()) + "/km，否则该公里跑步数据将不计入活动。";
                spanList.add(new Span.Builder(string)
                        .foregroundColor(getResources().getColor(R.color.club_base_text_color333))
                        .absoluteSize(13)
                        .build());
                cTextView.setText(Trestle.getFormattedText(spanList));
            } else cTextView.setVisibility(View.GONE);

            EditText mEditText = (EditText)view.findViewById(R.id.text);
            // Removing the background and turning off focus, clicks and long clicks makes the
            // EditText a read-only text view for the match content.
            mEditText.setBackground(null);
            mEditText.setFocusable(false);
            mEditText.setEnabled(false);
            mEditText.setClickable(false);
            mEditText.setLongClickable(false);

            mEditText.setText(mMatch.getContent());
        }
    }

    private void showAlertDialog(final boolean archive) {
        // The archive flag swaps the delete prompt for the archive prompt; the negative button's
        // listener has no action.
        String alertTxt = getString(R.string.delete_match_alert);
        if(archive)
            alertTxt = "确定要归档该活动吗？";
        new DialogUtil(this).createAlertDialog(alertTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMatch(archive);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }
    public void deleteMatch(boolean archive) {
        // On success, onMatchDeleted posts the event and finishes; on failure only the loading
        // dialog is closed.
        showLoadingDialog();
        new MatchModel(getLifeCycle()).deleteMatch(mMatch.getId(), archive, new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                super.onSuccess(okRep);
                closeLoadingDialog();
                onMatchDeleted();
            }
            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });

    }

    private void changeTop() {
        showLoadingDialog();
        // Asks the server for the opposite of the current pin state. The local flag flips only
        // when the reply's isOk() is true.
        new MatchModel(getLifeCycle()).changeTop(mMatch.getId(), !mMatch.isTop(), new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep changeTopMatchPayload) {
                super.onSuccess(changeTopMatchPayload);
                closeLoadingDialog();
                if(changeTopMatchPayload.isOk()){
                    // After the flip, the toast, header and menu title all read the new isTop
                    // value, and invalidateOptionsMenu refreshes the pin item's title.
                    mMatch.setTop(!mMatch.isTop());
                    if(mMatch.isTop()){
                        ToastUtil.showToast("已置顶");
                    }else{
                        ToastUtil.showToast("已取消置顶");
                    }
                    descItemLayout.updateUI(mMatch);
                    invalidateOptionsMenu();
                    // A CreateMatchEvent with a null payload is posted so subscribers are told the
                    // pin state changed.
                    CEventBus.getDefault().post(new CreateMatchEvent(null));
                }else{
                    ToastUtil.showToast("操作失败");
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    public void onMatchDeleted(){
        MatchDeleteEvent event= new MatchDeleteEvent();
        // The posted event carries the deleted match's id; finish follows the post.
        event.setMatchId(mMatch.getId());
        CEventBus.getDefault().post(event);
        finish();
    }

    /**主页面viewPager设置*/
    private class ViewListPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is mViewList's size, fixed once updateMatchUI has built the pages.
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the views themselves, since instantiateItem returns the stored
            // view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
             // Attaches the stored view rather than inflating a new one, so each page keeps its
             // rows and scroll state when paged away and back.
             View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }
    }

    /**重写物理按键动作*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the hardware menu key, returns false without calling the Activity's default
        // onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown chain before teardown so no later tick touches the views, then
        // unregisters from the bus to match init.
        statusHandler.removeMessages(1);
        CEventBus.getDefault().unregister(this);
        FlurryAgent.endTimedEvent("活动-活动详情");
        super.onDestroy();
    }

    private Handler statusHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each tick compares the current time with the match's start and end times, parsed
            // from RFC 3339 strings to milliseconds.
            long startTime = TimeUtil.getlongTimeFromRFC3339(mMatch.getStart_time());
            long endTime = TimeUtil.getlongTimeFromRFC3339(mMatch.getEnd_time());
            long currentTime = System.currentTimeMillis();
            long endSurPlus = endTime - currentTime;
            long startSurplus = startTime - currentTime;
            //活动未开始
            if(startSurplus>0){
                // Before the start, shows the time left in whole seconds and ticks again in one
                // minute. For example, a start 90 minutes away gives x = 5400.
                int x = (int) (startSurplus / 1000);
                statusTv.setText("距开始还有: " + TimeUtil.getHmZh(x));
                statusTv.setTextColor(Color.parseColor("#00b9ff"));
                statusHandler.sendEmptyMessageDelayed(1, 1 * 60 * 1000);
                isEnd = false;
            }else if(endSurPlus <=0){
                // At or after the end, the label is styled as ended but hidden, isEnd is set, and
                // no further tick is posted, so the chain stops.
                statusTv.setBackgroundColor(Color.parseColor("#e0e0e0"));
                statusTv.setTextColor(getResources().getColor(R.color.club_base_text_color999));
                statusTv.setText("已结束");
                statusTv.setVisibility(View.GONE);
                isEnd = true;
            }else{
                // While the match runs, shows the seconds left until the end and keeps the
                // one-minute ticks going.
                int x = (int) (endSurPlus / 1000);
                statusTv.setText("距结束还有: " + TimeUtil.getHmZh(x));
                statusTv.setTextColor(Color.parseColor("#ed4c2a"));
                statusHandler.sendEmptyMessageDelayed(1, 1 * 60 * 1000);
                isEnd = false;
            }

            // Every tick re-runs onPrepareOptionsMenu so the edit, archive and export items follow
            // the new isEnd value.
            supportInvalidateOptionsMenu();
        }
    };


}
