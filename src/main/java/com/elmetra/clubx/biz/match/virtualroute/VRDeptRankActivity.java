/*
 * Shows the members of one team in a virtual-route game, ranked and paged, with a header that
 * summarises the team and, when it applies, the viewer's own standing. Loading runs as a chain of
 * callbacks. The viewer's team is fetched first if `my_team_id` is nonzero, then the target team,
 * then the logged-in user's member record. Only after that is the header built and the first page
 * requested. A failure at any step closes the dialog and stops the chain, so no header or list
 * appears. Paging uses `limit` and `offset`, and a refresh sets `offset` back to 0.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.VRDeptRankAdapter;
import com.elmetra.clubx.adapter.listener.OnHeaderClickListener;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMember;
import com.elmetra.clubx.base.entity.VrGameMemberList;
import com.elmetra.clubx.base.entity.VrGameMemberMilestone;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.base.entity.VrTemplatePointList;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.VRModel;
import com.elmetra.clubx.base.rep.VrGameMembers;
import com.elmetra.clubx.base.rep.VrGameMembersMyRank;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.SportsRankView;
import com.elmetra.clubx.widget.font.FontsUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VRDeptRankActivity extends BaseActivity implements OnHeaderClickListener, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener {
    /**
     * Page size sent to `getMembersRank`. It also decides whether load-more stays enabled: only a
     * page of exactly this many rows turns it on.
     */
    private int limit = 20;
    /**
     * Count of rows already loaded. `onRefresh` sets it back to 0 and each successful page adds
     * its row count.
     */
    private int offset = 0;

    private VRDeptRankAdapter adapter;
    private PtrRecyclerView recyclerView;
    /**
     * Shared with the adapter and changed in place, so `notifyDataSetChanged` shows every edit.
     * Header click positions index straight into it.
     */
    private List<VrGameMemberList> datas;
    private VRModel vrModel;
    private VRGame mVrGame;
    private View headerView;
    /**
     * Id of the team whose ranking is shown. It is compared by id against the viewer's team in
     * `initHeader`.
     */
    private int team_id;
    /**
     * Viewer's team id. 0, the default when the extra is missing, skips the own-team request.
     */
    private int my_team_id;
    /**
     * 0 means no milestone is selected. The value is passed to the team and member requests and
     * steers `showArrivedTime`.
     */
    private int milistone_id;
    /**
     * Set only when the member request reports the user as joined, so it stays null otherwise.
     */
    private VrGameMember mVrGameMember;
    private VrGameTeam myGameTeam;
    private VrGameTeam vrGameTeam;

    /**
     * Puts four extras that `init` reads back under the same keys.
     */
    public static void start(Activity activity, VRGame vrGame, int team_id, int my_team_id, int milistone_id) {
        Intent intent = new Intent(activity, VRDeptRankActivity.class);
        intent.putExtra("game", vrGame);
        intent.putExtra("team_id", team_id);
        intent.putExtra("my_team_id", my_team_id);
        intent.putExtra("milistone_id", milistone_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrdept_rank);
        init();
    }

    /**
     * Reads the extras, with 0 as the default for every id, and wires the adapter and listeners
     * before starting the load chain.
     */
    private void init() {
        mVrGame = getIntent().getParcelableExtra("game");
        team_id = getIntent().getIntExtra("team_id", 0);
        my_team_id = getIntent().getIntExtra("my_team_id", 0);
        milistone_id = getIntent().getIntExtra("milistone_id", 0);
        vrModel = new VRModel();
        recyclerView = (PtrRecyclerView) findViewById(R.id.recycler_view);
        datas = new ArrayList<>();
        adapter = new VRDeptRankAdapter(datas, this, mVrGame);
        adapter.setOnHeaderClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setEnableRefresh(true);
        // Load-more stays off until `loadData` receives a full page.
        recyclerView.setEnableLoadMore(false);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        loadMyTeamInfo();

    }

    /**
     * When `my_team_id` is 0, `myGameTeam` stays null, so `initHeader` later hides the viewer's
     * row.
     */
    private void loadMyTeamInfo() {
        if (my_team_id == 0) {
            loadTargetTeamInfo();
        } else {
            showLoadingDialog();
            vrModel.getTeamInfo(mVrGame.getId(), my_team_id, milistone_id, new DataCallback<VrGameTeam>() {
                @Override
                public void onSuccess(VrGameTeam vrGameTeam) {
                    super.onSuccess(vrGameTeam);
                    closeLoadingDialog();
                    myGameTeam = vrGameTeam;
                    // The target team is loaded only after the own team arrives, because
                    // `initHeader` compares the two teams' ids.
                    loadTargetTeamInfo();
                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                    closeLoadingDialog();
                }
            });
        }
    }

    /**
     * Second step. It stores the team, refreshes its passed count against the game, and titles the
     * toolbar with the team name.
     */
    private void loadTargetTeamInfo() {
        showLoadingDialog();
        vrModel.getTeamInfo(mVrGame.getId(), team_id, milistone_id, new DataCallback<VrGameTeam>() {
            @Override
            public void onSuccess(VrGameTeam gameTeam) {
                super.onSuccess(gameTeam);
                closeLoadingDialog();
                vrGameTeam = gameTeam;
                // Must run before `initHeader` reads `getPassed_milestones_count`.
                vrGameTeam.updatePassedCount(mVrGame);
                setToolbarTitle(vrGameTeam.getName());
                loadMyMemberInfo();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    private void loadMyMemberInfo() {
        showLoadingDialog();
        // Asks for the logged-in user's record in this game at the selected milestone.
        vrModel.getMemberInfo(mVrGame.getId(), UserAction.getInstance().getUserId(), milistone_id, new DataCallback<VrGameMembersMyRank>() {
            @Override
            public void onSuccess(VrGameMembersMyRank vrGameMembersMyRank) {
                super.onSuccess(vrGameMembersMyRank);
                closeLoadingDialog();
                if (vrGameMembersMyRank.isJoined()) {
                    mVrGameMember = vrGameMembersMyRank.getMember();
                }
                // The header is built first, then `onRefresh` sets `offset` to 0 and fetches the
                // first page.
                initHeader();
                onRefresh();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Builds the team summary header. It adds the viewer's avatar, rank and progress bar only when
     * the game is joined and the viewer's team is the one shown.
     */
    private void initHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_vr_dept_rank, null);
        TextView memberCountTv = (TextView) headerView.findViewById(R.id.member_count_tv);
        TextView rankTv = (TextView) headerView.findViewById(R.id.rank_tv);
        TextView totalTv = (TextView) headerView.findViewById(R.id.total_tv);
        TextView passedTv = (TextView) headerView.findViewById(R.id.passed_tv);
        TextView allTv = (TextView) headerView.findViewById(R.id.all_tv);
        TextView distanceTv = (TextView) headerView.findViewById(R.id.distance_tv);

        memberCountTv.setText("团队" + vrGameTeam.getMember_count() + "人");
        rankTv.setText("第" + vrGameTeam.getRank() + "名");
        totalTv.setText(vrGameTeam.getAvg_data() + "步");
        passedTv.setText(vrGameTeam.getPassed_milestones_count(mVrGame) + "/");
        allTv.setText(mVrGame.getMilestones().size() + "");
        // All three conditions are needed; otherwise the `else` branch hides the viewer's row and
        // its divider.
        if (mVrGame.isJoined() && myGameTeam != null && myGameTeam.getId() == vrGameTeam.getId()) {
            AvatarView avatarIv = (AvatarView) headerView.findViewById(R.id.my_avatar_iv);
            avatarIv.setUser(mVrGameMember.getUser());
            TextView myName = (TextView) headerView.findViewById(R.id.my_name_tv);
            final SportsRankView sportsRankView = (SportsRankView) headerView.findViewById(R.id.ranking_view);
            // `showArrivedTime` returns true only after writing an arrival time; otherwise total
            // steps are shown here.
            if (!showArrivedTime(distanceTv)) {
                String distance = mVrGameMember.getTotal_data() + " 步";
                SpannableString ss = new SpannableString(distance);
                // Both spans stop one character short of the end, leaving out only the unit. For
                // example, "12345 步" has length 7, so the spans cover indexes 0–6, which is the
                // number and the space.
                ss.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(), 0, distance.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(20, true), 0, distance.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                distanceTv.setText(ss);
            }
            myName.setText("我 " + "团队第" + mVrGameMember.getRank() + "名");
            // Ranks 1 to 3 get topRankColor. The color is stored in the tag so the layout listener
            // below can read it later.
            int color = (mVrGameMember.getRank() >= 1 && mVrGameMember.getRank() <= 3) ? SportsRankView.topRankColor : SportsRankView.otherColor;
            sportsRankView.setTag(color);
            // Width is only known after layout, so the bar length is computed there. The listener
            // removes itself first, so it runs once. For total 4500 and route 10000 the ratio
            // formats to "0.45", and with w = 300 the bar gets 135 px. A ratio of 1.20 gives 360,
            // which is capped to 300.
            sportsRankView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    sportsRankView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int w = sportsRankView.getWidth();
                    DecimalFormat temp = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    String ss = temp.format((mVrGameMember.getTotal_data() / Float.valueOf(mVrGame.getTotal_distance())));
                    int data = (int) (Float.valueOf(ss) * w);
                    if (data > w) {
                        data = w;
                    }
                    int tempColor = (Integer) (sportsRankView.getTag());

                    sportsRankView.setData(tempColor, data, true);
                }
            });


            // This immediate pass uses whatever width the view has before the pending layout, the
            // ".00" pattern and `otherColor`. The listener's later call replaces it with the
            // tagged color and the measured width.
            int w = sportsRankView.getWidth();
            float s = ((float) mVrGameMember.getTotal_data() / Float.valueOf(mVrGame.getTotal_distance()));

            DecimalFormat temp = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
            String ss = temp.format(s);
            int data = (int) (Float.valueOf(ss) * w);
            if (data > w) {
                data = w;
            }
            sportsRankView.setData(SportsRankView.otherColor, data, true);
            // Opens the viewer's own profile from the header avatar.
            headerView.findViewById(R.id.my_avatar_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserViewActivity.start(VRDeptRankActivity.this, mVrGameMember.getUser().getId());
                }
            });

        } else {
            headerView.findViewById(R.id.my_rank_ly).setVisibility(View.GONE);
            headerView.findViewById(R.id.tmp_line).setVisibility(View.GONE);
        }
        adapter.setHeaderView(headerView);
        adapter.notifyDataSetChanged();

    }

    /**
     * Returns true after writing an arrival time into `distanceTv`. With a milestone selected, it
     * finds the first track entry with that id. With none selected, it writes only when the latest
     * milestone matches the last one in the game's list. It returns false when the selected
     * milestone is absent from the track or the route is unfinished.
     */
    private boolean showArrivedTime(TextView distanceTv) {
        if (milistone_id != 0) {
            for (VrGameMemberMilestone milestone : mVrGameMember.getTrack()) {
                if (milestone.getMilestone_id() == milistone_id) {
                    long arrivedTime = TimeUtil.getlongTimeFromRFC3339(milestone.getArrived_time());
                    // `SimpleDateFormat` here uses the device's default time zone.
                    distanceTv.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(arrivedTime));
                    return true;
                }
            }

        } else {
            if (mVrGameMember.getLatest_milestone() != null && (mVrGameMember.getLatest_milestone().getMilestone_id() == mVrGame.getMilestones().get(mVrGame.getMilestones().size() - 1).getMilestone_id())) {
                long arrivedTime = TimeUtil.getlongTimeFromRFC3339(mVrGameMember.getLatest_milestone().getArrived_time());
                distanceTv.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(arrivedTime));
                return true;
            }
        }
        return false;
    }

    //点击头像
    @Override
    public void onHeadClicked(int headPosition) {
        // `headPosition` is used directly as an index into `datas`.
        UserViewActivity.start(this, datas.get(headPosition).getUser().getId());
    }

    @Override
    public void onRefresh() {
        // With `offset` at 0, a successful response replaces the list instead of appending to it.
        offset = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    /**
     * Fetches one page of the team's ranking. Without a loaded team it only stops the refresh
     * spinner. The call passes `limit`, `offset`, a fixed 0 and the team id.
     */
    private void loadData() {
        if (vrGameTeam == null) {
            recyclerView.setRefreshing(false);
            return;
        }
        vrModel.getMembersRank(mVrGame.getId(), limit, offset, 0, vrGameTeam.getId(), new DataCallback<VrGameMembers>() {
            @Override
            public void onSuccess(VrGameMembers vrGameMembers) {
                super.onSuccess(vrGameMembers);
                // The first page replaces the old rows; later pages append.
                if (offset == 0) {
                    datas.clear();
                }
                datas.addAll(vrGameMembers.getMembers());
                adapter.notifyDataSetChanged();
                // Advances by the rows received. For example, two full pages of 20 give an
                // `offset` of 40.
                offset += vrGameMembers.getMembers().size();
                recyclerView.setRefreshing(false);
                // A page of 20 keeps load-more on, while a page of 7 turns it off.
                recyclerView.setEnableLoadMore(vrGameMembers.getMembers().size() == limit);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                // On failure the list and `offset` are left as they were, so a retry asks for the
                // same page.
                recyclerView.setRefreshing(false);
            }
        });
    }
}
