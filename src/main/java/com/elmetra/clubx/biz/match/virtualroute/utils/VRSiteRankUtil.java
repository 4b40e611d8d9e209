/*
 * Builds and feeds the ranking screen for one milestone of a virtual-route game, choosing a
 * personal or a team ranking from the game's team type. For personal games, init asks the
 * presenter for the current member, and the header, adapter and first load are set up only when
 * onMemberInfo receives that member. For team games, the header and adapter are set up at once in
 * init. In both cases loadData requests ranks, and onMember or onTeam put the rows into the list
 * the adapter was built with and then refresh the adapter. When this milestone is the game's
 * first, each incoming row is given a synthetic arrival at the game's start time.
 */
package com.elmetra.clubx.biz.match.virtualroute.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.PtrAdapter;
import com.elmetra.clubx.adapter.VRSiteRankPersonAdapter;
import com.elmetra.clubx.adapter.VRSiteRankTeamAdapter;
import com.elmetra.clubx.adapter.listener.OnHeaderClickListener;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMember;
import com.elmetra.clubx.base.entity.VrGameMemberList;
import com.elmetra.clubx.base.entity.VrGameMemberMilestone;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.base.entity.VrTemplatePointList;
import com.elmetra.clubx.biz.match.TEAM_TYPE;
import com.elmetra.clubx.biz.match.virtualroute.VRSiteRankActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.presenter.VRSiteRankPresenter;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.SportsRankView;
import com.elmetra.clubx.widget.font.FontsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VRSiteRankUtil {
    /**
     * True when this site is the first entry of the game's milestone list. It decides whether rows
     * get a synthetic start-time arrival and whether the header shows the game start instead of
     * the recorded arrival.
     */
    private boolean currentIsStartPoint;
    private View headerView;
    private VRGame vrGame;
    private VrTemplatePointList site;
    private PtrRecyclerView recyclerView;

    /**
     * Raw list holding VrGameMemberList rows for personal games or VrGameTeam rows for team games.
     * It is created in init, handed to the adapter's constructor, and cleared or appended to by
     * onMember and onTeam.
     */
    private List list;
    /**
     * Current user's member record. It stays null until onMemberInfo, and the person header reads
     * it, including from its deferred layout callback.
     */
    private VrGameMember member;
    private VrGameTeam mVrGameTeam;

    private TEAM_TYPE teamType;

    private PtrAdapter ptrAdapter;

    private VRSiteRankActivity activity;

    private VRSiteRankPresenter mPresenter;
    private VRSiteRankUtil() {

    }

    public VRSiteRankUtil(VRSiteRankActivity activity, VRGame vrGame, VrGameTeam vrGameTeam,
                          VrTemplatePointList site, VRSiteRankPresenter mPresenter, PtrRecyclerView recyclerView) {
        this.activity = activity;
        this.vrGame = vrGame;
        this.mVrGameTeam = vrGameTeam;
        this.teamType = TEAM_TYPE.getTEAM_TYPE(vrGame.getTeam_type());
        this.site = site;
        this.mPresenter = mPresenter;
        this.recyclerView = recyclerView;
        // Only the first milestone is compared, so the game needs at least one milestone or get(0)
        // throws.
        currentIsStartPoint = vrGame.getMilestones().get(0).getMilestone_id() == site.getMilestone_id();
    }

    /**
     * Must run before any other call because it creates the list, and for team games also the
     * header and adapter. The personal branch builds nothing here; that waits for onMemberInfo.
     */
    public void init(){
        list = new ArrayList();
        if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
            mPresenter.getMemberInfo();
        }else{
            initTeamHeader();
        }

    }

    public void loadData() {
        if (teamType == TEAM_TYPE.PERSONAL_TYPE)
            mPresenter.getMemberRank();
        else
            mPresenter.getTeamRank();
    }

    public void onMember(List<VrGameMemberList> members) {
        // An offset of 0 means the first page, so earlier rows are dropped; any other offset
        // appends to what is already shown.
        if (activity.getOffset() == 0)
            list.clear();

        // At the start point each row gets a fresh milestone for this site, with the game's start
        // time as arrival and the row's own rank, replacing its current milestone.
        if(currentIsStartPoint){
            for (VrGameMemberList vrGameMemberList :members){
                VrGameMemberMilestone vrGameMemberMilestone=new VrGameMemberMilestone();
                vrGameMemberMilestone.setArrived_time(vrGame.getStart_time());
                vrGameMemberMilestone.setMilestone_id(site.getMilestone_id());
                vrGameMemberMilestone.setRank(vrGameMemberList.getRank());
                vrGameMemberList.setCurrent_milestone(vrGameMemberMilestone);
            }
        }

        list.addAll(members);

        // ptrAdapter is set only in initPersonHeader or initTeamHeader, so this must not run
        // before a header has been built.
        ptrAdapter.notifyDataSetChanged();
    }

    /**
     * Team counterpart of onMember, with the same first-page clearing and the same start-point
     * milestone rule.
     */
    public void onTeam(List<VrGameTeam> teams){
        if (activity.getOffset() == 0)
            list.clear();


        if(currentIsStartPoint){
            for (VrGameTeam vrGameTeam :teams){
                VrGameMemberMilestone vrGameMemberMilestone=new VrGameMemberMilestone();
                vrGameMemberMilestone.setArrived_time(vrGame.getStart_time());
                vrGameMemberMilestone.setMilestone_id(site.getMilestone_id());
                vrGameMemberMilestone.setRank(vrGameTeam.getRank());
                vrGameTeam.setCurrent_milestone(vrGameMemberMilestone);
            }
        }

        list.addAll(teams);
        ptrAdapter.notifyDataSetChanged();
    }

    /**
     * Called from onMemberInfo after member is set, since setPersonHeaderDatas reads it. It ends
     * by requesting the first page of ranks.
     */
    private void initPersonHeader(){
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_site_rank_person, null);
        setPersonHeaderDatas();
        ptrAdapter = new VRSiteRankPersonAdapter(list, activity, vrGame, site);
        recyclerView.setAdapter(ptrAdapter);
        recyclerView.setEnableRefresh(true);
        recyclerView.setEnableLoadMore(false);

        recyclerView.setOnRefreshListener(activity);
        recyclerView.setOnLoadMoreListener(activity);

        ptrAdapter.setHeaderView(headerView);
        ((VRSiteRankPersonAdapter) ptrAdapter).setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onHeadClicked(int headPosition) {
                // headPosition is used directly as an index into list, so it must point at a
                // VrGameMemberList row.
                VrGameMemberList vrGameMemberList=(VrGameMemberList) list.get(headPosition);
                UserViewActivity.start(activity, vrGameMemberList.getUser().getId() );
            }
        });
        loadData();
    }

    private void setPersonHeaderDatas() {
        CImageView headerIv=(CImageView)headerView.findViewById(R.id.cover_iv);
        ImageLoadUtil.loadCommonImg(headerIv, site.getCover().getUrl());
        // Users who have not joined see only the cover image, because the else branch hides the
        // content block.
        if (vrGame.isJoined()) {
            SportsRankView rankingView = (SportsRankView) headerView.findViewById(R.id.ranking_view);
            final LinearLayout rankingDataLayout = (LinearLayout) headerView.findViewById(R.id.ranking_data_layout);
            final AvatarView avatarIv = (AvatarView) headerView.findViewById(R.id.avatar_iv);
            final TextView nameTv = (TextView) headerView.findViewById(R.id.name_tv);
            final TextView distanceTv = (TextView) headerView.findViewById(R.id.distance_tv);
            int colors;
            // Ranks 1 to 3 get the top colour and every other rank, 0 included, gets the other
            // colour. The choice is parked in the view's tag so the layout callback can read it.
            if (member.getRank() >= 1 && member.getRank() <= 3)
                colors = SportsRankView.topRankColor;
            else
                colors = SportsRankView.otherColor;
            rankingView.setTag(colors);
            // The bar width depends on the measured width of the layout, which is known only after
            // layout, so the work is deferred to a global layout callback.
            rankingDataLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the bar is computed once rather than on every later layout
                    // pass.
                    rankingDataLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int w = rankingDataLayout.getWidth();
                    // Walks the milestones in order and stops at this site, so lastSite ends as
                    // the milestone just before it, or null when this site is first.
                    VrTemplatePointList lastSite = null;
                    for (VrTemplatePointList vrSite : vrGame.getMilestones()) {
                        if (vrSite.getMilestone_id() == VRSiteRankUtil.this.site.getMilestone_id())
                            break;
                        lastSite = vrSite;
                    }
                    // k is the share of the leg from the previous milestone to this one that the
                    // member's total covers. At the first milestone there is no leg, so the bar is
                    // full.
                    float k = lastSite == null ? 1 : ((member.getTotal_data() - lastSite.getTotal_distance()) / (site.getTotal_distance() - lastSite.getTotal_distance()));
                    int rankItemW = (int) (w * k);
                    // A member past this milestone gives k above 1, so the width is capped at the
                    // full layout width.
                    if (rankItemW > w)
                        rankItemW = w;
                    int color = (int) rankingView.getTag();
                    rankingView.setData(color, rankItemW, true);
                }
            });
            boolean hasRank = false;
            // Searches the member's track for this site's entry; the break means only the first
            // match is used.
            for (VrGameMemberMilestone vrGameMemberMilestone : member.getTrack()) {
                if (vrGameMemberMilestone.getMilestone_id() != site.getMilestone_id()) {
                    continue;
                }
                hasRank = true;

                long lUserTime = TimeUtil.getlongTimeFromRFC3339(vrGameMemberMilestone.getArrived_time());
                // A parsed time of zero shows the step total instead of a date.
                if (lUserTime == 0) {
                    String text = member.getTotal_data() + " 步";
                    SpannableString spannableString = new SpannableString(text);
                    // Both spans stop one character short. The number and the space get the number
                    // typeface and a 20dp size, while the trailing unit character keeps the
                    // default style.
                    spannableString.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    distanceTv.setText(spannableString);
                } else {
                    // At the start point the shown arrival is the game's start time, not the time
                    // recorded in the track.
                    if(currentIsStartPoint){
                        lUserTime = TimeUtil.getlongTimeFromRFC3339(vrGame.getStart_time());
                    }
                    distanceTv.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(lUserTime));
                }
                break;
            }

            // 尚未到达该站点，显示步数
            if (!hasRank) {
                String text = member.getTotal_data() + " 步";
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                distanceTv.setText(spannableString);
            }

            avatarIv.setUser(member.getUser());
            nameTv.setText("我 第" + member.getRank() + "名");
            avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserViewActivity.start(activity, member.getUser().getId());
                }
            });
        }
        else {
            headerView.findViewById(R.id.content_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Reached directly from init with no member lookup; the header shows the team passed to the
     * constructor.
     */
    private void initTeamHeader(){
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_team_vr_site_rank, null);
        CImageView headerIv= (CImageView) headerView.findViewById(R.id.img_iv);
        ImageLoadUtil.loadCommonImg(headerIv, site.getCover().getUrl());

        if(!vrGame.isJoined()){
            headerView.findViewById(R.id.content_ly).setVisibility(View.GONE);
        }else{
            TextView rankTv = (TextView) headerView.findViewById(R.id.rank_tv);
            TextView avgTv = (TextView) headerView.findViewById(R.id.avg_tv);
            TextView titleTv = (TextView) headerView.findViewById(R.id.title_tv);

            // A rank of 0 is shown as "--" rather than as a number.
            rankTv.setText(mVrGameTeam.getRank() == 0 ? "--" : "" + mVrGameTeam.getRank());
            titleTv.setText("人均");
            avgTv.setText("" + mVrGameTeam.getAvg_data());
        }

        ptrAdapter=new VRSiteRankTeamAdapter(list, activity, vrGame);
        recyclerView.setAdapter(ptrAdapter);
        recyclerView.setEnableRefresh(true);
        recyclerView.setEnableLoadMore(false);
        recyclerView.setOnRefreshListener(activity);
        recyclerView.setOnLoadMoreListener(activity);

        ptrAdapter.setHeaderView(headerView);
        ptrAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
            }
        });

        // Each header builder ends this way, so the first rank request goes out only once an
        // adapter exists to show the result.
        loadData();
    }

    /**
     * Entry point of the personal flow: stores the member, then builds the person header, adapter
     * and first load. Calling it again rebuilds all three.
     */
    public void onMemberInfo(VrGameMember vrGameMember) {
        member = vrGameMember;
        // Runs before initPersonHeader, so the header reads the member after this adjustment.
        member.updateLatestMilestoneIsStartTime(vrGame);
        initPersonHeader();
    }
}
