/*
 * Shows one team's ranking screen: a header with the team's size, rank and figures, and a paged
 * list of its members. The "team", "match", "member" and "type" extras feed both parts, and the
 * header is built once in updateHeadView from the team and match alone. getList fetches members
 * page by page from MatchModel, and the refresh and load-more listeners drive it through the
 * shared page counter. A first page replaces the list and, when a member extra was sent, puts that
 * member on top.
 */
package com.elmetra.clubx.biz.match;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.RankingAdapter;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.MatchMember;
import com.elmetra.clubx.base.entity.MatchTeam;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.rep.MatchMembersRep;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.font.FontsUtil;
import com.etiennelawlor.trestle.library.Span;
import com.etiennelawlor.trestle.library.Trestle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 队内排名
 */
public class TeamActivity extends BaseActivity {

    private PtrRecyclerView mPtrRecyclerView;

    private List<BaseRep> mList;

    private RankingAdapter mAdapter;

    /**
     * Index of the next page to request. getList turns it into an offset, so page 2 with limit 20
     * asks from offset 40.
     */
    private int page = 0;
    /**
     * Page size; a reply with at least this many members turns load-more on.
     */
    private int limit = 20;

    private MatchTeam mTeam;

    /**
     * When present it is pinned at index 0 each time a first page loads; when null, nothing is
     * pinned.
     */
    private MatchMember mMatchMember;

    /**
     * Defaults to 0; only a match with TEAM_TYPE.DEPT_TYPE (3) switches the adapter to mode 2.
     */
    private int type;

    private Match mMatch;

    private CTextView memberCountTv;

    private CTextView rankTv;

    private CTextView durationTv;

    private CTextView sportsDataTv;

    private ImageView isUnderstandImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);

        mTeam = (MatchTeam) getIntent().getParcelableExtra("team");

        mMatchMember = (MatchMember) getIntent().getParcelableExtra("member");

        type = getIntent().getIntExtra("type", 0);

        mMatch = getIntent().getParcelableExtra("match");

        // The "team" extra must be present, since its name sets the title here and its ids drive
        // getList.
        setToolbarTitle(mTeam.getName());

        init();
    }


    private void init() {
        mList = new ArrayList<>();

        mAdapter = new RankingAdapter(mList, mContext, mMatch);
        mPtrRecyclerView = (PtrRecyclerView) findView(R.id.recycle_view);

        memberCountTv = (CTextView) findViewById(R.id.member_count_tv);
        rankTv = (CTextView) findViewById(R.id.rank_tv);
        durationTv = (CTextView) findViewById(R.id.left_tv);
        sportsDataTv = (CTextView) findViewById(R.id.sports_data_tv);
        isUnderstandImg = (ImageView) findViewById(R.id.is_understand_img);

        mPtrRecyclerView.setAdapter(mAdapter);

        // Department matches use adapter mode 2 and every other type uses mode 1.
        if (type == TEAM_TYPE.DEPT_TYPE.getType()) {
            mAdapter.setCurrentType(2);
        } else {
            mAdapter.setCurrentType(1);
        }

        mPtrRecyclerView.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the next successful reply clear the list before adding
                // members.
                page = 0;
                getList();
            }
        });

        mPtrRecyclerView.setOnLoadMoreListener(new PtrRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the page already advanced by the last successful load, so each load-more
                // asks for the following slice.
                getList();
            }
        });

        // The first request starts at page 0. The header draws at once, since it does not wait for
        // the member list.
        getList();

        updateHeadView();
    }


    private void updateHeadView() {
        // Rank is drawn as three spans: a 16-size label, a 30-size blue number in the numeric
        // typeface, and a 16-size suffix.
        memberCountTv.setText("团队" + mTeam.getMembers_count() + "人");
        List<Span> rankList = new ArrayList<>();
        rankList.add(new Span.Builder("第   ").absoluteSize(16).foregroundColor(getResources().getColor(R.color.club_base_text_color333)).build());
        rankList.add(new Span.Builder(mTeam.getRank() + "").absoluteSize(30).typeface(FontsUtil.getInstance().getNumTypeface()).foregroundColor(getResources().getColor(R.color.club_base_app_blue_color)).build());
        rankList.add(new Span.Builder("   名").absoluteSize(16).foregroundColor(getResources().getColor(R.color.club_base_text_color333)).build());
        rankTv.setText(Trestle.getFormattedText(rankList));
        // A data_total_limit of 0 shows a per-person average and hides sportsDataTv. Any other
        // limit shows that limit as a small goal label, plus either elapsed time or the team
        // total.
        if (mMatch.getData_total_limit() == 0) {
            List<Span> tempRankList = new ArrayList<>();
            tempRankList.add(new Span.Builder("人均  ").absoluteSize(16).foregroundColor(getResources().getColor(R.color.club_base_text_color333)).build());
            // When data_type is 2 or 3 and data_use_type is 1, the average is divided by 1000 and
            // rounded half-up to two decimals, so 1500 shows as "1.5". A non-positive result shows
            // "0".
            if ((mMatch.getData_type() == 2 || mMatch.getData_type() == 3) && mMatch.getData_use_type() == 1) {
                float d = mTeam.getData_average() / 1000f;
                BigDecimal bigDecimal = new BigDecimal(d);
                d = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                String tempString;
                if (d > 0) {
                    tempString = d + "";
                } else {
                    tempString = "0";
                }
                tempRankList.add(new Span.Builder(tempString).absoluteSize(30).typeface(FontsUtil.getInstance().getNumTypeface()).foregroundColor(getResources().getColor(R.color.club_base_app_blue_color)).build());
            } else {
                tempRankList.add(new Span.Builder(mTeam.getData_average() + "").absoluteSize(30).typeface(FontsUtil.getInstance().getNumTypeface()).foregroundColor(getResources().getColor(R.color.club_base_app_blue_color)).build());
            }


            // The unit is steps when data_use_type is 0; otherwise kilometres for data_type 2 or
            // 3, and metres for anything else.
            String tempString = "";
            if (mMatch.getData_use_type() == 0) {
                tempString = " 步";
            } else if ((mMatch.getData_type() == 2 || mMatch.getData_type() == 3)) {
                tempString = " 公里";
            } else {
                tempString = " 米";
            }
            tempRankList.add(new Span.Builder(tempString).absoluteSize(16).foregroundColor(getResources().getColor(R.color.club_base_text_color333)).build());

            durationTv.setText(Trestle.getFormattedText(tempRankList));
            sportsDataTv.setVisibility(View.GONE);
        } else {
            // 运动里程标签
            String goalStr;
            // The steps goal is the limit followed by the steps string, drawn at 9dip.
            if (mMatch.getData_use_type() == 0) {
                goalStr = mMatch.getData_total_limit() + getResources().getString(R.string.steps);
                SpannableString tempSS = new SpannableString(goalStr);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(9, true);
                tempSS.setSpan(sizeSpan, 0, goalStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sportsDataTv.setText(tempSS);
            } else {
                StringBuffer goalSpace = new StringBuffer();
                if (mMatch.getData_type() == 0) {
                    double goal = 0;
                    // For data_type 0, limits up to 10000 show as raw metres. Larger ones are
                    // divided by 1000 and cut (not rounded) to two decimals: 12345 becomes
                    // "12.34公里".
                    if (mMatch.getData_total_limit() <= 10000) {
                        goalSpace.append(mMatch.getData_total_limit());
                        goalStr = goalSpace.append("米").toString();
                    } else {
                        double sd = mMatch.getData_total_limit() / (double) 1000;
                        BigDecimal bd = new BigDecimal(sd);
                        goal = bd.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                        goalSpace.append(goal);
                        goalStr = goalSpace.append("公里").toString();
                    }

                    SpannableString tempSS = new SpannableString(goalStr);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(9, true);
                    tempSS.setSpan(sizeSpan, 0, goalStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sportsDataTv.setText(tempSS);
                } else if (mMatch.getData_type() == 2 || mMatch.getData_type() == 3) {
                    double sd = mMatch.getData_total_limit() / (double) 1000;
                    BigDecimal bd = new BigDecimal(sd);
                    double goal = bd.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                    goalSpace.append(goal);
                    goalStr = goalSpace.append("公里").toString();
                    SpannableString tempSS = new SpannableString(goalStr);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(9, true);
                    tempSS.setSpan(sizeSpan, 0, goalStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sportsDataTv.setText(tempSS);
                }
            }

            // A team marked successful shows its elapsed time, formatted for the match's
            // data_type; otherwise the header shows its data total.
            if (mTeam.isSuccess()) {
                durationTv.setText(TimeUtil.getTeamHmSpannable(mMatch.getData_type(), mTeam.getElapsed_time()));
            } else {
                String data = mTeam.getData_total() + "";
                List<Span> spanList = new ArrayList<>();
                spanList.add(new Span.Builder("共 ").foregroundColor(getResources().getColor(R.color.club_base_text_color333)).absoluteSize(16).build());
                // For data_type 2 or 3 the total is divided by 1000 and rounded half-up to two
                // decimals, with non-positive results shown as "0". Other types show the raw
                // total.
                if ((mMatch.getData_type() != 2 && mMatch.getData_type() != 3)) {
                    spanList.add(new Span.Builder(data).foregroundColor(getResources().getColor(R.color.club_base_app_blue_color)).absoluteSize(28).build());
                } else {
                    float d = mTeam.getData_total() / 1000f;
                    BigDecimal bigDecimal = new BigDecimal(d);
                    d = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    String tempString;
                    if (d > 0) {
                        tempString = d + "";
                    } else {
                        tempString = "0";
                    }

                    spanList.add(new Span.Builder(tempString).foregroundColor(getResources().getColor(R.color.club_base_app_blue_color)).absoluteSize(28).build());
                }
                // Steps win when data_use_type is 0; then metres for data_type 0 and kilometres
                // for 2 or 3. Any other data_type gets an empty suffix.
                String tempString = "";
                if (mMatch.getData_use_type() == 0) {
                    tempString = " " + getResources().getString(R.string.steps);
                } else if (mMatch.getData_type() == 0) {
                    tempString = " " + getResources().getString(R.string.sports_unit_meter);
                } else if ((mMatch.getData_type() == 2 || mMatch.getData_type() == 3)) {
                    tempString = " 公里";
                }
                spanList.add(new Span.Builder(tempString).foregroundColor(getResources().getColor(R.color.club_base_text_color333)).absoluteSize(16).build());
                durationTv.setText(Trestle.getFormattedText(spanList));
            }
        }

        // The image shows only for a successful team, whichever branch above ran.
        isUnderstandImg.setVisibility(mTeam.isSuccess() ? View.VISIBLE : View.GONE);
    }


    private void getList() {
        // With limit 20, page 0 asks for members 0 to 19 and page 1 for 20 to 39.
        int offset = page * limit;

        new MatchModel(getLifeCycle()).getMatchTeamMemberList(mTeam.getMatch_id(), mTeam.getId(), offset, limit, new DataCallback<MatchMembersRep>() {
            @Override
            public void onSuccess(MatchMembersRep baseRep) {
                super.onSuccess(baseRep);
                // A first-page reply replaces everything shown, so a pull-to-refresh does not
                // duplicate rows.
                if (page == 0) {
                    mList.removeAll(mList);
                    if (mMatchMember != null) {
                        mList.add(0, mMatchMember);
                    }
                }
                // A full page may mean more members remain. A shorter page turns load-more off
                // until a later full page turns it back on.
                if (baseRep.getMembers().size() >= limit) {
                    mPtrRecyclerView.setEnableLoadMore(true);
                } else {
                    mPtrRecyclerView.setEnableLoadMore(false);
                }
                mList.addAll(baseRep.getMembers());

                mAdapter.notifyDataSetChanged();
                mPtrRecyclerView.setRefreshing(false);
                // The page advances only on success, so a failed load retries the same slice next
                // time.
                page++;
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                // On failure the list keeps its rows and only the refresh indicator stops.
                mAdapter.notifyDataSetChanged();
                mPtrRecyclerView.setRefreshing(false);
            }
        });
    }

}
