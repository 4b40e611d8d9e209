/*
 * Fills a department ranking row inflated from item_team_dept_rank. It sets a medal image for
 * ranks 1 to 3, the department name, and a step total that depends on the member count.
 */
package com.elmetra.clubx.fragment.home.rank.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.rep.DepartmentRank;

public class TeamDeptRankItem extends LinearLayout {

    public TeamDeptRankItem(Context context) {
        super(context);
        View.inflate(context, R.layout.item_team_dept_rank, this);
    }

    public void setData(DepartmentRank rank) {
        ImageView rankIv = (ImageView) findViewById(R.id.rank_iv);
        TextView nameTv = (TextView) findViewById(R.id.dept_name_tv);
        TextView stepTv = (TextView) findViewById(R.id.step_tv);
        TextView avgTv = (TextView) findViewById(R.id.avg_tv);

        switch (rank.getRank()) {
            case 1:
                rankIv.setImageResource(R.mipmap.ic_rank_top1);
                break;
            case 2:
                rankIv.setImageResource(R.mipmap.ic_rank_top2);
                break;
            case 3:
                rankIv.setImageResource(R.mipmap.ic_rank_top3);
                break;
        }

        nameTv.setText(rank.getName());
        // A negative member count marks missing data: the step column shows "--" and the average
        // view is hidden.
        if (rank.getMembers_count() < 0) {
            stepTv.setText("--");
            avgTv.setVisibility(GONE);
        } else {
            // A department with zero members shows 0 whatever its data_total; otherwise data_total
            // is printed, e.g. 3 members with a total of 12000 shows "12000".
            stepTv.setText((rank.getMembers_count() == 0 ? 0 : rank.getData_total()) + "");
        }
    }
}
