/*
 * Binds one department row of a team ranking. Ranks 1 to 3 show a medal image as the rank view's
 * background with empty text. Later ranks show the number with no background. The row also gets
 * the department name and its step total.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.rep.DepartmentRank;

/**
 * 团排行榜--部门排行
 */
public class TeamDeptRankHolder extends BaseViewHolder<DepartmentRank> {
    private TextView rankTv;
    private TextView nameTv;
    private TextView stepTv;

    public TeamDeptRankHolder(View itemView) {
        super(itemView);
        rankTv = (TextView) itemView.findViewById(R.id.rank_tv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        stepTv = (TextView) itemView.findViewById(R.id.step_tv);
    }

    @Override
    public void updateView(DepartmentRank bean) {
        super.updateView(bean);
        // Each branch undoes what the other sets, because a recycled holder may still carry a
        // medal or a number from its previous row.
        if (bean.getRank() <= 3) {
            rankTv.setText("");
            switch (bean.getRank()) {
                case 1:
                    rankTv.setBackgroundResource(R.mipmap.ic_rank_top1);
                    break;
                case 2:
                    rankTv.setBackgroundResource(R.mipmap.ic_rank_top2);
                    break;
                case 3:
                    rankTv.setBackgroundResource(R.mipmap.ic_rank_top3);
                    break;
                default:
                    break;
            }
        } else {
            rankTv.setBackground(null);
            rankTv.setText(bean.getRank() + "");
        }
        nameTv.setText(bean.getName());
        // Shows 0 whenever the department has no members, whatever data_total holds. For example,
        // members_count 0 with data_total 500 renders "0".
        stepTv.setText((bean.getMembers_count() == 0 ? 0 : bean.getData_total())+ "");

    }

}
