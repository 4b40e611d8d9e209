/*
 * Home card showing today's department ranking in the current club: rows of departments plus a
 * header for the user's own department with its rank, name and step total. Loads run on view
 * creation, on refresh(listener) and on each ClubSwitched event. On resume a load runs only when
 * refreshStepRank reports a newer step sync or more than a minute since the last refresh. A club
 * id of 0 or less skips the request and just completes the refresh. Every path of a load ends in
 * onRefreshComplete, and tapping the card opens the detailed department ranking.
 */
package com.elmetra.clubx.fragment.home.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.DepartmentRank;
import com.elmetra.clubx.base.rep.DepartmentsRank;
import com.elmetra.clubx.fragment.home.rank.detail.DetailTeamDeptRankActivity;
import com.elmetra.clubx.fragment.home.rank.item.TeamDeptRankItem;
import com.elmetra.clubx.presenter.events.ClubSwitched;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardTeamDeptRankFragment extends BaseFrankFragment {
    private TextView rankTv,deptNameTv,avgStepTv,timeTv;
    private LinearLayout rankLy;
    /**
     * Original department name size in pixels, read from the layout so it can be restored after
     * the no-department branch shrinks the text.
     */
    private float deptNameTextSize;

    public static CardTeamDeptRankFragment newInstance() {
        return new CardTeamDeptRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_dept_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankLy = (LinearLayout) view.findViewById(R.id.rank_list);
        rankTv = (TextView) view.findViewById(R.id.rank_tv);
        deptNameTv = (TextView) view.findViewById(R.id.dept_name_tv);
        deptNameTextSize = deptNameTv.getTextSize();
        avgStepTv = (TextView) view.findViewById(R.id.avg_step_tv);
        timeTv = (TextView) view.findViewById(R.id.time_tv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DetailTeamDeptRankActivity.class);
                startActivity(intent);
            }
        });
        loadData();
    }

    @Override
    public void refresh(OnCardRefreshListener onCardRefreshListener) {
        super.refresh(onCardRefreshListener);
        loadData();
    }

    private void loadData(){
        int club_id= UserAction.getInstance().getCurrentClubId();
        // Nothing loads without a club id above 0. The views keep their old text.
        if (club_id>0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String dateNowStr = sdf.format(new Date());
            timeTv.setText(dateNowStr);
            RankModel rankModel= new RankModel();
            // Daily ranking for the club, asked with 1, 3, 0 and 0; the rows shown are whatever
            // returns, padded to three by checkRanks.
            rankModel.getTeamDeptRankList(club_id, 1, Period.DAILY, 3, 0, 0 , new DataCallback<DepartmentsRank>() {
                @Override
                public void onSuccess(DepartmentsRank departmentsRank) {
                    super.onSuccess(departmentsRank);
                    // No context means no views can be built, but the refresh still completes.
                    if (getContext() == null) {
                        onRefreshComplete();
                        return;
                    }
                    // Unlike the club card, rows are cleared on every success, so an empty
                    // department list ends up as three placeholders ranked 1 to 3.
                    rankLy.removeAllViews();
                    for (DepartmentRank rank : departmentsRank.getDepartments()){
                        TeamDeptRankItem teamDeptRankItem = new TeamDeptRankItem(getContext());
                        teamDeptRankItem.setData(rank);
                        rankLy.addView(teamDeptRankItem);
                    }
                    if (departmentsRank.getCurrent() != null){
                        DepartmentRank topRank = departmentsRank.getCurrent();
                        rankTv.setText(topRank.getRank()+"");
                        deptNameTv.setText(topRank.getName());
                        // Restores the saved pixel size, undoing the smaller size set when the
                        // user has no department.
                        deptNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, deptNameTextSize);
                        // A department with zero members shows 0 instead of its data total.
                        avgStepTv.setText((topRank.getMembers_count() == 0 ? 0 : topRank.getData_total())+"");
                    } else {
                        rankTv.setText("--");
                        deptNameTv.setText("不属于任何部门");
                        // setTextSize with one argument uses sp, so this is 10sp, while the
                        // restore above uses the saved pixel value.
                        deptNameTv.setTextSize(10);
                        avgStepTv.setText("--");

                    }
                    checkRanks();
                    onRefreshComplete();
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                    onRefreshComplete();
                }
            });
        } else {
            onRefreshComplete();
        }
    }


    /**
     * Pads rankLy to three rows with placeholders named "--" and members_count -1, ranked after
     * the existing rows; for example no rows gives ranks 1, 2 and 3.
     */
    private void checkRanks(){ //用于数据缺省时的补全
        int count=rankLy.getChildCount();
        if (count<3){
            int startRank=count+1;
            for (int i=0;i<3-count;i++){
                TeamDeptRankItem teamDeptRankItem = new TeamDeptRankItem(getContext());
                DepartmentRank bean=new DepartmentRank();
                bean.setRank(startRank);
                bean.setName("--");
                bean.setMembers_count(-1);
                teamDeptRankItem.setData(bean);
                rankLy.addView(teamDeptRankItem);
                startRank++;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (refreshStepRank()){
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clubSwitched(ClubSwitched clubSwitched) {
        // Clearing first drops the previous club's rows even when the new club id is 0 or less and
        // no request runs.
        rankLy.removeAllViews();
        loadData();
    }
}
