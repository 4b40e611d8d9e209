/*
 * Shows result details for either one member or one team in a virtual-route game. The mode is
 * fixed by which `start` overload opened it. `init` asks `VRDetailPresenter` to load the record.
 * The presenter reads ids through the getters and answers through `onMemberInfo` or `onTeamInfo`.
 * Each callback updates the record's milestone-derived fields against the game and then calls
 * `updateUI`, which fills rank, milestone progress, distance, remaining steps, daily average and
 * completion.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMember;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.match.TEAM_TYPE;
import com.elmetra.clubx.presenter.VRDetailPresenter;
import com.elmetra.clubx.presenter.iview.IVRDetailView;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.AvatarView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class VRDetailActivity extends BaseActivity implements IVRDetailView {

    private TextView totalTitleTv;
    private TextView avgTitleTv;
    private TextView completeTitleTv;
    private TextView rankTv;
    private TextView passedTv;
    private TextView allTv;
    private TextView totalTv;
    private TextView distanceTv;
    private TextView nextTv;
    private TextView avgTv;
    private TextView completeTv;
    private TextView teamNameTv;
    private VrGameMember mVrGameMember;
    private VRDetailPresenter mPresenter;
    private VRGame mVrGame;
    private VrGameTeam mVrGameTeam;
    private AvatarView avatarIv;
    private TextView memberNameTv;
    /**
     * True only when the member overload of `start` was used; the team overload leaves the extra
     * absent, so it reads false.
     */
    private boolean is_person;

    /**
     * Member mode: the member id travels as a String and `is_person` is set to true.
     */
    public static void start(Context context, VRGame vrGame, String member_id, int milestone_id) {
        Intent intent = new Intent(context, VRDetailActivity.class);
        intent.putExtra("vrGame", vrGame);
        intent.putExtra("member_id", member_id);
        intent.putExtra("milestone_id", milestone_id);
        intent.putExtra("is_person", true);
        context.startActivity(intent);
    }

    /**
     * Team mode: it sets no `is_person` extra, so `init` falls back to false.
     */
    public static void start(Context context, VRGame vrGame, int team_id, int milestone_id) {
        Intent intent = new Intent(context, VRDetailActivity.class);
        intent.putExtra("vrGame", vrGame);
        intent.putExtra("team_id", team_id);
        intent.putExtra("milestone_id", milestone_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrdetail);
        setToolbarTitle("成绩详情");
        init();
    }

    /**
     * The milestone total is written at once because it depends only on the game. The other fields
     * wait for the presenter's callback.
     */
    private void init() {
        mPresenter = new VRDetailPresenter(this);
        mVrGame = getIntent().getParcelableExtra("vrGame");
        is_person = getIntent().getBooleanExtra("is_person", false);
        totalTitleTv = (TextView) findViewById(R.id.total_title_tv);
        avgTitleTv = (TextView) findViewById(R.id.avg_title_tv);
        completeTitleTv = (TextView) findViewById(R.id.complete_title_tv);
        rankTv = (TextView) findViewById(R.id.rank_tv);
        passedTv = (TextView) findViewById(R.id.passed_tv);
        allTv = (TextView) findViewById(R.id.all_tv);
        totalTv = (TextView) findViewById(R.id.total_tv);
        distanceTv = (TextView) findViewById(R.id.distance_tv);
        nextTv = (TextView) findViewById(R.id.next_tv);
        avgTv = (TextView) findViewById(R.id.avg_tv);
        completeTv = (TextView) findViewById(R.id.complete_tv);
        allTv.setText(mVrGame.getMilestones().size() + "");

        // Results come back through `onMemberInfo` or `onTeamInfo`, which both end in `updateUI`.
        if (is_person) {
            mPresenter.loadMemberInfo();
        } else {
            mPresenter.loadTeamInfo();
        }
    }

    private void updateUI() {
        long startTimestamp = TimeUtil.getlongTimeFromRFC3339(mVrGame.getStart_time());
        // Counts days since the game start, with the start day as day 1 and a minimum of 1. Fifty
        // hours after the start gives 50/24 = 2, plus 1, which is 3. A start time in the future
        // goes negative and is clamped to 1.
        int reservedDay = Math.max(1, (int) ((System.currentTimeMillis() - startTimestamp) / (24 * 60 * 60 * 1000)) + 1);
        if (is_person) {
            {
                avatarIv = (AvatarView) findViewById(R.id.avatar_iv);
                memberNameTv = (TextView) findViewById(R.id.member_name_tv);
                findViewById(R.id.member_ly).setVisibility(View.VISIBLE);
                avatarIv.setUser(mVrGameMember.getUser());
                memberNameTv.setText(mVrGameMember.getUser().getName());

                // In personal-type games, stats appear only once the member has a latest
                // milestone; other team types always show them. When skipped, the views keep their
                // layout values.
                if (mVrGame.getTeam_type() != TEAM_TYPE.PERSONAL_TYPE.getType() || mVrGameMember.getLatest_milestone() != null) {
                    rankTv.setText("第" + mVrGameMember.getRank() + "名");
                    passedTv.setText(mVrGameMember.getPassed_milestones_count(mVrGame) + "/");
                    totalTv.setText(mVrGameMember.getTotal_data() + "步");
                    DecimalFormat kmFormat = new DecimalFormat("0.00");
                    // Divides by 1000 and prints two decimals, so 12340 becomes "12.34 km".
                    distanceTv.setText(kmFormat.format(mVrGameMember.getDistance() / 1000f) + " km");
                    // A next count of 0 shows the finished label instead of a step count.
                    if (mVrGameMember.getNextNum() == 0) {
                        nextTv.setText("已完成");
                    } else {
                        nextTv.setText(mVrGameMember.getNextNum() + "步");
                    }
                    // Spreads the total over the elapsed days; for example, 30000 steps on day 3
                    // gives 10000 per day.
                    avgTv.setText((mVrGameMember.getTotal_data() / reservedDay) + "步");
                    // Completion is the total over the route length, rounded half-up and capped at
                    // 100. For example, 4567/10000 gives 45.67, shown as 46%, and 12000/10000
                    // gives 120, capped to 100%.
                    double percent = mVrGameMember.getTotal_data() / Double.valueOf(mVrGame.getTotal_distance()) * 100;
                    BigDecimal b = new BigDecimal(percent);
                    int roundValue = b.setScale(0, BigDecimal.ROUND_HALF_UP)
                            .intValue();
                    if (roundValue > 100) {
                        roundValue = 100;
                    }
                    completeTv.setText(roundValue + "%");

                }

            }

        } else {
            // Team mode relabels the titles for per-person values and uses the team's average
            // fields throughout.
            totalTitleTv.setText("人均步数");
            avgTitleTv.setText("日人均步数");
            completeTitleTv.setText("完成度");
            teamNameTv = (TextView) findViewById(R.id.team_name_tv);
            teamNameTv.setText(mVrGameTeam.getName());
            // Team stats are shown only when the team has a latest milestone.
            if (mVrGameTeam.getLatest_milestone() != null) {
                rankTv.setText("第" + mVrGameTeam.getRank() + "名");
                passedTv.setText(mVrGameTeam.getPassed_milestones_count(mVrGame) + "/");
                totalTv.setText(mVrGameTeam.getAvg_data() + "步");
                DecimalFormat kmFormat = new DecimalFormat("0.00");
                distanceTv.setText(kmFormat.format(mVrGameTeam.getAvg_distance() / 1000f) + " km");
                if (mVrGameTeam.getNextNum() == 0) {
                    nextTv.setText("已完成");
                } else {
                    nextTv.setText(mVrGameTeam.getNextNum() + "步");
                }
                avgTv.setText((mVrGameTeam.getAvg_data() / reservedDay) + "步");
                // Same rounding and cap as member mode, but applied to the team's per-person
                // average.
                double percent = (mVrGameTeam.getAvg_data()) / Double.valueOf(mVrGame.getTotal_distance()) * 100;
                BigDecimal b = new BigDecimal(percent);
                int roundValue = b.setScale(0, BigDecimal.ROUND_HALF_UP)
                        .intValue();
                if (roundValue > 100) {
                    roundValue = 100;
                }
                completeTv.setText(roundValue + "%");
            }
        }
    }


    @Override
    public int getGameId() {
        return mVrGame.getId();
    }

    @Override
    public String getMemberId() {
        // Returns null in team mode, since only the member overload stores this extra.
        return getIntent().getStringExtra("member_id");
    }

    @Override
    public int getTeamId() {
        return getIntent().getIntExtra("team_id", 0);
    }

    @Override
    public int getMilestoneId() {
        return getIntent().getIntExtra("milestone_id", 0);
    }

    @Override
    public void onMemberInfo(VrGameMember vrGameMember) {
        mVrGameMember = vrGameMember;
        // These updates run before `updateUI` because the UI reads the passed count and the
        // next-step count they set.
        mVrGameMember.updateLatestMilestoneIsStartTime(mVrGame);
        mVrGameMember.updatePassedCount(mVrGame);
        mVrGameMember.updateNextNum(mVrGame);
        updateUI();
    }

    @Override
    public void onTeamInfo(VrGameTeam vrGameTeam) {
        mVrGameTeam = vrGameTeam;
        // Same preparation as for a member, applied to the team record before the UI reads it.
        mVrGameTeam.updateLatestMilestoneIsStartTime(mVrGame);
        mVrGameTeam.updatePassedCount(mVrGame);
        mVrGameTeam.updateNextNum(mVrGame);
        updateUI();
    }
}
