/*
 * Shows a paged ranking list of clubs, with a header for the top club and the current user's own
 * club, and lets the screen be shared as an image. On create, the presenter is asked for the first
 * page. It reads the page size, offset and club id back through the view interface and returns
 * results to updateUI or onError. The page counter links these calls: updateUI advances it after
 * each batch, refresh resets it to 1, and load-more reuses whatever value the last batch left. The
 * share menu captures the screen into a bitmap that every share target then sends.
 */
package com.elmetra.clubx.fragment.home.rank.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.ClubRankAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.RankClub;
import com.elmetra.clubx.base.rep.RankClubCurrentRep;
import com.elmetra.clubx.base.rep.RankClubRep;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.club.ClubViewActivity;
import com.elmetra.clubx.presenter.ClubRankFragmentPresenter;
import com.elmetra.clubx.presenter.iview.IClubRankView;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.ShareCanvasUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's item-click target, the presenter's view, the pull-to-refresh and load-more
 * listener, and the share dialog's callback, so all these flows meet in this one object.
 */
public class DetailClubRankActivity extends BaseActivity implements OnItemClickListener, IClubRankView
        , PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener, ShareDialog.OnShareItemClickListener {

    private PtrRecyclerView mRecyclerView;
    private ClubRankAdapter adapter;
    private List<RankClub> mList;
    private ClubRankFragmentPresenter mPresenter;

    private View topLy;
    private CImageView topAvatarIv;
    private CTextView topNameTv, topRankTv;

    private LinearLayout myLy;
    private CTextView myClubNameTv, myClubRankTv, myClubStepTv;

    private View noRankView;
    /**
     * One-based index of the next page to request; getOffset turns it into a row offset.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Zero means not yet looked up; getClubId fills it on first use.
     */
    private int club_id;

    private ShareDialog mShareDialog;
    /**
     * Built once, together with the dialog, and reused by every share target afterwards.
     */
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_club_rank);
        setToolbarTitle("企业风云榜");
        init();
        setFooterView();
    }

    private void init() {
        mPresenter = new ClubRankFragmentPresenter(this);
        // The adapter and this activity share the same list instance, so updateUI changes rows
        // just by changing mList and calling notifyDataSetChanged.
        adapter = new ClubRankAdapter(mList = new ArrayList<RankClub>(), this);
        adapter.setOnItemClickListener(this);
        noRankView = findViewById(R.id.no_rank_iv);
        mRecyclerView = (PtrRecyclerView) findViewById(R.id.recycle_view);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setEnableRefresh(true);
        mRecyclerView.setEnableLoadMore(true);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);
        // The header must be attached before the first request, because updateUI fills its views
        // when page 1 arrives.
        setHeaderView();
        mPresenter.getClubRankList();
    }

    private void setHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.rank_head_show_layout1, null);
        topLy = headerView.findViewById(R.id.top_ly);
        topAvatarIv = (CImageView) headerView.findViewById(R.id.top_club_avatar_iv);
        topNameTv = (CTextView) headerView.findViewById(R.id.top_name_tv);
        topRankTv = (CTextView) headerView.findViewById(R.id.top_rank_tv);
        myLy = (LinearLayout) headerView.findViewById(R.id.my_ly);
        myClubStepTv = (CTextView) headerView.findViewById(R.id.club_step_tv);
        myClubRankTv = (CTextView) headerView.findViewById(R.id.club_rank_tv);
        myClubNameTv = (CTextView) headerView.findViewById(R.id.club_name_tv);
        adapter.setHeaderView(headerView);
    }

    /**
     * 设置尾部元素
     */
    private void setFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_club_rank, (ViewGroup) findViewById(R.id.root_view), false);
        adapter.setFooterView(footerView);
        footerView.findViewById(R.id.tel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number to dial is read from the view's tag, not its text. ACTION_DIAL only
                // opens the dialer with the number filled in, so no call permission is involved.
                String url = "tel:" + v.getTag();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getOffset() {
        // Page 1 gives offset 0, and page 3 with 20 rows per page gives 40.
        return (pageNum - 1) * pageSize;
    }

    @Override
    public void updateUI(RankClubRep rankClubList, String periodValue) {
        // Called for both refresh and load-more results, so the refresh spinner is stopped first
        // in every case.
        mRecyclerView.setRefreshing(false);
        // Only the first page clears old rows and rebuilds the header. Later pages just append.
        if (pageNum == 1) {
            mList.clear();
            if (rankClubList.getClubs() == null || rankClubList.getClubs().size() == 0) {
                noRankView.setVisibility(View.VISIBLE);
            } else {
                noRankView.setVisibility(View.GONE);
            }
            // The first club of page 1 is taken as the top-ranked club. An empty or null list
            // passes null, which leaves the top header unchanged.
            updateHeaderView(rankClubList.getCurrent()
                    , (rankClubList.getClubs() == null || rankClubList.getClubs().size() == 0) ? null : rankClubList.getClubs().get(0)
                    , periodValue);
        }
        // A null club list stops further paging and leaves pageNum as it is.
        if (rankClubList.getClubs() == null) {
            mRecyclerView.setEnableLoadMore(false);
            adapter.notifyDataSetChanged();
        } else {
            // A full page suggests more may follow. For example, 20 rows with a page size of 20
            // keeps load-more on, while 13 rows turns it off.
            mRecyclerView.setEnableLoadMore(rankClubList.getClubs().size() == pageSize);
            mList.addAll(rankClubList.getClubs());
            adapter.notifyDataSetChanged();
            // Advanced only after a non-null batch, so the next onLoadMore asks for the following
            // offset.
            pageNum++;
        }
    }

    private void updateHeaderView(RankClubCurrentRep currentRep, final RankClub topClub, String periodValue) {
        if (topClub != null) {
            // The last argument is passed as the corner radius.
            ImageLoadUtil.loadRadiuImg(topAvatarIv, topClub.getClub().getIcon().getUrl(), 5);
            // Falls back to the club name when the organization name is empty.
            topNameTv.setText(StringUtil.isEmpty(topClub.getClub().getOrganization_name()) ? topClub.getClub().getName() : topClub.getClub().getOrganization_name());
            try {
                // The period is split after its fourth character, so "123456" becomes "1234" and
                // "56". A null or too-short value throws, and the catch leaves the rank text
                // unchanged.
                String time = String.format(getString(R.string.rank_weekofyear), periodValue.substring(0, 4), periodValue.substring(4, periodValue.length()));
                topRankTv.setText(time + " " + getString(R.string.total_ranking_winner));
            } catch (Exception e) {
                e.printStackTrace();
            }
            topLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClubViewActivity.start(DetailClubRankActivity.this, topClub.getClub());
                }
            });
        }

        if (currentRep != null) {
            myLy.setVisibility(View.VISIBLE);
            final ClubBean myClub = currentRep.club;
            // A rank of zero or less shows a no-rank message. Otherwise the number is wrapped in a
            // colour tag that Html.fromHtml renders below.
            String rank = currentRep.rank <= 0 ? getString(R.string.pk_no_rank) : getString(R.string.rank_str, "<font color='#00B9FF'>" + currentRep.rank + "</font>");
            myClubRankTv.setText(Html.fromHtml(rank));
            myClubStepTv.setText(Html.fromHtml(getString(R.string.n_rank_step_per, "<font color='#00B9FF'>" + currentRep.step_avg + "</font>")));
            myClubNameTv.setText(getString(R.string.my_club_rank));
            myLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClubViewActivity.start(DetailClubRankActivity.this, myClub);
                }
            });
            // A club with no rank gets the footer inflated and set on the adapter again.
            if(currentRep.rank <= 0){
                setFooterView();
            }
        } else {
            // With no current-club data the whole personal section is hidden.
            myLy.setVisibility(View.GONE);
        }
    }

    @Override
    public int getClubId() {
        if (club_id == 0) {
            // Fetched from the user store only while the cached value is still 0, so a real id of
            // 0 would be looked up on every call.
            club_id = UserAction.getInstance().getCurrentClubId();
        }
        return club_id;
    }

    @Override
    public void onError() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onItemClicked(int position) {
        ClubViewActivity.start(this, mList.get(position).getClub());
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes updateUI clear the list and redraw the header when the result
        // arrives.
        pageNum = 1;
        mPresenter.getClubRankList();
    }

    @Override
    public void onLoadMore() {
        // The page number is not changed here, because updateUI already advanced it after the
        // previous batch.
        mPresenter.getClubRankList();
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
                // The root view is captured on the first tap only. Later taps show the same dialog
                // and bitmap, so the shared image reflects the list as it was at that first tap.
                shareBitmap = CUtil.convertViewToBitmap(findViewById(R.id.root_view));
                shareBitmap = new ShareCanvasUtil().getShareBitmap(this,shareBitmap);
            }
            mShareDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWXClicked() {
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
        new WeiboShare.Builder(this)
                .init("","企业风云榜榜单","",shareBitmap,"")
                .build()
                .shareImage();
    }
}
