/*
 * Binds ranking rows whose layout depends on a mode value. Modes 1 and 2 show member rows compared
 * against a leader, and modes 3 and 4 show team rows that open TeamActivity when tapped. The mode
 * and the Match are set from outside and are read both when holders are created and when the team
 * screen is opened.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.BaseRankHolder;
import com.elmetra.clubx.adapter.viewholder.RankClubItemViewHolder;
import com.elmetra.clubx.adapter.viewholder.RankItemViewHolder;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.MatchMember;
import com.elmetra.clubx.base.entity.MatchTeam;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.biz.match.TeamActivity;

import java.util.List;

public class RankingAdapter extends BaseAdapter<BaseRankHolder, BaseRep> {
    /**
     * Must be set to 1–4 before holders are created, since onCreateViewHolder builds a holder only
     * for those values.
     */
    private int currentType = 0;
    private Match mMatch;

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }



    public RankingAdapter(List<BaseRep> list, Context context,Match match) {
        super(list, context);
        mMatch = match;
    }

    /**
     * Later binds and later team taps use the replaced match; rows already bound keep the match
     * set on their holders.
     */
    public void setmMatch(Match mMatch) {
        this.mMatch = mMatch;
    }

    @Override
    public BaseRankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent,viewType);
        BaseRankHolder holder = null;
        // The mode is read when the holder is created, so changing it later does not change
        // existing holders unless new ones are created.
        if (getCurrentType() == 2 || getCurrentType() == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ranking_item, parent, false);
            holder = new RankItemViewHolder(view, getCurrentType());
        } else if (getCurrentType() == 3 || getCurrentType() == 4) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ranking_club_item, parent, false);
            holder = new RankClubItemViewHolder(view, getCurrentType());
        }
        return holder;
    }
    /**
     * Filled from the first bound team that has a member and never cleared, so it stays fixed
     * while the adapter lives.
     */
    private MatchMember mMatchMember;


    @Override
    public void onBindViewHolder(BaseRankHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        if (holder instanceof RankItemViewHolder) {
            RankItemViewHolder rankItemViewHolder = (RankItemViewHolder) holder;
            // Member rows assume every list entry is a MatchMember, and list index 0 is always
            // read, so an empty list cannot reach this branch.
            MatchMember member = (MatchMember) mList.get(position);
            //第一名用于显示差值
            MatchMember firstBean = (MatchMember)mList.get(0);
            //如果第一名就是自己,则显示第二名
            String currentUid = UserAction.getInstance().getUserId();
            // For example, if the current user ranks first among three, the second entry becomes
            // the comparison bean; if the user is the only entry, it stays the first.
            if(firstBean.getUser().getId().equals(currentUid)){
                if(mList.size()>1){
                    firstBean = (MatchMember) mList.get(1);
                }else{
                    firstBean = (MatchMember)mList.get(0);
                }
            }

            rankItemViewHolder.setMatch(mMatch);
            rankItemViewHolder.setFirstBean(firstBean);
            rankItemViewHolder.updateView(member);
        } else if (holder instanceof RankClubItemViewHolder) {
            // Team rows are bound only without a header view; with one, a team holder keeps
            // whatever it showed before.
            if (mHeaderView == null) {
                final RankClubItemViewHolder viewHolder = (RankClubItemViewHolder) holder;
                final MatchTeam team = (MatchTeam) mList.get(getRealPosition(viewHolder));

                // A null member leaves the cache empty, so the next bound team is tried.
                if(null==mMatchMember){
                    mMatchMember = team.getMember();
                }

                viewHolder.setMatch(mMatch);
                viewHolder.updateView(team);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("team", team);
                        // The member is attached only when its team_id equals this team's id, so
                        // the team screen gets it only for the member's own team.
                        if (null != mMatchMember  && team.getId()==mMatchMember.getTeam_id()) {
                            intent.putExtra("member", mMatchMember);
                        }
                        intent.putExtra("type", currentType);
                        intent.putExtra("match", mMatch);
                        intent.setClass(mContext, TeamActivity.class);
                        mContext.startActivity(intent);
                    }
                };
                // Both areas share one handler, so a tap on either opens the same team screen.
                viewHolder.teamItemLayout.setOnClickListener(onClickListener);
                viewHolder.layout2.setOnClickListener(onClickListener);
            }
        }
    }
}
