/*
 * Shows a paged club ranking list whose header holds the top club and the user's own club. The
 * presenter is built with this fragment as its view: it reads the club id, page size and offset
 * from here and answers through updateUI or onError. pageNum starts at 1. Pull-to-refresh resets
 * it to 1, and load-more increments it before each request, so getOffset advances by one page each
 * time. A reply for page 1 clears the list and redraws the header, while later pages are appended.
 * A timed analytics event runs from onResume to onPause.
 */
package com.elmetra.clubx.fragment.home.rank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.ClubRankAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.RankClub;
import com.elmetra.clubx.base.rep.RankClubCurrentRep;
import com.elmetra.clubx.base.rep.RankClubRep;
import com.elmetra.clubx.biz.club.ClubViewActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.presenter.ClubRankFragmentPresenter;
import com.elmetra.clubx.presenter.iview.IClubRankView;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CTextView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class ClubRankFragment extends BaseFragment implements OnItemClickListener, IClubRankView , PtrRecyclerView.OnLoadMoreListener,
        PtrRecyclerView.OnRefreshListener{

    /**
     * This same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<RankClub> mList;
    private ClubRankAdapter adapter;
    private View noRankView;

    /**
     * One-based page index that getOffset turns into a row offset.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private PtrRecyclerView mRecyclerView;
    private ClubRankFragmentPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_club_rank, container, false);
        mRecyclerView = (PtrRecyclerView) root.findViewById(R.id.recycle_view);
        noRankView = root.findViewById(R.id.no_rank_iv);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mPresenter =  new ClubRankFragmentPresenter(this);
        // The assignment inside the call makes mList and the adapter's data the same object.
        adapter = new ClubRankAdapter(mList = new ArrayList<RankClub>(), getContext());
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setEnableRefresh(true);
        mRecyclerView.setEnableLoadMore(true);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);
        // Must follow the adapter setup, because setHeaderView attaches the header through the
        // adapter.
        setHeaderView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timed event started here is closed under the same name in onPause.
        FlurryAgent.logEvent("企业风云榜", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        FlurryAgent.endTimedEvent("企业风云榜");
    }

    private View topLy;
    private CTextView topNameTv;
    private CTextView topRankTv;
    private TextView topDescTv;

    private LinearLayout myLy;
    private CTextView myClubStepTv;
    private CTextView myClubRankTv;
    private CTextView myClubNameTv;

    private void setHeaderView() {
        // Inflated without a parent, because the adapter owns the header row.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.rank_head_show_layout1, null);
        topLy = headerView.findViewById(R.id.top_ly);
        topNameTv = (CTextView) headerView.findViewById(R.id.top_name_tv);
        topRankTv = (CTextView) headerView.findViewById(R.id.top_rank_tv);
        topDescTv = (TextView) headerView.findViewById(R.id.top_club_desc_tv);

        myLy = (LinearLayout) headerView.findViewById(R.id.my_ly);
        myClubStepTv = (CTextView) headerView.findViewById(R.id.club_step_tv);
        myClubRankTv = (CTextView) headerView.findViewById(R.id.club_rank_tv);
        myClubNameTv = (CTextView) headerView.findViewById(R.id.club_name_tv);

        adapter.setHeaderView(headerView);
    }

    public void reloadData() {
        // Resetting to page 1 makes the next request use offset 0 and makes updateUI clear the
        // list.
        pageNum = 1;
        mPresenter.getClubRankList();
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getOffset() {
        // For example, page 3 with pageSize 20 gives offset 40.
        return (pageNum - 1) * pageSize;
    }

    @Override
    public void updateUI(RankClubRep rankClubList, String preiod_value) {
        // Stops the pull indicator for first and later pages alike.
        mRecyclerView.setRefreshing(false);
        if (pageNum == 1) {
            mList.clear();
            // Empty clubs show the placeholder only if it is not already shown, and a non-empty
            // reply hides it. The header's top club is the first row of page 1, or null.
            if (!noRankView.isShown()
                    && (rankClubList.getClubs() == null || rankClubList.getClubs().size() == 0)) {
                noRankView.setVisibility(View.VISIBLE);
            } else if (rankClubList.getClubs() != null && rankClubList.getClubs().size() > 0) {
                noRankView.setVisibility(View.GONE);
            }
            updateHeaderView(rankClubList.getCurrent(), rankClubList.getClubs() == null || rankClubList.getClubs().size() == 0 ? null : (RankClub) rankClubList.getClubs().get(0), preiod_value);
        }
        // A null club list ends paging. The adapter is still notified so the cleared page-1 list
        // is drawn.
        if (rankClubList.getClubs() == null) {
            mRecyclerView.setEnableLoadMore(false);
            adapter.notifyDataSetChanged();
            return;
        }
        // A reply of fewer than pageSize rows turns load-more off. A full page keeps it on.
        if (rankClubList.getClubs().size() < pageSize) {
            mRecyclerView.setEnableLoadMore(false);
        } else {
            mRecyclerView.setEnableLoadMore(true);
        }
        // Rows from page 2 onward go after the existing ones.
        mList.addAll(rankClubList.getClubs());
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getClubId() {
        return UserAction.getInstance().getCurrentClubId();
    }

    @Override
    public void onError() {
        // Only stops the refresh indicator. pageNum and the list stay as they are.
        mRecyclerView.setRefreshing(false);
    }

    private void updateHeaderView(RankClubCurrentRep current, final RankClub top, String preiod_value) {

        if (top != null) {
            // The organization name is preferred, with the club name as fallback.
            topNameTv.setText(StringUtil.isEmpty(top.getClub().getOrganization_name()) ? top.getClub().getName() : top.getClub().getOrganization_name());
            try {
                // The first four characters and the remainder of preiod_value fill the two
                // placeholders of rank_weekofyear. A null or shorter value throws, and the
                // exception is caught, leaving the rank text unchanged.
                String topString = String.format(getString(R.string.rank_weekofyear), preiod_value.substring(0, 4), preiod_value.substring(4, preiod_value.length()));
                topRankTv.setText(topString + " " + getString(R.string.total_ranking_winner));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String description = top.getClub().getDescription() == null ? "" : top.getClub().getDescription();
            // The description is cut to at most 90 characters and prefixed with the u3000
            // resource. An empty one leaves the view's visibility as it was.
            if (description.length() > 0) {
                if (description.length() > 90) {
                    description = description.substring(0, 90);
                }
                topDescTv.setText(getString(R.string.u3000) + description);
                topDescTv.setVisibility(View.VISIBLE);
            }
            topLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubViewActivity.start(getContext(), top.getClub());
                }
            });
        }

        if (current != null) {
            myLy.setVisibility(View.VISIBLE);
            final ClubBean myClub = current.club;
            // A negative rank shows the no-rank text. Otherwise the rank number is wrapped in a
            // colour tag that Html.fromHtml renders.
            String rank = current.rank < 0 ? getString(R.string.pk_no_rank) : getString(R.string.rank_str, "<font color='#00B9FF'>" + current.rank + "</font>");
            myClubRankTv.setText(Html.fromHtml(rank));
            myClubStepTv.setText(Html.fromHtml(getString(R.string.n_rank_step_per, "<font color='#00B9FF'>" + current.step_avg + "</font>")));
            myClubNameTv.setText(getString(R.string.my_club_rank));
            myLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubViewActivity.start(getContext(), myClub);

                }
            });
        } else {
            // Without a current-club entry, the user's club section is hidden.
            myLy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the presenter reads the next offset.
        pageNum++;
        mPresenter.getClubRankList();
    }

    @Override
    public void onItemClicked(int pos) {
        FlurryAgent.logEvent("企业风云榜-企业详情");
        ClubViewActivity.start(getContext(), mList.get(pos).getClub());
    }

    @Override
    public void onRefresh() {
        reloadData();
    }
}
